package com.belbetra.device;

import android.content.Context;
import android.os.Environment;

import com.belbetra.base.CldBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage cards of the phone: the primary external storage first, then the roots of any
 * secondary volumes the app can see.
 */
public class CldPhoneStorage {
    private static CldPhoneStorage instance = null;

    public static synchronized CldPhoneStorage getInstance() {
        if (instance == null) {
            instance = new CldPhoneStorage();
        }
        return instance;
    }

    public List<String> getStorageCardPaths() {
        List<String> paths = new ArrayList<String>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null) {
            paths.add(primary.getAbsolutePath());
        }
        Context ctx = CldBase.getAppContext();
        if (ctx != null) {
            File[] dirs = ctx.getExternalFilesDirs(null);
            for (int i = 1; dirs != null && i < dirs.length; i++) {
                if (dirs[i] == null) {
                    continue;
                }
                // <volume>/Android/data/<package>/files -> <volume>
                String path = dirs[i].getAbsolutePath();
                int pos = path.indexOf("/Android/data/");
                String root = pos > 0 ? path.substring(0, pos) : path;
                if (!paths.contains(root)) {
                    paths.add(root);
                }
            }
        }
        return paths;
    }

    /**
     * The first directory named dir that holds file, searched on each card and in the app's own
     * external files directories; null if there is none.
     */
    public String getDesignationPath(String dir, String file) {
        List<File> candidates = new ArrayList<File>();
        for (String card : getStorageCardPaths()) {
            candidates.add(new File(card, dir));
        }
        Context ctx = CldBase.getAppContext();
        if (ctx != null) {
            File[] dirs = ctx.getExternalFilesDirs(null);
            for (int i = 0; dirs != null && i < dirs.length; i++) {
                if (dirs[i] != null) {
                    candidates.add(new File(dirs[i], dir));
                }
            }
        }
        for (File candidate : candidates) {
            if (new File(candidate, file).exists()) {
                return candidate.getAbsolutePath();
            }
        }
        return null;
    }
}
