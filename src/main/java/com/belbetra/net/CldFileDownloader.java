/*
 * Downloads a URL to a local file over HTTP. A first HttpClient GET only reads the content length.
 * A loop of HttpURLConnection requests then asks for the remaining bytes with a Range header and
 * streams them into the file until that length is reached or the download is cancelled. A static
 * table, keyed by the MD5 of the URL and touched only through a synchronized method, limits
 * repeated fresh attempts on the same URL. The instance fields carry cancellation, retry count and
 * the listener through the retry loop.
 */
package com.belbetra.net;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldAlg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CldFileDownloader {
    /**
     * Shared by every instance, so the attempt limits apply per URL across all downloaders.
     */
    private static HashMap<String, MonitorItem> monitorItems = new HashMap<String, MonitorItem>();
    /**
     * Reset to false at the start of each accepted download; setting it stops both read loops at
     * their next check.
     */
    private boolean                             cancelled   = false;
    /**
     * Counts connections opened since the last successful chunk read; once it exceeds 200, the
     * next attempt sets cancelled, so that attempt is the last.
     */
    private long                                requestCount = 0;
    private DownloadListener                    callback    = null;

    public boolean download(String url, String target, boolean isResume, DownloadListener callback) {
        boolean result = false;
        this.callback = callback;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
            if (this.callback != null) {
                this.callback.onError("download parameter error!");
            }
            return result;
        }
        // Only fresh downloads are counted and limited; a refusal returns false without calling
        // the listener.
        if (!isResume && !checkAndRecord(url, 0, false)) {
            return result;
        }
        cancelled = false;
        FileOutputStream streamReportFile = null;
        try {
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter("http.useragent",
                    "CldHttpV1.0");
            HttpParams httpParams = client.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    3000);
            HttpConnectionParams.setSoTimeout(httpParams,
                    5000);
            if (callback != null) {
                callback.onStatus(false, "connecting to server...");
            }
            String strUrl = url;
            if (url.startsWith("www") || !url.contains("://")) {
                strUrl = "http://" + url;
                CldLog.e("strUrl: " + strUrl);
            }
            String urlTag = NetFlowMonitor.getUrlTag(url);
            CldResponse.ICldNetworkFlow flowListener = CldHttpClient.getFlowListener();
            if (null != flowListener) {
                flowListener.onResponse(256L,
                        256L, 100l, strUrl);
            }
            HttpGet get = new HttpGet(strUrl);
            HttpResponse response = client.execute(get);
            long fileSize = 0;
            int statusCode = response.getStatusLine().getStatusCode();
            // Status codes of 300 and above leave fileSize at 0, and an unknown length (-1) is
            // also rejected by the check below.
            if (statusCode < 300) {
                fileSize = response.getEntity().getContentLength();
                // Storing a positive size makes later fresh attempts on this URL fall under the
                // stricter limit of three.
                checkAndRecord(url, fileSize, true);
            }
            // This client is used only to learn the size; the body is fetched by the loop below.
            client.getConnectionManager().shutdown();

            if (fileSize <= 0) {
                if (this.callback != null) {
                    this.callback
                            .onError("download file size error! size: "
                                    + fileSize + ", statusCode: "
                                    + statusCode);
                }
                return result;
            }
            long totalSize = 0;
            byte[] buf = new byte[1024 * 4];
            String saveFile = target;
            File file = new File(saveFile);
            if (!file.exists()) {
                File dir = file.getParentFile();
                if (dir.exists() || dir.mkdirs()) {
                    file.createNewFile();
                }
            } else if (file.isDirectory()) {
                // When target is a directory, the part of the URL from its last slash is appended,
                // e.g. "/sdcard/dl" plus ".../pkg/a.zip" gives "/sdcard/dl/a.zip".
                int pos = url.lastIndexOf("/");
                String fileName = url.substring(pos);
                saveFile += fileName;
                CldLog.e("save file: " + saveFile);
                file = new File(saveFile);
                file.createNewFile();
            }
            // Resuming starts the byte count at the existing file length and appends; otherwise
            // the file is overwritten from zero.
            if (isResume) {
                totalSize = file.length();
                streamReportFile = new FileOutputStream(saveFile, true);
            } else {
                streamReportFile = new FileOutputStream(saveFile);
            }
            URL fileUrl = new URL(strUrl);
            InputStream is = null;
            long lCurStartTime = 0;
            lCurStartTime = System.currentTimeMillis();
            long lStartTime = lCurStartTime;
            long lEndTime = 0;
            long lElapse = 0;
            long lDownSize = 0;
            long lCurDonwSize = 0;
            // Each pass opens one connection; most exceptions lead to a 3 second wait and another
            // pass starting from the bytes already written.
            while (totalSize < fileSize && !cancelled ) {
                try {
                    CldLog.d("try to get: " + url);
                    if (requestCount > 200) {
                        cancelled = true;
                    }
                    requestCount++;
                    HttpURLConnection httpConnection = (HttpURLConnection) fileUrl
                            .openConnection();
                    httpConnection.setRequestProperty(
                            "User-Agent", "CldHttpV1.0");
                    httpConnection
                            .setConnectTimeout(5000);
                    httpConnection
                            .setReadTimeout(5000);
                    // resume from the bytes already downloaded
                    String sProperty = "bytes=" + totalSize + "-";
                    // Requests only the missing tail, e.g. totalSize 4096 gives "bytes=4096-".
                    httpConnection.setRequestProperty("RANGE",
                            sProperty);
                    is = httpConnection.getInputStream();
                    // A server that ignores the range sends the whole body, so the file is emptied
                    // and counting restarts rather than appending a second copy.
                    if (totalSize > 0 && httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        streamReportFile.getChannel().truncate(0);
                        totalSize = 0;
                    }
                    int len = 0;
                    // Stops reading once fileSize is reached, even if the stream has more data.
                    while ((len = is.read(buf)) > 0 && totalSize < fileSize && !cancelled ) {
                        int netType = CldPhoneNet.getNetworkType();
                        // A cancel set here takes effect only after the current chunk is counted
                        // and written, because the loop condition is checked next time.
                        if (2 != netType) {
                            if (NetFlowMonitor.isMobileFlowExhausted()) {
                                CldLog.w("Moblie Flow Exhausted!");
                                cancelled = true;
                            }
                        }
                        // After more than 60 MB in this call, the download continues only while
                        // Wi-Fi is connected.
                        if (lCurDonwSize > 60 * 1024 * 1024) {
                            if (!CldPhoneNet.isWifiConnected()) {
                                cancelled = true;
                            }
                        }
                        // Any successful read clears the retry counter, so only consecutive failed
                        // connections reach the 200 limit.
                        requestCount = 0;
                        NetFlowMonitor.addFlow(netType, len);
                        totalSize += len;
                        lCurDonwSize += len;
                        try {
                            CldLog.e("socket read: " + len + "," + lCurDonwSize);
                            streamReportFile.write(buf, 0, len);
                            lDownSize += len;
                            if (callback != null) {
                                lEndTime = System.currentTimeMillis();
                                lElapse = lEndTime - lStartTime;
                                // Progress is reported at most about once per second; e.g. 20480
                                // bytes over 1250 ms gives a rate of 16384 bytes per second.
                                if (lElapse > 1000) {
                                    long lRate = 1000 * lDownSize / lElapse;
                                    callback.onProgress(totalSize, fileSize, lRate);
                                    lDownSize = 0;
                                    lStartTime = lEndTime;
                                }
                            }
                        } catch (Exception e) {
                            cancelled = true;
                        }
                    }
                    if (null != flowListener) {
                        long lTimeSpan = System.currentTimeMillis() - lCurStartTime;
                        // lCurDonwSize and the time span cover the whole call so far, not just
                        // this connection.
                        flowListener.onResponse(0L,
                                lCurDonwSize, lTimeSpan, urlTag);
                    }
                    try {
                        streamReportFile.flush();
                    } catch (Exception e) {
                        cancelled = true;
                    }
                } catch (FileNotFoundException e) {
                    // HttpURLConnection throws this, for example, on a 404 response; it ends the
                    // loop without any retry.
                    cancelled = true;
                } catch (Exception e) {
                    // Any other failure closes the stream, waits, and reports a recoverable status
                    // before the loop retries.
                    if (null != is) {
                        is.close();
                        is = null;
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e2) {

                    }
                    if (callback != null) {
                        callback.onStatus(true, e.getMessage());
                    }
                }
                if (is != null) {
                    is.close();
                }
            }
            if (this.callback != null) {
                // Completion requires an exact byte match; a cancelled, incomplete download gets
                // onCancel.
                if (totalSize == fileSize) {
                    this.callback.onComplete(lCurDonwSize, System
                            .currentTimeMillis() - lCurStartTime);
                } else if (cancelled) {
                    this.callback.onCancel();
                }
            }
            if (totalSize == fileSize) {
                result = true;
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onError("download error! exception: "
                        + e.getMessage());
            }
        } finally {
            // The output stream is closed on success, failure and early return alike.
            if (streamReportFile != null) {
                try {
                    streamReportFile.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Per-URL record of how many fresh attempts were made and the last size reported by the
     * server.
     */
    private static class MonitorItem {
        protected long repeatCount = 0; // download attempts
        protected long fileSize    = 0; // file Size
    }

    // Limits how often the same url may be downloaded again.
    private static synchronized boolean checkAndRecord(String url, long size, boolean bUpdate) {
        // Refuses once the count is above 10, or once a size is known and the count is at least 3.
        // For example, the first call creates count 1, and a size is then stored; calls two and
        // three raise it to 3, and call four is refused. Without a stored size, eleven attempts
        // pass.
        boolean result = true;
        // The key is the MD5 of the URL's bytes in the platform's default charset.
        String key = CldAlg.getMd5(url.getBytes());
        MonitorItem m = monitorItems.get(key);
        if (m == null) {
            m = new MonitorItem();
            m.repeatCount = 1;
            m.fileSize = size;
            monitorItems.put(key, m);
        } else {
            if (m.repeatCount > 10 || (m.fileSize > 0 && m.repeatCount >= 3)) {
                CldLog.w("file download repeat too much! url: "
                        + url);
                result = false;
            } else {
                // A size update is not counted as an attempt.
                if (bUpdate) {
                    m.fileSize = size;
                } else {
                    m.repeatCount++;
                }
                monitorItems.put(key, m);
            }
        }
        return result;
    }
}
