/*
 * Computes MD5 either of a byte array in memory or of a file read in 8 KB chunks, and both paths
 * share toHex. Any exception gives null instead of propagating.
 */
package com.belbetra.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Digest helpers; results are lower-case hex.
 */
public class CldAlg {

    public static String getMd5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(data));
        } catch (Exception e) {
            return null;
        }
    }

    /** MD5 of the contents of the file at path; null if it cannot be read. */
    public static String getMd5(String path) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            int len;
            // Reading stops when read returns -1 at end of file, so files of any size are digested
            // without being held in memory.
            while ((len = in.read(buf)) > 0) {
                md.update(buf, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            // Closed in finally, so the file is released even when reading or digesting throws;
            // close errors are swallowed so they cannot replace the result.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff stops negative bytes from sign-extending; for example, byte -1
            // gives "ff", and %02x pads 10 to "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
