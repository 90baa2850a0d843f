/*
 * Holds one route's totals and its ordered segment list, filled through setters.
 */
package com.belbetra.navisdk.routeinfo;

import java.util.List;

/**
 * 路线详情: total distance and time, and the road segments in order.
 */
public class RouteLineInfo {
    private long distance;
    private long time;
    /**
     * The list given to setRoadInfos is kept as is and returned by getRoadInfos; it is null until
     * set.
     */
    private List<RoadInfo> roadInfos;

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<RoadInfo> getRoadInfos() {
        return roadInfos;
    }

    public void setRoadInfos(List<RoadInfo> roadInfos) {
        this.roadInfos = roadInfos;
    }
}
