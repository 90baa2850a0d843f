// Stand-in for the Baidu app auto-update SDK (can't be had): a newer version already downloaded (by uiUpdateAction or cpUpdateDownload) and ready to install.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
    private final String mInstallPath;
    private final String mSName;
    private final String mVersionName;
    private final String mChangeLog;

    public AppUpdateInfoForInstall(String installPath, String sName, String versionName, String changeLog) {
        mInstallPath = installPath;
        mSName = sName;
        mVersionName = versionName;
        mChangeLog = changeLog;
    }

    public String getInstallPath() {
        return mInstallPath;
    }

    public String getAppSName() {
        return mSName;
    }

    public String getAppVersionName() {
        return mVersionName;
    }

    public String getAppChangeLog() {
        return mChangeLog;
    }
}
