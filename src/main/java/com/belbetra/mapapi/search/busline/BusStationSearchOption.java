/*
 * Keyword search for bus stations in a city, ten per page by default.
 */
package com.belbetra.mapapi.search.busline;

/**
 * 公交站点检索参数; pages counted from 0.
 */
public class BusStationSearchOption {
    public String keyword;
    public String city;
    public int pageNum = 0;
    public int pageCapacity = 10;
}
