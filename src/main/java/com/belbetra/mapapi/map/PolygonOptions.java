/*
 * Collects a polygon's outline points, fill colour, and border width and colour. It also sets the
 * position, extra bundle and z-order held in OverlayOptions fields. Each setter stores its value
 * and returns this, and the getters read the values back.
 */
package com.belbetra.mapapi.map;

import android.os.Bundle;

import com.belbetra.mapapi.model.LatLng;

import java.util.List;

/**
 * Builder for a polygon overlay that CldMap.addOverlay reads. Setters return this for chaining.
 */
public class PolygonOptions extends OverlayOptions {
    private List<LatLng> points;
    private int fillColor;
    private int borderColor;
    private int borderWidth;

    /**
     * The list is kept by reference, so later changes the caller makes to it show up in these
     * options.
     */
    public PolygonOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolygonOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    /**
     * Width and colour are set together; both stay 0 until this is called.
     */
    public PolygonOptions border(int width, int color) {
        borderWidth = width;
        borderColor = color;
        return this;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public PolygonOptions extraInfo(Bundle bundle) {
        extraInfo = bundle;
        return this;
    }

    @Override
    public PolygonOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
