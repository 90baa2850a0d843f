/*
 * A polyline overlay that holds its vertices as engine world points; it starts out not clickable
 * and with an empty point list.
 */
package com.belbetra.nv.map;

import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPWPoint;

import java.util.ArrayList;

public class MapPolyLine extends MapLineBase {

    private ArrayList<HPWPoint> cldWorldPoints;

    public MapPolyLine() {
        setCanClick(false);
        cldWorldPoints = new ArrayList<HPDefine.HPWPoint>();
    }
    
    /**
     * 获取原始点集合
     * 
     * @return 引擎点集合
     */
    protected ArrayList<HPWPoint> getCldWorldPoints() {
        return cldWorldPoints;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list also change the
     * line.
     */
    public void setCldWorldPoints(ArrayList<HPWPoint> mCldWorldPoints) {
        this.cldWorldPoints = mCldWorldPoints;
    }

}
