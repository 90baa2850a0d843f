/*
 * A polygon overlay that keeps a fill colour, a border width, a border colour and its vertices as
 * engine world points, all as plain fields with getters and setters.
 */
package com.belbetra.nv.map;

import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPWPoint;

import java.util.ArrayList;

public class MapPolygon extends Overlay{

    private int fillColor;
    private int borderWidth;
    private int borderColor;
    private ArrayList<HPWPoint> cldWorldPoints;
    
    /**
     * The defaults are an opaque white fill, border width 1 and an opaque black border, as ARGB
     * ints, plus an empty point list.
     */
    public MapPolygon() {
        fillColor = 0xFFFFFFFF;
        borderWidth = 1;
        borderColor = 0xFF000000;
        cldWorldPoints = new ArrayList<HPDefine.HPWPoint>();
    }
    
    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public ArrayList<HPWPoint> getCldWorldPoints() {
        return cldWorldPoints;
    }

    /**
     * Keeps the given list itself, so the caller and the polygon share it.
     */
    public void setCldWorldPoints(ArrayList<HPWPoint> cldWorldPoints) {
        this.cldWorldPoints = cldWorldPoints;
    }


}
