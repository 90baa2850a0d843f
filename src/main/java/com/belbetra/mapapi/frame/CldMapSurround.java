/*
 * Draws the overlays laid over the navigation map: the location-accuracy circle, the halo and icon
 * of the car, camera and safety icons along the route, start, destination and pass markers with
 * their shadows, a line to the destination, and a scale bar. Most image drawing sets a temporary
 * transform with sameMapToDraw, calls drawPng, then resets the transform to (0, 0, 1, 1) so later
 * drawing is not rotated or scaled. State is shared through static fields. scaleRatios caches
 * pixels per metre for each zoom level; calScalLen fills it, and both the accuracy circle and
 * ScalDrawner read it. ellipseScale and cameraIconScal are computed on first use, and the three
 * route markers are created once and then reused.
 */
package com.belbetra.mapapi.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.belbetra.mapapi.view.ScaleView;
import com.belbetra.navisdk.utils.CldDataFromat;
import com.belbetra.navisdk.utils.CldGuideRecord;
import com.belbetra.navisdk.utils.CldGuideUtil;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.nv.datastruct.CldBaseVars;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.location.CoordConverter;
import com.belbetra.nv.map.CldCustomMarkManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.check.RoutePlanValidator;
import com.belbetra.nv.util.IntArrayUtils;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPMathAPI;
import hmi.packages.HPSysEnv;

public class CldMapSurround {

	//绘制图标图标标识
	private static boolean enableDrawSpecielMark = true;
	/**
	 * Set through setUpdateHandler; drawScale sends message 1000 to it and does nothing while it
	 * is null.
	 */
	private static Handler updateHandler;
	private static MapMarker startMarker;
	private static MapMarker destMarker;
	private static MapMarker passMarker;
	/**
	 * A value of 0 means not yet set. The first camera or safety draw copies the display scale
	 * into it, and later draws keep that value.
	 */
	public static float cameraIconScal = 0;
	
	
	/**
	 * When false, drawLocCircle, drawCarCircle and drawCarIcon return before drawing anything.
	 */
	private static boolean locationIconEnable = true;
	/**
	 * Set from outside. drawLocCircle clamps the stored value to at most 200 before using it as
	 * the circle radius in metres.
	 */
	public static int locAccuracy = 100;//接收到的精度值
	/**
	 * Zero means not yet computed. It is filled the first time a drawing method needs it, as
	 * 1/sqrt(1 - 0.4²) = 1/sqrt(0.84) ≈ 1.091.
	 */
	private static float ellipseScale = 0;//椭圆的比率值
	private static float eccentricity = 0.4f;//椭圆的偏心率
	/**
	 * One pixels-per-metre ratio for each of the 17 zoom levels, in the same order as
	 * getScaleValue and getScaleText. A value of 0 marks a level whose ratio has not been measured
	 * yet.
	 */
	private static double[] scaleRatios = new double[]{0, 0, 0, 0, 0, 0, 0, 0,  0,  0,  0,  0, 0, 0,  0,   0,  0 };
    private static boolean drawDestLine = false;
	/**
	 * 
	 * @param handler updateHandler
	 */
	public static void setUpdateHandler(Handler handler) {
		updateHandler = handler;
	}

	public static Handler getUpdateHandler() {
		return updateHandler;
	}
	
	/**
	 * 
	 * @return true/false
	 */
	public static boolean isEnableDrawSpecielMark() {
		return enableDrawSpecielMark;
	}
	
	/**
	 * 
	 * @param isEnableDrawSpecielMark boolean
	 */
	public static void setEnableDrawSpecielMark(boolean isEnableDrawSpecielMark) {
		CldMapSurround.enableDrawSpecielMark = isEnableDrawSpecielMark;
	}
	
	public static void setLocationIconEnable(boolean bShow) {
		locationIconEnable = bShow;
	}
	
	/**
	 * 画定位的圆圈(定位图标也在此绘制)
	 * @param sysEnv HPSysEnv
	 * @param hVSN
	 */
	public static void drawLocCircle(HPSysEnv sysEnv, int hVSN) {
		// The fix flag is read before the enable check, but it only decides whether the accuracy
		// circle is drawn. The road-following car icon further down is drawn even without a fix.
		boolean isLoc = CldLocator.hasLocationFix();
		if (!locationIconEnable) {
			return;
		}
		HPMapView mapView = sysEnv.getMapView();
		HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
		mapView.getCarIconInfo(true, false, carIconInfo);  
		// The method exits only when both screen coordinates are zero or negative; a point with
		// just one non-positive coordinate is still drawn.
		if (carIconInfo.getCarPoint().x <= 0 && carIconInfo.getCarPoint().y <= 0) {
			return;
		}
		int imageID = 1492000;
		float scal = 1.0f;
		int scaleIdx = CldMapApi.getZoomLevel();
		// The clamp writes back into the public field, so callers see 200 after a larger value has
		// been drawn once.
		locAccuracy = locAccuracy > 200 ? 200 : locAccuracy;
		// The radius in pixels is the accuracy in metres times the cached pixels-per-metre ratio.
		// For example, 100 m at 0.8 px/m gives 80 px, and dividing by 320 gives a draw scale of
		// 0.25. When the accuracy is 0, the scale stays at 1.0.
		float raduis = calCarIconRadius(locAccuracy, scaleIdx);
		if (locAccuracy != 0) {
			float dia = 320f;
			scal = raduis/dia;
		}

		
		int lookAngle = -1;
		if (CldMapApi.getMapAngleView() == 3 || CldMapApi.getMapAngleView() == 2) {
			lookAngle = -1;
		}
		//绘制是否沿公路行驶车标
		if (CldMapApi.getMapAngleView() == 1 || CldMapApi.getMapAngleView() == 2) {
			// The road-following icon is drawn only in map views 1 and 2, and only while
			// navigation is active.
			if (CldGuideRecord.getInStance().isNaviStatu()) {
				float scalt = CldBaseVars.getInstance().scale;
				// Converts the car heading into the rotation that sameMapToDraw expects, as (90 -
				// heading + 360) % 360. A heading of 30 gives 60, and a heading of 0 gives 90.
				mapView.sameMapToDraw((90 - carIconInfo.iCarDir + 360) % 360, lookAngle, scalt, scalt);  
				CldMapApi.drawPng(sysEnv, 1561000, carIconInfo.getCarPoint().x, carIconInfo.getCarPoint().y, 32, hVSN, 0, 0);
		    	//恢复原来的样子
		        mapView.sameMapToDraw(0, 0, 1f, 1f);
			
			}			

		}
		// The accuracy circle is drawn without rotation, scaled uniformly by scal, and only while
		// a location fix exists.
		if (isLoc) {
			if (Math.abs(ellipseScale) <= 1e-06) {
				ellipseScale = (float)(1.0f / Math.sqrt(1.0f - eccentricity * eccentricity));// 椭圆的放大系数,为长轴/短轴
			}
			if (CldMapApi.getMapAngleView() == 3 || CldMapApi.getMapAngleView() == 2) {
				float xScal = scal * ellipseScale;
			}
			mapView.sameMapToDraw(0, lookAngle, scal, scal);  
			CldMapApi.drawPng(sysEnv, imageID, carIconInfo.getCarPoint().x, carIconInfo.getCarPoint().y, 32, hVSN, 0, 0);
		    //恢复原来的样子
		    mapView.sameMapToDraw(0, 0, 1f, 1f);
		}
	}
	
	
	/**
	 * 画车标外圈
	 * @param sysEnv HPSysEnv
	 * @param hVSN
	 */
	public static void drawCarCircle(HPSysEnv sysEnv, int hVSN) {
		HPMapView mapView = sysEnv.getMapView();
		// The halo is skipped entirely in map views 0 and 3.
		int angleView = CldMapApi.getMapAngleView();
        if (angleView == 3 || angleView == 0) {
       	    return;
        }
		if (!locationIconEnable) {
			return;
		}
		HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
		mapView.getCarIconInfo(true, false, carIconInfo);  
		if (carIconInfo.getCarPoint().x <= 0 && carIconInfo.getCarPoint().y <= 0) {
			return;
		}
		int imageID = 1489000;
		// The halo is drawn at the display scale, not at the accuracy-based scale used by
		// drawLocCircle.
		float scal = CldBaseVars.getInstance().scale;
		
		int lookAngle = -1;
		if (CldMapApi.getMapAngleView() == 3 || CldMapApi.getMapAngleView() == 2) {
			lookAngle = -1;
		}
		if (Math.abs(ellipseScale) <= 1e-06) {
			ellipseScale = (float)(1.0f / Math.sqrt(1.0f - eccentricity * eccentricity));// 椭圆的放大系数,为长轴/短轴
		}
		if (CldMapApi.getMapAngleView() == 3 || CldMapApi.getMapAngleView() == 2) {
			float xScal = scal * ellipseScale;
		}
		int rotAngel = 0;
		// In views 1 and 2, the halo is turned against the map rotation so it stays fixed relative
		// to the screen. A map rotation of 90 gives (720 - 90) % 360 = 270, and a rotation of 0
		// gives 0.
		if (CldMapApi.getMapAngleView() == 1 || CldMapApi.getMapAngleView() == 2) {
			rotAngel = (720 - mapView.getRotationAngle()) % 360;
		}
		mapView.sameMapToDraw(rotAngel, lookAngle, scal, scal); 
		CldMapApi.drawPng(sysEnv, imageID, carIconInfo.getCarPoint().x, carIconInfo.getCarPoint().y, 32, hVSN, 0, 0);
	    //恢复原来的样子
	    mapView.sameMapToDraw(0, 0, 1f, 1f);
	
	}
	
	/**
	 * Draws the car icon at the car's screen point, rotated to the car heading. The image depends
	 * on the map view and on whether navigation is running, and the icon is drawn only when the
	 * map view's cursor mode is 0 or 1.
	 */
	public static void drawCarIcon(HPSysEnv sysEnv, int hVSN){
		
		if (!locationIconEnable) {
			return;
		}
		HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
		HPMapView pMapView = sysEnv.getMapView();
		pMapView.getCarIconInfo(true, false, carIconInfo);  
		if (carIconInfo.getCarPoint().x <= 0 && carIconInfo.getCarPoint().y <= 0) {
			return;
		}
		float scal = CldBaseVars.getInstance().scale;
        int lUID = 1490000;
        CldLocator.hasLocationFix();
        int mapViewAngle = CldMapApi.getMapAngleView();
        // In views 0 and 1 the default image is kept unless navigation is running. Views 2 and 3
        // switch to their own image, which navigation again overrides with the same navigation
        // image. Any other view value keeps the default.
        switch (mapViewAngle){
        case 0:
        case 1:
        	if (CldGuideRecord.getInStance().isNaviStatu()){
                lUID = 1493000;
        	} 
        	break;
        case 2:
        case 3:
        	lUID = 1562000;
			if (CldGuideRecord.getInStance().isNaviStatu()) {
                lUID = 1493000;
			}
            break;
        }
	     //绘制当前车标
		switch (pMapView.getCursorMode()) {
		case 0:
		case 1:
				int lookAngle = -1;
				if (CldMapApi.getMapAngleView() == 3 || CldMapApi.getMapAngleView() == 2) {
					lookAngle = -1;
				}
				if (Math.abs(CldMapSurround.ellipseScale) <= 1e-06) {
					CldMapSurround.ellipseScale = (float)(1.0f / Math.sqrt(1.0f - eccentricity * eccentricity));// 椭圆的放大系数,为长轴/短轴
				}
				pMapView.sameMapToDraw((90 - carIconInfo.iCarDir + 360) % 360, lookAngle, scal, scal);  
		    	CldMapApi.drawPng(sysEnv, lUID, carIconInfo.getCarPoint().x, carIconInfo.getCarPoint().y, 32, hVSN, 0, 0);
		    	//恢复原来的样子
		    	pMapView.sameMapToDraw(0, 0, 1f, 1f);
			break;
		}
	}
	
	/**
	 * 绘制路线上的摄像头图标
	 * @param camera HPCamera
	 * @param screenPoint HPPoint
	 * @param hVSN
	 */
	public static void drawRouteCamra(HPCommonAPI.HPCamera camera, HPDefine.HPPoint screenPoint, int hVSN) {
		
		// The scale is captured before the navigation check, so cameraIconScal is set even on
		// calls that draw nothing.
		float scale = CldBaseVars.getInstance().scale;
		if (cameraIconScal < 1e-06) {
			cameraIconScal = scale;
		}
		// Camera icons appear only during real or emulated navigation.
		if (!(CldGuideRecord.getInStance().isNaviStatu() || CldGuideRecord.getInStance().isNaviEmulate())) {
			return;
		}
        
        int imagId = CldGuideUtil.getCameraImageID(camera);
        // A zero image ID means the camera has no icon, so nothing is drawn.
        if (imagId == 0) {
        	return;
        }
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPMapView pMapView = sysEnv.getMapView();
		pMapView.sameMapToDraw(-2, -2, cameraIconScal, cameraIconScal);
		int x = screenPoint.x;
		int y = screenPoint.y;
		// Each camera is drawn as two images at the same x: a base image anchored at the route
		// point, and the camera-specific image (the ID times 100) raised by 37 px times the
		// display scale.
		CldMapApi.drawPng(sysEnv, 835000, x, y, 512, hVSN, 0, 0);
		CldMapApi.drawPng(sysEnv, imagId * 100, x, y - (int)(37*scale), 512, hVSN, 0, 0);
		pMapView.sameMapToDraw(0, 0, 1f, 1f);
	}
	
	/**
	 * 绘制路线上的电子眼
	 * @param safety HPSafety
	 * @param screenPoint HPPoint
	 * @param hVSN
	 */
	public static void drawRouteSafety(HPCommonAPI.HPSafety safety, HPDefine.HPPoint screenPoint, int hVSN) {
		float scale = CldBaseVars.getInstance().scale;
		if (cameraIconScal < 1e-06) {
			cameraIconScal = CldBaseVars.getInstance().scale;
		}
		if (!(CldGuideRecord.getInStance().isNaviStatu() || CldGuideRecord.getInStance().isNaviEmulate())) {
			return;
		}
        
        // Works the same way as drawRouteCamra, with the safety-specific image raised by 47 px
        // times the display scale instead of 37.
        int imagId = CldGuideUtil.getSafetyImageID(safety);
        if (imagId == 0) {
        	return;
        }
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPMapView pMapView = sysEnv.getMapView();
		pMapView.sameMapToDraw(-2, -2, cameraIconScal, cameraIconScal);
		int x = screenPoint.x;
		int y = screenPoint.y;
		CldMapApi.drawPng(sysEnv, 835000, x, y, 512, hVSN, 0, 0);
		CldMapApi.drawPng(sysEnv, imagId * 100, x, y - (int)(47*scale), 512, hVSN, 0, 0);
		pMapView.sameMapToDraw(0, 0, 1f, 1f);
	}
	
	/**
	 * calScalLen measures the ratio for the current zoom level, not for scalIndex, so the two
	 * indexes must be the same for the lookup to find a measured value.
	 */
	private static float calCarIconRadius(int locAccuracy, int scalIndex) {
		calScalLen();
		return (float) (getScaleRatioValue(scalIndex) * (float)locAccuracy);
	}

	/**
	 * Measures, once per zoom level, how many screen pixels make up one metre, and caches the
	 * result in scaleRatios. It always returns 0.
	 */
	public static int calScalLen() {
		
		int index = CldMapApi.getZoomLevel();
		// The measurement runs only while the cached entry is still 0 (below 1e-5), so each zoom
		// level is measured once and then reused.
		if (Math.abs(getScaleRatioValue(index)) < 1e-05) {
			HPDefine.HPWPoint wPoint = CldMapApi.getMapCenter();
			HPDefine.HPPoint carPoint = CoordConverter.worldToScreen(wPoint.x, wPoint.y);
			if (carPoint != null) {
				// Takes two screen points 200 px to the left and right of the map centre and
				// converts both to world coordinates. The 400 px span between them is then
				// measured in metres.
				wPoint = CoordConverter.screenToWorld(carPoint.x - 200 , carPoint.y);
				HPDefine.HPPoint carPoint2 = new HPDefine.HPPoint();
				carPoint2.setXY(carPoint.x + 200, carPoint.y);
				HPDefine.HPWPoint wPoint2 = CoordConverter.screenToWorld(carPoint2.x, carPoint2.y);
				if (wPoint2 != null) {
					HPMathAPI mathAPI = CldNvBaseEnv.getHpSysEnv().getMathAPI();
					float distance = (float)mathAPI.getLengthByMeter((int)wPoint.x, (int)wPoint.y, (int)wPoint2.x, (int)wPoint2.y);
					// The ratio is 400 px divided by the distance in metres. For example, a span
					// of 500 m gives 0.8 px/m.
					scaleRatios[index] = 400d / distance;
				}
			}
		}
		return 0;
	}

	/**
	 * The redraw itself is left to whatever handles message 1000 on the update handler.
	 */
	public static void drawScale() {
		if (updateHandler != null)
			updateHandler.sendEmptyMessage(1000);
	}

	/**
	 * The index must be a zoom level from 0 to 16; any other value makes the array access throw.
	 */
	public static double getScaleRatioValue(int index) {
		return scaleRatios[index];
	}

	/**
	 * Returns the scale-bar length in metres for a zoom level. For example, index 6 gives 1000,
	 * which getScaleText shows as "1km".
	 */
	public static int getScaleValue(int index) {
		int[] scaleValues = new int[] { 10, 25, 50, 100, 200, 500, 1000, 2000, 3000, 5000,10000,20000,50000,100000,200000,500000,1000000};
		return scaleValues[index];
	}

	/**
	 * The labels run in the same order as getScaleValue, so the text always matches the bar
	 * length.
	 */
	public static String getScaleText(int index) {
		String[] scaleStr = new String[] { "10m", "25m", "50m", "100m", "200m", "500m", "1km", "2km", "3km", "5km", "10km", "20km", "50km", "100km","200km","500km","1000km" };
		return scaleStr[index];
	}
    
	/**
	 * 画起始点终点和途经点
	 * @param sysEnv HPSysEnv
	 * @param hVSN
	 */
	public static void drawRouteSymbol(HPSysEnv sysEnv, int hVSN) {
		// Without a planned route, all three markers are taken off the overlay manager and no
		// shadows are drawn.
		if (!CldRoute.isPlannedRoute()) {
			CldCustomMarkManager.getInstatnce().remove(startMarker);
			CldCustomMarkManager.getInstatnce().remove(destMarker);	
			CldCustomMarkManager.getInstatnce().remove(passMarker);
			return;
		}
		
		//绘制起点
	    if(CldRoute.getStart() != null) {
	    	// Each marker is built once and then kept. Later calls only add it back to the manager
	    	// if it was removed, and move it to the current point.
	    	if (startMarker == null) {
	    		startMarker = new MapMarker();
		    	MapMarker.MarkImageDesc markDesc = new MapMarker.MarkImageDesc();
		    	markDesc.setImageData(new Integer(1066000));
		    	startMarker.setImageDesc(markDesc);
		    	startMarker.setAlignType(512); 
		    	startMarker.setPosition(CldRoute.getStart().getPoint());
		    }
	    	// The containment check stops the same marker from being added twice across repeated
	    	// draws.
	    	if (!CldCustomMarkManager.getInstatnce().contains(startMarker)) {
	    		CldCustomMarkManager.getInstatnce().addOverlay(startMarker);
	    	}
	    	// The position is updated on every call so the marker follows a route whose start has
	    	// changed. The shadow image is drawn directly at the same world point.
	    	HPDefine.HPWPoint startPos = CldRoute.getStart().getPoint();
	    	startMarker.setPosition(startPos);
			drawMarkShadow(sysEnv, hVSN, 1065000, startPos);
	    }
	    
	    //绘制终点
	    if(CldRoute.getDestination() != null) {
	    	if (destMarker == null) {
	    		destMarker = new MapMarker();
		    	MapMarker.MarkImageDesc markDesc = new MapMarker.MarkImageDesc();
		    	markDesc.setImageData(new Integer(1070000));
		    	destMarker.setImageDesc(markDesc);
		    	destMarker.setAlignType(512); 
		    	destMarker.setPosition(CldRoute.getDestination().getPoint());
	    	}
	    	if (!CldCustomMarkManager.getInstatnce().contains(destMarker)) {
	    		CldCustomMarkManager.getInstatnce().addOverlay(destMarker);
	    	}
	    	HPDefine.HPWPoint destPos = CldRoute.getDestination().getPoint();
	    	destMarker.setPosition(destPos);
	    	drawMarkShadow(sysEnv, hVSN, 1065000, destPos);
	    }
	    //绘制途经点
	    if (RoutePlanValidator.isValidPosition(CldRoute.getPass(0))) {
	    	
	    	// Only the first pass point (index 0) gets a marker. Once it is no longer a valid
	    	// position, the marker is removed.
	    	if (passMarker == null) {
	    		passMarker = new MapMarker();
		    	MapMarker.MarkImageDesc markDesc = new MapMarker.MarkImageDesc();
		    	markDesc.setImageData(new Integer(1067000));
		    	passMarker.setAlignType(512); 
		    	passMarker.setImageDesc(markDesc);
		    	passMarker.setPosition(CldRoute.getStart().getPoint());
	    	}
	    	if (!CldCustomMarkManager.getInstatnce().contains(passMarker)) {
	    		CldCustomMarkManager.getInstatnce().addOverlay(passMarker);
	    	}
	    	HPDefine.HPWPoint passPos = CldRoute.getPass(0).getPoint();
	    	passMarker.setPosition(passPos);
	    	drawMarkShadow(sysEnv, hVSN, 1065000, passPos);
	    } else {
	    	// The same marker object is kept, so it can be added again when a valid pass point
	    	// returns.
	    	CldCustomMarkManager.getInstatnce().remove(passMarker);
	    }
	}
	/**
	 * 绘制阴影图标，并定位
	 * @param sysEnv HPSysEnv
	 * @param hVSN
	 * @param imageId 图标ID
	 * @param pos WPoint
	 */
	private static void drawMarkShadow(HPSysEnv sysEnv, int hVSN, int imageId, HPDefine.HPWPoint pos) {
		HPMapView mapView = sysEnv.getMapView();
		float scalt = CldBaseVars.getInstance().scale;
		// The shadow is drawn only when the world point projects to a screen point with both
		// coordinates greater than 0.
		HPDefine.HPPoint p = CoordConverter.worldToScreen(pos.x, pos.y);
		if (p != null && p.x > 0 && p.y > 0) {
			// Views 2 and 3 use the (-2, -2) transform arguments; the other views use no rotation
			// with a look angle of -1.
			if (CldMapApi.getMapAngleView() == 3 || CldMapApi.getMapAngleView() == 2) {
				mapView.sameMapToDraw(-2, -2, scalt, scalt);
			} else {
				mapView.sameMapToDraw(0, -1, scalt, scalt);
			}
			CldMapApi.drawPng(sysEnv, imageId, p.x, p.y, 512, hVSN, 0, 0);
			//恢复原来的样子
			mapView.sameMapToDraw(0, 0, 1f, 1f);
		}
	}
	
    /**
     * 绘制跟原来的连线
     * @param sysEnv HPSysEnv
     * @param hVSN
     */
    public static void drawToDestLine(HPSysEnv sysEnv, int hVSN) {
        // The first branch draws a 1 dp line between the two map centres and labels the distance
        // at the second one. It needs the drawDestLine flag, the basic-version check and a planned
        // route. Otherwise, when the whole route is not shown, the second branch draws a 2 dp line
        // from the map centre to the route destination.
        if (drawDestLine && IntArrayUtils.isBasicVersion() && CldRoute.isPlannedRoute()) {
            final HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
            HPDefine.HPWPoint start = CldMapApi.getNMapCenter();
            HPDefine.HPWPoint dest = CldMapApi.getBMapCenter();
            HPDefine.HPWPoint[] pt = {new HPDefine.HPWPoint(), new HPDefine.HPWPoint() };
            pt[0].x = start.x;
            pt[0].y = start.y;
            pt[1].x = dest.x;
            pt[1].y = dest.y;
            HPMapControl mapCtrl = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapControl();
            // The map control converts the two world points to screen points and passes them to
            // this callback. The callback draws a straight line only when it receives exactly two
            // points, and returns 0.
            mapCtrl.drawWorldPolyline(pt, 2, new HPMapControl.HPDrawWorldPolylineInterface() {
                @Override
                public int OnDrawWorldPolyline(Object params, Object points, int hVSN) {
                    HPDefine.HPLPoint[] ptsPoints = (HPDefine.HPLPoint[]) points;
                    if (ptsPoints.length == 2) {
                        pGrAPI.drawLine(ptsPoints[0], ptsPoints[1], Color.BLUE, 0, CldModeUtils.dip2px(1), 0, hVSN);
                    }
                    return 0;
                }
            } , null, hVSN);
            
            HPMathAPI hpMathAPI = new HPMathAPI();
            // The distance is measured between the two world points with their coordinates cut to
            // int, then formatted as text for the label.
            double distance = hpMathAPI.getLengthByMeter((int)dest.x, (int)dest.y, (int)start.x, (int)start.y);
            String strDistance = CldDataFromat.formateDis((int)distance);
            HPDefine.HPIRect iRect = new HPDefine.HPIRect();
            float xScale = CldNaviSdkUtils.getDisplayScale();
            float yScale = CldNaviSdkUtils.getDisplayScale();
            // The font size is 28 times the smaller of the two display scales. Both scales come
            // from the same call here, so they are equal.
            float f = xScale > yScale ? yScale : xScale;
            HPDefine.HPPoint pos = CoordConverter.worldToScreen(dest.x, dest.y);
            if (pos != null) {
                iRect.left = pos.x;
                iRect.top = pos.y;
                // The label box starts at the destination's screen point and spans 150 × 30 px to
                // the right of it and below it.
                iRect.right = (short) (pos.x + 150);
                iRect.bottom = (short) (pos.y + 30);
                pGrAPI.drawTextW(hVSN, strDistance, iRect, 524428, 0, (int)(28 * f), 0);
            }
        } else if (!CldMapApi.isWholeRoute() && CldRoute.isPlannedRoute()) {
            // This branch reads the route destination without checking it for null, so it relies
            // on a planned route always having one.
            final HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
            HPDefine.HPWPoint start = CldMapApi.getNMapCenter();
            HPDefine.HPWPoint dest = CldRoute.getDestination().getPoint();
            HPDefine.HPWPoint[] pt = {new HPDefine.HPWPoint(), new HPDefine.HPWPoint() };
            pt[0].x = start.x;
            pt[0].y = start.y;
            pt[1].x = dest.x;
            pt[1].y = dest.y;
            HPMapControl mapCtrl = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapControl();
            mapCtrl.drawWorldPolyline(pt, 2, new HPMapControl.HPDrawWorldPolylineInterface() {
                @Override
                public int OnDrawWorldPolyline(Object params, Object points, int hVSN) {
                    HPDefine.HPLPoint[] ptsPoints = (HPDefine.HPLPoint[]) points;
                    if (ptsPoints.length == 2) {
                        pGrAPI.drawLine(ptsPoints[0], ptsPoints[1], Color.BLUE, 0, CldModeUtils.dip2px(2), 0, hVSN);
                    }
                    return 0;
                }
            } , null, hVSN);
        }
    }
    
    /**
     * Draws the scale bar onto the ScaleView canvas: a centred bracket whose width matches the
     * current zoom's scale length, with its label above it.
     */
    public static class ScalDrawner implements ScaleView.DrawInterface {
        /**
         * Keeps the last non-zero bar width, so a zoom level whose ratio is not yet measured
         * reuses the previous width instead of shrinking to nothing.
         */
        private double lastWidth = 0;//消除跳动
        /*
         * (non-Javadoc)
         * 
         * @see com.belbetra.mapapi.view.ScaleView.DrawInterface#onDraw(android.view.View, android.graphics.Canvas) 
         */
        @Override
        public boolean onDraw(View v, Canvas canvas) {
        	int scaleIdx = CldMapApi.getZoomLevel();
        	//计算比例
        	CldMapSurround.calScalLen();
        	double scalRatioValue = CldMapSurround.getScaleRatioValue(scaleIdx);
        	// The bar width is the pixels-per-metre ratio times the scale length in metres. For
        	// example, 0.8 px/m × 100 m = 80 px.
        	double width = scalRatioValue * CldMapSurround.getScaleValue(scaleIdx);//实际的像素
        	if (Math.abs(width) < 1e-05) {
        		width = lastWidth;
        	} else {
        		lastWidth = width;
        	}
        	// Centres the bar horizontally. The view width is halved with integer division before
        	// the double is subtracted.
        	double xloc = v.getWidth() / 2 - width / 2;//实际的起始点
            int margin = 4;
            int drawOffset = 2;
            int m = 5;
            // The white pass draws each rectangle widened by drawOffset on every side. The black
            // pass then draws the same rectangles at their true size on top, which leaves a white
            // outline around the two end ticks and the bottom bar.
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3.0f);
            RectF rect = new RectF();
            rect.left = (float)xloc - drawOffset;
            rect.right = (float)(xloc + 2) + drawOffset;
            rect.top = v.getHeight() * 2.0f / 3.0f- margin - drawOffset + m;
            rect.bottom = v.getHeight() - margin + drawOffset;
            canvas.drawRect(rect, paint);
            rect = new RectF();
            rect.left = (float) (xloc + width - 2) - drawOffset;
            rect.right = (float) (xloc + width) + drawOffset;
            rect.top = v.getHeight() * 2.0f / 3.0f- margin - drawOffset + m;
            rect.bottom = v.getHeight() - margin + drawOffset;
            canvas.drawRect(rect, paint);
            rect = new RectF();
            rect.left = (float)(xloc + 2) - drawOffset;
            rect.right = (float) (xloc + width - 2) + drawOffset;
            rect.top = v.getHeight() - 2 - margin - drawOffset;
            rect.bottom = v.getHeight() - margin +  drawOffset;
            canvas.drawRect(rect, paint);

            // This reuses the last white RectF, but all four edges are set again before it is
            // drawn.
            paint.setColor(Color.BLACK);
            rect.left = (float)xloc;
            rect.right = (float)(xloc + 2);
            rect.top = v.getHeight() * 2.0f / 3.0f - margin + m;
            rect.bottom = v.getHeight() - margin;
            canvas.drawRect(rect, paint);
            rect = new RectF();
            rect.left = (float) (xloc + width - 2);
            rect.right = (float) (xloc + width);
            rect.top = v.getHeight() * 2.0f / 3.0f - margin + m;
            rect.bottom = v.getHeight() - margin;
            canvas.drawRect(rect, paint);
            rect = new RectF();
            rect.left = (float)(xloc + 2);
            rect.right = (float) (xloc + width - 2);
            rect.top = v.getHeight() - 2 - margin;
            rect.bottom = v.getHeight() - margin;
            canvas.drawRect(rect, paint);
            
            // The text box reaches 10 px above the view top, which moves the centred label
            // slightly upward.
            Rect target = new Rect(0, -10, v.getWidth(), v.getHeight());
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setStrokeWidth(3.0f);
            textPaint.setTextSize(25f);
            String testString = CldMapSurround.getScaleText(scaleIdx);
            
            textPaint.setColor(Color.TRANSPARENT);
            canvas.drawRect(target, textPaint);
            
            textPaint.setColor(Color.BLACK);
            Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
            // Puts the text baseline so the glyph box, from metrics.top to metrics.bottom, sits
            // centred vertically in the target rectangle.
            int baseline = target.top + (target.bottom - target.top - metrics.bottom + metrics.top) / 2 - metrics.top;
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(testString, target.centerX(), baseline, textPaint);

            return true;
        }
    }
    
    /**
     * Renders the drawable into a new bitmap of exactly width × height, stretching it to fill. A
     * null drawable returns null.
     */
    private static Bitmap drawableToBitmap(Drawable drawable, int width, int height, int scale) {
        Bitmap bitmap = null; 
        if (drawable != null) { 
            drawable.getIntrinsicWidth();  
            drawable.getIntrinsicHeight();  

            // Opaque drawables get RGB_565, which has no alpha channel; all others get ARGB_8888
            // so transparency is kept.
            bitmap = Bitmap.createBitmap(width, height,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888    
                            : Bitmap.Config.RGB_565);  
            Canvas canvas = new Canvas(bitmap);  
            drawable.setBounds(0, 0, width, height);  
            drawable.draw(canvas);  
        }  
        return bitmap;  
    }
}
