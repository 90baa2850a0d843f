package com.belbetra.mapapi.kclan;

import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.mapapi.hotspots.CldSpot;
import com.belbetra.mapapi.hotspots.CldSpotManager;
import com.belbetra.mapapi.listeners.KParkDataListener;
import com.belbetra.mapapi.listeners.KUserDataListener;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.CoordinateConverter;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.nv.kclan.CldKNvPark;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.kclan.CldKNvUser;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;
import com.belbetra.nv.map.overlay.impl.CldKUMarker;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.ols.module.position.CldSapKPositionParm.CldKFellow;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * K-clan glue for the map: fleet members ("K fellows") shown as hot spots, and road events
 * hit by a map tap handed to CldSpotManager.
 */
public class CldKclanUtil {
    public static final int SPOT_TYPE_EVENT = 1;
    public static final int SPOT_TYPE_KFELLOW = 2;
    /** Hot-spot group of the fleet members. */
    private static final String KFELLOW_GROUP = "CldKFellow";
    /** Engine picture of a fleet member (x100 as drawn). */
    private static final int KFELLOW_ICON = 1561000;

    public static boolean kclanClicked = false;
    public static boolean kFellowClicked = false;

    /** Starts the road-event and fleet update tasks; each fleet or park change is copied into the hot spots. */
    public static void initKclan() {
        CldKNvTmc.getInstance().startTask();
        CldKNvUser.getInstance().setKNvUserListener(new KUserDataListener());
        CldKNvPark.getInstance().setListener(new KParkDataListener());
        CldKNvUser.getInstance().startTask();
    }

    /** Refreshes road events and fleet members around the current view. */
    public static void tryToUpdateKClanEvent() {
        CldKNvTmc.getInstance().update(false);
        if (CldKclanSetting.isKFellowOpen()) {
            CldKNvUser.getInstance().tryToGetViewKU();
        }
    }

    /** Road events under a tap: added to CldSpotManager; returns their number. */
    public static int notifyClickRC(float x, float y) {
        List<CldEventInfo> events = CldKNvTmc.getInstance().getClickAreaRC(x, y);
        if (events == null || events.size() == 0) {
            return 0;
        }
        List<CldSpot> spots = new ArrayList<CldSpot>();
        for (CldEventInfo event : events) {
            CldSpot spot = new CldSpot();
            spot.type = SPOT_TYPE_EVENT;
            spot.data = event;
            spots.add(spot);
        }
        CldSpotManager.addHotSpots(spots);
        return spots.size();
    }

    public static boolean isClickKFellow(ArrayList<Overlay> items) {
        if (items != null) {
            for (Overlay overlay : items) {
                if (overlay instanceof CldKUMarker) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The clicked fleet members become the focus of their group and are added as spots. */
    public static void notifyClickKFellow(ArrayList<Overlay> items) {
        ArrayList<Overlay> focus = new ArrayList<Overlay>();
        List<CldSpot> spots = new ArrayList<CldSpot>();
        for (Overlay overlay : items) {
            if (!(overlay instanceof CldKUMarker)) {
                continue;
            }
            CldKUMarker marker = (CldKUMarker) overlay;
            focus.add(marker);
            CldSpot spot = new CldSpot();
            spot.type = SPOT_TYPE_KFELLOW;
            spot.data = marker.getKuData();
            if (spot.data instanceof CldKFellow) {
                CldKFellow fellow = (CldKFellow) spot.data;
                spot.name = fellow.getKuName();
                spot.location = CoordinateConverter.CldConverLatLng(new LatLng(fellow.getY(), fellow.getX()));
            }
            spots.add(spot);
        }
        CldHotSpotManager.getInstatnce().setHotSpotGroupFocus(KFELLOW_GROUP, focus);
        CldSpotManager.addHotSpots(spots);
        CldMapController.getInstatnce().updateMap(true);
    }

    /** Rebuilds the fleet hot-spot group from the members now in view. */
    public static void updateKUserToHotSpots() {
        ArrayList<Overlay> markers = new ArrayList<Overlay>();
        if (CldKclanSetting.isKFellowOpen()) {
            for (CldKFellow fellow : CldKNvUser.getInstance().getViewKFellow()) {
                HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                point.x = fellow.getX();
                point.y = fellow.getY();
                MapMarker.MarkImageDesc desc = new MapMarker.MarkImageDesc();
                desc.setImageData(Integer.valueOf(KFELLOW_ICON));
                CldKUMarker marker = new CldKUMarker(point, 0, desc, 0, null, getKFellowScale(), fellow, 0);
                marker.setzIndex(11);
                markers.add(marker);
            }
        }
        CldHotSpotManager manager = CldHotSpotManager.getInstatnce();
        if (manager.isContainsHotspots(KFELLOW_GROUP)) {
            manager.replaceHotSpotGroup(KFELLOW_GROUP, markers);
        } else {
            manager.addHotSpotGroup(KFELLOW_GROUP, 11, markers);
        }
        CldMapController.getInstatnce().updateMap(true);
    }

    /** Icon scale of fleet and park markers: the display scale, at most 1. */
    public static float getKFellowScale() {
        return Math.min(1f, CldNaviSdkUtils.getDisplayScale());
    }
}
