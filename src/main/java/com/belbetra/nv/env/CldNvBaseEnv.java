/*
 * Central static environment for the navigation base: the app context, the NaviOne data path and
 * the file paths derived from it, plus an eMode flag. The data path is resolved lazily by
 * getAppPath and cached in a static field; most path getters concatenate onto it, and some create
 * their directory as a side effect. saveNaviOnePath both sets the cache and persists the value, so
 * a path passed in at startup takes precedence over any later lookup.
 */
package com.belbetra.nv.env;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.belbetra.device.CldPhoneStorage;
import com.belbetra.file.CldDirectory;
import com.belbetra.log.CldLog;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;

import hmi.packages.HPAppEnv;
import hmi.packages.HPSysEnv;

import java.io.File;

public class CldNvBaseEnv {

    public static final String COMMON_RES = "commdata.ndz";
    private static Context appContext = null;
    private static String PATH_KEY = "navione_path";
    private static String naviOnePath = null;
    private static boolean eMode = false;
    /**
     * 获取HP系统环境参数类
     * 
     * @return
     */
    public static HPSysEnv getHpSysEnv() {
        return HPAppEnv.getSysEnv();
    }

    /**
     * 获取程序环境上下文对象
     * 
     * @return Context对象
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 设置程序环境上下文对象
     * 
     * @param ctx
     *            Context对象
     */
    public static void setAppContext(Context ctx) {
        appContext = ctx;
    }

    /**
     * 获取NaviOne路径
     * 
     * @return
     */
    public static String getAppPath() {
        // Resolution order: the cached value, then the saved setting (only if that directory still
        // holds COMMON_RES), then a storage search for NaviOne.CM containing COMMON_RES; a null
        // result is not cached, so the lookup repeats on the next call.
        if (naviOnePath != null) {
            return naviOnePath;
        } else {
            naviOnePath = readSavedNaviPath();
            if (TextUtils.isEmpty(naviOnePath)) {
                CldPhoneStorage storage = CldPhoneStorage.getInstance();
                naviOnePath = storage.getDesignationPath(
                        "NaviOne.CM", COMMON_RES);
                CldLog.info("mNaviOnePath: " + naviOnePath);
                // From API 19 a found path is kept only if it lies on the first storage card or
                // contains the package name; otherwise it is discarded and nothing is saved.
                if (!TextUtils.isEmpty(naviOnePath)
                        && Build.VERSION.SDK_INT >= 19) {
                    String builtin = storage.getStorageCardPaths().get(0);
                    String pkgName = CldPackage.getPackageName();
                    CldLog.debug("builtin: " + builtin + ", pkgName: " + pkgName);
                    if (!naviOnePath.contains(builtin)
                            && !naviOnePath.contains(pkgName)) {
                        naviOnePath = null;
                    }
                }

                if (!TextUtils.isEmpty(naviOnePath)) {
                    saveNaviOnePath(naviOnePath);
                }
                
            }

            return naviOnePath;
        }
    }

    /**
     * 获取NaviOne目录下的全路径
     * 
     * @param sdCardPath
     * @return
     */
    public static String getNaviOnePath(String sdCardPath) {
        return sdCardPath + "/" + "NaviOne.CM";
    }

    /**
     * 获取程序参数文件存储路径
     * 
     * @return
     */
    public static String getAppParamFilePath() {
        String path = getAppPath() + "/" + "NaviParamsFile";
        File filet = new File(path);
        try {
            // mkdir creates only the last level, so the app path must already exist; its result is
            // not checked.
            if (!filet.exists() && !filet.isDirectory()) {
                filet.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 获取用户文件夹路径
     * 
     * @return
     */
    public static String getUserParamFilePath() {
        return getAppParamFilePath() + "/" + "user";
    }

    /**
     * 获取程序自己分配的更新资源的私有数据存储路径
     * 
     * @return 私有数据存储路径
     */
    public static String getPrivateDataPath() {
        // Needs setAppContext to have been called, otherwise getAppContext returns null and this
        // throws.
        return "/data/data/" + getAppContext().getPackageName();
    }

    /**
     * 获取程序公共资源文件存储路径
     * 
     * @return
     */
    public static String getAppResFilePath() {
        return getAppPath() + "/" + "resources";
    }

    public static String getAppLogFilePath() {
        String appPath = getAppPath();
        String logPath = null;

        // Returns null when no app path is known; otherwise mkdirs creates the log folder and any
        // missing parents.
        if (TextUtils.isEmpty(appPath)) {
            logPath = null;
        } else {
            logPath = appPath + "/" + "log";
            File file = new File(logPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return logPath;
    }

    public static String getAppDownloadFilePath() {
        return getAppPath() + File.separator + "download";
    }

    /**
     * 读取已保存的导航数据path
     * 
     * @return
     */
    private static String readSavedNaviPath() {
        String strPath = null;
        // Returns null when nothing is saved or the saved folder lacks COMMON_RES; if the lookup
        // throws after the setting was read, the unverified saved string is returned.
        try {
            strPath = CldSetting.getString(PATH_KEY, null);
            if (strPath != null) {
                File filePath = new File(strPath);
                if (CldDirectory.findFileInDirectory(filePath,
                        CldNvBaseEnv.COMMON_RES)) {
                    return filePath.getAbsolutePath();
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strPath;
    }

    /**
     * 保存导航数据path
     * 
     * @param path
     */
    public static void saveNaviOnePath(String path) {
        // Empty paths are ignored and leave the cache untouched; a failure to persist still keeps
        // the in-memory value.
        if (!TextUtils.isEmpty(path)) {
            naviOnePath = path;
            try {
                CldSetting.put(PATH_KEY, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取版本名
     * 
     * @return 当前应用的版本名
     */
    public static String getAppVersion() {
        return CldPackage.getAppVersion();
    }

    /**
     * 获取版本号
     * 
     * @return 当前应用的版本号
     */
    public static int getAppVersionCode() {
        return CldPackage.getAppVersionCode();
    }

	public static boolean isEMode() {
		return eMode;
	}

	public static void setEMode(boolean eMode) {
		CldNvBaseEnv.eMode = eMode;
	}
}
