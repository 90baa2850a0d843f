/*
 * Bridges the Java download API and native code: each download operation is a JNI native method,
 * and OnDownloadTaskStatusChange relays status reports with their task info to the registered
 * listener. One lazily created instance is shared by the whole process.
 */
package com.belbetra.kclan.download;

import android.util.Log;

public class CldDownloaderJni {

    /**
     * Declared volatile so that a thread seeing a non-null instance also sees the object after
     * initMethodAndField has finished.
     */
    private static volatile CldDownloaderJni instance = null;
    private CldDownloader           downloader  = null;
    
    private OnCldDownloadTaskStatusListener taskStatusListener   = null;
    
    private CldDownloaderJni(){
    }
    
    private static synchronized void createInstance(){
        if(instance == null) {
            CldDownloaderJni created = new CldDownloaderJni();
            // Native setup runs before the instance is published, so no caller obtains an object
            // whose native side is uninitialized. Because creation is synchronized and rechecks
            // null, it runs at most once.
            created.initMethodAndField();
            instance = created;
        }
    }
    
    public static CldDownloaderJni getInstance() {
        if(instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Reports are dropped, log line included, while no listener is set; taskInfo is dereferenced
     * only when a listener exists.
     */
    public void OnDownloadTaskStatusChange(int curStatus, CnvDownloadTaskInfo taskInfo) {
        if(taskStatusListener != null) {
            Log.d("CldDownloader", "CldDownloaderJni::OnDownloadTaskStatusChange ------" + "taskInfo: mFileSize:" + taskInfo.mFileSize + " mDownSize:" 
                  + taskInfo.mDownSize + " curStatus:" + curStatus);
            taskStatusListener.OnTaskStatusChanged(curStatus, taskInfo);
        }
    }
    
    public void AttachDownloader(CldDownloader downloader)
    {
        this.downloader = downloader;
    }
    
    public void setListener(OnCldDownloadTaskStatusListener cldDownloadTaskStatusListener)
    {
        this.taskStatusListener = cldDownloadTaskStatusListener;
    }
    
    private native int initMethodAndField();
    
    public native int init_downloader();
    
    public native int uninit_downloader();
    
    public native int create_bt_task(String resourceDir, String storeDir);
    
    public native int add_file_to_download(CnvDownFileInfo oFileInfo);
    
    public native int start_download();
    
    public native int stop_download();
    
    public native int cancel_download();
    
    public native int getTaskInfo(CnvDownloadTaskInfo oTaskInfo);
    
    public native int getDownRate(CldRateInfo rateInfo);

    public native int clearDownRate();
}
