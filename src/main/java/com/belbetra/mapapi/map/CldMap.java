/*
 * Acts as one shared entry point to the navigation engine's map: it forwards view settings
 * (traffic, view mode, zoom, rotation, overlook angle, day/night) to CldMapApi and the setting
 * classes, usually followed by a forced redraw. It converts API LatLng values to engine
 * coordinates and back through CoordinateConverter and CldMapSdkUtils. It turns OverlayOptions
 * subclasses into engine overlay objects registered with CldCustomMarkManager. Event listeners
 * live in static fields, so every CldMap reference sees the same callbacks.
 */
package com.belbetra.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.belbetra.mapapi.frame.CldMapSurround;
import com.belbetra.mapapi.hotspots.CldSpot;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.LatLngBounds;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.mapapi.util.CoordinateConverter;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.nv.datastruct.CldBaseVars;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldCustomMarkManager;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.MapCircle;
import com.belbetra.nv.map.MapPolyLine;
import com.belbetra.nv.map.MapPolygon;
import com.belbetra.nv.map.MapText;
import com.belbetra.nv.map.Overlay;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.setting.SettingFlags;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;

import java.util.ArrayList;
import java.util.List;

public class CldMap {
	
	/**
	 * The listener fields are static, so a setter called on any reference replaces the one shared
	 * listener, and passing null clears it; code in this class checks for null before calling one.
	 */
	public static OnMapClickListener mapClickListener;
	
	public static OnMapLongClickListener mapLongClickListener;
	
	public static OnMapDoubleClickListener mapDoubleClickListener;
	
	public static OnMapDoubleFingerZoomListener mapDoubleFingerZoomListener;
	
	public static OnMapDoubleFingerRotateListener mapDoubleFingerRotateListener;
	
	public static OnMapDoubleFingerOverlookAngleChangeListener mapDoubleFingerOverlookAngleChangeListener;
	
	public static OnMapDoubleFingerMapStatusTypeChangeListener mapDoubleFingerMapStatusTypeChangeListener;
	
	public static OnMarkerClickListener markerClickListener;
	
	public static OnMapMovingListener mapMovingListener;
	
	public static OnMapRouteSelectListener mapRouteSelectListener;
	
	
	public static OnMapHotSpotClickListener onMapHotSpotClickListener;
	
	/**
	 * Created lazily by the first getInstance call and then returned by every later call.
	 */
	private static CldMap instance;
	
	public static CldMap getInstance() {
		if(instance == null){
			instance = new CldMap();
		}
		return instance;
	}
	
	public final void setOnMapClickListener(OnMapClickListener listener){
		mapClickListener = listener;
	}
	
	public final void setOnMapLongClickListener(OnMapLongClickListener listener){
		mapLongClickListener = listener;
	}
	
	public final void setOnMapDoubleClickListener(OnMapDoubleClickListener listener){
		mapDoubleClickListener = listener;
	}
	
	public final void setOnMapDoubleFingerZoomListener(OnMapDoubleFingerZoomListener listener){
		mapDoubleFingerZoomListener = listener;
	}
	
	public final void setOnMapDoubleFingerRotateListener(OnMapDoubleFingerRotateListener listener){
    	mapDoubleFingerRotateListener = listener;
	}
	
	public final void setOnMapDoubleFingerOverlookAngleListener(OnMapDoubleFingerOverlookAngleChangeListener listener){
		mapDoubleFingerOverlookAngleChangeListener = listener;
	}
	
	public final void setOnMapDoubleFingerMapStatusTypeChangeListener(OnMapDoubleFingerMapStatusTypeChangeListener listener){
		mapDoubleFingerMapStatusTypeChangeListener = listener;
	}
	
	public void setOnMarkerClickListener(OnMarkerClickListener listener){
		markerClickListener = listener;
	}
	
	public void setOnMapMovingListener(OnMapMovingListener listener){
		mapMovingListener = listener;
	}
	
	public void setOnMapRouteSelectListener(OnMapRouteSelectListener listener){
		mapRouteSelectListener = listener;
	}
	
	/**
	 * 设置地图上点击热点的点击事件
	 * @param hotSpotClick
	 */
	public void setOnMapHotSpotClick(OnMapHotSpotClickListener hotSpotClick) {
		onMapHotSpotClickListener = hotSpotClick;
	}	
	
	/**
	 * Stores the traffic flag first, then forces a redraw so the layer change shows at once
	 * instead of waiting for the next refresh.
	 */
	public final void setTrafficEnabled(boolean enabled) {// 设置是否显示交通路况图层。
		CldKclanSetting.setTmcOpen(enabled);
		CldMapController.getInstatnce().updateMap(true);
	}
	
	/**
	 * The old mode is read before the new one is written, so the callbacks fire only on a real
	 * change; calling with the current mode sets it again and notifies nobody. The rotate listener
	 * receives the rotation angle read after the switch.
	 */
	public void setMapViewMode(int modeType) {// 设置地图的显示模式。
		int currentModeType = CldMapApi.getMapAngleView();
		CldMapApi.setMapAngleView(modeType);
		if (currentModeType != modeType) {
			if (mapDoubleFingerRotateListener != null) {
				mapDoubleFingerRotateListener.onMapDoubleFingerRotateAngle(CldMapApi.getMapRotationAngle());
			}
			if(mapDoubleFingerMapStatusTypeChangeListener != null) {
				mapDoubleFingerMapStatusTypeChangeListener.onMapDoubleFingerMapStatusTypeChange(modeType);
			}
		}
	}
	
	public void setGestureEnabled(boolean isEnabled) {//设置地图类视图手势状态
		HPGestureRecognizer.setGestureEnabled(isEnabled);
	}
	
	public void zoomIn() {// 放大一个级别
		CldMapSdkUtils.animaZoomIn(null);
	}
	
	public void zoomOut() {// 缩小一个级别
		CldMapSdkUtils.animaZoomOut(null);
	}
	
	/**
	 * The converted latitude and longitude are cast to long, dropping any fractional part; if
	 * either converted value is exactly 0 the call does nothing.
	 */
	public void setMapCenter(LatLng latLng) { // 设置地图View中心点。
		LatLng ll = CoordinateConverter.LatLngConvertCld(latLng);
		if (ll.latitude == 0 || ll.longitude == 0) {
			return;
		}
		HPDefine.HPWPoint point = new HPDefine.HPWPoint();
		point.x = (long) ll.longitude;
		point.y = (long) ll.latitude;
		CldMapApi.setBMapCenter(point);
	}
	
	/**
	 * Uses the same conversion and zero guard as setMapCenter, then writes one point as both the
	 * browse centre and the navigation centre, so the car position and the view move together.
	 */
	public void setNMapCenter(LatLng latLng) { // 设置车标位置，同时将地图移到当前位置。
		LatLng ll = CoordinateConverter.LatLngConvertCld(latLng);
		if (ll.latitude == 0 || ll.longitude == 0) {
			return;
		}
		HPDefine.HPWPoint point = new HPDefine.HPWPoint();
		point.x = (long) ll.longitude;
		point.y = (long) ll.latitude;
		CldMapApi.setBMapCenter(point);
		CldMapApi.setNMapCenter(point);
	}
	
	/**
	 * 设置地图的渲染模式
	 * @param displayMode 渲染模式：
	 * 					1 表示日模式
	 * 					2 表示夜模式
	 * 					其他值表示自动切换日夜模式
	 */
	public void setMapDisplayMode(int displayMode) {
		// Values 1 and 2 write that same value to both the render mode and the navigation
		// day/night setting. Any other value, e.g. 5, lets CldModeUtils choose day or night and
		// stores 0 in the setting. A redraw follows in every case.
		switch (displayMode) {
			case 1:
				SettingFlags.setRenderMode(1);
				CldNvSetting.setNaviDayNightMode(1);
				break;
			case 2:
				SettingFlags.setRenderMode(2);
				CldNvSetting.setNaviDayNightMode(2);
				break;
			default:
				CldModeUtils.checkDayNight(true);
				CldNvSetting.setNaviDayNightMode(0);
				break;
		}
		CldMapController.getInstatnce().updateMap(true);
	}
	
	public final boolean isTrafficEnabled() {// 是否显示交通路况图层。
		return CldKclanSetting.isTmcOpen();
	}
	
	public int getMapViewMode() {// 地图的显示模式.
		return CldMapApi.getMapViewMode();
	}
	
	/**
	 * 返回地图类视图手势状态是否可用
	 * @return 可用为true，不可用为false
	 */
	public boolean getGestureEnabled() {
		return HPGestureRecognizer.getGestureEnabled();
	}

	/**
	 * 返回地图的渲染模式
	 * @return 渲染模式
	 */
	public int getMapDisplayMode() {
		return SettingFlags.getRenderMode();
	}

	/**
	 * Checks the runtime type in the order circle, polyline, text, marker, polygon. A null or any
	 * other OverlayOptions subclass adds nothing and returns null. Each branch builds an engine
	 * object, copies the option values, registers it with CldCustomMarkManager and returns it, so
	 * the caller can later pass it to removeOverlay.
	 */
	public Overlay addOverlay(OverlayOptions options) { // 向地图中添加 Overlay 。
		if (options != null) {
			if (options instanceof CircleOptions) {
				CircleOptions circleOptions = (CircleOptions) options;
				Overlay overlay = null;
				MapCircle circle = new MapCircle();
				overlay = circle;
				circle.setPosition(CldMapSdkUtils.convertLatLng2Point(circleOptions.getPosition()));
				circle.setBorderColor(circleOptions.getBorderColor());
				circle.setBorderWidth(circleOptions.getBorderWidth());
				circle.setRadius(circleOptions.getRadius());
				// Smoothing is fixed at 2 here; the smoothLevel held in CircleOptions is not read.
				circle.setSmoothLevel(2);
				circle.setFillColor(circleOptions.getFillColor());
				circle.setBundle(circleOptions.getExtraInfo());
				CldCustomMarkManager.getInstatnce().addOverlayCustom(overlay);
				return overlay;

			} else if (options instanceof PolyLineOptions) {
				PolyLineOptions polyLineOptions = (PolyLineOptions) options;
				MapPolyLine polyLine = new MapPolyLine();
				polyLine.mFillColor = polyLineOptions.getColor();
				polyLine.mLineWidth = polyLineOptions.getWidth();
				// A dotted line gets a texture made of a coloured piece (length argument 20) and a
				// transparent piece (length argument 10), both at the line width, joined into one
				// bitmap. If either piece comes back null, mTexture is left unset.
				if (polyLineOptions.isDottedLine()) {
					// 虚线：实色段与透明段拼接成纹理
					Object colorTexture = polyLineOptions.createTexture(polyLineOptions.getColor(),
							20, polyLineOptions.getWidth());
					Object gapTexture = polyLineOptions.createTexture(Color.TRANSPARENT,
							10, polyLineOptions.getWidth());
					if (colorTexture != null && gapTexture != null) {
						Bitmap dottedTexture = polyLineOptions.combineBitmap((Bitmap) colorTexture, (Bitmap) gapTexture);
						polyLine.mTexture = dottedTexture;
					}
				}
				List<LatLng> polyLinePoints = polyLineOptions.getPoints();
				// With a null point list the polyline gets no world points. Otherwise each LatLng
				// is converted on its own, keeping the input order.
				if (polyLinePoints != null) {
					ArrayList<HPDefine.HPWPoint> HPPolyLinePoints = new ArrayList<HPDefine.HPWPoint>();
					for (LatLng llngPoint : polyLinePoints) {
						HPPolyLinePoints.add(CldMapSdkUtils.convertLatLng2Point(llngPoint));
					}
					polyLine.setCldWorldPoints(HPPolyLinePoints);
				}
				polyLine.setBundle(polyLineOptions.getExtraInfo());
				CldCustomMarkManager.getInstatnce().addOverlayCustom(polyLine);
				Overlay overlay = polyLine;
				return overlay;
			} else if (options instanceof TextOptions) {
				TextOptions textOptions = (TextOptions) options;
				MapText text = new MapText();
				text.setAlignType(textOptions.getAlignType());
				text.setBgColor(textOptions.getBgColor());
				text.setContent(textOptions.getContent());
				text.setFontsize(textOptions.getFontsize());
				text.setTextColor(textOptions.getTextColor());
				text.setzIndex(textOptions.getZIndex());
				text.setxScreenOffset(textOptions.getXOffset());
				text.setyScreenOffset(textOptions.getYOffset());
				text.setPosition(CldMapSdkUtils.convertLatLng2Point(textOptions.getPosition()));
				text.setBundle(textOptions.getExtraInfo());
				text.setRotationAngel(textOptions.getRotationAngel());
				CldCustomMarkManager.getInstatnce().addOverlayCustom(text);
				return text;
			} else if (options instanceof MarkerOptions) {
				MarkerOptions markerOptions = (MarkerOptions) options;
				Marker marker = new Marker();
				// The same image descriptor is used as both the current image and the initial
				// image.
				marker.setImageDesc(markerOptions.getImageDesc());
				marker.setInitImage(markerOptions.getImageDesc());
				marker.setAlignType(512);
				marker.setzIndex(markerOptions.getZIndex());
				// Unlike the other branches, the marker position stays a LatLng, converted to
				// engine coordinates by CoordinateConverter instead of becoming a world point.
				marker.setPosition(CoordinateConverter.LatLngConvertCld(markerOptions.getPosition()));
				marker.setxScreenOffset(markerOptions.getXOffset());
				marker.setyScreenOffset(markerOptions.getYOffset());
				marker.setRotate(markerOptions.getRotate());
				marker.setAlpha(markerOptions.getAlpha());
				marker.setBundle(markerOptions.getExtraInfo());
				Object obj = marker.getImageDesc().getImageData();
				// Image data that is not an Integer, a Bitmap or a BitmapDrawable makes the marker
				// use a fixed built-in resource id instead.
				if (!(obj instanceof Integer) && !(obj instanceof Bitmap) && !(obj instanceof BitmapDrawable)) {
					marker.setImageNdzResouceId(1494000);
				}
				CldCustomMarkManager.getInstatnce().addOverlayCustom(marker);
				return marker;
			} else if (options instanceof PolygonOptions) {
				PolygonOptions polygonOptions = (PolygonOptions) options;
				MapPolygon polygon = new MapPolygon();
				polygon.setBorderColor(polygonOptions.getBorderColor());
				polygon.setBorderWidth(polygonOptions.getBorderWidth());
				List<LatLng> polygonPoints = polygonOptions.getPoints();
				ArrayList<HPDefine.HPWPoint> HPPolygonPoints = new ArrayList<HPDefine.HPWPoint>();
				// The polygon vertices are converted one by one, in list order.
				for (LatLng llpoint : polygonPoints) {
					HPPolygonPoints.add(CldMapSdkUtils.convertLatLng2Point(llpoint));
				}
				polygon.setCldWorldPoints(HPPolygonPoints);
				polygon.setFillColor(polygonOptions.getFillColor());
				polygon.setPosition(CldMapSdkUtils.convertLatLng2Point(polygonOptions.getPosition()));
				polygon.setzIndex(polygonOptions.getZIndex());
				polygon.setBundle(polygonOptions.getExtraInfo());
				CldCustomMarkManager.getInstatnce().addOverlayCustom(polygon);
				return polygon;
			}
		}
		return null;
	}
	
	public void removeOverlay(Overlay obj) {// 从地图中移去一个Overlay。
		// A null overlay is ignored.
		if (obj != null) {
			CldCustomMarkManager.getInstatnce().removeCustom(obj);
		}
		return;
	}
	
	public List<Overlay> addOverlay(List<OverlayOptions> options) {// 向地图批量添加 Overlay。
		List<Overlay> overlaylist = new ArrayList<Overlay>();
		// A null or empty input returns a new empty list, never null. Entries that addOverlay
		// rejects are skipped, so the result can be shorter than the input and its indexes need
		// not match it.
		if (options == null || options.size() < 1) {
			return overlaylist;
		}
		for (OverlayOptions overlayOptions : options) {
			Overlay obj = addOverlay(overlayOptions);
			if (obj != null) {
				overlaylist.add(obj);
			}
		}
		return overlaylist;
	}
	
	public void removeOverlay(List<Overlay> obj) {// 从地图中批量移去Overlay。
		// A null or empty list does nothing; each entry is passed to removeCustom as is, without
		// the null check the single-overlay version makes.
		if (obj == null || obj.size() <= 0) {
			return;
		}
		for (Overlay overlay : obj) {
			CldCustomMarkManager.getInstatnce().removeCustom(overlay);
		}
	}

	/**
	 * 去除所有Overlay
	 */
	public void removeAllOverlay() {
		// Clears both the custom overlays and the hot spots, so hot spots go as well.
		CldCustomMarkManager.getInstatnce().clear();
		CldHotSpotManager.getInstatnce().clearHotSpot();
	}
	
	public void setLocationIconEnabled(boolean bShow) {// 设置显示或者隐藏车标。
		CldMapSurround.setLocationIconEnable(bShow);
	}

	public void enableRouteOverview(boolean isShow) {// 是否显示全览路线。
		// Any running overview is always cancelled first; true then shows it again, and false only
		// cancels it.
		CldMapApi.cancelWholeRoute();
		if (isShow) {
			CldMapApi.showWholeRoute();
		}
	}
	
	public LatLng getCenterPosition() {// 获取当前地图中心点位置。
		// The engine point's y becomes latitude and x becomes longitude before converting back to
		// API coordinates. A null point returns a new LatLng that was never converted.
		HPDefine.HPWPoint point = CldMapApi.getMapCenter();
		LatLng latLng = new LatLng();
		if (point != null) {
			latLng.latitude = point.y;
			latLng.longitude = point.x;
			latLng = CoordinateConverter.CldConverLatLng(latLng);
		}
		return latLng;
	}
	
	public LatLng getCurrentPosition() {// 获取当前位置。
		HPDefine.HPWPoint point = CldMapApi.getNMapCenter();
		LatLng latLng = new LatLng();
		if (point != null) {
			latLng.latitude = point.y;
			latLng.longitude = point.x;
			latLng = CoordinateConverter.CldConverLatLng(latLng);
		}
		return latLng;
	}
	
	public LatLngBounds getMapViewBounds() {// 返回地图可视范围。
		LatLngBounds latLngBounds = new LatLngBounds();
		// Asks for the world rectangle of the whole client area from (0,0) to its right and bottom
		// edges. Only a two-point result is used: index 0 becomes southwest and index 1 northeast;
		// otherwise the bounds' corners are never set.
		HPDefine.HPLRect hpLrect = CldBaseVars.getInstance().clientRect;
		HPDefine.HPWPoint[] hpWPoint = CldMapApi.getWinWorldRect(0,
				0, hpLrect.right, hpLrect.bottom);
		if (hpWPoint != null && hpWPoint.length == 2) {
			latLngBounds.northeast = CoordinateConverter.CldConverLatLng(new LatLng(hpWPoint[1].y, hpWPoint[1].x));
			latLngBounds.southwest = CoordinateConverter.CldConverLatLng(new LatLng(hpWPoint[0].y, hpWPoint[0].x));
		}
		return latLngBounds;
	}
	
	public void setMapRotateAngle(int rotateAngle) {// 设置地图的旋转角度。
		
		// Converts the API angle into the engine's car direction as (90 - angle + 360) % 360. For
		// example 0 gives 90, 90 gives 0 and 180 gives 270. Inputs up to 450 land in 0..359;
		// larger inputs give a negative result because Java's % keeps the sign.
		CldMapApi.setCarDir((90 - rotateAngle + 360) % 360);
	}
	
	public int getMapRotateAngle() {// 获取地图旋转角度。
		return CldMapApi.getMapRotationAngle();
	}
	
	public void setMapOverlookAngle(int overlookAngle) {// 设置地图的俯视角度。
		// At 0, modes 2 and 3 are first switched to 1 and 0, then the angle is set. For 1..70 the
		// angle is set first, then modes 0 and 1 become 3 and 2. Any other angle is ignored. The
		// mode changes go through setMapViewMode, so its listeners fire.
		if (overlookAngle == 0) {// 俯视角为0时，先切换对应的视图模式再设置俯视角
			switch (getMapViewMode()) {
			case 2:
				setMapViewMode(1);
				break;
			case 3:
				setMapViewMode(0);
				break;
			default:
				break;
			}
			CldMapApi.setMapLookDownAngle(overlookAngle);
		} else if (overlookAngle > 0 && overlookAngle <= 70) {
			CldMapApi.setMapLookDownAngle(overlookAngle);
			switch (getMapViewMode()) {// 设置俯视角后切换对应的视图模式
			case 0:
				setMapViewMode(3);
				break;
			case 1:
				setMapViewMode(2);
				break;
			default:
				break;
			}

		}
	}

	public int getMapOverlookAngle() {// 获取当前俯视角。
		return CldMapApi.getMapLookDownAngle();
	}

	public void update() { // 更新地图。
		CldMapController.getInstatnce().updateMap(true);
	}

	public void zoomToSpan(List<LatLng> latLngs) {// 仅缩放地图，使给定的经纬度坐标点集合都落在地图可视区域内。
		CldMapSdkUtils.zoomToSpan(latLngs);
	}

	public int getMaxZoomLevel() { // 获取地图最大缩放级别
		// Always returns 0.
		return 0;
	}

	public int getMinZoomLevel() { // 获取地图最小缩放级别
		HPMapView hpmap = CldNvBaseEnv.getHpSysEnv().getMapView();
		// Returns the map view's largest scale index, or 16 when no map view exists yet.
		return hpmap != null ? hpmap.getMaxScaleIndex() : 16;
	}

	public void setZoomLevel(int level) {// 设置地图新的缩放级别。
		CldMapApi.setZoomLevel(level);
	}

	public int getZoomLevel() {// 获取地图缩放级别。
		return CldMapApi.getZoomLevel();
	}
	
	public void showCustomizedLayer(boolean show) {// 设置显示或隐藏个性化地图图层
		CldHotSpotManager.getInstatnce().showCustomizedLayer(show);
	}
	
	public boolean isCustomizedLayerVisible() {//返回个性化地图是否显示
		return CldHotSpotManager.getInstatnce().isCustomizedLayerVisible();
	}
	
	public int getMaxOverLookAngle() {// 返回地图最大俯仰角
		return CldMapApi.getMaxLookdownAngle();
	}
	
	public void refreshOverlay() { // 刷新缓存
		// Refreshes both the custom overlays and the hot spots, the same pair that
		// removeAllOverlay clears.
		CldCustomMarkManager.getInstatnce().refresh();
		CldHotSpotManager.getInstatnce().refresh();
	}
	
	public interface OnMapClickListener {
		public void OnMapClick(LatLng point);
        
		public boolean OnMapPoiClick(MapPoi mapPoi);
	}
	
	public interface OnMapLongClickListener {
		public void onMapLongClick(LatLng point);
	}
	
	public interface OnMapDoubleClickListener {
		public void onMapDoubleClick(LatLng point);		
	}
	
	public interface OnMapDoubleFingerZoomListener {
		public void onMapDoubleFingerZoom();
	}
	
	public interface OnMapDoubleFingerRotateListener {
		public void onMapDoubleFingerRotateAngle(int angle);
	}
	
	public interface OnMapDoubleFingerOverlookAngleChangeListener {
    	public void onMapDoubleFingerOverlookAngleChange(int angle);
	}
	
	public interface OnMapDoubleFingerMapStatusTypeChangeListener {
    	public void onMapDoubleFingerMapStatusTypeChange(int mapStatus);
	}
	
	public interface OnMarkerClickListener {
        public boolean onMarkerClick(Marker marker);
    }
	
	public interface OnMapMovingListener {
        public void onMapMoving();
    }
	
	public interface OnMapRouteSelectListener{
		public void onSelect(int path);
	}
	
	
	public interface OnMapHotSpotClickListener {
		/**
		 * Receives every hot spot found at the clicked place as one list.
		 */
		void onClickHotSpot(List<CldSpot> spot);
	}
}
