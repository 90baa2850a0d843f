/*
 * Runs one CldFileDownloader.download call on its own thread, using arguments captured at
 * construction, and discards the boolean result.
 */
package com.belbetra.net;

class DownloadThread extends Thread {
    DownloadThread(CldFileDownloader downloader, String url, String target, boolean isResume,
            DownloadListener callback)
    {
        this.downloader = downloader;
        this.url = url;
        this.target = target;
        this.isResume = isResume;
        this.callback = callback;
    }
    private String url;
    private String target;
    private boolean isResume;
    private DownloadListener callback;
	CldFileDownloader downloader;
	
    @Override
    public void run() {
    	downloader.download(url, target, isResume, callback);
    }
	
}
