// Stand-in for the dash-cam SDK's download-queue callbacks (SDK can't be had); every callback names the file.
package com.meltelin.un.tool.download;

public interface UNDLToolCallbackListener {
    void downloadSuccessRtn(String fileName);

    void downloadFailRtn(String fileName);

    void downloadCancelRtn(String fileName);

    void downloadProgressRtn(String fileName, float progress);

    void downloadStartRtn(String fileName);

    void downloadallSuccess(String msg);
}
