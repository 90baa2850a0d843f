package com.vallanix.hudapp.v3.adas;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meltelin.un.tool.download.UNDLFile;
import com.meltelin.un.tool.download.UNDLRunnable;
import com.meltelin.un.tool.download.UNDLRunnableListener;
import com.meltelin.un.tool.util.CCGlobal;
import com.vallanix.hudapp.v3.AidriveConstants;
import com.vallanix.hudapp.v3.setting.AidriveSharePreManager;
import com.vallanix.hudapp.v3.util.StringUtils;

import java.io.File;

/**
 * Fetches the recorder's ADAS database of the day (yyyyMMdd_adas.db) over the recorder's HTTP
 * server into the local adas folder. A success is remembered for the day and reported on the main
 * thread.
 */
public class AdasFileDwonLoadManager implements UNDLRunnableListener {

    /** Folder of the ADAS files on the recorder's storage. */
    private static final String DEVICE_ADAS_DIR = "/mnt/extsd/adas/";

    private static AdasFileDwonLoadManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnAdasFileOptListener mListener;
    private UNDLRunnable mRunnable;

    public interface OnAdasFileOptListener {
        void onDownLoadSuccess();
    }

    public static synchronized AdasFileDwonLoadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdasFileDwonLoadManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private AdasFileDwonLoadManager(Context context) {
        mContext = context;
    }

    /** Local folder of the fetched ADAS files, uploaded later by AdasFileUploadManager. */
    public static String getAdasDir() {
        return CCGlobal.MAIN_DIR + File.separator + "adas";
    }

    public void setAdasFileOptListener(OnAdasFileOptListener listener) {
        mListener = listener;
    }

    /** Starts the fetch unless one is running. */
    public synchronized void downloadAdasFile() {
        if (mRunnable == null) {
            String name = StringUtils.getAdasFilePath();
            UNDLFile file = new UNDLFile(name, AidriveConstants.DEVICE_BASE_URL + DEVICE_ADAS_DIR + name, getAdasDir(), 0);
            mRunnable = new UNDLRunnable(file, this);
            new Thread(mRunnable).start();
        }
    }

    @Override
    public void downloadRtn(int tag, UNDLRunnable runnable) {
        // 100 done, 101 cancelled, 102 failed; 103 start and 104 progress are not needed here.
        if (tag >= 100 && tag <= 102) {
            synchronized (this) {
                mRunnable = null;
            }
        }
        if (tag == 100) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AidriveSharePreManager.setDownloadAdasfileToday(mContext);
                    if (mListener != null) {
                        mListener.onDownLoadSuccess();
                    }
                }
            });
        }
    }
}
