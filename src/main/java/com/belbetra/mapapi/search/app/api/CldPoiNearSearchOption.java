package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.model.SearchPattern;

/**
 * 周边检索参数: keyword within radius metres of location, nearest first.
 */
public class CldPoiNearSearchOption extends CldPoiSearchOption {
    public SearchPattern searchPattern = SearchPattern.SEARCH_OFFLINE;
    public int radius = 1000;
    /** 0: by distance (the only order the offline search offers). */
    public int sortType = 0;
}
