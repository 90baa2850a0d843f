/*
 * Lays out the map screen before each draw and adds overlays after it. UI code registers the views
 * that mark screen regions through the static setters, and onBefore reads them to place the master
 * area, the slave area and their centres in HPMapScreenSettings. Which view is used depends on
 * orientation, whole-route mode and the JV type reported in the current settings. Without a
 * matching view, the code falls back to the client rectangle or returns early. onAfter draws the
 * route and car overlays, onTileRefreh asks for a redraw, and onDrawAlongRoutePinEx draws safety
 * and camera pins along the route.
 */
package com.belbetra.navisdk.listener;

import android.view.View;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.frame.CldMapSurround;
import com.belbetra.navisdk.util.view.CldProgress;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.nv.datastruct.CldBaseVars;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.IMapUpdateListener;
import com.belbetra.nv.route.CldRoute;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPSysEnv;

/**
 * 地图更新监听
 * 
 */
public class CldMapUpdateListener implements IMapUpdateListener {
    /**
     * In landscape, the right edge of this view becomes the master area's left edge.
     */
    private static View mapBoundPortrait;
    /**
     * onBefore uses this view in portrait and the landscape one otherwise; outside whole-route
     * mode it returns early when the chosen one is null.
     */
    private static View halfJvBoundPortrait;
    private static View halfJvBoundLandscape;

    /**
     * Used only for JV type 3 in landscape; when it is null, the slave area comes from the client
     * rectangle instead. Only its setter is synchronized, and onBefore reads it without a lock.
     */
    private static View fullJvBound;

    private static View boundView = null;

    public static View getmMapBoundportrait() {
        return mapBoundPortrait;
    }

    public static void setmMapBoundportrait(View mMapBoundportrait) {
        CldMapUpdateListener.mapBoundPortrait = mMapBoundportrait;
    }

    public static void setHalfJvBound_portrait(View halfJvBound_portrait) {
        CldMapUpdateListener.halfJvBoundPortrait = halfJvBound_portrait;
    }

    public static void setHalfJvBound_landscape(View halfJvBound_landscape) {
        CldMapUpdateListener.halfJvBoundLandscape = halfJvBound_landscape;
    }

    public synchronized static void setmFullJvBound(View mFullJvBound) {
        CldMapUpdateListener.fullJvBound = mFullJvBound;
    }

    @Override
    public void onBefore(Object in_ptCurrentSettings,
            Object in_out_ptScreen, Object in_out_ptDisCtrl,
            Object out_ptSlaveSettings) {
        // The casts assume the engine passes these concrete settings types; any other type throws
        // ClassCastException.
        HPMapAPI.HPMapCurrentSettings inSettings = (HPMapAPI.HPMapCurrentSettings) in_ptCurrentSettings;
        HPMapAPI.HPMapScreenSettings outSettings = (HPMapAPI.HPMapScreenSettings) in_out_ptScreen;
        HPMapAPI.HPMapDisCtrl in_outDisCtrl = (HPMapAPI.HPMapDisCtrl) in_out_ptDisCtrl;
        CldBaseVars baseVas = CldBaseVars.getInstance();
        HPDefine.HPLRect pClient = baseVas.clientRect;

        // The unclamped display scale is stored in the base vars, while the icon scales are capped
        // at 1. For example, 1.5 stores 1.5 but draws icons at 1.0, and 0.75 is used as is.
        float scale = CldNaviSdkUtils.getDisplayScale();
        CldBaseVars.getInstance().densityScale = scale;
        scale = scale < 1 ? scale : 1;
        in_outDisCtrl.fIconWidthScales = scale;
        in_outDisCtrl.fIconHeightScales = scale;

        View mHalfJvBound = null;
        if (!CldMapApi.isWholeRoute()) {
            if (CldMapApi.getMapAngleView() == 3
                    || CldMapApi.getMapAngleView() == 1
                    || CldMapApi.getMapAngleView() == 2) {
                // During real or emulated navigation with angle view 1, 2 or 3, the master centre
                // sits three quarters down the client height. For example, a height of 800 gives
                // (799*3)/4 = 599.
                if (CldGuide.isInNavi() || CldGuide.isInNaviEmu()) {
                    short iScreenHeight = (short) (pClient.bottom - pClient.top);
                    short lOriginY = (short) ((((iScreenHeight) - 1) * 3) / 4);
                    outSettings.getMsCenter().y = lOriginY;
                }
            }
            // For example, a view at left 0 with width 401 gives a master left of 400; the master
            // centre x then moves to the midpoint of the new left and the existing right.
            if(!CldModeUtils.isPortraitScreen() && mapBoundPortrait != null){
                // ">> 1 << 1" rounds down to an even value
                outSettings.getMaster().left = (short) ((mapBoundPortrait.getLeft()+mapBoundPortrait.getWidth())>> 1 << 1);
                outSettings.getMsCenter().x = (short) ((outSettings.getMaster().left + outSettings.getMaster().right) >> 1);
            }
            if (CldModeUtils.isPortraitScreen()) {
                mHalfJvBound = halfJvBoundPortrait;
            } else {
                mHalfJvBound = halfJvBoundLandscape;
            }
            // Returning here skips all slave layout, so the slave rectangle and centre keep
            // whatever values they already hold.
            if (mHalfJvBound == null) {
                return;
            }
        }
        // A slave area is laid out only with a planned route, a non-zero JV type, the JV display
        // flag set and no whole-route view. Every other case zeroes it below.
        if (CldRoute.isPlannedRoute() && inSettings.eGDJVType != 0
                && inSettings.blDisplayJV && !CldMapApi.isWholeRoute()) {
            if (!CldModeUtils.isPortraitScreen()
                    && inSettings.eGDJVType == 3) {
                // Right and bottom use the size rounded down to even plus one. For example, left
                // 10 with width 301 gives right 311, while the centre uses the unrounded half: 10
                // + 150 = 160.
                if (fullJvBound != null) {
                    outSettings.getSlave().left = fullJvBound.getLeft();
                    outSettings.getSlave().top = fullJvBound.getTop();
                    outSettings.getSlave().right = (fullJvBound.getLeft() + ((fullJvBound
                            .getWidth() >> 1 << 1) + 1));
                    outSettings.getSlave().bottom = (fullJvBound.getTop() + ((fullJvBound
                            .getHeight() >> 1 << 1) + 1));
                    outSettings.getSeCenter().x = (short) (fullJvBound.getLeft()
                            + fullJvBound.getWidth() / 2);
                    outSettings.getSeCenter().y = (short) (fullJvBound.getTop()
                            + fullJvBound.getHeight() / 2);
                } else {
                    // The fallback fills the client rectangle but pushes its top down by 200 times
                    // the display scale. For example, a scale of 2 moves it down 400.
                    outSettings.getSlave().left = pClient.left;
                    outSettings.getSlave().top = (long) (pClient.top + 200 * CldNaviSdkUtils
                            .getDisplayScale());
                    outSettings.getSlave().right = pClient.left
                            + (((pClient.right - pClient.left) >> 1 << 1) + 1);
                    outSettings.getSlave().bottom = pClient.top
                            + (((pClient.bottom - pClient.top) >> 1 << 1) + 1);
                    outSettings.getSeCenter().x = (short) ((pClient.left + pClient.right) / 2);
                    outSettings.getSeCenter().y = (short) ((pClient.top + pClient.bottom) / 2);
                }
            } else {
                // Unlike the full-view case, the top is shifted by the sky height and the
                // even-rounded size has one subtracted. For example, left 0 with width 481 gives
                // right 479, and the centre is the midpoint of the computed corners.
                if (mHalfJvBound != null) {

                    outSettings.getSlave().left = mHalfJvBound.getLeft();
                    outSettings.getSlave().top = (mHalfJvBound.getTop() + outSettings.lSkyHeight);
                    outSettings.getSlave().right = (mHalfJvBound.getLeft()
                            + ((mHalfJvBound.getWidth() >> 1 << 1))) - 1;
                    outSettings.getSlave().bottom = (outSettings.getSlave().top)
                            + ((mHalfJvBound.getHeight() >> 1 << 1)) - 1;
                    outSettings.getSeCenter().x = (short) (((outSettings.getSlave().left
                            + outSettings.getSlave().right) >> 1));
                    outSettings.getSeCenter().y = (short) (((outSettings.getSlave().top + outSettings
                            .getSlave().bottom) >> 1));
                }
            }

            // The master centre is moved to the middle of the space left beside the slave area in
            // landscape, or below it in portrait. For example, slave right 479 and master right
            // 1279 give a centre x of 879.
            if (!CldModeUtils.isPortraitScreen()) {
                outSettings.getMsCenter().x = (short) ((outSettings.getSlave().right + outSettings
                        .getMaster().right) >> 1);
            } else {
                short lOriginY = (short) ((outSettings.getSlave().bottom + outSettings
                        .getMaster().bottom) >> 1);
                outSettings.getMsCenter().y = lOriginY;
            }

            if (boundView != null) {
                boundView.getHeight();
            }
        } else {
            // A zero slave rectangle and centre are written whenever no slave area should be
            // shown.
            outSettings.getSlave().left = 0;
            outSettings.getSlave().top = 0;
            outSettings.getSlave().bottom = 0;
            outSettings.getSlave().right = 0;
            outSettings.getSeCenter().x = 0;
            outSettings.getSeCenter().y = 0;
        }
        if (CldMapApi.isWholeRoute()) {
            CldLog.log("wr", "left:" + pClient.left + "Top:" + pClient.top
                    + "   right:" + pClient.right + "   bottom:"
                    + pClient.bottom + "   CenterX:"
                    + (int) baseVas.centerPoint.x + "  CenterY:"
                    + (int) baseVas.centerPoint.y);
            // In whole-route mode this repeats the landscape master alignment, but only during
            // real navigation, since isInNavi excludes emulation.
            if (!CldModeUtils.isPortraitScreen()&& mapBoundPortrait != null && CldGuide.isInNavi()) {
                outSettings.getMaster().left = (short) ((mapBoundPortrait.getLeft()+mapBoundPortrait.getWidth())>> 1 << 1);
                outSettings.getMsCenter().x = (short) ((outSettings.getMaster().left + outSettings.getMaster().right) >> 1);
            }
        }
    }

    @Override
    public void onUpdate(boolean isUpdateMap) {
    }

    @Override
    public void onAfter(Object in_ptScreen, boolean isBelowMapMark, int hvsn) {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        // The pass below the map marks draws only the line to the destination; the other pass
        // draws the location circle, car circle, route symbol, car icon and scale, in that order.
        if (isBelowMapMark) {
            CldMapSurround.drawToDestLine(sysEnv, hvsn);
        } else {
            CldMapSurround.drawLocCircle(sysEnv, hvsn);
            CldMapSurround.drawCarCircle(sysEnv, hvsn);
            CldMapSurround.drawRouteSymbol(sysEnv, hvsn);
            CldMapSurround.drawCarIcon(sysEnv, hvsn);
            CldMapSurround.drawScale();
        }

    }

    @Override
    public void onTileRefreh() {
        // Tile refreshes are ignored while a route is being planned or replanned after yawing, or
        // while the progress indicator is shown.
        if (!CldRoute.isPlanningRoute() && (!CldRoute.isYawingReplanningRoute())
                && !CldProgress.isShowProgress()) {
            CldMapController.getInstatnce().updateMap(false);
        }
    }

    @Override
    public void onDrawSafety(HPCommonAPI.HPSafety safety, HPDefine.HPPoint screenPoint,
            byte isPlaying, short hVsn) {
        CldLog.log("GD", "onDrawSafety"); //$NON-NLS-1$
    }

    @Override
    public void onDrawCamera(HPCommonAPI.HPCamera camera, HPDefine.HPPoint screenPoint,
            HPDefine.HPPoint screenPointBroadcast, byte isCustomCamra, byte isPlaying,
            short hVsn) {
        CldLog.log("GD", "onDrawCamera"); //$NON-NLS-1$
    }

    @Override
    public void onDrawAlongRoutePinEx(Object pPinExInfo, Object pPinExDetail,
            HPDefine.HPPoint pPoint, short hVsn) {
        HPGuidanceAPI.HPGDPinExInfo pinExInfo = (HPGuidanceAPI.HPGDPinExInfo) pPinExInfo;
        Object obj = null;
        // Pin type 2 is treated as a safety item and types 1 and 3 as cameras. Other types leave
        // obj null and draw nothing, and a detail of the wrong class throws ClassCastException.
        if (pinExInfo.eType == 2) {
            obj = (HPCommonAPI.HPSafety) pPinExDetail;
        } else if (pinExInfo.eType == 1 || pinExInfo.eType == 3) {
            obj = (HPCommonAPI.HPCamera) pPinExDetail;
        }
        // Drawing needs a screen point with both coordinates strictly positive, and a camera is
        // drawn only when its Distance is above zero.
        if (obj != null && pPoint != null && pPoint.x > 0 && pPoint.y > 0) {
            if (obj instanceof HPCommonAPI.HPSafety) {
                HPCommonAPI.HPSafety s = (HPCommonAPI.HPSafety) obj;
                CldMapSurround.drawRouteSafety(s, pPoint, hVsn);
            } else if (obj instanceof HPCommonAPI.HPCamera) {
                HPCommonAPI.HPCamera c = (HPCommonAPI.HPCamera) obj;
                if (c.Distance > 0) {
                    CldMapSurround.drawRouteCamra(c, pPoint, hVsn);
                }
            }
        }
    }
}
