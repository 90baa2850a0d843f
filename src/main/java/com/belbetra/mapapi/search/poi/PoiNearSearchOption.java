package com.belbetra.mapapi.search.poi;

import com.belbetra.mapapi.model.LatLng;

/**
 * 周边检索参数: keyword within radius metres of location (degrees).
 */
public class PoiNearSearchOption {
    public String keyword;
    public LatLng location;
    public int radius = 1000;
    public int pageCapacity = 10;
    public int pageNum = 0;
    /** 0: by distance. */
    public int sortType = 0;
}
