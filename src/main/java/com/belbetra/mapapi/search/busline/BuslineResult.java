package com.belbetra.mapapi.search.busline;

/**
 * 公交线路检索结果; totalCount counts all pages.
 */
public class BuslineResult extends AbsBuslineResult {
    public int totalCount;
}
