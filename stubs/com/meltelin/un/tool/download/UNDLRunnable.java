// Stand-in for the dash-cam SDK's file download task (SDK can't be had): a plain HTTP GET into "<dir>/<name>_DLTMP",
// renamed to "<dir>/<name>" when complete; progress is reported about once a second.
package com.meltelin.un.tool.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UNDLRunnable implements Runnable {

    static final int TAG_SUCCESS = 100;
    static final int TAG_CANCEL = 101;
    static final int TAG_FAIL = 102;
    static final int TAG_START = 103;
    static final int TAG_PROGRESS = 104;

    private final UNDLFile mFile;
    private final UNDLRunnableListener mListener;
    private volatile boolean mCancelled;
    private volatile HttpURLConnection mConn;

    public UNDLRunnable(UNDLFile file, UNDLRunnableListener listener) {
        mFile = file;
        mListener = listener;
    }

    public UNDLFile getDlFile() {
        return mFile;
    }

    public void cancelDownload() {
        mCancelled = true;
        HttpURLConnection conn = mConn;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public void run() {
        mListener.downloadRtn(TAG_START, this);
        int tag = TAG_FAIL;
        File dir = new File(mFile.dirPath);
        dir.mkdirs();
        File tmp = new File(dir, mFile.name + "_DLTMP");
        InputStream in = null;
        OutputStream out = null;
        try {
            mConn = (HttpURLConnection) new URL(mFile.url).openConnection();
            mConn.setConnectTimeout(15 * 1000);
            mConn.setReadTimeout(30 * 1000);
            if (!mCancelled && mConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                long total = mFile.size > 0 ? mFile.size : mConn.getContentLength();
                in = mConn.getInputStream();
                out = new FileOutputStream(tmp);
                byte[] buffer = new byte[8192];
                long done = 0;
                long lastReport = 0;
                int len;
                while (!mCancelled && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        mFile.progress = Math.min(1f, (float) done / total);
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 1000) {
                        lastReport = now;
                        mListener.downloadRtn(TAG_PROGRESS, this);
                    }
                }
                out.close();
                out = null;
                if (!mCancelled && tmp.renameTo(new File(dir, mFile.name))) {
                    mFile.progress = 1f;
                    tag = TAG_SUCCESS;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
            if (mConn != null) {
                mConn.disconnect();
            }
            if (tag != TAG_SUCCESS) {
                tmp.delete();
            }
        }
        mListener.downloadRtn(tag != TAG_SUCCESS && mCancelled ? TAG_CANCEL : tag, this);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
