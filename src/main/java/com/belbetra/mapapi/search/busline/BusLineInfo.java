/*
 * Plain data for one bus line; the station and way point lists start empty rather than null, and
 * times and price are strings.
 */
package com.belbetra.mapapi.search.busline;

import com.belbetra.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交线路 (coordinates in degrees).
 */
public class BusLineInfo {
    public String id;
    public String name;
    public String city;
    public String type;
    public String price;
    public String startTime;
    public String endTime;
    public List<BusStation> stations = new ArrayList<BusStation>();
    public List<LatLng> wayPoints = new ArrayList<LatLng>();
}
