/*
 * Fields are set only in the constructor and there are no setters, so a node does not change after
 * it is created.
 */
package com.belbetra.navisdk.routeplan;

/**
 * 路径规划节点. Coordinates are in the unit given by the coordinate type; CLD takes degrees or
 * engine world units.
 */
public class RoutePlanNode {
    /**
     * Tags the datum or unit in which latitude and longitude are given.
     */
    public enum CoordinateType {
        WGS84, GCJ02, CLD
    }

    /**
     * Latitude comes before longitude in both constructors.
     */
    private double latitude;
    private double longitude;
    private String name;
    private String description;
    private CoordinateType coordinateType;

    /**
     * The four-argument form assumes CLD, so callers with WGS84 or GCJ02 positions must use the
     * five-argument constructor.
     */
    public RoutePlanNode(double latitude, double longitude, String name, String description) {
        this(latitude, longitude, name, description, CoordinateType.CLD);
    }

    public RoutePlanNode(double latitude, double longitude, String name, String description,
            CoordinateType coordinateType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.description = description;
        this.coordinateType = coordinateType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public CoordinateType getCoordinateType() {
        return coordinateType;
    }
}
