/*
 * Stores one string, the last HUD address, in the private preferences file btsdk_info. getInstance
 * builds a new wrapper on every call, all over the same file. Passing null removes the key, so
 * getLastAddress then returns null; apply writes asynchronously.
 */
package com.tellelia.btsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

//保存最后连接的HUD地址
public class SharedPreManager {
    private static final String PREF_NAME = "btsdk_info";
    private static final String KEY_LAST_ADDRESS = "last_address";
    private final SharedPreferences mPref;

    private SharedPreManager(Context context) {
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreManager getInstance(Context context) {
        return new SharedPreManager(context);
    }

    public void setLastAddress(String address) {
        if (address == null) {
            mPref.edit().remove(KEY_LAST_ADDRESS).apply();
        } else {
            mPref.edit().putString(KEY_LAST_ADDRESS, address).apply();
        }
    }

    public String getLastAddress() {
        return mPref.getString(KEY_LAST_ADDRESS, null);
    }
}
