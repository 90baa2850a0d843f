/*
 * Static access to one private SharedPreferences file holding two string keys. Each call opens the
 * file by name, so there is no state in this class.
 */
package com.vallanix.hudapp.v3.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallanix.hudapp.v3.util.StringUtils;

/**
 * Small persistent flags of the recorder part: the day the ADAS file was last fetched and the
 * pending app update (JSON of UpdateInfoEntity.UpdateInfo).
 */
public class AidriveSharePreManager {
    private static final String PREFERENCE_NAME = "vallanix_aidrive_info";
    private static final String ADAS_DOWNLOAD_DAY = "adas_download_day";
    private static final String APP_UPDATE_INFO = "app_update_info";

    private static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True only when the stored day string equals today's string from StringUtils; once the day
     * changes it becomes false without anything being cleared.
     */
    public static boolean hasDownloadAdasfileToday(Context context) {
        return StringUtils.getCurrentDayString().equals(getSharedPreference(context).getString(ADAS_DOWNLOAD_DAY, ""));
    }

    public static void setDownloadAdasfileToday(Context context) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // later check in the same process already sees today.
        getSharedPreference(context).edit().putString(ADAS_DOWNLOAD_DAY, StringUtils.getCurrentDayString()).apply();
    }

    public static String getAppUpdateInfo(Context context) {
        // Returns "" when nothing is stored, so callers must check for empty before parsing the
        // JSON.
        return getSharedPreference(context).getString(APP_UPDATE_INFO, "");
    }

    public static void setAppUpdateInfo(Context context, String json) {
        getSharedPreference(context).edit().putString(APP_UPDATE_INFO, json).apply();
    }
}
