/*
 * One page of station results; the list starts empty, and setBusStations replaces it by reference,
 * so a null passed in comes back null.
 */
package com.belbetra.mapapi.search.busline;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交站点检索结果; totalCount counts all pages.
 */
public class BusStationResult {
    public int totalCount;
    private List<BusStation> busStations = new ArrayList<BusStation>();

    public List<BusStation> getBusStations() {
        return busStations;
    }

    public void setBusStations(List<BusStation> busStations) {
        this.busStations = busStations;
    }
}
