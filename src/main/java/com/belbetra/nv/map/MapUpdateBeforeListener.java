/*
 * Engine callback run before each map draw; it fills the engine's screen settings and
 * display-control settings from app state. It first derives the client rectangle from the screen
 * size, then sets the view angle, the master rectangle and the centre point, and publishes the
 * screen settings to CldMapApi. Next it sets road, icon, POI, label and 3D building options by
 * scale index, view angle and navigation state. The app's IMapUpdateListener gets onBefore last,
 * so it can change any value set here.
 */
package com.belbetra.nv.map;

import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseVars;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.setting.SettingFlags;
import com.belbetra.nv.util.IntArrayUtils;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapListener;
import hmi.packages.HPDefine;
import hmi.packages.HPGLAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPSysEnv;

/**
 * 引擎绘图之前调用
 *
 * 
 */
public class MapUpdateBeforeListener implements HPMapListener.HPOnBeforeUpdateInterface {

    @SuppressWarnings("unused")
    @Override
    public int OnBeforeUpdate(Object in_ptCurrentSettings, Object in_out_ptScreen, Object in_out_ptDisCtrl,
            Object out_ptSlaveSettings) {
        try {
            CldBaseVars hmi_gvp = CldBaseVars.getInstance();

            HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();

            // Returns 1 before any setting is touched when the system environment, an input object
            // or a screen dimension is missing.
            if (null == sysEnv || null == in_out_ptScreen) {
                return 1;
            }

            if (null == in_ptCurrentSettings || null == in_out_ptScreen || null == in_out_ptDisCtrl || null == hmi_gvp
                    || hmi_gvp.screenHeight == 0 || hmi_gvp.screenWidth == 0) {
                return 1;
            }

            HPDefine.HPLRect pClient = hmi_gvp.clientRect;
            if (pClient == null) {
                return 1;
            }

            // 设置默认值
            pClient.left = 0;
            // Right and bottom are rounded down to an even size and then made inclusive: a width
            // of 1081 gives 1080, so right becomes 1079.
            pClient.right = (hmi_gvp.screenWidth >> 1) << 1;
            pClient.right -= 1;
            pClient.top = 0;
            pClient.bottom = (hmi_gvp.screenHeight >> 1) << 1;
            pClient.bottom -= 1;

            HPMapAPI.HPMapScreenSettings in_out_ms = (HPMapAPI.HPMapScreenSettings) in_out_ptScreen;
            HPMapAPI.HPMapCurrentSettings in_ms = (HPMapAPI.HPMapCurrentSettings) in_ptCurrentSettings;
            HPMapAPI.HPMapDisCtrl in_out_disctl = (HPMapAPI.HPMapDisCtrl) in_out_ptDisCtrl;

            // 设置地图视角
            in_out_ms.iFieldOfView = 70;
            // Only angle views 2 and 3 get a look-down angle from CldMapApi; other views stay
            // flat. lSkyHeight is 0 in both branches, so the master rectangle below starts at the
            // client top.
            if (CldMapApi.getMapAngleView() == 2 || CldMapApi.getMapAngleView() == 3) {
                in_out_ms.iLookDownAngle = (short) CldMapApi.getMapLookDownAngle(in_out_ms);
                in_out_ms.lSkyHeight = 0;
            } else {
                in_out_ms.iLookDownAngle = 0;
                in_out_ms.lSkyHeight = 0;
            }
            CldMapApi.notifyOverlookAngleChange();

            // 重设屏幕中心位置,这里的master和msCenter 是需要异常保护的
            HPDefine.HPLRect rt = in_out_ms.getMaster();
            HPDefine.HPPoint pp = in_out_ms.getMsCenter();
            // If the engine supplies no master rectangle or centre, 1 is returned, but the client
            // rect and the view angle have already been set by then.
            if (rt == null || pp == null) {
                return 1;
            }

            // 放大1/2时候的问题
            if (2 == IntArrayUtils.getZoomMode()) {
                rt.left = pClient.left;
                rt.top = pClient.top + in_out_ms.lSkyHeight;
                rt.right = pClient.right;
                rt.bottom = pClient.bottom;

                pp.x = (short) ((in_out_ms.getMaster().left + in_out_ms.getMaster().right) >> 1);
                // 把m_Center更新
                pp.y = (short) (((pClient.top + pClient.bottom) >> 1) - 1);
            } else {
                // 放大1/2时候的问题
                short lOriginY = 0;
                // 垂直方向上的中间值
                short iScreenHeight = (short) (pClient.bottom - pClient.top);

                rt.left = pClient.left;
                rt.top = pClient.top + in_out_ms.lSkyHeight; // 保护天空
                rt.right = pClient.right;
                rt.bottom = pClient.bottom; // 图形拉伸作为保护
                // 用户当前位置保持在屏幕中心
                pp.x = (short) ((in_out_ms.getMaster().left + in_out_ms.getMaster().right) >> 1);
                // 标准导航模式和探索模式下

                switch (in_ms.eViewMode) {
                    // View modes 0 to 3 all put the centre at the vertical middle; for a height of
                    // 1919, lOriginY is 959. Any other mode leaves lOriginY at 0, which puts the
                    // centre at the client top.
                    case 0:
                        lOriginY = (short) ((iScreenHeight - 1) >> 1);
                        break;
                    case 1:
                        lOriginY = (short) ((iScreenHeight - 1) >> 1);
                        break;
                    case 2:
                        lOriginY = (short) ((iScreenHeight - 1) >> 1);
                        break;
                    case 3:
                        lOriginY = (short) ((iScreenHeight - 1) >> 1);
                        break;
                    default:
                        break;
                }
                pp.y = (short) (pClient.top + lOriginY);
            }

            // Whole-route display overrides both branches above and centres on the full master
            // rectangle.
            if (CldMapApi.isWholeRoute()) {
                rt.left = pClient.left;
                rt.top = pClient.top + in_out_ms.lSkyHeight; // 保护天空
                rt.right = pClient.right;
                rt.bottom = pClient.bottom; // 图形拉伸作为保护

                // 中心在屏幕中央
                pp.x = (short) ((rt.left + rt.right) / 2);
                pp.y = (short) ((rt.top + rt.bottom) / 2);
            }

            // Published as the static CldMapApi.mapScreenSettings, which then refers to this
            // frame's settings object.
            CldMapApi.mapScreenSettings = in_out_ms;

            // 设置单向路是否显示箭头
            in_out_disctl.eDrawOneWayRoadArrow = 2;

            // 屏蔽的道路
            int[] lpNoDisplayRoadLayer = new int[] { 75, 79, 80 };
            // These three road layer ids are hidden on every frame.
            in_out_disctl.iNumOfNoDisplayRoadLayer = (short) lpNoDisplayRoadLayer.length;
            in_out_disctl.lpNoDisplayRoadLayer = lpNoDisplayRoadLayer;
            // 图标放大缩小比例
            float scale = CldBaseVars.getInstance().densityScale;
            // Icons shrink with densities below 1 but never grow: densityScale 0.75 gives 0.75,
            // and 2.0 gives 1.
            float mapIconZoom = 1.f;
            if(scale < 1){
            	mapIconZoom = scale;
            }
            in_out_disctl.fIconWidthScales = mapIconZoom;
            in_out_disctl.fIconHeightScales = mapIconZoom;
            // 收藏点显示类型设置
            if (SettingFlags.isShowCollectionIcon()) {
                in_out_disctl.eAddrBDisMode = 3;
            } else {
                in_out_disctl.eAddrBDisMode = 0;
            }
            in_out_disctl.blOffenUsed = SettingFlags.isShowOffenUseIcon();
            // The pin icon shows only at scale index 4 or lower, and only while navigating or
            // emulating navigation.
            in_out_disctl.eDisplayPinIcon = (byte) ((in_ms.b5ScaleIndex <= 4 && (CldGuide.isInNavi() || CldGuide.isInNaviEmu())) ? 1 : 0);
            // 【10】以上屏蔽动态道路标签
            in_out_disctl.blDynamicRoadName = (in_ms.b5ScaleIndex < 10) ? in_out_disctl.blDynamicRoadName : false;
            // 将OGL图标与Label一起写入
            in_out_disctl.blOGLIconSametoLabel = 1;
            
            // 控制POI点避让
            in_out_disctl.exPoiRectPoints = (byte) ((in_ms.b5ScaleIndex <= 5) ? ((in_ms.b5ScaleIndex == 0 || in_ms.b5ScaleIndex == 1) ? 5
                    : 6) : 0);

            // 创建最大比例尺的png文件的引擎比例尺
            in_out_disctl.lTilePngMinScaleValue = in_out_disctl.lpMapScaleTable[in_out_disctl.ucNumOfSacleTable - 1] * 2;

            // 自定义楼层高度，单位厘米
            if (CldMapApi.getMapAngleView() == 3||CldMapApi.getMapAngleView() == 2) {
                // Floor height in centimetres drops from 600 at scale index 0 to 300 at index 3
                // and is 0 beyond that. This applies only to angle views 2 and 3, and outside
                // navigation the block below overrides it.
                switch (in_ms.b5ScaleIndex) {
                    case 0:
                        in_out_disctl.floorHeightCM = 600;
                        break;
                    case 1:
                        in_out_disctl.floorHeightCM = 500;
                        break;
                    case 2:
                        in_out_disctl.floorHeightCM = 400;
                        break;
                    case 3:
                        in_out_disctl.floorHeightCM = 300;
                        break;
                    default:
                        in_out_disctl.floorHeightCM = 0;
                        break;
                }
            } else {
                in_out_disctl.floorHeightCM = 0;
            }

            // Building settings are applied only outside navigation and its emulation; during
            // navigation the floor height chosen above stays.
            if (!CldGuide.isInNavi() && !CldGuide.isInNaviEmu()) {
                // Views other than 0 and 1 show 3D buildings at a fixed 300 cm per floor and hide
                // no GL layers.
                if (CldMapApi.getMapAngleView() != 0 && CldMapApi.getMapAngleView() != 1) {
                    // 设置二三维模式的3d楼块参数;非导航状态下显示，导航状态下不显示
                    in_out_disctl.lBuildingMaxScaleValue = 4777;
                    in_out_disctl.floorHeightCM = 300; // 暂定3米

                    HPGLAPI glApi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
                    HPGLAPI.HPGLControlParams glctrl = new HPGLAPI.HPGLControlParams();
                    HPOSALDefine.CNV_GL_NODISLAYERID nodislayerID = glctrl.getNoDisLayer();
                    nodislayerID.numOfLayerId = 0;
                    glApi.setContrlParam(glctrl, 1L);
                } else {
                    // 设置二三维模式的3d楼块参数;非导航状态下显示，导航状态下不显示
                    in_out_disctl.lBuildingMaxScaleValue = 4777;
                    // Views 0 and 1 use floor height 0 and hide exactly one GL layer, id 11.
                    in_out_disctl.floorHeightCM = 0;

                    HPGLAPI glApi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
                    HPGLAPI.HPGLControlParams glctrl = new HPGLAPI.HPGLControlParams();
                    HPOSALDefine.CNV_GL_NODISLAYERID nodislayerID = glctrl.getNoDisLayer();

                    int[] layid = nodislayerID.getLayerId();
                    short alayid = nodislayerID.numOfLayerId;
                    layid[0] = 11; // 11:EN_POLYGON_BUILDING
                    nodislayerID.numOfLayerId = 1;
                    glApi.setContrlParam(glctrl, 1L);
                }
            }

            // The app listener runs after every engine value above has been set.
            IMapUpdateListener mapUpdateListener = CldMapController.getInstatnce().mapUpdateListener;

            if (mapUpdateListener != null) {
                mapUpdateListener.onBefore(in_ptCurrentSettings, in_out_ptScreen, in_out_ptDisCtrl, out_ptSlaveSettings);
            }

        } catch (Exception e) {
            // Any exception ends the frame setup here and is logged, but 0 is still returned. If
            // the exception came before the listener call, onBefore is not called.
            e.printStackTrace();
            CldLog.log("e", "MapUpdateBeforeListener NullPointerException!!!");

        }

        return 0;

    }

}
