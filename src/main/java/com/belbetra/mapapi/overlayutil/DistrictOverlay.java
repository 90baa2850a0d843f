/*
 * Draws a district search result's outlines as map polylines and fits the view to them. setData
 * removes this overlay's current group from the map, then rebuilds polyLines with one polyline per
 * shape. addToMap then registers those lines with the hotspot manager under the key, so new data
 * shows only after setData and then addToMap. zoomToSpan reads the stored result's coordinates,
 * since this overlay has no markers.
 */
package com.belbetra.mapapi.overlayutil;

import android.content.Context;
import android.text.TextUtils;

import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.model.GeoShape;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.geocode.DistrictResult;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.MapPolyLine;
import com.belbetra.nv.map.Overlay;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

public class DistrictOverlay extends OverlayManager {

    /**
     * Kept so zoomToSpan can reuse the original coordinates; null until setData runs, or after it
     * is given null.
     */
    private DistrictResult districtResult;
    private List<MapPolyLine> polyLines;

    /**
     * 构造函数
     * 
     * @param context
     */
    public DistrictOverlay(Context context) {
    }

    @Override
    public void addToMap() {
        // Before any setData call polyLines is null, so an empty group is registered.
        ArrayList<Overlay> hotListt = new ArrayList<Overlay>();
        if (polyLines != null) {
            hotListt.addAll(polyLines);

        }
        String key = getKey();
        if (TextUtils.isEmpty(key)) {
            key = "OverLay";
        }
        CldHotSpotManager.getInstatnce().addHotSpotGroup(key, 10, hotListt);
    }

    /**
     * The fixed key means the "OverLay" fallback in addToMap and removeFromMap is never used by
     * this class, and every DistrictOverlay instance targets the same group.
     */
    @Override
    protected String getKey() {
        return "GeoShapes";
    }

    /**
     * 覆写此方法以改变默认点击行为
     * 
     * @param marker
     *            被点击的marker
     * @return 是否处理了该点击事件
     */
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * 覆写此方法以改变默认点击行为
     * 
     * @param index
     *            被点击的poi在
     * @return 是否处理了该点击事件
     */
    public boolean onBusPlatormClick(int index) {
        return false;
    }

    /**
     * 设置行政区数据
     * 
     * @param result
     *            行政区检索结果
     */
    public void setData(DistrictResult result) {
        this.districtResult = result;
        if (polyLines == null) {
            polyLines = new ArrayList<MapPolyLine>();
        }
        // Takes the previous lines off the map before they are dropped from the list; the new
        // lines only appear once addToMap is called.
        removeFromMap();
        polyLines.clear();
        if (districtResult == null || districtResult.getShapes() == null
                || districtResult.getShapes().shapes == null) {
            return;
        }
        List<GeoShape> shapeList = districtResult.getShapes().shapes;
        for (GeoShape s : shapeList) {
            List<LatLng> list = s.latLngs;
            // Shapes with a null or empty point list are skipped, so three shapes where one is
            // empty yield two polylines.
            if (list != null && list.size() > 0) {
                MapPolyLine lineMarker = new MapPolyLine();
                lineMarker.mTexture = 1849000;
                ArrayList<HPDefine.HPWPoint> points = new ArrayList<HPDefine.HPWPoint>();
                for (LatLng ll : list) {
                    ll = SDKInitializer.CoordinateConvert.latLng2Cld(ll);
                    HPDefine.HPWPoint pt = new HPDefine.HPWPoint();
                    // Each point is converted to the map's own coordinates first; the cast to long
                    // then drops any fractional part of the converted values.
                    pt.x = (long) ll.longitude;
                    pt.y = (long) ll.latitude;
                    points.add(pt);
                }
                lineMarker.setCldWorldPoints(points);
                polyLines.add(lineMarker);
            }
        }

    }

    @Override
    public void zoomToSpan() {
        if (districtResult == null || districtResult.getShapes() == null
                || districtResult.getShapes().shapes == null) {
            return;
        }
        List<GeoShape> shapeList = districtResult.getShapes().shapes;
        if (shapeList.size() > 0) {
            List<LatLng> allPoints = new ArrayList<LatLng>();
            for (GeoShape s : shapeList) {
                if (s.latLngs != null) {
                    allPoints.addAll(s.latLngs);
                }
            }
            CldMapSdkUtils.zoomToSpan(allPoints);
        }
        
    }

    @Override
    public List<Marker> getMarkers() {
        return null;
    }
}
