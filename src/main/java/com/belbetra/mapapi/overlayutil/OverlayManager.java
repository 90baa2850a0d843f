/*
 * Base for overlays that show a set of markers as one group in the hotspot manager, named by the
 * subclass's getKey. addToMap registers getMarkers under that key, removeFromMap drops the group
 * by the same key, and zoomToSpan fits the map to the marker positions.
 */
package com.belbetra.mapapi.overlayutil;

import android.text.TextUtils;

import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.Overlay;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager {
    public void addToMap() {
        ArrayList<Overlay> hotListt = new ArrayList<Overlay>();
        List<Marker> markers = getMarkers();
        if (markers != null) {
            hotListt.addAll(markers);
        }
        String key = getKey();
        // An empty or null key falls back to "OverLay", the same fallback removeFromMap uses, so
        // both calls target one group.
        if (TextUtils.isEmpty(key)) {
            key = "OverLay";
        }

        CldHotSpotManager.getInstatnce().addHotSpotGroup(key, 10, hotListt, true);
    }

    protected abstract String getKey();

    public abstract List<Marker> getMarkers();

    public void removeFromMap() {
        String key = getKey();
        if (TextUtils.isEmpty(key)) {
            key = "OverLay";
        }
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(key);

    }

    public void zoomToSpan() {
        List<Marker> markers = getMarkers();
        // A null marker list leaves the view unchanged.
        if (markers != null) {
            List<LatLng> points = new ArrayList<LatLng>();
            for (Marker marker : markers) {
                points.add(marker.getLatLng());
            }
            CldMapSdkUtils.zoomToSpan(points);
        }
       
    }
}
