package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.LatLngBounds;
import com.belbetra.mapapi.search.busline.BusLineSearchOption;
import com.belbetra.ols.module.search.parse.ProtCommon;

/**
 * 公交线路检索参数 with an optional centre and bounds (engine world units) and a sort order.
 */
public class CldBusLineSearchOption extends BusLineSearchOption {
    public LatLng location;
    public LatLngBounds latLngBounds;
    public ProtCommon.SortType sortType = ProtCommon.SortType.SORT_BY_DEFAULT;
}
