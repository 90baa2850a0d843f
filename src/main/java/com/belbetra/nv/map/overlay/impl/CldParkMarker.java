/*
 * A MapMarker carrying a park data object and a show level, set through the constructor or
 * accessors.
 */
package com.belbetra.nv.map.overlay.impl;

import com.belbetra.nv.map.MapMarker;

import hmi.packages.HPDefine;

public class CldParkMarker extends MapMarker {

    private Object parkData;
    private int showLevel        = 0; // 显示等级
    private float scal3          = 1f;

    public CldParkMarker() {}

    /**
     * Stores the arguments, then passes imageDesc and point to the inherited setImageDesc and
     * setPosition.
     */
    public CldParkMarker(HPDefine.HPWPoint point, MapMarker.MarkImageDesc imageDesc, int showLeve, float scal, Object parkData) {
        this.parkData = parkData;
        this.scal3 = scal;
        this.showLevel = showLeve;
        this.setImageDesc(imageDesc);
        this.setPosition(point);
    }

    public int getShowLevel() {
        return showLevel;
    }

    public void setShowLevel(int showLevel) {
        this.showLevel = showLevel;
    }

    public Object getParkData() {
        return parkData;
    }

    public void setParkData(Object parkData) {
        this.parkData = parkData;
    }
}
