package com.belbetra.nv.map;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine;
import hmi.packages.HPMathAPI;

/**
 * 【功能】 圆覆盖物类 <br>
 */
public class MapCircle extends Overlay {

    // 覆盖物半径
    public int radius = 0;
    // 覆盖物填充颜色
    public int fillColor = 0xFFFFFFFF;
    // 覆盖物边框宽度
    public int borderWidth = 1;
    // 覆盖物边框颜色
    public int borderColor = 0xFF000000;
    // 平滑层次
    protected int smoothLevel = 0;
    /**
     * Depends on both radius and position, so setRadius and setPosition recompute it.
     */
    public int radiusInMapUnits;

    /**
     * 获取 覆盖物半径
     *
     * @return 覆盖物半径
     */
    public int getRadius() {
        return radius;
    }

    // 计算出覆盖物半径（地图单位）
    private int calRadiusInPix() {
        // 地理位置
        HPDefine.HPWPoint p = getPosition();
        // 半径以地图单位计算，初值为0
        int radiusInPix = 0;
        // Skipped when radius is 0, position is null, or either coordinate is 0; it then returns 0
        // and radiusInMapUnits becomes 0.
        if ( (radius != 0) && (p != null) && (p.x != 0 && p.y != 0)) {
            HPMathAPI mathAPI = CldNvBaseEnv.getHpSysEnv().getMathAPI();
            // 覆盖物地理位置
            HPDefine.HPWPoint wpt = p;
            HPDefine.HPLongResult plXUnits = new HPDefine.HPLongResult();
            HPDefine.HPLongResult plYUnits = new HPDefine.HPLongResult();
            // 每米对应的地图单位
            mathAPI.getUnitsPerMeter( (int) wpt.x, (int) wpt.y, plXUnits, plYUnits);
            radiusInPix = (plXUnits.getData() > plYUnits.getData() ? plXUnits.getData()
                    : plYUnits.getData())
                    * radius;
        }
        radiusInMapUnits = radiusInPix;
        return radiusInPix;
    }

    /**
     * 设置 覆盖物半径
     *
     * @param radius
     *            覆盖物半径
     */
    public void setRadius(int radius) {
        this.radius = radius;
        calRadiusInPix();
    }

    /**
     * 获取 覆盖物填充颜色
     *
     * @return 覆盖物填充颜色
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * 设置 覆盖物填充颜色
     *
     * @param fillColor
     *            覆盖物填充颜色
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * 获取 覆盖物边框宽度
     *
     * @return 覆盖物边框宽度
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * 设置 覆盖物边框宽度
     *
     * @param borderWidth
     *            覆盖物边框宽度
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * 获取 覆盖物边框颜色
     *
     * @return 覆盖物边框颜色
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * 设置 覆盖物边框颜色
     *
     * @param borderColor
     *            覆盖物边框颜色
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * 获取 平滑层次
     *
     * @return int 平滑层次
     */
    public int getSmoothLevel() {
        return smoothLevel;
    }

    /**
     * 设置 平滑层次
     *
     * @param smoothLevel
     *            平滑层次
     */
    public void setSmoothLevel(int smoothLevel) {
        this.smoothLevel = smoothLevel;
    }

    @Override
    public Overlay setPosition(HPDefine.HPWPoint pt) {
        Overlay o = super.setPosition(pt);
        // Recomputed after the parent stores the point, because units per meter are read at the
        // new position.
        calRadiusInPix();
        return o;
    }

    protected int getRadiusInMapUnits() {
        return radiusInMapUnits;
    }
}
