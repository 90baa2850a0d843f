/*
 * Exposes one process-wide download controller that passes each task operation (add file, start,
 * stop, cancel, rate queries) to the native downloader behind the CldDownloaderJni singleton and
 * returns its integer result unchanged. The first getInstance call builds the object, which
 * registers itself with the JNI layer and initializes the native downloader. Status changes reach
 * the listener through CldDownloaderJni, while getTaskInfo pulls a snapshot and hands it to the
 * same listener.
 */
package com.belbetra.kclan.download;

import android.util.Log;

public class CldDownloader {
    private static CldDownloader                instance       = null;
    private OnCldDownloadTaskStatusListener     taskStatusListener   = null;
    public static final String TAG   = "CldDownloader";
    
    public static final int TASK_STATUS_WAITING              = 0;
    public static final int TASK_STATUS_RUNNING              = 1;
    public static final int TASK_STATUS_PAUSED               = 2;
    public static final int TASK_STATUS_SUCCESS              = 3;
    public static final int TASK_STATUS_FAILED               = 4;
    public static final int TASK_STATUS_DELETED              = 5;
	
    /**
     * Attaches before initializing, so the JNI object already holds this downloader by the time
     * init_downloader runs.
     */
    private CldDownloader(){
        // create CldDownLoaderJni singleton instance
        CldDownloaderJni.getInstance().AttachDownloader(this);
        CldDownloaderJni.getInstance().init_downloader();    
        Log.d(TAG, "init_downloader() ------ ");
    }
    
    private static synchronized void createInstance(){
        if(instance == null) {
            instance = new CldDownloader();
        }
    }
    
    public static CldDownloader getInstance(){
        if(instance == null)
        {
            createInstance();
        }
        return instance;
    }
    
    public int createTask(CnvDownFileInfo oFileInfo)
    {
        int Ret = CldDownloaderJni.getInstance().add_file_to_download(oFileInfo);

        return Ret;
    }
    
    public int start()
    {
        return CldDownloaderJni.getInstance().start_download();
    }
    
    public int stop()
    {
        return CldDownloaderJni.getInstance().stop_download();
    }
    
    public int cancel(){
        
        return CldDownloaderJni.getInstance().cancel_download();
    }
    
    public int getTaskInfo(){
        CnvDownloadTaskInfo oTaskInfo = new CnvDownloadTaskInfo();
        
        // The listener gets the snapshot only when the native call returns 0 and a listener is
        // set. The method returns 0 in every case, so callers learn the outcome only through the
        // listener.
        if(CldDownloaderJni.getInstance().getTaskInfo(oTaskInfo) == 0 && taskStatusListener != null)
        {
            taskStatusListener.OnTaskInfoObtained(oTaskInfo);
        }
        
        return 0;
    }
    
    public int getDownRate(CldRateInfo rateInfo){
        return CldDownloaderJni.getInstance().getDownRate(rateInfo);
    }
    
    public int clearDownRate(){
        return CldDownloaderJni.getInstance().clearDownRate();
    }

    /**
     * Stores the listener here for getTaskInfo and in CldDownloaderJni for native status changes;
     * passing null silences both paths.
     */
    public int setDownloadTaskStatusListener(OnCldDownloadTaskStatusListener oListener)
    {
        taskStatusListener = oListener;
        CldDownloaderJni.getInstance().setListener(oListener);
        
        return 0;
    }
}
