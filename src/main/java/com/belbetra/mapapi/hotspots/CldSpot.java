package com.belbetra.mapapi.hotspots;

import com.belbetra.mapapi.model.LatLng;

/**
 * A clicked hot spot (road event or fleet member): its kind, title and position (degrees).
 */
public class CldSpot {
    public int type;
    public String name;
    public LatLng location;
    public Object data;
}
