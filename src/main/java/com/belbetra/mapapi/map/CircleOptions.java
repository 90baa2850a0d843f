package com.belbetra.mapapi.map;

import android.os.Bundle;

import com.belbetra.mapapi.model.LatLng;

/**
 * Builder for a circle overlay that CldMap.addOverlay reads. Each setter stores its value
 * unchecked and returns this, so calls can be chained.
 */
public class CircleOptions extends OverlayOptions {

    /**
     * CldMap.addOverlay sets the circle's smooth level to 2 whatever is stored here.
     */
    protected int smoothLevel;

    /** 半径 */
    private int radius = 0;
    /** 填充颜色 */
    private int fillColor;
    

    /** 边线宽度*/
    private int borderWidth;
    /** 边线颜色 */    
    private int borderColor;

    /**
     * 构造圆复写类
     *
     */
    public CircleOptions(){
    }

    /***
     * 设置圆心位置
     *
     * @param center
     *            圆心经纬度坐标
     * @return 圆复写对象
     */
    public CircleOptions position(LatLng center) {
        // Stores the caller's LatLng reference itself, so later changes to that object also change
        // this option.
        position = center;
        return this;
    }

    /**
     * 获取半径
     *
     * @return 半径
     */
    public int getRadius() {
        return radius;
    }

    /**
     * 设置半径
     *
     * @param radius
     *            半径
     * @return 圆复写对象
     */
    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * 获取圆范围内填充颜色
     *
     * @return 圆填充颜色
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * 设置圆范围内填充颜色
     *
     * @param fillColor
     *            圆填充颜色
     * @return 圆复写对象
     */
    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    
    /**
     * 获取圆形边框宽度
     *
     * @return 边框宽
     */
    public int getBorderWidth() {
        return borderWidth;
    }
    
    /**
     * 设置圆形边框宽
     *
     * @param width
     *            边框宽
     * @return 圆复写对象
     */
    public CircleOptions borderWidth(int width) {
    	borderWidth = width;
        return this;
    }
    
    /**
     * 获取圆形边框颜色
     *
     * @return 边框颜色
     */
    public int getBorderColor() {
        return borderColor;
    }    
    
    /**
     * 设置圆形边框颜色
     *
     * @param color
     *            边框颜色
     * @return 圆复写对象
     */
    public CircleOptions borderColor(int color) {
    	borderColor = color;
        return this;
    }
    
    /**
     * 获取平滑等级
     *
     * @return 平滑等级
     */
    public int getSmoothLevel() {
        return smoothLevel;
    }
    
    /**
     * 设置平滑等级
     *
     * @param smoothLevel
     *            平滑等级
     * @return 圆复写对象
     */
    public CircleOptions smoothLevel(int smoothLevel) {
    	this.smoothLevel = smoothLevel;
        return this;
    }
    
    /**
     * 设置Overlay的层级
     * @param Level
     *            Overlay层级
     * @return 圆复写对象
     */
    @Override
    public CircleOptions zIndex(int Level) {
        // Returns CircleOptions rather than the base type, so circle setters can still be chained
        // after zIndex.
        this.zIndex = Level;
        return this;    	
    }
    
    /**
     * 设置Overlay附加信息
     * @param extraInfo
     *            Overlay附加信息
     * @return 圆复写对象
     */
    @Override
    public CircleOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }
}
