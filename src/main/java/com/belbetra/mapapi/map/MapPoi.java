package com.belbetra.mapapi.map;

import com.belbetra.mapapi.model.LatLng;

/**
 * A POI label hit on the map: its name and position (degrees).
 */
public class MapPoi {
    private String name;
    private LatLng position;

    public MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
