/*
 * Holds one route segment; each field has its own getter and setter, and none of them checks
 * values.
 */
package com.belbetra.navisdk.routeinfo;

import com.belbetra.mapapi.model.LatLng;

/**
 * 路线上的一段: turn icon type, road name, length (m), description text and position (degrees).
 */
public class RoadInfo {
    private int iconType;
    private String name;
    /**
     * Held as a long; fields stay 0 or null until they are set.
     */
    private long length;
    private String describe;
    /**
     * getCoord returns the same LatLng object passed to setCoord, not a copy.
     */
    private LatLng coord;

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public LatLng getCoord() {
        return coord;
    }

    public void setCoord(LatLng coord) {
        this.coord = coord;
    }
}
