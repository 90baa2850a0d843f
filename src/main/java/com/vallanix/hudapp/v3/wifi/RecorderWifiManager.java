/*
 * Stores and reads the recorder's Wi-Fi SSID and password in a private SharedPreferences file. The
 * file is opened on first use and cached in a static field. Setters save with apply(). Getters
 * return an empty string when nothing has been saved.
 */
package com.vallanix.hudapp.v3.wifi;

import android.content.Context;
import android.content.SharedPreferences;

public class RecorderWifiManager {
    private static final String PREFERENCE_NAME = "vallanix_recorder_wifi_info";
    private static final String RECORDER_WIFI_SSID = "recorder_wifi_ssid";
    private static final String RECORDER_WIFI_PWD = "recorder_wifi_password";

    /**
     * Taken from the first Context passed in; later contexts only serve calls before this field is
     * set.
     */
    private static  SharedPreferences mSharedPreferences = null;

    private static SharedPreferences getSharedPreference(Context context) {
        if (null == mSharedPreferences) {
            mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    public static void setRecorderWifiSSID(Context context, String ssid) {
        SharedPreferences.Editor editor = getSharedPreference(context).edit();
        editor.putString(RECORDER_WIFI_SSID, ssid);
        // apply() returns before the write reaches disk, but a read right after it in the same
        // process already sees the new value.
        editor.apply();
    }

    public static String getRecorderWifiSSID(Context context) {
        return getSharedPreference(context).getString(RECORDER_WIFI_SSID, "");
    }

    public static void setRecorderWifiPwd(Context context, String pwd) {
        SharedPreferences.Editor editor = getSharedPreference(context).edit();
        editor.putString(RECORDER_WIFI_PWD, pwd);
        editor.apply();
    }

    public static String getRecorderWifiPwd(Context context) {
        return getSharedPreference(context).getString(RECORDER_WIFI_PWD, "");
    }

}
