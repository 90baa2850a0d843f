package com.belbetra.mapapi.search.poi;

import com.belbetra.mapapi.search.app.api.CldPoiSearchOption;

/**
 * 城市内检索参数 (city, keyword, pageCapacity, pageNum; location in degrees, optional).
 */
public class PoiCitySearchOption extends CldPoiSearchOption {
}
