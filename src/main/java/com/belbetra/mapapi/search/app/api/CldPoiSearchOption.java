package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.model.LatLng;

/**
 * 兴趣点检索参数: keyword within a city, pages counted from 0.
 */
public class CldPoiSearchOption {
    public String city;
    public String keyword;
    /** Optional reference point; results carry their distance to it. */
    public LatLng location;
    public int pageCapacity = 10;
    public int pageNum = 0;
}
