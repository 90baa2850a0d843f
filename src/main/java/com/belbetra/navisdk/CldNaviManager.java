/*
 * Public entry point to the navigation SDK. It delegates engine init and teardown to
 * CldNaviEngineManager, using the auth value read from the context by CldNaviSdkUtils. It also
 * adapts CldRoutePlaner callbacks to its own RoutePlanListener and keeps the MapView it creates.
 * unInit unloads statistics, tears down the engine and drops this singleton, so the next
 * getInstance returns a fresh object.
 */
package com.belbetra.navisdk;

import android.app.Activity;
import android.content.Context;

import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.misc.statistics.CldNvStaticstics;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.navisdk.routeplan.NavigatorConfig;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;

import java.util.List;

/**
 * 导航引擎相关功能管理类，包括SDK初始化、SDK反初始化、发起算路导航
 */
public class CldNaviManager {
    /**
     * Volatile for double-checked locking; unInit resets it to null.
     */
    private static volatile CldNaviManager instance = null;
    public MapView mapView;
    /**
     * Both init overloads overwrite this with the value read from the context.
     */
    private String authValue;

    public static CldNaviManager getInstance() {
        if (instance == null) {
            synchronized (CldNaviManager.class) {
                if (instance == null) {
                    instance = new CldNaviManager();
                }
            }
        }
        return instance;
    }

    public interface NaviInitListener {
        void initStart();

        void initSuccess();

        void initFailed(String msg);

        void onAuthResult(int statusCode, String message);
    }

    /**
     * 导航引擎初始化
     *
     * @param context          上下文Activity
     * @param naviInitListener 引擎初始化监听
     */
    public void init(Activity context, NaviInitListener naviInitListener) {
        authValue = CldNaviSdkUtils.getAuthValue(context);
        // Passes null for both paths, which leaves their choice to CldMapSdkUtils.initValue.
        CldNaviEngineManager.getInstance().init(context, null, null, authValue, naviInitListener);
    }

    /**
     * 导航引擎初始化
     *
     * @param context          上下文Activity
     * @param sdcardRootPath   SDK使用的外部存储根路径
     * @param appFolderName    SDK使用的外部存储子目录
     * @param naviInitListener 引擎初始化监听
     */
    public void init(Activity context, String sdcardRootPath, String appFolderName, NaviInitListener naviInitListener) {
        authValue = CldNaviSdkUtils.getAuthValue(context);
        CldNaviEngineManager.getInstance().init(context, sdcardRootPath, appFolderName, authValue, naviInitListener);
    }

    /**
     * 注销引擎
     */
    public void unInit() {
        // Statistics are unloaded before the engine is torn down; unInitEngine also clears the
        // engine singleton.
        CldNvStaticstics.unLoad();
        CldNaviEngineManager.getInstance().unInitEngine();
        instance = null;
    }

    /**
     * 多点路线规划导航，当前不发起算路，直接返回true
     */
    public boolean launchNavigator(final Activity context, List<RoutePlanNode> stationList, final int pref,
                                   boolean isGPSNav, final RoutePlanListener planListener) {
        // None of the arguments are used and planListener is never called.
        return true;
    }

    /**
     * 发起算路(起点到终点路线规划导航)
     */
    public void launchNavigator(final Activity context, NavigatorConfig navigatorConfig) {
        // planListener must be non-null by the time the planner reports, because both forwarding
        // callbacks call it directly.
        final RoutePlanListener planListener = navigatorConfig.planListener;
        // Null goes in the slot between start and end, so only start and end points are planned.
        CldRoutePlaner.getInstance().routePlan(context, navigatorConfig.startPoint, null, navigatorConfig.endPoint, navigatorConfig.preference, new CldRoutePlaner.RoutePlanListener() {
            @Override
            public void onRoutePlanSuccessed() {
                planListener.onJumpToNavigator();
            }

            @Override
            public void onRoutePlanFaied(int errorCode, String errorMsg) {
                planListener.onResultPlanFailed(errorCode, errorMsg);
            }

            // Cancellation is not forwarded, so the caller receives no callback in that case.
            @Override
            public void onRoutePlanCanceled() {
            }

        });
    }

    public interface RoutePlanListener {
        void onJumpToNavigator(); // 算路成功

        void onResultPlanFailed(int errorCode, String errorMsg); // 算路失败
    }

    /**
     * 0x30 equals 0x10 | 0x20, the sum of ROUTE_PLAN_MOD_MIN_DIST and ROUTE_PLAN_MOD_WALK.
     */
    public interface RoutePlanPreference {
        /**
         * 推荐
         */
        final static int ROUTE_PLAN_MOD_RECOMMEND = 0x01;
        /**
         * 最短用时
         */
        final static int ROUTE_PLAN_MOD_MIN_TIME = 0x02;
        /**
         * 避收费
         */
        final static int ROUTE_PLAN_MOD_MIN_TOLL = 0x08;
        /**
         * 最短距离
         */
        final static int ROUTE_PLAN_MOD_MIN_DIST = 0x10;
        /**
         * 步行
         */
        final static int ROUTE_PLAN_MOD_WALK = 0x20;
        /**
         * 躲避拥堵
         */
        final static int ROUTE_PLAN_MOD_AVOID_TAFFICJAM = 0x30;
    }

    /**
     * 导航引擎是否初始化成功
     */
    public static boolean isNaviSoLoadSuccess() {
        // Goes through getInstance, so after unInit this builds a new engine manager and returns
        // false until init succeeds again.
        return CldNaviEngineManager.getInstance().isEngineInitSuccess();
    }

    /**
     * 导航引擎是否初始化结束
     */
    public static boolean isNaviInited() {
        return CldNaviEngineManager.getInstance().isEngineInitFinish();
    }

    /**
     * 创建导航接口MapView
     */
    public MapView createNMapView(Context context) {
        // Each call replaces the stored reference with a new view.
        mapView = new MapView(context);
        return mapView;
    }

    /**
     * 销毁导航接口MapView
     */
    public void destroyNMapView() {
        // Only drops the reference; nothing is called on the view itself.
        if (mapView != null) {
            mapView = null;
        }
    }
}
