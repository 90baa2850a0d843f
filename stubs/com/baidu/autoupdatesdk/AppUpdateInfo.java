// Stand-in for the Baidu app auto-update SDK (can't be had): a newer version offered for download.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
    private final String mChangeLog;

    public AppUpdateInfo(String changeLog) {
        mChangeLog = changeLog;
    }

    public String getAppChangeLog() {
        return mChangeLog;
    }
}
