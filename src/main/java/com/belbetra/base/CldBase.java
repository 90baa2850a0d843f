package com.belbetra.base;

import android.content.Context;

/**
 * Holds the application context for the SDK's base parts (settings, device facts, packages).
 */
public class CldBase {
    private static Context appContext = null;

    /** Keeps the application context of param.ctx; a null param or context is ignored. */
    public static void init(CldBaseParam param) {
        if (param != null && param.ctx != null) {
            appContext = param.ctx.getApplicationContext() != null
                    ? param.ctx.getApplicationContext() : param.ctx;
        }
    }

    public static boolean isInit() {
        return appContext != null;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
