// Stand-in for the Baidu app auto-update SDK (can't be had): progress and answer of an update download.
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {
    void onDownloadComplete(String path);

    void onStart();

    void onPercent(int totalPercent, long rcvLen, long fileSize);

    void onFail(Throwable error, String content);

    void onStop();
}
