/*
 * A MapMarker that also carries a speed value, the color for its text, a border image object, a
 * show level and an opaque data object, all set through the constructor or plain accessors.
 */
package com.belbetra.nv.map.overlay.impl;

import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;

import hmi.packages.HPDefine;

public class CldKUMarker extends MapMarker {

    private Object borderImg; // 圆环
    private int   speed; // 当前道路限速
    private int   speedTextColor   = 17170444; // 道路限速颜色
    private int   showLevel        = 0;          // 显示等级
    private Object kuData;
    private float scal2            = 1f;
    
    /**
     * The no-argument constructor leaves speed and show level at 0 and the object fields null.
     */
    public CldKUMarker() {}

    /**
     * Copies each argument into its matching field, then passes imageDesc and point to the
     * inherited setImageDesc and setPosition.
     */
    public CldKUMarker(HPDefine.HPWPoint point, int speedNum, MapMarker.MarkImageDesc imageDesc, int showLeve, Object obj, float scal, Object kuData, int speedColor) {
        this.kuData = kuData;
        this.scal2 = scal;
        this.borderImg = obj;
        this.showLevel = showLeve;
        this.speed = speedNum;
        this.speedTextColor = speedColor;
        this.setImageDesc(imageDesc);
        this.setPosition(point);
    }

    public Object getBorderImg() {
        return borderImg;
    }

    /**
     * Returning this as Overlay compiles because this marker is a com.belbetra.nv.map.Overlay, the
     * imported class; callers chaining from here see only that type's methods.
     */
    public Overlay setBorderImg(Object range) {
        this.borderImg = range;
        return this;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeedTextColor() {
        return speedTextColor;
    }

    public void setSpeedTextColor(int speedTextColor) {
        this.speedTextColor = speedTextColor;
    }

    public int getShowLevel() {
        return showLevel;
    }

    public void setShowLevel(int showLevel) {
        this.showLevel = showLevel;
    }
    
    public Object getKuData() {
        return kuData;
    }

    public void setKuData(Object kuData) {
        this.kuData = kuData;
    }
}
