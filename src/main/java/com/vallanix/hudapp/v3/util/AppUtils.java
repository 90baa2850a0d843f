/*
 * Static helpers that read device and package facts from Android system services. Screen size and
 * scaled density come from the Resources' DisplayMetrics. The app's version name, version code and
 * a manifest meta-data value come from PackageManager, the device id from TelephonyManager, the OS
 * release string from Build, and the active network's type name from ConnectivityManager. The
 * methods keep no state, and the Context overloads only hand off to the Resources overloads. The
 * package lookups catch their exceptions, print the stack trace and return a fallback value
 * instead.
 */
package com.vallanix.hudapp.v3.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class AppUtils
{
    public static int getScreenWidth(Context context)
    {
        // Delegates so that callers holding only Resources, without a Context, get the same value.
        return getScreenWidth(context.getResources());
    }
    
    public static int getScreenWidth(Resources res)
    {
        DisplayMetrics dm;
        dm = res.getDisplayMetrics();
        return dm.widthPixels;
    }
    
    public static int getScreenHeight(Context context)
    {
        return getScreenHeight(context.getResources());
    }
    
    public static int getScreenHeight(Resources res)
    {
        
        DisplayMetrics dm;
        dm = res.getDisplayMetrics();
        return dm.heightPixels;
    }
    
    public static float getScaledDensity(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // scaledDensity is density times the user's font scale, so multiplying an sp size by it
        // gives pixels; for example, 14sp at 2.0 gives 28px.
        return dm.scaledDensity;
    }
    
    /**
     * Description: this method used to get the application version name. <br>
     */
    public static String getAppVersionName(Context context)
    {
        
        // Fallback returned if the package lookup throws; the V prefix is also added to the real
        // name, so versionName 2.3.1 becomes V2.3.1.
        String versionName = "V1.0.0";
        try
        {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = "V" + pi.versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return versionName;
    }
    
    public static int getAppVersionCode(Context context)
    {
        // Fallback code of 10000 when the lookup throws; otherwise the manifest versionCode is
        // returned unchanged.
        int versionName = 10000;
        try
        {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = pi.versionCode;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return versionName;
    }
    
    public static String getPhoneImei(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager)context .getSystemService(Context.TELEPHONY_SERVICE);
        // Starts empty so the caller gets an empty string rather than null when reading the id
        // throws SecurityException.
        String imei = "";
        try
        {
            imei = telephonyManager.getDeviceId();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        return imei;
    }
    
    public static String getSystemVersion()
    {
        return Build.VERSION.RELEASE;
    }
    
    /**
     * Description: returns the type name of the active network, or "NONE" when there is none. <br>
     */
    public static String getNetworkName(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no default network is active, which maps to NONE;
        // otherwise the type name, such as WIFI or MOBILE, is returned.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null)
        {
            return activeNetInfo.getTypeName();
        }
        return "NONE";
    }

    //获取应用中配置的某项数据
    public static String getApplicationMetaData(Context context, String name) {
        try {
            PackageManager pm = context.getPackageManager();
            // GET_META_DATA is needed so that ApplicationInfo.metaData is filled from the
            // manifest; without it metaData is null and the method falls through to return null.
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                // Bundle.getString returns null when the key is missing or its value is not a
                // string, such as a numeric meta-data value.
                return info.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
