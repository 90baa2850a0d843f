// Stand-in for the Baidu app auto-update SDK (can't be had): answer of an update check (both null: no update).
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
