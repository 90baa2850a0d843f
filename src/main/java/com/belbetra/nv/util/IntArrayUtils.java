/*
 * Static helpers for version checks, engine readiness, the auth key, orientation and small int
 * utilities. The version type comes from the native utility once and is cached; the limited, test
 * and test-mode checks all derive from it, and the limited check also looks for cldolsver.cfg
 * under the app path.
 */
package com.belbetra.nv.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.base.CldBase;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;

/**
 * 基础工具类，可添加地图静态方法
 * 
 */
public class IntArrayUtils {

	
	/***
	 * 是否为限制版。基本版下若本地存在 cldolsver.cfg 文件，则不视为限制版
	 * @return true 限制版  false 非限制版
	 */
	public static boolean isLimitedVersion() {
		// Parsed as (basic && file exists) ? false : basic, so basic with the file gives false,
		// basic without it true, and non-basic false.
		return isBasicVersion() && CldFile.isExist(CldNvBaseEnv.getAppPath() + "/cldolsver.cfg") ? false : isBasicVersion();
	}
	private static int versionType = -1;
	public static boolean isBasicVersion() {
		// -1 marks not yet read; the first value is kept for the process, so later changes are not
		// seen.
		if(-1 == versionType){
			versionType = CldAppUtilJni.getVersionType();
		}
		return 0 == versionType;
	}
	
	/***
	 * 是否为测试版本（基本版）。在线服务据此选用测试环境，其自身再按 cldolsver.cfg 切换
	 */
	public static boolean isTestVersion() {
		return isBasicVersion();
	}

	/***
	 * 是否处于测试模式：测试版本且本地没有 cldolsver.cfg（与限制版同一判断）
	 */
	public static boolean isTestMode() {
		return isLimitedVersion();
	}

	/***
	 * 引擎核心是否已初始化完成
	 */
	public static boolean isReady() {
		return CldEngine.getInstance().isCoreInitOK();
	}

	/***
	 * 地图放大模式：本SDK只用普通模式(0)；2 为放大1/2模式（地图中心固定在屏幕中央）
	 */
	public static int getZoomMode() {
		return 0;
	}

	/***
	 * K云认证令牌，即应用配置的 AuthKey
	 */
	public static String getAuthentToken() {
		return getAuthKey();
	}

	/***
	 * string  to  int
	 * @param s
	 * @return int
	 */
	public static int parseIntSafe(String s){
		// Returns 0 for null, non-numeric or out-of-range text, which cannot be told apart from a
		// real 0.
		int i=0;
		try {
			i = Integer.parseInt(s);
		} catch (Exception e) {
		}
		return i;
	}
	
	/***
	 * 调用网络状态
	 * @return true:可连接网络  false:不可连接网络
	 */
	public static boolean isNetworkAvailable() {
		return CldPhoneNet.isNetConnected();
	}
	
	 /**
     * 获取设备屏幕的方向. 如Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_LANDSCAPE等
     * 
     * @return
     */
    public static int getOrientation() {
        // Needs CldNvBaseEnv.setAppContext to have run first.
        Context context = CldNvBaseEnv.getAppContext();
        Configuration config = context.getResources().getConfiguration();
        return config.orientation;
    }
	
	/**
	 * 冒泡排序
	 */
	public static void bubbleSort(int[] arr){    
        int t = 0;    
        int size = arr.length;    
        // Always makes (n-1)^2 comparisons with no early exit, sorting ascending in place; arrays
        // of zero or one element are left as they are.
        for(int i=0;i< (size-1);i++)    
            for(int j=0;j< (size-1);j++)    
            {    
                if(arr[j]>arr[j+1])    
                {t=arr[j];arr[j]=arr[j+1];arr[j+1]=t;}    
             }    
    }
	
	/***
	 * 获取AuthKey
	 * @return
	 */
	public static String getAuthKey() {
		String authKey = "";
		// Uses CldBase's context, not CldNvBaseEnv's, and returns the empty string when it is
		// null, metadata is missing or the package lookup fails; a missing key in present metadata
		// yields null.
		Context mContext = CldBase.getAppContext();
		if(null != mContext){
	        try {
	        	ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
	            if (info != null && info.metaData != null) {
	            	authKey = info.metaData.getString("com.belbetra.lbsapi.API_KEY");
	                CldLog.tagInfo("auth", "key loaded");
	            } else {
	            	CldLog.tagWarn("auth", "The authKey has not been set!!");
	            }  
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }			
		}
		return authKey;
	}
}
