package com.belbetra.mapapi.model;

/**
 * 坐标点: degrees for callers, or engine world units inside the SDK (see CoordinateConverter).
 */
public class LatLng {
    public double latitude;
    public double longitude;

    public LatLng() {
    }

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
