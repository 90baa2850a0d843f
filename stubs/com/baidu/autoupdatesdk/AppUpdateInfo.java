// Stand-in for the Baidu app auto-update SDK (can't be had): a newer version offered for download, read from the update description (see BDAutoUpdateSDK).
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
    final int mVersionCode;
    final String mVersionName;
    final String mChangeLog;
    final String mSName;
    /** http(s) URL, or the name of a file in the backend's folder */
    final String mUrl;

    AppUpdateInfo(int versionCode, String versionName, String changeLog, String sName, String url) {
        mVersionCode = versionCode;
        mVersionName = versionName;
        mChangeLog = changeLog;
        mSName = sName;
        mUrl = url;
    }

    public String getAppChangeLog() {
        return mChangeLog;
    }
}
