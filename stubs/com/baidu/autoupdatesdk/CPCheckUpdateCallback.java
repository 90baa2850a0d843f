// Stand-in for the Baidu app auto-update SDK (can't be had): answer of an update check (info null: no update; infoForInstall set when the package is already downloaded).
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
