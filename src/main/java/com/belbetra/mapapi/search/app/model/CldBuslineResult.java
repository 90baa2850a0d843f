/*
 * Filled by CldBuslineSearchAPI.convert; totalCount stays 0 unless the source was a BuslineResult.
 */
package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.search.busline.BusLineInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交线路结果 delivered by CldBuslineSearchAPI.
 */
public class CldBuslineResult {
    public int totalCount;
    public List<BusLineInfo> buslines = new ArrayList<BusLineInfo>();
}
