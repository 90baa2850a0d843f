/*
 * Pairs two corner points; the no-argument constructor leaves both null until assigned.
 */
package com.belbetra.mapapi.model;

/**
 * 地理范围: north-east and south-west corners.
 */
public class LatLngBounds {
    public LatLng northeast;
    public LatLng southwest;

    public LatLngBounds() {
    }

    public LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }
}
