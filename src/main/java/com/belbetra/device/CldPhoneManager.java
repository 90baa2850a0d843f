/*
 * Reads screen size, SIM and subscriber identity, and OS build facts for the SDK. Every getter
 * except isTabletDevice and the Build ones goes through CldBase.getAppContext, so CldBase.init
 * must have run first or those calls end in a NullPointerException.
 */
package com.belbetra.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.belbetra.base.CldBase;

/**
 * Phone facts (screen, SIM, identity, OS) read from Android through the CldBase context. The
 * identity getters throw SecurityException where the platform refuses them.
 */
public class CldPhoneManager {

    public static boolean isTabletDevice(Context ctx) {
        // Masking keeps only the size class of screenLayout; large and xlarge both pass the check,
        // while small and normal screens return false.
        int size = ctx.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static DisplayMetrics metrics() {
        return CldBase.getAppContext().getResources().getDisplayMetrics();
    }

    /**
     * Width and height come from the display metrics of the current configuration, so they swap
     * when the orientation changes.
     */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) CldBase.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** MCC+MNC of the SIM, e.g. "46000". */
    public static String getSimOperator() {
        return telephony().getSimOperator();
    }

    public static String getImei() {
        return telephony().getDeviceId();
    }

    public static String getImsi() {
        return telephony().getSubscriberId();
    }

    public static String getSimSerialNumber() {
        return telephony().getSimSerialNumber();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** API level as text, e.g. "35". */
    public static String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
