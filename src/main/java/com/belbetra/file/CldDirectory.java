package com.belbetra.file;

import java.io.File;

/**
 * Directory helpers.
 */
public class CldDirectory {

    /** True if dir is a directory that directly holds an entry called name. */
    public static boolean findFileInDirectory(File dir, String name) {
        return dir != null && dir.isDirectory() && new File(dir, name).exists();
    }

    /** Creates the directory and its parents; true if it exists afterwards. */
    public static boolean makeDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
