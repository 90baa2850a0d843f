package com.belbetra.mapapi.search.busline;

import com.belbetra.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交站点 (location in degrees) and the lines passing it.
 */
public class BusStation {
    public String id;
    public String name;
    public int type;
    public LatLng location = new LatLng();
    public List<PassStationLine> passStationLines = new ArrayList<PassStationLine>();
}
