package com.belbetra.mapapi.search.busline;

import com.belbetra.mapapi.model.LatLng;

import java.util.List;

/**
 * 公交路段详情; the lists stay null when the server sends none.
 */
public class PathInfo {
    public int distance;
    public long pathID;
    public String pathName;
    public int type;
    public List<LatLng> shapeCoords;
    public List<BusStation> passStations;
}
