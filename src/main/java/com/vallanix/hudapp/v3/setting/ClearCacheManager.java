/*
 * Measures and clears cached files. The same three sources are used for both: the thumbnail
 * folder, the app cache dir and the media folders. The downloading flag keeps calculateCacheSize
 * and cleanCache from touching the partial files of a running download. Both walk the folders
 * recursively through sizeOf and delete.
 */
package com.vallanix.hudapp.v3.setting;

import android.content.Context;

import com.meltelin.un.tool.util.CCGlobal;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallanix.hudapp.v3.util.StringUtils;

import java.io.File;

/**
 * The cache is the thumbnail disk cache, the app's cache dir and, unless a download is running,
 * the partial download files (*_DLTMP) in the media folders.
 */
public class ClearCacheManager {

    public static String calculateCacheSize(Context context, boolean downloading) {
        // Example: thumbnails 2 MB and cache dir 1 MB, plus 5 MB of _DLTMP files in the media
        // folders, gives 8 MB; with downloading true it gives 3 MB.
        long size = sizeOf(new File(CCGlobal.THUMB_DIR), false) + sizeOf(context.getCacheDir(), false);
        if (!downloading) {
            for (String dir : getMediaDirs()) {
                size += sizeOf(new File(dir), true);
            }
        }
        return StringUtils.formatSize(size);
    }

    public static void cleanCache(Context context, boolean downloading) {
        ImageLoader loader = ImageLoader.getInstance();
        // The image loader's caches are cleared only when the loader has been initialised.
        if (loader.isInited()) {
            loader.clearMemoryCache();
            loader.clearDiskCache();
        }
        delete(new File(CCGlobal.THUMB_DIR), false);
        delete(context.getCacheDir(), false);
        if (!downloading) {
            for (String dir : getMediaDirs()) {
                delete(new File(dir), true);
            }
        }
    }

    private static String[] getMediaDirs() {
        return new String[]{CCGlobal.MEDIA_DIR, CCGlobal.SOS_DIR, CCGlobal.WONDERFUL_DIR};
    }

    /**
     * listFiles returns null for a missing path or a plain file, which counts as 0. With tmpOnly,
     * subfolders are still walked, but only names containing _DLTMP are counted.
     */
    private static long sizeOf(File file, boolean tmpOnly) {
        long size = 0;
        File[] children = file != null ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    size += sizeOf(child, tmpOnly);
                } else if (!tmpOnly || child.getName().contains("_DLTMP")) {
                    size += child.length();
                }
            }
        }
        return size;
    }

    /** Deletes the folder's content (only *_DLTMP files with tmpOnly), keeping the folder. */
    private static void delete(File file, boolean tmpOnly) {
        File[] children = file != null ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Children go first because File.delete fails on a folder that is not empty;
                    // with tmpOnly the emptied subfolders themselves are kept.
                    delete(child, tmpOnly);
                    if (!tmpOnly) {
                        child.delete();
                    }
                } else if (!tmpOnly || child.getName().contains("_DLTMP")) {
                    child.delete();
                }
            }
        }
    }
}
