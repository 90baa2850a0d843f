package com.belbetra.ols.tools;

import java.security.MessageDigest;

/**
 * Small helpers shared by the online services.
 */
public class CldPubFuction {

    public static class MD5Util {
        /**
         * Lower-case hex MD5 of the text's UTF-8 bytes, e.g. "abc" gives
         * "900150983cd24fb0d6963f7d28e17f72". Null when the digest cannot be made.
         */
        public static String MD5(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
