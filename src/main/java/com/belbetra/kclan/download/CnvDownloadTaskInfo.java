package com.belbetra.kclan.download;

/**
 * Progress of a download task, filled in by the native downloader: total and downloaded bytes.
 */
public class CnvDownloadTaskInfo {
    public long mFileSize;
    public long mDownSize;
}
