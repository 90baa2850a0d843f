/*
 * Holds one shape's points in order, starting as an empty list.
 */
package com.belbetra.mapapi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个形状的点列
 */
public class GeoShape {
    public List<LatLng> latLngs = new ArrayList<LatLng>();
}
