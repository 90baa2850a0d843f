/*
 * Holds process-wide static state for the SDK: the application context and Application, the
 * resolved install directory, the launch intent data, the new-offline-map flag and the provider
 * code. getAppPath resolves the install directory lazily and caches it. It tries the setting
 * "navione_path" first, then a storage lookup, then the first storage card, and saves any
 * non-empty result back through setAppPath. The log and parameter paths are built on top of that
 * result. setNavioneDir only changes later lookups, because a resolved path stays cached.
 */
package com.belbetra.mapapi.frame;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.device.CldPhoneStorage;
import com.belbetra.log.CldLog;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;

import java.io.File;
import java.util.List;

public class CldSdkCxt {
    
    /** 公共资源文件 */
    public static final String COMMON_RES = "symbol.ndz";
    
    /**
     * Stays null until setAppContext is called; getPkName returns null in that state.
     */
    private static Context appContext = null;
    
    /** 应用安装路径 */
    private static String naviOnePath = null;
    /**
     * Default directory name; setNavioneDir replaces it with a suffixed form.
     */
    private static String naviOneDir = "NaviOne.SDK";
    /** 应用启动Intent data */
    private static String appIntentData = null;
    
    private static boolean newMapVer = false;
    
    /**
     * -1 means not fetched yet. If the native call returns a negative value, getSpCode asks again
     * on every call.
     */
    private static int spCode = -1;
    
    // 单例 Application
    private static Application application;
    
    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        CldSdkCxt.appContext = appContext;
    }

    /**
     * 获取App安装路径，如果存储卡默认不可用，会返回NULL
     * @return
     */
    public static String getAppPath() {
        // Only a non-null result is cached, so a failed resolution is retried in full on the next
        // call.
        if(naviOnePath != null){
            return naviOnePath;
        }
        // A path saved by an earlier run is reused only if symbol.ndz still exists there.
        naviOnePath = readNaviOnePath();
        if(TextUtils.isEmpty(naviOnePath)){
            CldPhoneStorage phoneStorage = CldPhoneStorage.getInstance();
            // 查询对应路径
            naviOnePath = phoneStorage.getDesignationPath(naviOneDir, COMMON_RES);
            Log.i("CldNaviCtx", "mNaviOnePath: " + naviOnePath);
            
            if(!TextUtils.isEmpty(naviOnePath)) {
                // 判断是否为安卓4.4及以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 安装的独立卡路径
                    String InstallSDCard = phoneStorage.getStorageCardPaths().get(0);
                    String pkgName = CldPackage.getPackageName();
                    CldLog.d("builtin: " + InstallSDCard + ", pkgName: " + pkgName);
                    if(!naviOnePath.contains(InstallSDCard) 
                            && !naviOnePath.contains(pkgName)){  
                        naviOnePath = null;
                    }
                }
            } else { 
                // Fallback when the lookup finds nothing, for example card "/mnt/sdcard" gives
                // "/mnt/sdcard/NaviOne.SDK".
                List<String> listStoragePath = phoneStorage.getStorageCardPaths();
                if(listStoragePath != null && listStoragePath.size() > 0){
                    naviOnePath = getNaviOnePath(listStoragePath.get(0));
                }
            }
        }
        // Caches the result and saves it to settings; a null or empty result is not saved.
        setAppPath(naviOnePath);
        return naviOnePath;
    }
    
    /**
     * 读取APP安装路径
     */
    public static String readNaviOnePath(){
        String strPath = null;
        try {
            // Any exception from the settings read is printed and swallowed, and null is returned.
            strPath = CldSetting.getString("navione_path", null);
            if(strPath != null){
                File filePath = new File(strPath, COMMON_RES);
                if(!filePath.exists()){
                    strPath = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strPath;
    }
    
    public static void setAppPath(String naviOnePath) {
        CldSdkCxt.naviOnePath = naviOnePath;
        // The field is always set, but only a non-empty path is written to settings.
        if(!TextUtils.isEmpty(naviOnePath)){
            CldSetting.put("navione_path", naviOnePath);
        }
    }
    
    /**
     * 获取NaviOne路径
     * @param sdCardPath
     * @return
     */
    public static String getNaviOnePath(String sdCardPath) {
        return sdCardPath + "/" + naviOneDir;
    }

    /**
     * 获取日志路径
     * @return
     */
    public static String getAppLogFilePath() {
        // Resolves the base path, possibly for the first time, and creates the log directory if it
        // is missing.
        String path =  getAppPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String sLogPath = path + "/log";
        File logFile = new File(sLogPath);
        if (!logFile.exists()) {
            logFile.mkdirs();
        }
        return sLogPath;
    }
    
    /**
     * 获取配置路径
     * @return
     */
    public static String getAppParamFilePath() {
        String path = getAppPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Builds the path only; nothing is created on disk.
        return path + "/" + "NaviParamsFile";
    }
    
    /**
     * 获取接入商标识
     * @return
     */
    public static int getSpCode() {
        if (spCode < 0) {
            spCode = CldAppUtilJni.getSpCode();
        }
        return spCode;
    }
    
    /**
     * 设置是否有新版离线地图
     * @param b
     */
    public static void setNewMapVer(boolean b) {
        newMapVer = b;
    }
    
    /**
     * 查询是否有新版离线地图
     * @return
     */
    public static boolean hasNewMapVer() {
        return newMapVer;
    }
    
    /**
     * 设置应用启动Intent data
     * @param path
     */
    public static void setAppIntentData(String path) {
        appIntentData = path;
    }
    
    /**
     * 获得应用启动Intent data
     * @return
     */
    public static String getAppIntentData() {
        return appIntentData;
    }
    
    /**
     * 获取导航apk文件名
     * @return
     */
    public static String getNaviApkFileName() {
        String path = "NaviOneSDK.apk";
        return path;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        CldSdkCxt.application = application;
    }
    
    /**
     * 设置app路径
     * @param deviceType 目录后缀
     */
    public static void setNavioneDir(String deviceType){
        // For example "car" gives "NaviOne.SDK.car", used by getAppPath's lookup and fallback
        // while no path is cached.
        naviOneDir = "NaviOne.SDK." + deviceType;
    }
    
    /**
     * 获取app路径
     * @return
     */
    public static String getNavioneDir(){
        return naviOneDir;
    }
    
    public static String getPkName() {
        if (getAppContext() != null) {
            return getAppContext().getPackageName();
        }
        return null;
    }
    
}
