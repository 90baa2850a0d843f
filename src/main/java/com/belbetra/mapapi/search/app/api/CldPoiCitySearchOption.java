package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.model.SearchPattern;

/**
 * 城市内检索参数 for the SDK's own searches (location in engine world units).
 */
public class CldPoiCitySearchOption extends CldPoiSearchOption {
    public SearchPattern searchPattern = SearchPattern.SEARCH_OFFLINE;
}
