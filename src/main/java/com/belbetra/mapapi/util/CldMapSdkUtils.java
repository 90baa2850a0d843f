package com.belbetra.mapapi.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.frame.CldSdkCxt;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.navisdk.CldNaviManager;
import com.belbetra.nv.anim.ScaleAnimation;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK start values and small map helpers used by the map views.
 */
public class CldMapSdkUtils {
    /** Clicks closer together than this (ms) are taken as one repeated click. */
    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime = 0;

    /**
     * Fixes the SDK folder before the engine starts: sdcardRootPath/appFolderName when both are
     * given, else the default found by CldSdkCxt. Creates the folder and its log folder. Reports
     * initFailed and returns false when no folder can be had (no storage).
     */
    public static boolean initValue(String sdcardRootPath, String appFolderName, String authValue,
            CldNaviManager.NaviInitListener listener) {
        String appPath;
        if (!TextUtils.isEmpty(sdcardRootPath) && !TextUtils.isEmpty(appFolderName)) {
            appPath = sdcardRootPath + File.separator + appFolderName;
            CldSdkCxt.setAppPath(appPath);
        } else {
            appPath = CldSdkCxt.getAppPath();
        }
        File dir = TextUtils.isEmpty(appPath) ? null : new File(appPath);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            CldLog.e("CldMapSdkUtils", "sdk path unavailable: " + appPath);
            if (listener != null) {
                listener.initFailed("存储路径不可用");
            }
            return false;
        }
        CldSdkCxt.getAppLogFilePath();
        CldLog.i("CldMapSdkUtils", "sdk path: " + appPath);
        return true;
    }

    public static DisplayMetrics getScreenDisplay() {
        return CldSdkCxt.getAppContext().getResources().getDisplayMetrics();
    }

    /** Degrees (or world units) to an engine world point; null gives (0,0). */
    public static HPDefine.HPWPoint convertLatLng2Point(LatLng latLng) {
        LatLng ll = CoordinateConverter.LatLngConvertCld(latLng);
        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        point.x = (long) ll.longitude;
        point.y = (long) ll.latitude;
        return point;
    }

    /** Centres the map on the points and picks the zoom level that shows them all. */
    public static void zoomToSpan(List<LatLng> points) {
        if (points == null || points.size() == 0) {
            return;
        }
        if (points.size() == 1) {
            CldMapApi.setBMapCenter(convertLatLng2Point(points.get(0)));
            return;
        }
        ArrayList<HPDefine.HPWPoint> list = new ArrayList<HPDefine.HPWPoint>();
        for (LatLng ll : points) {
            list.add(convertLatLng2Point(ll));
        }
        DisplayMetrics dm = getScreenDisplay();
        CldMapApi.zoomProperScal(list, dm.widthPixels, dm.heightPixels, true, 10);
    }

    /** Zooms in one level (scale index - 1) with an animation. */
    public static void animaZoomIn(Context context) {
        animaZoom(context, -1);
    }

    /** Zooms out one level (scale index + 1) with an animation. */
    public static void animaZoomOut(Context context) {
        animaZoom(context, 1);
    }

    private static void animaZoom(Context context, int step) {
        boolean atLimit = step < 0 ? CldMapApi.isMaxScal() : CldMapApi.isMinScal();
        if (atLimit) {
            if (context != null) {
                String msg = new ReflectResource(context).getResString(step < 0 ? "hmimodeutils_toast_scale_max"
                        : "hmimodeutils_toast_scale_min", ReflectResource.ResourcesType.STRING);
                if (msg != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
            return;
        }
        int scalIndex = CldMapApi.getZoomLevel();
        ScaleAnimation anim = new ScaleAnimation(scalIndex, scalIndex + step);
        anim.mDuration = 500;
        anim.start(0);
    }

    /** True when this click is not a repeat of one within the last 500 ms. */
    public static synchronized boolean doubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
