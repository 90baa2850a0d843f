package com.belbetra.net;

/**
 * Progress of a CldFileDownloader download.
 */
public interface DownloadListener {
    void onError(String msg);

    /** retrying is true when a broken transfer is about to be tried again. */
    void onStatus(boolean retrying, String msg);

    /** Bytes done, of total, at rate bytes per second. */
    void onProgress(long done, long total, long rate);

    void onComplete(long bytes, long elapsedMs);

    void onCancel();
}
