// Stand-in for the dash-cam SDK's download manager (SDK can't be had): one HTTP transfer at a time (UNDLRunnable);
// downloadStartRtn is reported at once, the other callbacks on the main thread. Callbacks of a replaced transfer are dropped.
package com.meltelin.un.tool.download;

import android.os.Handler;
import android.os.Looper;

public class UNDLTool {

    private static UNDLTool sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UNDLToolCallbackListener mListener;
    private UNDLRunnable mCurrent;

    public static synchronized UNDLTool getInstance() {
        if (sInstance == null) {
            sInstance = new UNDLTool();
        }
        return sInstance;
    }

    public void setCallbackListener(UNDLToolCallbackListener listener) {
        mListener = listener;
    }

    public synchronized void downloadFile(UNDLFile file) {
        UNDLRunnable runnable = new UNDLRunnable(file, new UNDLRunnableListener() {
            @Override
            public void downloadRtn(final int tag, final UNDLRunnable r) {
                if (tag != UNDLRunnable.TAG_START) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            report(tag, r);
                        }
                    });
                }
            }
        });
        mCurrent = runnable;
        if (mListener != null) {
            mListener.downloadStartRtn(file.name);
        }
        new Thread(runnable, "UNDLTool").start();
    }

    public synchronized void exitDownload() {
        if (mCurrent != null) {
            mCurrent.cancelDownload();
        }
    }

    private void report(int tag, UNDLRunnable r) {
        synchronized (this) {
            if (r != mCurrent) {
                return;
            }
            if (tag != UNDLRunnable.TAG_PROGRESS) {
                mCurrent = null;
            }
        }
        if (mListener == null) {
            return;
        }
        String name = r.getDlFile().name;
        switch (tag) {
            case UNDLRunnable.TAG_PROGRESS:
                mListener.downloadProgressRtn(name, r.getDlFile().getProgress());
                break;
            case UNDLRunnable.TAG_SUCCESS:
                mListener.downloadSuccessRtn(name);
                break;
            case UNDLRunnable.TAG_CANCEL:
                mListener.downloadCancelRtn(name);
                break;
            default:
                mListener.downloadFailRtn(name);
                break;
        }
    }
}
