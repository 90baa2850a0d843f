// Stand-in for the Baidu app auto-update SDK (can't be had): no update service, so every check answers "no update".
package com.baidu.autoupdatesdk;

import android.app.Activity;
import android.content.Context;

public class BDAutoUpdateSDK {
    public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
        callback.onCheckUpdateCallback(null, null);
    }

    public static void cpUpdateDownload(Activity activity, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
        callback.onFail(null, "no update service");
    }

    public static void cpUpdateInstall(Context context, String path) {
    }

    public static void uiUpdateAction(Activity activity, UICheckUpdateCallback callback) {
        callback.onCheckComplete();
    }
}
