/*
 * Holds a view to show on the map, the map position it is tied to, and a vertical offset. The
 * constructor rejects a null view or position. It copies the coordinates into its own LatLng, so
 * later changes to the caller's object do not move the window. getPosition returns that internal
 * object itself.
 */
package com.belbetra.mapapi.map;

import android.view.View;

import com.belbetra.mapapi.model.LatLng;

public class InfoWindow {
    
    private View view;
    private LatLng position;
    private int yOffset;

    /**
     * 构造函数
     *
     * @param view
     * @param position
     * @param yOffset
     */
    public InfoWindow(View view, LatLng position, int yOffset) {
        // Either argument being null throws IllegalArgumentException before any field is set.
        if(view == null || position == null) {
            throw new IllegalArgumentException();
        }
        this.view = view;
        this.position = new LatLng();
        this.position.latitude = position.latitude;
        this.position.longitude = position.longitude;
        this.yOffset = yOffset;
    }

    /**
     * 获取InfoWindow的View对象
     * @return view
     */
    public View getView() {
        return view;
    }

	/**
	 * 获取InfoWindow的位置
	 * @return position
	 */
    public LatLng getPosition() {
        return position;
    }

    /**
     * 获取InfoWindow的y轴偏移量
     * @return y轴偏移量
     */
    public int getYOffset() {
        return yOffset;
    }
    
}
