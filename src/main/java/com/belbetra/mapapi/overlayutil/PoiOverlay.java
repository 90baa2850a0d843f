/*
 * Shows each result of a POI search as a clickable marker and passes marker clicks to overridable
 * callbacks. setData removes the current POI group from the map and rebuilds the markers list, one
 * marker per PoiInfo, using the icon from setIcon when one was set. The inherited addToMap then
 * puts that list on the map. setIcon therefore has to be called before setData for the icon to be
 * used.
 */
package com.belbetra.mapapi.overlayutil;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;

import java.util.ArrayList;
import java.util.List;

public abstract class PoiOverlay extends OverlayManager {
    private PoiResult poiResult;
    private MapMarker.MarkImageDesc imageDesc;
    private List<Marker> markers;
    /**
     * Shared by every marker this overlay creates. onMarkerClick is called first, but when the
     * clicked marker is in the current list its index is passed to onPoiClick and that result is
     * the one returned; overlays that are not Markers are reported as not handled.
     */
    private Overlay.IOverlayOnClickListener clickListener = new Overlay.IOverlayOnClickListener() {
        
        @Override
        public boolean onClick(Overlay overlay, int clickChildId) {
            if (overlay == null || !(overlay instanceof Marker)) {
                return false;
            }
            Marker marker = (Marker) overlay;
            boolean isClick = onMarkerClick(marker);
            if (markers != null) {
                int index = markers.indexOf(marker);
                if (index >= 0 && index < markers.size()) {
                    isClick = onPoiClick(index);
                }
            }
            return isClick;
        }
    };

    /**
     * 构造函数
     * 
     * @param context
     */
    public PoiOverlay(Context context) {
    }

    @Override
    protected String getKey() {
        return "POI";
    }

    /**
     * 获取搜索结果
     * 
     * @return poi检索结果
     */
    public PoiResult getPoiResult() {
        return this.poiResult;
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
    public boolean onPoiClick(int index) {
        return false;
    }

    /**
     * 设置poi数据
     * 
     * @param result
     *            poi检索结果类，包括检索poi结果
     */
    public void setData(PoiResult result) {
        this.poiResult = result;
        if (markers == null) {
            markers = new ArrayList<Marker>();
        }
        removeFromMap();
        markers.clear();
        // A null result or null POI list leaves the overlay empty after the old group has been
        // removed.
        if (poiResult == null || poiResult.getPoiInfos() == null) {
            return;
        }
        List<PoiInfo> poiInfos = poiResult.getPoiInfos();
        for (PoiInfo p : poiInfos) {
            Marker marker = new Marker();
            // The marker converts the location itself; the caller's result is left as it is.
            marker.setPosition(p.location);
            if (imageDesc != null) {
                marker.setImageDesc(imageDesc);
            } else {
                marker.setImageNdzResouceId(1494000);
            }
            marker.setOnClickListener(clickListener);
            marker.setAlignType(512);
            marker.setzIndex(10);
           
            markers.add(marker);
        }
    }

    @Override
    public List<Marker> getMarkers() {
        return markers;
    }

    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            if (imageDesc == null) {
                imageDesc = new MapMarker.MarkImageDesc();
            }
            // The drawable must be a BitmapDrawable, or the cast throws ClassCastException; a null
            // drawable keeps the current icon.
            imageDesc.setImageData((BitmapDrawable) drawable);
        }
    }

}
