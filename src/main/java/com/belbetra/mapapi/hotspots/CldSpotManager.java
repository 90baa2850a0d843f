/*
 * Collects hot spots in one static list through addHotSpots and clearHotSpots. notifyHotSpotClick
 * hands the whole list to the map's click listener.
 */
package com.belbetra.mapapi.hotspots;

import com.belbetra.mapapi.map.CldMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点管理类
 *
 */
public class CldSpotManager {

    public static class HotSpotPriority {

    }

    private static List<CldSpot> hotSpots = new ArrayList<CldSpot>();

    public static void addHotSpots(List<CldSpot> spots) {
        if (hotSpots !=null) {
            hotSpots.addAll(spots);
        }
    }

    public static void clearHotSpots() {
        if (hotSpots != null) {
            hotSpots.clear();
        }
    }

    /**
     * 热点被点击
     * 
     */
    public static void notifyHotSpotClick() {
        // Nothing fires when the list is empty or no listener is set. The listener receives the
        // same list object, not a copy.
        if (hotSpots.size() > 0) {
            if (CldMap.onMapHotSpotClickListener != null) {
                CldMap.onMapHotSpotClickListener.onClickHotSpot(hotSpots);
            }
        }
    }

}
