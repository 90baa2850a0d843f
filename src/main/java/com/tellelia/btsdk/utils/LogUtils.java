/*
 * Wraps android.util.Log with the fixed tag HudBtSdk unless a tag is passed; String.valueOf turns
 * a null message into "null", and debugLog logs a throwable with its stack trace at error level.
 */
package com.tellelia.btsdk.utils;

import android.util.Log;

//日志工具: 统一的标签输出到 android.util.Log
public class LogUtils {
    private static final String TAG = "HudBtSdk";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debugLog(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
