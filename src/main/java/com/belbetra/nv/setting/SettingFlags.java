/*
 * Keeps the map display settings (zoom, view angle, last map centre and two icon toggles) in
 * static fields, applies them to the map engine, and persists them through CldSetting keys.
 * restoreSettings reads the stored values back and applies them, saveSettings reads the map's
 * current state and stores it, and resetToDefaults applies the defaults from mapOptions. The
 * angle, icon and last-position setters write to CldSetting at once, but setZoomLevel does not;
 * the zoom is only stored by saveSettings.
 */
package com.belbetra.nv.setting;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapOptions;
import com.belbetra.setting.CldSetting;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;

public class SettingFlags {
    /**
     * 地图缩放比例
     */
    private static int zoomLevel = 16;
    /**
     * Both icon flags start false until restoreSettings or a setter assigns them.
     */
    private static boolean showCollectionIcon;
    private static boolean showOffenUseIcon;
    /**
     * A value of 0 means "not loaded yet", so getLastExitNaviPos re-reads a stored coordinate of 0
     * from CldSetting on every call.
     */
    private static long lastExitNaviPosX = 0;
    private static long lastExitNaviPosY = 0;
    private static String mapFlag;
    /**
     * Read once when the class loads, so CldEngine must be set up first. Its zoom, angle and
     * centre serve as the defaults; with no options set (the restore case) those of a new
     * CldMapOptions do.
     */
    private static CldMapOptions mapOptions = CldEngine.getInstance()
            .getMapOptions() != null ? CldEngine.getInstance().getMapOptions() : new CldMapOptions();

    /**
     * Reads the current user settings first so that only eRenderMode changes and the other fields
     * are written back as they were; the mode is narrowed to short and is not persisted.
     */
    public static void setRenderMode(int renderMode) {
        HPMapView mv = CldNvBaseEnv.getHpSysEnv().getMapView();
        HPMapAPI.HPMapUserSettings us = new HPMapAPI.HPMapUserSettings();
        mv.getUserSettings(us);
        us.eRenderMode = (short) renderMode;
        mv.setUserSettings(us);
    }

    /**
     * Queried from the map view on each call; the short field widens to int.
     */
    public static int getRenderMode() {
        HPMapView mv = CldNvBaseEnv.getHpSysEnv().getMapView();
        HPMapAPI.HPMapUserSettings us = new HPMapAPI.HPMapUserSettings();
        mv.getUserSettings(us);
        return us.eRenderMode;
    }

    /**
     * 获取地图俯视角或3D角度
     */
    public static int getMapAngle() {
        return CldMapApi.getMapAngleView();
    }

    /**
     * 设置地图俯视角或3D角度
     */
    public static void setMapAngle(int mapAngleView) {
        CldMapApi.setMapAngleView(mapAngleView);
        // Stores the angle read back from the map API, not the argument, so the saved value is
        // whatever the map actually holds.
        CldSetting.put("cldmapsetting_mapAngleView", getMapAngle());
    }

    /**
     * Each coordinate is loaded lazily and separately, falling back to the mapOptions centre when
     * no setting exists; a new point is returned on each call.
     */
    public static HPDefine.HPWPoint getLastExitNaviPos() {
        if (0 == lastExitNaviPosX) {
            lastExitNaviPosX = CldSetting.getLong("lastExitNaviPos_x",
                    mapOptions.mapCenter.x);
        }
        if (0 == lastExitNaviPosY) {
            lastExitNaviPosY = CldSetting.getLong("lastExitNaviPos_y",
                    mapOptions.mapCenter.y);
        }
        HPDefine.HPWPoint pos = new HPDefine.HPWPoint();
        pos.x = lastExitNaviPosX;
        pos.y = lastExitNaviPosY;
        CldLog.log("lastpos", "get last pos:(" + lastExitNaviPosX + ","
                + lastExitNaviPosY + ")");
        return pos;
    }

    public static void setLastExitNaviPos(HPDefine.HPWPoint lastExitNaviPos) {
        // A null point is ignored, leaving both the cache and the stored keys unchanged.
        if (lastExitNaviPos != null) {
            lastExitNaviPosX = lastExitNaviPos.x;
            lastExitNaviPosY = lastExitNaviPos.y;
            CldSetting.put("lastExitNaviPos_x", lastExitNaviPosX);
            CldSetting.put("lastExitNaviPos_y", lastExitNaviPosY);
            CldLog.log("lastpos", "set last pos:(" + lastExitNaviPosX + ","
                    + lastExitNaviPosY + ")");
        }
    }

    public static boolean isShowCollectionIcon() {
        return showCollectionIcon;
    }

    public static void setShowCollectionIcon(boolean isShowCollectionIcon) {
        SettingFlags.showCollectionIcon = isShowCollectionIcon;
        CldSetting.put("cldmapsetting_isShowCollectionIcon", isShowCollectionIcon);
    }

    public static boolean isShowOffenUseIcon() {
        return showOffenUseIcon;
    }

    public static void setShowOffenUseIcon(boolean isShowOffenUseIcon) {
        SettingFlags.showOffenUseIcon = isShowOffenUseIcon;
        CldSetting.put("cldmapsetting_isShowOffenUseIcon", isShowOffenUseIcon);
    }

    /**
     * Updates the map and the cached field, but writes nothing to CldSetting.
     */
    public static void setZoomLevel(int scalIndex) {
        CldMapApi.setZoomLevel(scalIndex);
        zoomLevel = scalIndex;
    }

    public static void restoreSettings() {
        // With no stored angle the default is 0, whereas the zoom below falls back to
        // mapOptions.zoomLevel.
        setMapAngle(CldSetting.getInt("cldmapsetting_mapAngleView", 0));
        setZoomLevel(CldSetting.getInt("cldmapsetting_mapScal", mapOptions.zoomLevel));
        CldMapApi.setNMapCenter(getLastExitNaviPos());
        mapFlag = "A";
        // Going through the setters writes the value just read back to the same key.
        setShowCollectionIcon(CldSetting.getBoolean("cldmapsetting_isShowCollectionIcon", false));
        setShowOffenUseIcon(CldSetting.getBoolean("cldmapsetting_isShowOffenUseIcon", false));
    }

    public static void resetToDefaults() {
        zoomLevel = mapOptions.zoomLevel;
        // Unlike restoreSettings, the angle default comes from mapOptions.mapViewMode.
        setMapAngle(mapOptions.mapViewMode);
        setZoomLevel(zoomLevel);
        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        point.x = mapOptions.mapCenter.x;
        point.y = mapOptions.mapCenter.y;
        // The default centre is both saved as the last exit position and applied to the map.
        setLastExitNaviPos(point);
        CldMapApi.setNMapCenter(point);
        setShowCollectionIcon(false);
        setShowOffenUseIcon(false);
    }

    public static void saveSettings() {
        CldSetting.put("cldmapsetting_isShowOffenUseIcon", showOffenUseIcon);
        CldSetting.put("cldmapsetting_isShowCollectionIcon", showCollectionIcon);
        CldSetting.put("cldmapsetting_mapAngleView", getMapAngle());
        // The zoom is taken from the map rather than the cached field, so the stored scale is the
        // one currently shown.
        zoomLevel = CldMapApi.getZoomLevel();
        CldSetting.put("cldmapsetting_mapScal", zoomLevel);
        // The current map centre becomes the stored last exit position.
        setLastExitNaviPos(CldMapApi.getNMapCenter());
    }

}
