package com.belbetra.kclan.download;

/**
 * Hears about a CldDownloader task: its status changes and the info asked for by getTaskInfo.
 */
public interface OnCldDownloadTaskStatusListener {
    void OnTaskStatusChanged(int curStatus, CnvDownloadTaskInfo taskInfo);

    void OnTaskInfoObtained(CnvDownloadTaskInfo taskInfo);
}
