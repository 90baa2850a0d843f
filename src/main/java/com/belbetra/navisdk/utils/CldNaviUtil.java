/*
 * Starts and stops route guidance and drives the map animation that follows a start. naviStart and
 * naviHudStart both go through CldNavigatorManager.launchNavigation with a listener. On success,
 * the full start saves the map angle view, runs initAfter and posts message 2, which moves the
 * map; message 6 then rotates it, and message 1 finally resets the cursor mode. The finish and
 * cancel callbacks restore the saved angle view, cursor mode, centre and mute state, and naviStop
 * reuses the cancel branch of the last registered listener.
 */
package com.belbetra.navisdk.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.LinearInterpolator;

import com.belbetra.log.CldLog;
import com.belbetra.navisdk.listener.CldMapUpdateListener;
import com.belbetra.nv.anim.CldMapAnimation;
import com.belbetra.nv.anim.AnimationScheduler;
import com.belbetra.nv.anim.RotateScaleAnimation;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.setting.SettingFlags;
import com.belbetra.nv.sound.CldVoiceApi;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;

/**
 * 导航启动与停止的逻辑处理
 */
public class CldNaviUtil {
    /**
     * Set by naviStart and naviHudStart; message 2 passes it to the smooth map move, so a start
     * must come before that message.
     */
    private static Context appContext;
    /**
     * Map centre captured by initAfter and written as the B map centre, which message 2 uses as
     * the start point of the move.
     */
    private static HPDefine.HPWPoint initMapCenter;
    /**
     * True while the move or the rotation runs; cleared when each one ends.
     */
    public static boolean isMapAniWorking = false;
    /**
     * Read once at class load and refreshed in the full start's onSuccess, so finish and cancel
     * restore the angle view that was in use before navigation.
     */
    public static int backMapAngleView = CldMapApi.getMapAngleView();

    /**
     * 处理导航启动后的地图移动与旋转动画消息
     */
    private static Handler naviHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Skipped when guidance has ended during the delay; otherwise cursor mode 1 is
                    // switched to 0 and message 2009 is forwarded to the mode handler.
                    if (CldGuide.isInNavi()) {
                        if (CldMapApi.getMapCursorMode() == 1) {
                            CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
                        }
                        CldModeUtils.getHandler().sendEmptyMessage(2009);
                    }
                    break;
                case 2:
                    HPRoutePlanAPI.HPRPPosition startPosition = CldRoute.getStart();
                    // The route start replaces the N map centre only when it exists and both
                    // coordinates are positive; otherwise the earlier N centre stays as the target
                    // of the move.
                    if (startPosition != null && startPosition.getPoint() != null
                            && startPosition.getPoint().x > 0
                            && startPosition.getPoint().y > 0) {
                        CldMapApi.setNMapCenter(startPosition.getPoint());
                    }

                    // The start prompt text is built from the current guide info and played before
                    // the map begins to move.
                    CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
                    CldVoiceApi.PlayVoice(
                            CldModeUtils.GetNvStartText(CldGuide.getGuideInfo(true)), -1);

                    // Set before the move starts so the flag covers the whole animation; onMoveEnd
                    // clears it.
                    isMapAniWorking = true;
                    CldModeUtils.smoothMoveMap(appContext, CldMapApi.getBMapCenter(),
                            CldMapApi.getNMapCenter(), true, new CldModeUtils.ISmoothMoveMapListener() {

                                @Override
                                public void onMoveEnd(HPDefine.HPWPoint targetPoint) {
                                    isMapAniWorking = false;
                                    // The 200 ms delay means the rotation step is posted only
                                    // after the move has finished.
                                    naviHandler.sendEmptyMessageDelayed(6, 200);
                                }
                            });
                    break;
                case 6:
                    // If guidance stops during the move or the delay, the rotation is dropped
                    // entirely.
                    if (!CldGuide.isInNavi()) {
                        break;
                    }
                    int scalIndex = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();

                    int orgAngle = CldMapApi.getMapRotationAngle();
                    CldMapApi.setCarDir(orgAngle);
                    HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
                    HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
                    pMapView.getCarIconInfo(true, false, carIconInfo);

                    int i = 0;

                    // In the whole-route start mode, the car direction is turned back by 90
                    // degrees and wrapped into 0..359, so 30 becomes (30 - 90 + 360) % 360 = 300
                    // and 100 becomes 10. Other modes use the direction unchanged.
                    if (CldNavigatorManager.getNavigatorAngleView() == CldNavigatorManager.LaunchMode.MOD_SHORT_SHOWWHOLE) {
                        i = (carIconInfo.iCarDir - 90 + 360) % 360;
                    } else {
                        i = (int) carIconInfo.iCarDir;
                    }

                    CldMapApi.setMapAngleView(CldNavigatorManager.getNavigatorAngleView());

                    // Rotates from the current map angle to the computed target over 300 ms at the
                    // current scale index; the angle view is switched just before this, so the
                    // rotation runs in the navigator's view.
                    RotateScaleAnimation rs = new RotateScaleAnimation(orgAngle, i, scalIndex, 2);
                    rs.refreshRate = 10;
                    rs.mDuration = 300;
                    rs.mInterpolator = new LinearInterpolator();
                    rs.mListener = new CldMapAnimation.ICldMapAnimationListener() {

                        @Override
                        public void onAnimationStart(CldMapAnimation arg0) {
                            // Hot spots and titles are switched off while rotating and switched
                            // back on in onAnimationEnd.
                            CldHotSpotManager.getInstatnce().isDrawHotSpot = false;
                            CldMapApi.setTitleSwitch(0x00);
                        }

                        @Override
                        public void onAnimationRepeat(CldMapAnimation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(CldMapAnimation arg0) {
                            // Restores the title switch, clears the animation flag, marks the
                            // start prompt as played and schedules message 1 after 8 seconds.
                            CldMapApi.setTitleSwitch(0x03);
                            isMapAniWorking = false;
                            CldGuideRecord.getInStance().setPlayedNvStart(true);
                            CldHotSpotManager.getInstatnce().isDrawHotSpot = true;

                            if (CldMapApi.getMapCursorMode() == 1) {
                                CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
                            }
                            naviHandler.sendEmptyMessageDelayed(1, 8000);
                            CldGuideRecord.getInStance().setAutoSearchGasCount(1);
                        }
                    };
                    // The flag is set again after start(0); the end listener clears it when the
                    // rotation completes.
                    rs.start(0);
                    isMapAniWorking = true;
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * 导航开始
     * 
     * @param context
     * @return
     */
    public static int naviStart(Context context) {

        appContext = context;

        // When there are several candidate routes and none is chosen, the highlighted one is
        // selected here, so launchNavigation does not fall back to selecting route 1.
        if (!CldRoute.isMulRouteSelected() && CldRoute.getNumOfMulRoute() > 0) {
            CldRoute.selectMulRoute(CldRoute.getHighLightMulRouteIndex());
        }

        // launchNavigation calls onSuccess synchronously, so the handler messages posted there run
        // only after this method returns.
        int request = CldNavigatorManager.launchNavigation(context, 0,
                new CldNavigatorManager.NavigatorLaunchListener() {

                    @Override
                    public void onSuccess() {
                        // Saved before initAfter sets the angle view to 0, so finish and cancel
                        // can put the user's angle back.
                        backMapAngleView = CldMapApi.getMapAngleView();
                        CldGuideRecord.getInStance().setNaviStatu(true);

                        CldModeUtils.switchMapShowCtrl(true);
                        CldModeUtils.setNaviClearRoute(true);
                        CldGuide.setRefreshType(1);
                        initAfter();

                        // Posted with zero delay, so message 2 runs on a later pass of the
                        // handler's looper, after onSuccess and launchNavigation have returned.
                        naviHandler.sendEmptyMessageDelayed(2, 0);

                        CldLog.debug("nv", "onSuccess");
                    }

                    @Override
                    public void onFinish(Object data) {
                        CldGuideRecord.getInStance().setNaviStatu(false);

                        // Centres the map on the current location, restores the angle view and
                        // cursor mode saved before the start, then clears the route and resets
                        // mute and render mode.
                        CldMapApi.setNMapCenter(CldLocator.getPosition());
                        CldMapApi.setMapAngleView(backMapAngleView);
                        CldMapApi.setMapCursorMode(CldModeUtils.getBackMapCusorMode());

                        CldModeUtils.setNaviClearRoute(false);

                        CldGuide.setRefreshType(3);
                        CldRoute.clearRoute();

                        CldNvSetting.setMute(false);
                        CldModeUtils.switchMapShowCtrl(false);
                        SettingFlags.setRenderMode(1);
                    }

                    @Override
                    public void onFail(int errCode) {
                        CldGuideRecord.getInStance().setNaviStatu(false);
                    }

                    @Override
                    public void onCancle(Bundle b1) {
                        // Restores the same state as onFinish but cancels guidance instead of
                        // clearing the route; naviStop reaches this branch through the stored
                        // listener.
                        CldNvSetting.setMute(false);
                        CldGuideRecord.getInStance().setNaviStatu(false);
                        CldMapApi.setNMapCenter(CldLocator.getPosition());
                        CldMapApi.setMapAngleView(backMapAngleView);
                        CldMapApi.setMapCursorMode(CldModeUtils.getBackMapCusorMode());

                        CldModeUtils.setNaviClearRoute(false);

                        CldGuide.setRefreshType(3);
                        CldGuide.cancel();

                        SettingFlags.setRenderMode(1);
                    }
                });
        return request;
    }

    /**
     * 开启hud
     * 
     * @param context
     * @return
     */
    public static int naviHudStart(Context context) {
        appContext = context;
        // Unlike naviStart, only the navigation status and the start prompt are handled; the map
        // is not moved, rotated or restored.
        int request = CldNavigatorManager.launchNavigation(context, 0,
                new CldNavigatorManager.NavigatorLaunchListener() {

                    @Override
                    public void onSuccess() {
                        CldGuideRecord.getInStance().setNaviStatu(true);
                        CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
                        CldVoiceApi.PlayVoice(
                                CldModeUtils.GetNvStartText(CldGuide.getGuideInfo(true)), -1);
                    }

                    @Override
                    public void onFinish(Object data) {
                        CldNvSetting.setMute(false);
                        CldGuideRecord.getInStance().setNaviStatu(false);

                        CldRoute.clearRoute();
                        CldNvSetting.setMute(false);
                    }

                    @Override
                    public void onFail(int errCode) {
                        CldGuideRecord.getInStance().setNaviStatu(false);
                    }

                    @Override
                    public void onCancle(Bundle b) {
                        CldNvSetting.setMute(false);

                        CldGuideRecord.getInStance().setNaviStatu(false);
                        CldGuide.cancel();
                    }
                });

        return request;
    }

    /**
     * 停止导航
     */
    public static void naviStop() {
        // Whole-route view is left before guidance is cancelled and shown again at the end if a
        // planned route remains.
        if (CldMapApi.isWholeRoute()) {
            CldMapApi.cancelWholeRoute();
        }
        CldModeUtils.switchMapShowCtrl(false);
        CldGuide.cancel();
        // Stops any running move or rotate animation before the listener's cancel branch restores
        // the map.
        AnimationScheduler.stopAll();

        // Calls the cancel branch of whichever listener launchNavigation stored last, so the
        // restore from naviStart or naviHudStart runs; with no stored listener, nothing is
        // restored here.
        if (CldNavigatorManager.getNavigationLaunchListener() != null) {
            CldNavigatorManager.getNavigationLaunchListener().onCancle(new Bundle());
        }

        // 重置bound
        CldMapUpdateListener.setmMapBoundportrait(null);
        CldMapUpdateListener.setHalfJvBound_landscape(null);
        CldMapUpdateListener.setHalfJvBound_portrait(null);
        CldMapUpdateListener.setmFullJvBound(null);

        if (CldRoute.isPlannedRoute()) {
            CldMapApi.showWholeRoute();
        }
    }

    /**
     * 导航启动后做一些额外的初始化操作
     */
    public static void initAfter() {
        // The zoom level is read before leaving whole-route view and applied again afterwards, so
        // cancelling that view keeps the same zoom.
        int scalIndex = CldMapApi.getZoomLevel();
        initMapCenter = CldMapApi.getMapCenter();
        if (CldMapApi.isWholeRoute()) {
            CldMapApi.cancelWholeRoute();
        }
        CldMapApi.setZoomLevel(scalIndex);
        CldMapApi.setBMapCenter(initMapCenter);
        // Angle view 0 holds during the move; message 6 later switches to the navigator's angle
        // view.
        CldMapApi.setMapAngleView(0);

        CldModeUtils.switchMapShowCtrl(true);
        CldGuide.setRefreshType(1);

        // 设置导航白天黑夜
        int dayNight = CldNvSetting.getNaviDayNightMode();
        // Mode 0 lets checkDayNight choose, mode 2 forces render mode 2, and any other value
        // leaves the render mode unchanged.
        if (dayNight == 0) {
            CldModeUtils.checkDayNight(true);
        } else if (dayNight == 2) {
            SettingFlags.setRenderMode(2);
        }
    }
}
