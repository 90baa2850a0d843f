/*
 * Links the client environment's native layer with Java in both directions. Java callers invoke
 * native methods for setup, logging, server settings and sessions. The non-native getters answer
 * host queries through the ICldKclanCallBack from setCallBack, or return fallbacks when none is
 * set. OnCLayerNotify passes traffic data changes and roam broadcast update results on to
 * CldKtmcJni, and CreateObject builds objects by numeric ID. One instance is created lazily, and
 * its constructor runs the native initMethodAndField once.
 */
package com.belbetra.kclan.env;

import android.util.Log;

import com.belbetra.kclan.download.CnvDownloadTaskInfo;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.kclan.ktmc.CldKtmcJni;

public class CldKclanEnvJni {
    /**
     * Notification IDs that OnCLayerNotify can receive as NotifyID; only 5 and 9 have a handler
     * there.
     */
    public static final int C_NOTIFY_CHECKUPGRADE_RESULT = 1;
    public static final int C_NOTIFY_REPORTMAPERROR_RESULT = 2;
    public static final int C_NOTIFY_USERFEEDBACK_RESULT = 3;
    public static final int C_NOTIFY_GETCOUPONTIP_RESULT = 4;
    public static final int C_NOTIFY_KTMCDATA_CHANGED = 5;
    public static final int C_NOTIFY_VERIFYACTIVITYCODE_RESULT = 6;
    public static final int C_NOTIFY_ONROAMBROADCAST = 7;
    public static final int C_NOTIFY_ONKCLOUDSYNC_RESULT = 8;
    public static final int C_NOTIFY_UPDATEROAMBROADCAST_RESULT = 9;

    public static final int C_NAVI_KUC_NOTIFY_GETVERFITYCODE_RESULT = 10;
    public static final int C_NAVI_KUC_NOTIFY_REGISTERBYVERFITYCODE_RESULT = 11;
    public static final int C_NOTIFY_KUC_LOGINSTATUSCHANGED = 12;
    public static final int C_NOTIFY_KUC_RESETPWDBYVERFITYCODE_RESULT = 13;
    public static final int C_NOTIFY_KUC_MODIFYPASSWORD_RESULT = 14;
    public static final int C_NOTIFY_KUC_RECVSYSMSG_RESULT = 15;
    public static final int C_NOTIFY_KUC_INVALIDSESSION = 16;

    private static CldKclanEnvJni mInstance = null;

    private ICldKclanCallBack mCallBack = null;

    /**
     * Runs inside the synchronized SyncInit, so native initialization happens once, when the first
     * getInstance call creates the object.
     */
    private CldKclanEnvJni() {
        initMethodAndField();
    }

    private static synchronized void SyncInit() {
        if (mInstance == null)
            mInstance = new CldKclanEnvJni();
    }

    public static CldKclanEnvJni getInstance() {
        if (mInstance == null) {
            SyncInit();
        }
        return mInstance;
    }

    public void setCallBack(ICldKclanCallBack callback) {
        mCallBack = callback;
    }

    /**
     * Without a callback this logs an error and returns the fixed path /mnt/sdcard/NaviOne, so the
     * no-callback case never yields null.
     */
    public String getExecutePath() {
        String executPath;
        if (mCallBack != null) {
            executPath = mCallBack.getExecutPath();
        } else {
            executPath = "/mnt/sdcard/NaviOne";
            Log.e("CldKclanEnvJni", "No Set kclan callback !!!!");
        }

        return executPath;
    }

    public CldNetworkInfo getNetworkInfo() {
        if (mCallBack != null)
            return mCallBack.getNetworkInfo();

        return null;
    }

    /**
     * Logs the number and the full text before delegating. Returns the callback's result, or -1
     * when no callback is set.
     */
    public int sendSMS(String PhoneNumber, String SMSText) {
        Log.d("SMS", "-----------------------ss -- " + PhoneNumber + " -- SMS:"
                + SMSText);
        if (mCallBack != null)
            return mCallBack.sendSMS(PhoneNumber, SMSText);
        return -1;
    }

    /**
     * Private and not called from the Java code here, so it can only be reached from native code
     * through JNI or by reflection. Yields null when no callback is set.
     */
    private CldDeviceInfo getDeviceInfo() {
        if (mCallBack != null)
            return mCallBack.getDeviceInfo();
        return null;
    }

    private String getMapVersion() {
        if (mCallBack != null)
            return mCallBack.getMapVersion();
        return null;
    }

    /**
     * Like the other host getters, it falls back when no callback is set: the numeric ones return
     * 0 and the string ones return null.
     */
    private int getChannelNo() {
        if (mCallBack != null)
            return mCallBack.getChannelNo();
        return 0;
    }

    private int getIntVersion() {
        if (mCallBack != null)
            return mCallBack.getIntVersion();
        return 0;
    }

    private String getExtVersion() {
        if (mCallBack != null)
            return mCallBack.getExtVersion();
        return null;
    }

    private String getProjectInfo() {
        if (mCallBack != null)
            return mCallBack.getProjectInfo();
        return null;
    }

    private CldRect getWinWorldRect() {
        return null;
    }

    public void Test(int NotifyID, int Param1, int Param2, Object Obj,
            byte[] ExtraParam) {
        Log.d("test", "------ test");
        log(4, "------ test ------ qQQQ ");
    }

    /**
     * Param1 and Param2 are passed on only for the roam broadcast result, and Obj and ExtraParam
     * are ignored for every ID. Any other ID, for example 1 (upgrade check result), only logs an
     * error.
     */
    public void OnCLayerNotify(int NotifyID, int Param1, int Param2,
            Object Obj, byte[] ExtraParam) {
        switch (NotifyID) {
        case C_NOTIFY_KTMCDATA_CHANGED:
            CldKtmcJni.getInstance().OnTMCDataChanged();
            break;
        case C_NOTIFY_UPDATEROAMBROADCAST_RESULT:
            CldKtmcJni.getInstance().OnUpdateRoamBroadcastResult(Param1, Param2);
            break;
        default:
            Log.e("CldKclanEnvJni", "Not Handle C Notify " + NotifyID + " !!!!!!");
            break;
        }
    }

    /**
     * Returns a new CldEventInfo for ID 1 and the callback's log directory for ID 2, which is null
     * without a callback. ID 6 gives a new CnvDownloadTaskInfo, and any other ID gives null, so
     * the caller must handle null.
     */
    private Object CreateObject(int ObjectID) {
        Object Obj = null;
        switch (ObjectID) {
        case 1:
            Obj = new CldEventInfo();
            break;
        case 2:
            Obj = mCallBack != null ? mCallBack.getLog4crcDir() : null;
            break;
        case 6:
            Obj = new CnvDownloadTaskInfo();
            break;
        default:
            break;

        }
        return Obj;
    }

    private native int initMethodAndField();

    public native int initKclanBaseEnv();
    
    public native int initProtocol(CldProtocolCfg protocolCfg);
    
    public native int uninitBaseEnv();
    
    public native int getDataFlow(int type, CldDataFlow dataFlow);
    
    public native int log(int level, String text);
    
    public native int reportLogData();
    
    public native int reportOnlineStats(CldOnlineStatItem[] statItems);
    
    public native long getSvrUTC();
    
    public native int setCurUTC(long curUtcTime);
    
    public native int downloadMapFile(int mapFileType, String savePath);
    
    public native String getOnlineMapVersion();
    
    public native int setLogFile(String filePath, int maxFileSize);
    
    public native String getSvrAddr(int svrType);
    
    public native int CheckClearCache(String proVer, String mapVer);
    
    public native int SetSvrAddr(CldSvrAddrCfg svrAddrCfg);
    
    public native int SetAuthentToken(String Token);
    
    public native int SetUserMobileNumber(String mobileNumber);
    
    public native int getSession(CldSession session);
    public native int setSession(CldSession session);
}
