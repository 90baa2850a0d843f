package com.belbetra.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plain file helpers on paths.
 */
public class CldFile {

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file (or an empty directory). */
    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /** Size in bytes; 0 if the file does not exist. */
    public static long getSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /**
     * Creates an empty file and its parent directories. An existing file is left alone unless
     * overwrite is true, in which case it is emptied.
     */
    public static boolean create(String path, boolean overwrite) {
        File file = new File(path);
        try {
            if (file.exists()) {
                if (!overwrite) {
                    return true;
                }
                new FileOutputStream(file).close();
                return true;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the stream into dir/name, replacing the file. The stream is not closed.
     */
    public static boolean copy(InputStream in, String name, String dir) {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dirFile, name));
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** Moves from to to, replacing an existing target. */
    public static boolean rename(String from, String to) {
        File src = new File(from);
        if (!src.exists()) {
            return false;
        }
        File dest = new File(to);
        if (dest.exists()) {
            dest.delete();
        }
        return src.renameTo(dest);
    }
}
