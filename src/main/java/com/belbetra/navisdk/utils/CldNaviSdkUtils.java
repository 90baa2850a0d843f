/*
 * Gives the navigation SDK small helpers: the API key from the application's manifest meta-data,
 * the display scale and density from the app context, and drawables fetched through the
 * environment's drawable launcher. The key, scale and density are kept in static fields after the
 * first successful call, so later calls skip the system lookup. getBackGroundListDrawable uses
 * getDrawableByID to build a button background from four resource IDs.
 */
package com.belbetra.navisdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.frame.CldSdkCxt;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.facades.HWDrawableLauncher;

/**
 * 类描述：SDK 工具类
 */
public class CldNaviSdkUtils {
   
    /**
     * Zero means not yet resolved; getDensityDpi fills it in and falls back to 160.
     */
    private static int densityDpi = 0;
    /**
     * Half the screen density; stays 0 until getDisplayScale first runs.
     */
    private static float displayScale;
    /**
     * Cached key; while it is null or empty, getAuthValue asks the package manager again.
     */
    private static String authValue = null;

    /**
     * 功能描述：获取api_key参数
     * 
     * @param context
     * @return
     */
    public static String getAuthValue(Context context) {
        // Only the first call that finds a key pays for the lookup. If the key or the package is
        // missing, the field stays empty, the lookup is retried on every call, and null may be
        // returned.
        if (TextUtils.isEmpty(authValue)) {
            try {
                ApplicationInfo appInfo = context
                        .getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // api_key
                if (appInfo.metaData != null) {
                    authValue = appInfo.metaData.getString("com.belbetra.lbsapi.API_KEY");
                }

                CldLog.info("Tag", "api_key loaded");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return authValue;
    }

    /**
     * 功能描述：获取屏幕参数
     * 
     * @return
     */
    public static float getDisplayScale() {
        if (displayScale == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            Context appContext = CldSdkCxt.getAppContext();
            // Divides the density by 2, so a device with density 3.0 gets 1.5 and one with 2.0
            // gets 1.0.
            displayScale = (float) (appContext.getResources().getDisplayMetrics().density / 2.0);
            CldLog.info("displayScale:", displayScale + "");
        }
        return displayScale;
    }


    /**
     * 功能描述：获取屏幕densityDpi参数
     * 
     * @return
     */
    public static int getDensityDpi() {
        if (densityDpi == 0) {
            Context context = CldSdkCxt.getAppContext();
            if (context != null) {
                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                Display display = null;
                if (wm != null) {
                    display = wm.getDefaultDisplay();
                }
                if (display != null) {
                    display.getMetrics(dm);
                }

                densityDpi = dm.densityDpi;

            }
        }
        // Any zero result, including when no app context is available, becomes 160; that fallback
        // is cached too, so later calls return it directly.
        if (densityDpi == 0) {
            densityDpi = 160;
        }
        return densityDpi;
    }

    /**
     * 取到Drawable资源
     * 
     * @param resourceID
     * @return
     */
    public static Drawable getDrawableByID(int resourceID) {
        Drawable drawable = null;
        HWDrawableLauncher drawableLauncher = (HWDrawableLauncher) CldNvBaseEnv.getHpSysEnv().getDrawableLauncher();
        // With no launcher in the environment, the method returns null without looking up the ID.
        if (drawableLauncher == null) {
            return drawable;
        }
        return drawableLauncher.SearchBitmapOffset(resourceID);
    }


    /**
     * 获取按钮点击状态StateListDrawable
     * 
     * @param normal
     *            正常
     * @param focus
     *            选中
     * @param pressed
     *            按下
     * @param disabled
     *            不可用
     * @return
     */
    public static StateListDrawable getBackGroundListDrawable(int normal, int focus,
            int pressed, int disabled) {
        StateListDrawable ret = null;
        Drawable normalDrawable = CldNaviSdkUtils.getDrawableByID(normal);
        Drawable focusDrawable = CldNaviSdkUtils.getDrawableByID(focus);
        Drawable pressedDrawable = CldNaviSdkUtils.getDrawableByID(pressed);
        Drawable disabledDrawable = CldNaviSdkUtils.getDrawableByID(disabled);
        // The normal, focus and pressed images are required: if any is missing, nothing is built
        // and null is returned. The disabled image is optional.
        if (null == normalDrawable || null == focusDrawable || null == pressedDrawable) {
            return ret;
        }
        ret = new StateListDrawable();
        // States are matched in the order they are added and the first match wins. So a focused
        // view shows the focus image even while pressed, and the disabled entry must come before
        // the enabled catch-all.
        ret.addState(new int[] {android.R.attr.state_focused}, focusDrawable);
        ret.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
        if (disabledDrawable != null) {
            ret.addState(new int[] {-android.R.attr.state_enabled}, disabledDrawable);
        }
        // Added last, as the default for any enabled view that matched none of the entries above.
        ret.addState(new int[] {android.R.attr.state_enabled}, normalDrawable);
        return ret;
    }

}
