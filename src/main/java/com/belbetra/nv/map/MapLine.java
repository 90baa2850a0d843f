/*
 * Builds a two-point line overlay from a start and an end world point, stored in that order; if
 * either point is null the list stays empty.
 */
package com.belbetra.nv.map;

import hmi.packages.HPDefine;

import java.util.ArrayList;

public class MapLine extends MapLineBase {
    // GL线坐标列表
    public ArrayList<HPDefine.HPWPoint> mCldWorldPoints = new ArrayList<HPDefine.HPWPoint>();

    public MapLine(HPDefine.HPWPoint mStart, HPDefine.HPWPoint mEnd) {
        if (mStart != null && mEnd != null && mCldWorldPoints != null) {
            mCldWorldPoints.add(mStart);
            mCldWorldPoints.add(mEnd);
        }
    }
}
