/*
 * Starts guidance and keeps the launch listener and the navigator angle view in static fields.
 * launchNavigation stores the listener, selects a route if needed, starts guidance and reports
 * success at once. Other code later reads the listener through getNavigationLaunchListener to
 * deliver finish or cancel. The angle view is cached in memory and persisted through CldSetting.
 */
package com.belbetra.navisdk.utils;

import android.content.Context;
import android.os.Bundle;

import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.setting.CldSetting;

/**
 * 简要描述：导航启动管理类
 * 
 */
public class CldNavigatorManager {

    /**
     * 启动导航的方式
     * 
     */
    public static class LaunchMode {
        /** 常规导航启动 **/
        public final static int MOD_NORMAL = 1;
        /** 以选中全览进入的正常导航模式 **/
        public final static int MOD_SHORT_SHOWWHOLE = 2;
    }

    /** 导航启动监听器 **/
    public static NavigatorLaunchListener navigationLaunchListener;
    /**
     * -1 means not yet loaded; the first getNavigatorAngleView call replaces it with the stored
     * value, or 1 if none is stored.
     */
    private static int cachedAngleView = -1;

    public static int getNavigatorAngleView() {
        if (-1 == cachedAngleView) {
            cachedAngleView = CldSetting.getInt("CldNavigatorManager_navigatorAngleView", 1);
        }
        return cachedAngleView;
    }

    public static void setNavigatorAngleView(int navigatorAngleView) {
        // Updates the cache as well as the setting, so the next read skips the settings lookup.
        cachedAngleView = navigatorAngleView;
        CldSetting.put("CldNavigatorManager_navigatorAngleView", navigatorAngleView);
    }

    public static NavigatorLaunchListener getNavigationLaunchListener() {
        return navigationLaunchListener;
    }

    /**
     * 简要描述：启动导航
     * 
     * @param context
     *            上下文
     * @param launchMode
     *            启动方式
     * @param navigationLaunchListener
     *            启动监听器
     * @return 0-启动正常 负数表示 异常
     */
    public static int launchNavigation(Context context, int launchMode,
            NavigatorLaunchListener navigationLaunchListener) {
        int ret = -1;
        // Only a null context together with a listener is rejected: the listener gets onFail(-1)
        // and -1 is returned. A null context with a null listener takes the start branch.
        if (null == context && null != navigationLaunchListener) {
            navigationLaunchListener.onFail(ret);
        } else {

            // Replaces any earlier listener, so naviStop cancels through the most recent one.
            CldNavigatorManager.navigationLaunchListener = navigationLaunchListener;

            if (!CldRoute.isMulRouteSelected()
                    && CldRoute.getNumOfMulRoute() > 0) {
                // Falls back to route 1 when alternative routes exist but none is selected.
                CldRoute.selectMulRoute(1);
            }

            CldGuide.start();
            if (null != CldNavigatorManager.navigationLaunchListener) {
                CldNavigatorManager.navigationLaunchListener.onSuccess();
            }
            // Success is reported before 0 is returned, so the caller's onSuccess runs inside this
            // call.
            ret = 0;
        }
        return ret;
    }

    /**
     * 简要描述：导航启动监听器
     * 
     */
    public static interface NavigatorLaunchListener {

        /**
         * 简要描述：导航启动成功业务逻辑
         * 
         */
        void onSuccess();

        /**
         * 简要描述：导航正常结束业务逻辑
         * 
         * @param data
         */
        void onFinish(Object data);

        /**
         * 简要描述：导航启动失败业务逻辑
         * 
         * @param errCode
         *            错误号
         */
        void onFail(int errCode);

        /**
         * 简要描述：导航取消业务逻辑
         * 
         * @param data
         *            启动参数
         */
        void onCancle(Bundle data);
    }

}
