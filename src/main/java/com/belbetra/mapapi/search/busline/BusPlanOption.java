/*
 * Holds the two ends of a transfer plan, each a PlanNode pairing a name with a location; start and
 * destination default to null.
 */
package com.belbetra.mapapi.search.busline;

import com.belbetra.mapapi.model.LatLng;

/**
 * 公交换乘规划参数. startTime is minutes after midnight, negative for now; planMode 1-6.
 */
public class BusPlanOption {
    public PlanNode start;
    public PlanNode destination;
    public int startTime = -1;
    public int planMode = 1;

    public static class PlanNode {
        public String name;
        public LatLng location;

        public PlanNode(String name, LatLng location) {
            this.name = name;
            this.location = location;
        }
    }
}
