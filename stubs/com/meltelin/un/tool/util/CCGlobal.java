// Stand-in for the dash-cam SDK's globals (SDK can't be had): connection state, current device, local folders, size texts.
package com.meltelin.un.tool.util;

import android.content.Context;
import android.os.Environment;

import com.vallanix.hudapp.v3.model.X1Device;

import java.io.File;
import java.util.Locale;

public class CCGlobal {

    /** True while the phone is not on a recorder's Wi-Fi. */
    public static boolean isOffLineMode = true;
    /** True once the live picture of the found device has been shown. */
    public static boolean isInitDevice = false;
    public static X1Device device;
    /** Last state told to the recorder service (1 = app connected). */
    public static int connectState;
    /** Names of the recorders' Wi-Fi; the real rule is not known, so it is a setting. */
    public static String DEVICE_SSID_REGEX = "(?i)(CDR|DVR).*";

    /** Local folders, in the app's external files dir (valid before any Context exists). */
    public static String MAIN_DIR = new File(Environment.getExternalStorageDirectory(),
            "Android/data/com.vallanix.hudapp/files").getPath();
    public static String MEDIA_DIR = MAIN_DIR + "/media";
    public static String SOS_DIR = MAIN_DIR + "/sos";
    public static String WONDERFUL_DIR = MAIN_DIR + "/wonderful";
    public static String DOWNLOAD_DIR = MAIN_DIR + "/download";
    public static String UPDATE_DIR = MAIN_DIR + "/update";
    public static String THUMB_DIR = MAIN_DIR + "/thumb";

    public static void sendConnectState(int state) {
        connectState = state;
    }

    public static int getOppValue(int value) {
        return value > 0 ? 0 : 1;
    }

    public static void initDirs(Context context) {
        String[] dirs = {MEDIA_DIR, SOS_DIR, WONDERFUL_DIR, DOWNLOAD_DIR, UPDATE_DIR, THUMB_DIR};
        for (String dir : dirs) {
            checkDir(dir);
        }
    }

    public static void checkDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean isWifiAvailable(String ssid) {
        return ssid != null && ssid.matches(DEVICE_SSID_REGEX);
    }

    /** Extension without the dot, "" when there is none. */
    public static String getExtensionName(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        return dot >= 0 ? filename.substring(dot + 1) : "";
    }

    /** Size in MB (device capacity units) as GB text, e.g. 2048 -> "2.00GB". */
    public static String getFileSizeInM2G(long sizeInM) {
        return String.format(Locale.US, "%.2fGB", sizeInM / 1024f);
    }

    /** Size in bytes as MB text, e.g. 1048576 -> "1.00MB". */
    public static String getFileSizeInByte2M(long size) {
        return String.format(Locale.US, "%.2fMB", size / 1048576f);
    }

    /** Size in bytes in the largest fitting unit, e.g. 1536 -> "1.50KB". */
    public static String getFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        } else if (size < 1073741824) {
            return String.format(Locale.US, "%.2fMB", size / 1048576f);
        }
        return String.format(Locale.US, "%.2fGB", size / 1073741824f);
    }
}
