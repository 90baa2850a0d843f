/*
 * Static facade over the map engine's view, graphics and picture-resource objects, reached through
 * CldNvBaseEnv.getHpSysEnv(). It reads and sets camera state: three center points (engine indexes
 * 0, 1 and 2), rotation, scale index, view mode, look-down angle and cursor mode. Its drawing
 * helpers swap the red and blue bytes of Android colors into engine order and place images from
 * alignment flags. Picture sizes go into a shared static cache keyed by image id; the first draw
 * from resources fills an entry, and later draws that get an engine cache handle read it back.
 * Other shared static state is the whole-route flag, the requested view mode, the user look-down
 * angle, the skin type and a change flag that notifyOverlookAngleChange consumes once.
 */
package com.belbetra.nv.map;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;

import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseVars;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.geometry.GeoUtils;
import com.belbetra.nv.location.CoordConverter;
import com.belbetra.nv.route.CldRoute;

import hmi.facades.HWDrawableLauncher;
import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapAPI.HPMapScreenSettings;
import hmi.mapctrls.HPMapAPI.HPMapUserSettings;
import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapProjection;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine.HPIRect;
import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPLRect;
import hmi.packages.HPDefine.HPPoint;
import hmi.packages.HPDefine.HPSize;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPMapWarper;
import hmi.packages.HPSysEnv;
import hmi.packages.HPWindowManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CldMapApi {
	
	/**
	 * Image id to pixel size, filled by the draw helpers. Both accessors create it lazily, and
	 * destroy() sets it back to null.
	 */
	private static Hashtable<Integer, HPSize> picSizeCache;
	private static OnOverlookAngleChangeListener overlookAngleListener;
	
	/**
	 * Returns null when no size has been recorded for imgId. The lookup is done while holding the
	 * table's lock.
	 */
	public static HPSize getEnginePicCache(int imgId) {
		if (picSizeCache == null) {
			picSizeCache = new Hashtable<Integer, HPSize>();
		}
		HPSize size = null;
		synchronized (picSizeCache) {
			if (picSizeCache.containsKey(imgId)){
				size = picSizeCache.get(imgId);
			}
		}
		return size;
	}

	/**
	 * A null size is ignored, so an existing entry is never erased through this method. For a
	 * known id, remove followed by put simply replaces the stored size.
	 */
	public static void setEnginePicCache(int imgId, HPSize size) {
		if (picSizeCache == null) {
			picSizeCache = new Hashtable<Integer, HPSize>();
		}
		synchronized (picSizeCache) {
			if (size != null) {
				if (picSizeCache.containsKey(imgId)){
					picSizeCache.remove(imgId);
					picSizeCache.put(imgId, size);
				} else {
					picSizeCache.put(imgId, size);
				}
			}
		}
	}
	
	/**
	 * Empties the table but keeps the instance. destroy() then drops the reference, and the next
	 * get or set builds a new table.
	 */
	private static void cleartEnginePicCache() {
		if (picSizeCache != null) {
			synchronized (picSizeCache) {
				picSizeCache.clear();
			}			
		}
	}
	
	/**
	 * Skin types stored in mapSymbolType. switchMapSymbol picks which symbol/render library pair
	 * to load from this value.
	 */
	public static class MapSymbolType{
		public static final int map  = 0;
		public static final int navi = 1;
	}

	public static class TitleSWithWord{
		public static final int DRAW_NONE 				= 0 ;
		public static final int  DRAW_TIME_SHARE  		= 1 ;
		public static final int  DRAW_VECTOR 			= 2 ;
		public static final int  DRAW_TIME_SHARE_VECTOR = 3 ;
	}

	private static byte[] byteTable = new byte[]{
		(byte) 76, (byte) 72, (byte) 68, (byte)64,
		(byte) 40, (byte) 38, (byte) 40, (byte)40,
	    (byte) 40, (byte) 40, (byte) 40, (byte)40, 
	    (byte) 40, (byte) 40, (byte) 40, (byte)40,
	    (byte) 40, (byte) 40, (byte) 40, (byte)40
		};
	
	/**
	 * Last maximum look-down angle read by getMapLookDownAngle; it stays -1 until a 3D read
	 * happens.
	 */
	private static int lookDownAngle = -1 ;
	/**
	 * Look-down angle chosen by the user. It is clamped into (0, max] only when read in 3D mode,
	 * and the clamped value is written back.
	 */
	private static int userLookDownAngle = -1 ;
	/**
	 * Set by setMapAngleView when the mode really changes, and cleared by
	 * notifyOverlookAngleChange when it reports to the listener.
	 */
	private static boolean angleChanged = false ;
	

	/**
	 * Fills a new point from the view's center at index 0. setNMapCenter writes the same index.
	 */
	public static HPWPoint getNMapCenter() {
		HPWPoint ptCenter = new HPWPoint();
		CldNvBaseEnv.getHpSysEnv().getMapView().getCenter(0, ptCenter);
		return ptCenter;
	}
	
	public static HPWPoint getMapCenter() {
		HPWPoint ptCenter = new HPWPoint();
		CldNvBaseEnv.getHpSysEnv().getMapView().getCenter(2, ptCenter);
		return ptCenter;
	}
	
	/**
	 * A null point is ignored. Otherwise the center is set and the controller is asked to redraw
	 * right away, so callers need no separate refresh.
	 */
	public static void setNMapCenter(HPWPoint ptCenter) {
		if (null != ptCenter) {
			CldNvBaseEnv.getHpSysEnv().getMapView().setCenter(0, ptCenter);
			CldMapController.getInstatnce().updateMap(true);
		}
	}
	
	public static void setMapCenter(HPWPoint ptCenter) {
		if (null != ptCenter) {
			CldNvBaseEnv.getHpSysEnv().getMapView().setCenter(2, ptCenter);
			CldMapController.getInstatnce().updateMap(true);
		}
	}
	
	/**
	 * Reads center index 1, the one that setBMapCenter and the zoomProperScal helpers write.
	 */
	public static HPWPoint getBMapCenter() {
		HPWPoint ptCenter = new HPWPoint();
		CldNvBaseEnv.getHpSysEnv().getMapView().getCenter(1, ptCenter);
		return ptCenter;
	}
	
	public static void setBMapCenter(HPWPoint ptCenter) {
		if (null != ptCenter) {
			HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
			// Cursor mode 1 is applied before writing center index 1, and only when the view is
			// not already in that mode.
			if(mapView.getCursorMode() != 1){
				mapView.setCursorMode(1);
			}
			mapView.setCenter(1, ptCenter);
			CldMapController.getInstatnce().updateMap(true);
		}
	}
	
	/**
	 * Returns 0 when there is no map view.
	 */
	public static int getMapRotationAngle() {
		int lAngle = 0;
		HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		if (null != mapView) {
			lAngle = mapView.getRotationAngle();
		}
		return lAngle;
	}
	
	public static int getMaxLookdownAngle() {
		return getMaxLookdownAngle(null);
	}
	
	/**
	 * A null settings argument is replaced by default settings. Without a map view the result is
	 * 0. An engine result below zero falls back to 70.
	 */
	public static int getMaxLookdownAngle(HPMapAPI.HPMapScreenSettings screenSettings) {
		int lMaxLookdownAngle = 0;
		HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		if (null == screenSettings) {
			screenSettings = new HPMapAPI.HPMapScreenSettings();
		}
		if (null != mapView) {
			lMaxLookdownAngle = mapView.getMaxLookdownAngle(screenSettings);
		}
		if (lMaxLookdownAngle < 0) {
			lMaxLookdownAngle = 70;
		}
		return lMaxLookdownAngle;
	}
	
	/**
	 * Reads the current user settings, changes only b9Direction (narrowed to short) and writes
	 * them all back, so the other settings keep their values. Returns the engine's setUserSettings
	 * result.
	 */
	public static int setCarDir(int angle) {
		HPMapUserSettings mapUserSettings = new HPMapUserSettings();
		
		CldNvBaseEnv.getHpSysEnv().getMapView().getUserSettings(mapUserSettings);
		mapUserSettings.b9Direction = (short) angle;
		return CldNvBaseEnv.getHpSysEnv().getMapView().setUserSettings(mapUserSettings);
	}
	
	public static void zoomOut() {
		CldMapController.getInstatnce().zoomOut();
	}

	public static void zoomIn() {
		CldMapController.getInstatnce().zoomIn();
	}
	
	/**
	 * 画线段
	 */
	public static void drawLine(HPSysEnv sysEnv, HPLPoint pt1, HPLPoint pt2, int color, int lWidth , int hVSN) {
		// The Android color is converted to engine byte order; width and hVSN are passed through
		// unchanged.
		HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
		pGrAPI.drawLine(pt1, pt2, androidColor2EnginColor(color), 0, lWidth, 0, hVSN);
	}
	
	/**
	 * Uses the global map control to project the world points. The engine calls back with screen
	 * points, which are drawn through drawPolyLine on the sysEnv given here. The callback uses the
	 * full array length as the point count and the hVSN it receives.
	 */
	public static void drawWorldPolyLine(HPSysEnv sysEnv,final HPWPoint pts[],final int numOfPoint, final int color, final int lWidth, final int hVSN){
		HPMapControl mapCtrl = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapControl();
		mapCtrl.drawWorldPolyline(pts, numOfPoint, new HPMapControl.HPDrawWorldPolylineInterface() {
			
			@Override
			public int OnDrawWorldPolyline(Object pParams, Object ptsPoints, int hVSN) {
				HPLPoint[] lPoints = (HPLPoint[])ptsPoints;
				
				drawPolyLine(sysEnv, lPoints , lPoints.length, color, lWidth, hVSN);
				return 0;
			}
		}, null, hVSN);
	}
	
	public static void drawPolyLine(HPSysEnv sysEnv ,HPLPoint[] points, int numOfPoint, int color, int lWidth , int hVSN){
		HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
		pGrAPI.drawPolyLine(points, numOfPoint, androidColor2EnginColor(color), 0, lWidth, 0, hVSN);
	}
	
	/**
	 * 画矩形
	 */
	public static void drawRect(HPSysEnv sysEnv, HPLRect rect, int borderWidth, int borderRGB, int fillRGB, int hVSN) {
		// Unlike the line and polygon helpers, the border and fill colors are passed exactly as
		// given, with no red/blue swap, so callers must supply engine-order colors here.
		HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
		pGrAPI.drawRectangle(rect, borderWidth, borderRGB, fillRGB, hVSN);
	}
	
	/**
	 * 画多边形
	 */
	protected static int drawPolygon(HPSysEnv sysEnv, HPLPoint[] screenPoints, int numOfScreenPoint,
			int borderWidth, int borderColor, int fillColor,
			int texWidth, int texHeight, int texFormat, byte[] texture, int hVSN) {
		// Both colors are converted before drawing. Returns the engine's drawPolygon result, or -1
		// only if that call is never reached.
		int ret = -1;
		HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
		int eBorderColor = androidColor2EnginColor(borderColor);
		int eFillColor = androidColor2EnginColor(fillColor);
		ret = pGrAPI.drawPolygon(screenPoints, numOfScreenPoint, borderWidth, eBorderColor, eFillColor, texWidth, texHeight, texFormat, texture, hVSN);
		return ret;
	}
	
	
	/**
	 * Returns -1 for a null or empty list. Each world point is projected to the screen for hVSN. A
	 * screen point equal to any earlier kept point is dropped, and the ring is then closed.
	 * Example: points projecting to (10,10), (20,10), (20,10), (10,20) keep (10,10), (20,10),
	 * (10,20); (10,10) is then appended, giving 4 points. numOfScreenPoint is not used.
	 */
	public static int drawWorldPolygon(HPSysEnv sysEnv, ArrayList<HPWPoint> cldPointsLst, int numOfScreenPoint,
			int borderWidth, int borderColor, int fillColor,
			int texWidth, int texHeight, int texFormat, byte[] texture, int hVSN) {
		int ret = -1;
		if ( null == cldPointsLst || 0 == cldPointsLst.size() ) {
			return ret;
		}

		HPMapProjection mapProjection;
		ArrayList<HPPoint> screenPList = new ArrayList<HPPoint>();
		
		for (HPWPoint p: cldPointsLst) {
			// 世界坐标转屏幕坐标
			HPPoint pScreen = new HPPoint();
			mapProjection = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapProjection();
			mapProjection.worldToWinByVsn(hVSN, p, pScreen);
			if (null != pScreen) {
				// 去重
				boolean isExit = false;
				// Linear scan over every point kept so far, so duplicates are removed anywhere in
				// the ring, not only adjacent ones, at quadratic cost.
				for (HPPoint sp : screenPList) {
					if (pScreen.x == sp.x && pScreen.y == sp.y) {
						isExit = true;
						break;
					}
				}
				if (!isExit) {
					screenPList.add(pScreen);
				}
			}
		}
		
		int countNum = 0;
		if (screenPList.size() > 0) {
			// One extra slot leaves room for the closing point. When it is not needed, the last
			// slot stays null and countNum excludes it.
			HPLPoint[] screenPointsArr = new HPLPoint[screenPList.size() + 1];	
			int i;
			for (i = 0; i < screenPList.size(); i++) {
				HPPoint pScreen = screenPList.get(i);
				screenPointsArr[i] = new HPLPoint();
				screenPointsArr[i].x = pScreen.x;
				screenPointsArr[i].y = pScreen.y;
				countNum++;
			}
			
			// 最后一个点必须跟第一个点一样
			if (screenPointsArr[countNum-1].x != screenPointsArr[0].x || screenPointsArr[countNum-1].y != screenPointsArr[0].y) {
				screenPointsArr[i] = new HPLPoint();
				screenPointsArr[i].x = screenPointsArr[0].x;
				screenPointsArr[i].y = screenPointsArr[0].y;
				countNum++;
			}
			
			ret = drawPolygon(sysEnv, screenPointsArr, countNum, borderWidth, borderColor, fillColor,
					texWidth, texHeight, texFormat, texture, hVSN);	
		}
		
		return ret;
	}
	
	/*alignX alignY 基准点, align 位置*/
	public static void draw2dScalPng(HPSysEnv sysEnv, int imgID, int alignX, int alignY, int align, int hVSN, float scalx, float scaly){
		HPMapView pmapview = sysEnv.getMapView() ;
		// Applies a temporary draw transform with the given scale factors. The identity transform
		// (0, 0, 1, 1) is restored at the end; without that, later drawing on this view would
		// inherit the scaling.
		pmapview.sameMapToDraw(-2, -2 , scalx, scaly) ;
		
		HWPicresAPI pPicResAPI = (HWPicresAPI) sysEnv.getPicresAPI();
		HPGraphicAPI pGrAPI  = sysEnv.getGraphicAPI();
		// A nonzero handle means the engine already holds the picture, so the size must come from
		// the local cache. If no size was recorded, nothing is drawn.
		int pbCache = pGrAPI.getPicCacheByUID(imgID, hVSN);
		if (pbCache != 0) {
			HPSize size = getEnginePicCache(imgID);
			if (null != size) {
				int width = size.width;
				int height = size.height;
				float scal = CldBaseVars.getInstance().scale;
				
				// The scale defaults to the global scale. When both factors are nonzero, the
				// smaller one wins.
				if(0!=scalx && 0!=scaly){
					scal = scalx<scaly ? scalx : scaly;
				}
				HPPoint position = getDrawPngPosition(alignX, alignY, width, height, align, scal);
				int drawX = position.x;
				int drawY = position.y;
				pGrAPI.drawPicInCache(drawX, drawY, size.width, size.height, pbCache, hVSN);
			}
		} else {
			// Handle 0: the image info is read from resources, its size is recorded for later
			// cached draws, and the image is drawn by id.
			HWPicresAPI.HWPRImage picImage = pPicResAPI.getImageInfoByUId(imgID);
			if (null != picImage) {
				int width = picImage.uiWidth;
				int height = picImage.uiHeight;
				
				float scal = CldBaseVars.getInstance().scale;
				
				if(0!=scalx && 0!=scaly){
					scal = scalx<scaly ? scalx : scaly;
				}
				
				HPPoint position = getDrawPngPosition(alignX, alignY, width, height, align, scal);
				setEnginePicCache(imgID, new HPSize(picImage.uiWidth, picImage.uiHeight));
				int drawX = position.x;
				int drawY = position.y;
				pGrAPI.drawPng(drawX, drawY, imgID, hVSN);
			}
		}
		// Runs on both paths, including when the handle is 0.
		pGrAPI.releasePicCache(pbCache, hVSN);
	
		pmapview.sameMapToDraw(0, 0 , 1.00F, 1.00F) ;
	}
	

	/**
	 * 画图标
	 */
	public static void drawPng(HPSysEnv sysEnv, int imgID, int alignX, int alignY, int align, int hVSN, float scalx, float scaly) {
		// The engine's picture cache is tried first and resources second, as in draw2dScalPng, but
		// without a temporary transform. The scale is the global CldBaseVars scale unless both
		// factors are nonzero, in which case the smaller one wins. It moves only the computed
		// position; the drawn size stays unscaled.
		HWPicresAPI pPicResAPI = (HWPicresAPI) sysEnv.getPicresAPI();
		HPGraphicAPI pGrAPI  = sysEnv.getGraphicAPI();
		int pbCache = pGrAPI.getPicCacheByUID(imgID, hVSN);
		if (pbCache != 0) {
			HPSize size = getEnginePicCache(imgID);
			if (null != size) {
				int width = size.width;
				int height = size.height;
				float scal = CldBaseVars.getInstance().scale;
				
				if(0!=scalx && 0!=scaly){
					scal = scalx<scaly ? scalx : scaly;
				}
				
				HPPoint position = getDrawPngPosition(alignX, alignY, width, height, align, scal);
				int drawX = position.x;
				int drawY = position.y;
				pGrAPI.drawPicInCache(drawX, drawY, width, height, pbCache, hVSN);
			}
		} else {
			HWPicresAPI.HWPRImage picImage = pPicResAPI.getImageInfoByUId(imgID);
			if (null != picImage) {
				int width = picImage.uiWidth;
				int height = picImage.uiHeight;
				
				float scal = CldBaseVars.getInstance().scale;
				
				if(0!=scalx && 0!=scaly){
					scal = scalx<scaly ? scalx : scaly;
				}
				
				HPPoint position = getDrawPngPosition(alignX, alignY, width, height, align, scal);
				setEnginePicCache(imgID, new HPSize(picImage.uiWidth, picImage.uiHeight));
				int drawX = position.x;
				int drawY = position.y;
				pGrAPI.drawPng(drawX, drawY, imgID, hVSN);
			}
		}
		pGrAPI.releasePicCache(pbCache, hVSN);
	}
	
	/**
	 * Swaps the red and blue bytes of each pixel in place and keeps alpha and green. Example:
	 * 0xFF112233 becomes 0xFF332211. The arithmetic shift sign-extends alpha, but shifting it back
	 * left by 24 drops the extra bits, so the top byte survives.
	 */
	static void argb2Rgba(int[] argb) {
		for (int i = 0; i < argb.length; ++i) {
			int v = argb[i];
			int a = (v & 0xff000000) >> 24;
			int r = (v & 0x00ff0000) >> 16;
			int g = (v & 0x0000ff00) >> 8;
			int b = (v & 0x000000ff);
			argb[i] = a << 24 | b << 16 | g << 8 | r;			
		}
	}

	/**
	 * Single-value version of the swap in argb2Rgba. Example: opaque red 0xFFFF0000 becomes
	 * 0xFF0000FF.
	 */
	protected static int androidColor2EnginColor(int androidColor) {
		int a = (androidColor & 0xff000000) >> 24;
		int r = (androidColor & 0x00ff0000) >> 16;
		int g = (androidColor & 0x0000ff00) >> 8;
		int b = (androidColor & 0x000000ff);
		int enginColor = a << 24 | b << 16 | g << 8 | r;	
		return enginColor;
	}
	
	public static void drawBitmap(HPSysEnv sysEnv, Bitmap bmp, int x, int y, int align, int hVSN){
		HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();
	
		int w = bmp.getWidth();
		int h = bmp.getHeight();
	
		// Positioned with scale 1, so the alignment flags behave exactly as in getDrawPngPosition
		// with no zoom term.
		HPPoint p = getDrawPngPosition(x, y, w, h, align, 1);
		
		// A full w*h copy of the pixels is made on every call. Rows are read with stride w and
		// then converted to engine byte order before the upload.
		int[] argb = new int[w * h];
		bmp.getPixels(argb, 0, w, 0, 0, w, h);
		argb2Rgba(argb);
	
		pGrAPI.drawRgbMatrix(p.x, p.y, bmp.getWidth(), bmp.getHeight(), argb, hVSN, 4);
	}
	/**
	 * 旋转画图标
	 */
	public static void drawPng(HPSysEnv sysEnv, int imgID, int alignX, int alignY, int align, int hVSN,int iRotateAngle, int iLookDownAngle, float XScaleFactor, float YScaleFactor){
		HPMapView pMapView = sysEnv.getMapView() ;
		// Sets the rotation and look-down transform, delegates to the scaled drawPng, and restores
		// the identity transform afterwards.
		pMapView.sameMapToDraw(iRotateAngle, iLookDownAngle, XScaleFactor, YScaleFactor) ;
		drawPng(sysEnv, imgID, alignX, alignY, align, hVSN, XScaleFactor, YScaleFactor);
		pMapView.sameMapToDraw(0, 0, 1.00F, 1.00F) ;
	}
	
	/**
	 * 画文字
	 */
	public static void drawText(int hDc, String text, HPIRect rect, int color, int bgColor, int lPixels, int eAlign){
		HPGraphicAPI pGrAPI;
		// Takes the graphics API from the global environment, not from a parameter. Both text and
		// background colors are converted.
		pGrAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
		pGrAPI.drawTextW(hDc, text, rect, androidColor2EnginColor(color), androidColor2EnginColor(bgColor), lPixels, eAlign);
	}
	
	/**
	 * 画旋转文字
	 */
	public static void drawText(int hDc, String text, HPIRect rect, int color, int bgColor, int lPixels, int eAlign, HPPoint rPoint, int rAngle,int lookDownAngle){
		HPGraphicAPI pGrAPI;
		pGrAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
		// Both angles are narrowed to short before they are passed to the engine.
		pGrAPI.drawRotationTextW(hDc, text, rect, androidColor2EnginColor(color), androidColor2EnginColor(bgColor), lPixels, eAlign, rPoint, (short)rAngle, (short)lookDownAngle);
	}
	
	/**
	 * 
	 * 根据对齐方式计算图片绘制位置
	 * 
	 * @param alignX 基准点X
	 * @param alignY 基准点Y
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @param align 位置参数
	 * @param scal 缩放比例
	 * 
	 * @return 返回一个HPPoint对象，实际坐标
	 */
	private static HPPoint getDrawPngPosition(int alignX, int alignY, int width, int height, int align, float scal){
		// Columns: flags 1, 16 and 256 give x = alignX + 0.5*w*(s-1); 2, 32 and 512 center on
		// alignX; 4, 64 and 1024 give x = alignX - 0.5*w*(1+s). Rows 1-4, 16-64 and 256-1024 work
		// the same way for y. Example: align 4, alignX 100, w 40, s 1 gives x 60, so the right
		// edge touches the anchor. Any other flag returns (0,0). Results are cast to short.
		HPPoint point =new HPPoint();
		switch(align){
		case 1:
			point.x = (short)(alignX+0.5*width*(scal-1));
			point.y = (short)(alignY+0.5*height*(scal-1));
			break;
		case 2:
			point.x = (short)(alignX-width/2);
			point.y = (short)(alignY+0.5*height*(scal-1));
			break;
		case 4:
			point.x = (short)(alignX-0.5*width*(1+scal));
			point.y = (short)(alignY+0.5*height*(scal-1));
			break;
		case 16:
			point.x = (short)(alignX+0.5*width*(scal-1));
			point.y = (short)(alignY-height/2);
			break;
		case 32:
			point.x = (short)(alignX-width/2);
			point.y = (short)(alignY-height/2);
			break;
		case 64:
			point.x = (short)(alignX-0.5*width*(1+scal));
			point.y = (short)(alignY-height/2);
			break;
		case 256:
			point.x = (short)(alignX+0.5*width*(scal-1));
			point.y = (short)(alignY-0.5*height*(1+scal));
			break;
		case 512:
			point.x = (short)(alignX-width/2);
			point.y = (short)(alignY-height*0.5*(1+scal));
			break;
		case 1024:
			point.x = (short)(alignX-0.5*width*(1+scal));
			point.y = (short)(alignY-0.5*height*(1+scal));
			break;
		default:
			break;
		}
		return point;
	}
	
	public static int drawPolyLineofPng (int hVSN, 
			HPLPoint [] in_pSPoints, 
			int lNumOfPoint,
			int imageId){
		// Same cache-or-resource choice as drawPng. The cached path draws the line with the
		// recorded size and is skipped when no size is known.
		HPGraphicAPI pGrAPI  = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
		//将线段画入到缓存中，利用缓存画出离散点
		HWPicresAPI pPicResAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv().getPicresAPI();
		
		int pbCache = pGrAPI.getPicCacheByUID(imageId, hVSN);
		if (pbCache != 0) {
			HPSize size = getEnginePicCache(imageId);
			if (null != size) {
				pGrAPI.drawPolyLineInCache(in_pSPoints,lNumOfPoint, pbCache, (short)size.width,(short)size.height, 1, hVSN);
			}
		} else {
			HWPicresAPI.HWPRImage picImage = pPicResAPI.getImageInfoByUId(imageId);
			if(null != picImage){
				setEnginePicCache(imageId, new HPSize(picImage.uiWidth, picImage.uiHeight));
				pGrAPI.drawPolyLineOfPngEx(in_pSPoints, lNumOfPoint, imageId, 1, hVSN);
			}
		}
		// Returns the raw engine handle; 0 means the resource path was taken.
		return pbCache;
	}
	
	public static int drawWorldPolyLineOfPng(int			hVSN, 
											 HPWPoint [] in_ptWPoints, 
											 int			lNumOfPoint, 
											 int imageId){
		int lRet;
		HPGraphicAPI pGrAPI  = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
		//将线段画入到缓存中，利用缓存画出离散点
		HWPicresAPI pPicResAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv().getPicresAPI();
		
		// World-coordinate version of drawPolyLineofPng. Here the handle is released, and the
		// release result becomes the return value.
		int pbCache = pGrAPI.getPicCacheByUID(imageId, hVSN);
		if (pbCache != 0) {
			HPSize size = getEnginePicCache(imageId);
			if (null != size) {
				pGrAPI.drawWorldPolyLineInCache(in_ptWPoints,lNumOfPoint, pbCache, (short)size.width,(short)size.height, (byte)1, (byte)1, (byte)1, (short)hVSN);
			}
		} else {
			HWPicresAPI.HWPRImage picImage = pPicResAPI.getImageInfoByUId(imageId);
			if(null != picImage){
				setEnginePicCache(imageId, new HPSize(picImage.uiWidth, picImage.uiHeight));
				pGrAPI.drawWorldPolyLineOfPngEx(in_ptWPoints, lNumOfPoint, imageId, (byte)1, (byte)1, (byte)1, (short)hVSN);
			}
		}
		lRet = pGrAPI.releasePicCache(pbCache, hVSN);
		
		return lRet;
	}
	/**
	 * 画纹理线
	 */
	public static int drawPolyLineOfTexture (int hVSN,
			HPLPoint [] in_pSPoints, 
			int lNumOfPoint,
			int imageId){
		int ret = 0;
		HPGraphicAPI pGrAPI  = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
		HWPicresAPI pPicResAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv().getPicresAPI();
		// The resource id is imageId*100, for example 12 gives 1200. The result is cast to
		// BitmapDrawable, so another drawable type would throw ClassCastException.
		BitmapDrawable drable = (BitmapDrawable) pPicResAPI.loadImageByUId(imageId*100);
		// Returns -1 only when the image is missing. Otherwise it returns 0 whatever the engine
		// does, and the pixels are passed in Android ARGB order without a swap.
		if(drable == null){
			ret = -1;
		}else{
			int w = drable.getBitmap().getWidth();
			int h = drable.getBitmap().getHeight();
			Bitmap bmp = drable.getBitmap();
			int[] argb = new int [w * h];
			bmp.getPixels(argb, 0, w, 0, 0, w, h);
			pGrAPI.drawPolyLineOfTexture(in_pSPoints, lNumOfPoint, argb, w, h, 1, hVSN);
		}
		return ret;
	}
	
	public static Drawable getPicDrawable(int imgId) {
		Drawable drawable = null;
		HWDrawableLauncher launcher = (HWDrawableLauncher) CldNvBaseEnv.getHpSysEnv().getDrawableLauncher();
		if ( null != launcher) {
			// Integer division maps the id back to its base, for example 1234 gives 12. Returns
			// null when there is no drawable launcher.
			drawable = launcher.SearchBitmapOffset(imgId/100);
		}
		return drawable;
	}
	
	public static void setTitleSwitch(int status){ 
		HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		mapView.tileSwitch(status);
	}
	
	/**
	 * Modes 0 and 1 are 2D, and getMapLookDownAngle returns 0 for them. Modes 2 and 3 are 3D.
	 */
	public static class CldMapAngleView{
		public static final int HmiMapViewMode_north_2D = 0 ;
		public static final int HmiMapViewMode_turn_2D = 1 ;
		public static final int HmiMapViewMode_turn_3D = 2 ;
		public static final int HmiMapViewMode_north_3D = 3 ;
	}
	/**
	 * Last mode requested through setMapAngleView. It is not read back from the engine, so it can
	 * differ from getMapViewMode if the view mode is changed another way.
	 */
	private static int mapViewAngle = CldMapAngleView.HmiMapViewMode_north_2D;
	public static int getMapAngleView(){
		return mapViewAngle;
	}
	
	public static void setMapAngleView(int mapViewAngle){
		// Has no effect when the mode is unchanged. angleChanged is set for any change, 2D
		// included. An unknown value skips the engine call but is still stored.
		if(getMapAngleView() != mapViewAngle){
			// 标记角度已变化，由 notifyOverlookAngleChange 通知监听者
			angleChanged = true;
			switch (mapViewAngle) {
			case CldMapAngleView.HmiMapViewMode_north_2D:
				setMapViewMode(CldMapAngleView.HmiMapViewMode_north_2D);
				break;
			case CldMapAngleView.HmiMapViewMode_turn_2D:
				setMapViewMode(CldMapAngleView.HmiMapViewMode_turn_2D);
				break;
			case CldMapAngleView.HmiMapViewMode_turn_3D:
				setMapViewMode(CldMapAngleView.HmiMapViewMode_turn_3D);
				break;
			case CldMapAngleView.HmiMapViewMode_north_3D:
				setMapViewMode(CldMapAngleView.HmiMapViewMode_north_3D);
				break;
			default:
				break;
			}
			
			CldMapApi.mapViewAngle = mapViewAngle;
		}
	}
	
	/**
	 * 地图视图模式
	 * 
	 * @param viewMode
	 * @return
	 */
	public static int setMapViewMode(int viewMode) {
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		// Returns -1 when there is no map view; otherwise it returns the engine's result.
		if (null != pMapView) {
			return pMapView.setViewMode(viewMode);
		} else {
			return -1;
		}
	}

	public static int getMapViewMode() {
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		if (null != pMapView) {
			return pMapView.getViewMode();
		} else {
			return -1;
		}
	}
	
	public static boolean isMinScal(){
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		// True when the view sits at its highest scale index; isMaxScal checks for index 0.
		return pMapView.getScaleIndex() == pMapView.getMaxScaleIndex();
	}
	
	public static boolean isMaxScal(){
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		return pMapView.getScaleIndex() == 0;
	}
	
	public static void zoomProperScal(long minX, long maxX,
			long minY, long maxY, int screenWidth, int screenHeight, boolean isSetCenter, int marginEx) {
		HPLRect worldRect = new HPLRect();
		long width = maxX - minX;
		long height = maxY - minY;
		// Pads each side by span/marginEx, and a marginEx of 0 throws ArithmeticException.
		// Example: x 1000..2000 with marginEx 10 gives an offset of 100, so left is 900 and right
		// 2100. The view then chooses the scale index that fits this rectangle into screenWidth by
		// screenHeight.
		long xOffset = width / marginEx;
		long yOffset = height / marginEx;
		worldRect.left = minX - xOffset;
		worldRect.right = maxX + xOffset;
		worldRect.top = minY - yOffset;
		worldRect.bottom = maxY + yOffset;
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		int scalIndex = pMapView.getScaleIndexByRect(worldRect, screenWidth, screenHeight);
		pMapView.setScaleIndex(scalIndex);
		
		if(isSetCenter){
			HPWPoint p = new HPWPoint();
			p.x = (worldRect.left + worldRect.right) / 2;
			p.y = (worldRect.top + worldRect.bottom) / 2;
			// setBMapCenter also switches the cursor to mode 1 and triggers a redraw.
			setBMapCenter(p);
		}
	}
	
	public static void zoomProperScal(long minX, long maxX,
			long minY, long maxY, int screenWidth, int screenHeight, boolean isSetCenter, int marginEx, int maxScalIndex) {
		HPLRect worldRect = new HPLRect();
		long width = maxX - minX;
		long height = maxY - minY;
		long xOffset = width / marginEx;
		long yOffset = height / marginEx;
		worldRect.left = minX - xOffset;
		worldRect.right = maxX + xOffset;
		worldRect.top = minY - yOffset;
		worldRect.bottom = maxY + yOffset;
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		int scalIndex = pMapView.getScaleIndexByRect(worldRect, screenWidth, screenHeight);
		CldLog.d("zoomProperScal", "maxScalIndex:"+maxScalIndex+"scalIndex:"+scalIndex);
		// Same fitting as the eight-argument overload, but the chosen index is capped at
		// maxScalIndex. Example: a fit of 14 with a cap of 12 sets 12.
		if(scalIndex >maxScalIndex){
			pMapView.setScaleIndex(maxScalIndex);
		}else{
			pMapView.setScaleIndex(scalIndex);
		}
		if(isSetCenter){
			HPWPoint p = new HPWPoint();
			p.x = (worldRect.left + worldRect.right) / 2;
			p.y = (worldRect.top + worldRect.bottom) / 2;
			setBMapCenter(p);
		}
	}
	
	public static void zoomProperScal(ArrayList<HPWPoint> poiList, int screenWidth, int screenHeight, int marginEx) {
		long xMin, xMax, yMin, yMax;
		// Needs at least two points; with fewer it returns without changing anything. The bounding
		// box comes from GeoUtils min and max, and the map is not re-centered.
		if (poiList.size() > 1) {
			long[] xArray = new long[poiList.size()];
			long[] yArray = new long[poiList.size()];
			for (int i = 0; i < poiList.size(); i++) {
				xArray[i] = poiList.get(i).x;
				yArray[i] = poiList.get(i).y;
			}
			xMin = GeoUtils.getMin(xArray);
			xMax = GeoUtils.getMax(xArray);
			yMin = GeoUtils.getMin(yArray);
			yMax = GeoUtils.getMax(yArray);
		} else {
			return;
		}
		CldMapApi.zoomProperScal(xMin, xMax, yMin, yMax, screenWidth,
				screenHeight, false, marginEx);
	}
	
	public static void zoomProperScal(ArrayList<HPWPoint> poiList, int screenWidth, int screenHeight, boolean isSetCenter, int marginEx) {
		long xMin, xMax, yMin, yMax;
		// Same as the previous overload, but the caller chooses whether to center on the padded
		// box.
		if (poiList.size() > 1) {
			long[] xArray = new long[poiList.size()];
			long[] yArray = new long[poiList.size()];
			for (int i = 0; i < poiList.size(); i++) {
				xArray[i] = poiList.get(i).x;
				yArray[i] = poiList.get(i).y;
			}
			xMin = GeoUtils.getMin(xArray);
			xMax = GeoUtils.getMax(xArray);
			yMin = GeoUtils.getMin(yArray);
			yMax = GeoUtils.getMax(yArray);
		} else {
			return;
		}
		CldMapApi.zoomProperScal(xMin, xMax, yMin, yMax, screenWidth,
				screenHeight, isSetCenter, marginEx);
	}
	
	
	public static void zoomProperScal(List<HPWPoint> lst, HPWPoint center, int width, int height) {
		// Returns without change for a null or empty list.
		if (null == lst || lst.size() <= 0 ) {
			return;
		}
		long maxX, maxY, minX, minY;
		{
			HPWPoint p = lst.get(0);
			minX = maxX = p.x;
			minY = maxY = p.y;
		}
		
		for (int i = 1; i < lst.size(); i++) {
			HPWPoint temp = lst.get(i);
			if (temp.x < minX) {
				minX = temp.x;
			}
			if (temp.x > maxX) {
				maxX = temp.x;
			}
			if (temp.y < minY) {
				minY = temp.y;
			}
			if (temp.y > maxY) {
				maxY = temp.y;
			}
		}
		
		long rectH = maxX - minX;
		long rectW = maxY - minY;
		long zminX = minX;
		long zminY = minY;
		if (rectH < rectW) {
			zminY = minY + rectH;
		} else {
			zminX = minX + rectW;
		}

		long cityCX = center.x;
		long cityCY = center.y;
		// Shifts the bounding box so that its middle lands on center, then shrinks both axes by
		// one eighth of the x span. Example: x 0..800, y 0..400 and center (1000,1000) give shifts
		// of 600 and 800 and exp 100, so the rect is 700..1300 by 900..1100, centered at
		// (1000,1000).
		long flgX = cityCX - (minX + maxX) / 2;
		long flgY = cityCY - (minY + maxY) / 2;
		long exp = Math.abs(maxX - minX) / 8;
		
		HPLRect worldRect = new HPLRect();
		worldRect.left = minX + flgX + exp;
		worldRect.right = maxX + flgX - exp;
		worldRect.top = minY + flgY + exp;
		worldRect.bottom = maxY + flgY - exp;
		
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		int scalIndex = pMapView.getScaleIndexByRect(worldRect, width, height);
		pMapView.setScaleIndex(scalIndex);
		
		HPWPoint p = new HPWPoint();
		p.x = (worldRect.left + worldRect.right) / 2;
		p.y = (worldRect.top + worldRect.bottom) / 2;
		setBMapCenter(p);
	}
	
	/**
	 * 地图旋转
	 * 
	 * @param lDeltaAngle
	 * @return
	 */
	public static int rotate(int lDeltaAngle) {
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		// The argument is a change in angle, not an absolute angle; the engine's result is
		// returned.
		return pMapView.innerRotate(lDeltaAngle);
	}
	

	public static int getZoomLevel() {
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		return pMapView.getScaleIndex();
	}

	public static int setZoomLevel(int zoomLevel) {
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		return pMapView.setScaleIndex(zoomLevel);
	}
	
	/**
	 * True from a successful showWholeRoute until cancelWholeRoute. It blocks a second overview
	 * and enables the cancel.
	 */
	private static boolean wholeRouteShown = false;
	
	public static boolean isWholeRoute() {
		return wholeRouteShown;
	}
	

	/**
	 * 显示全览 全屏
	 * 
	 */
	public static boolean showWholeRoute() {
		boolean ret = false;
		// Returns false while mapScreenSettings is null. Otherwise it uses the master rectangle,
		// with width and height narrowed to short.
		if (mapScreenSettings == null) {
			return ret;
		}
		short mapWidth = (short) (mapScreenSettings.getMaster().right - mapScreenSettings.getMaster().left);
		short mapHeight = (short) (mapScreenSettings.getMaster().bottom - mapScreenSettings.getMaster().top);
		ret = showWholeRoute((int)mapScreenSettings.getMaster().left, (int)mapScreenSettings.getMaster().top, mapWidth, mapHeight);
		return ret;
	}
	
	/**
	 * 全览区域
	 * 
	 */
	public static boolean showWholeRoute(int left, int top, int width, int height) {
		boolean ret = false;
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		HPMapControl mc = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapControl();
		CldBaseVars cldbasevas = CldBaseVars.getInstance();
        HPMapWarper mw = pMapView.getMapWarper();
		// Acts only with a map control and warper present, no overview already shown and a planned
		// route; otherwise it returns false.
		if ((null != mc) && (null != mw) && !wholeRouteShown && CldRoute.isPlannedRoute() ) {  
			// 全览
			HPLRect client = cldbasevas.clientRect;
	        // Rounds the size down to even, then subtracts 1. Example: width 801 gives 799, so
	        // client.right is left+799 and centerPoint.x is left+399. The shared CldBaseVars
	        // rectangle and center are changed in place.
	        int i = ((width >> 1) << 1) - 1;
	        int i1 = ((height >> 1) << 1) - 1;
	        client.top = top;
	        client.left = left;
	        client.right = left + i;
	        client.bottom = top + i1;
	        cldbasevas.centerPoint.x = (short) ((i / 2) + left);
	        cldbasevas.centerPoint.y = (short) ((i1 / 2) + top);
			wholeRouteShown = true;
			// Warper events are disabled while the overview is shown and enabled again by
			// cancelWholeRoute.
			mw.setIsDisableEvents(true);
	        mc.showWholeRoute(i, i1);
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 3D 地图视角
	 * @return 3D视角 ｜　2D视角：０
	 */
	public static int getMapLookDownAngle(){
		int mode = CldMapApi.getMapViewMode();
		// In 2D the result is 0 and neither stored angle is touched.
		if (mode == CldMapApi.CldMapAngleView.HmiMapViewMode_north_2D || mode == CldMapApi.CldMapAngleView.HmiMapViewMode_turn_2D) {
			return 0;
		} else {
			lookDownAngle = CldMapApi.getMaxLookdownAngle();
			// Clamps the user angle into (0, max] and stores it. Example with max 60: -1 gives 60,
			// 75 gives 60, 45 stays 45.
			if((CldMapApi.userLookDownAngle <= 0) || (CldMapApi.userLookDownAngle > lookDownAngle)){
				CldMapApi.userLookDownAngle = lookDownAngle;
			}
			return CldMapApi.userLookDownAngle;
		}
	}
	
	/**
	 * 3D 地图视角
	 * @return 3D视角 ｜　2D视角：０
	 */
	public static int getMapLookDownAngle(HPMapScreenSettings screenSettings){
		int mode = CldMapApi.getMapViewMode();
		if (mode == CldMapApi.CldMapAngleView.HmiMapViewMode_north_2D || mode == CldMapApi.CldMapAngleView.HmiMapViewMode_turn_2D) {
			return 0;
		} else {
			// Same as the no-argument overload, but the maximum comes from the given screen
			// settings.
			lookDownAngle = CldMapApi.getMaxLookdownAngle(screenSettings);
			if((CldMapApi.userLookDownAngle <= 0) || (CldMapApi.userLookDownAngle > lookDownAngle)){
				CldMapApi.userLookDownAngle = lookDownAngle;
			}
			return CldMapApi.userLookDownAngle;
		}
	}

	/**
	 * 同步修改当前用户俯仰角度值
	 */
	public static void setMapLookDownAngle(int mapLookDownAngle){
		// Stored unclamped; it is clamped at the next 3D read. It neither sets angleChanged nor
		// notifies the listener.
		CldMapApi.userLookDownAngle = mapLookDownAngle;
	}
	
	/**
	 * 设置地图光标模式
	 * @param mapCursorMode
	 * @return
	 */
	public static boolean setMapCursorMode(int mapCursorMode){
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();

		// The engine is not called when the mode is unchanged or there is no view. The result is
		// true in every case.
		if(CldMapApi.getMapCursorMode() != mapCursorMode){
			if(pMapView != null){
				pMapView.setCursorMode(mapCursorMode);
			}
		}
		return true;
	}
	
	/**
	 * 获取地图光标模式
	 * @return 无地图视图时返回 0
	 */
	public static int getMapCursorMode(){
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();

		if(pMapView != null){
			return pMapView.getCursorMode();
		}
		return 0;
	}
	
	public static boolean cancelWholeRoute() {
		boolean ret = false;
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		HPMapControl mc = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapControl();
		CldBaseVars cldbasevas = CldBaseVars.getInstance();
		HPMapWarper mw = pMapView.getMapWarper();
		// Acts only while an overview is shown. The client rectangle is reset to the full default
		// display. Example: 1280x720 gives right 1279, bottom 719 and center (639,359). Events are
		// then enabled again and showWholeRoute(0,0) is called on the control.
		if ( (null != mc) && wholeRouteShown ) {
            HPWindowManager windowMan = new HPWindowManager(CldNvBaseEnv.getAppContext());
            Display display = windowMan.getDefaultDisplay();
			HPLRect client = cldbasevas.clientRect;
	        client.top = 0;
	        client.left = 0;
	        client.right = display.getWidth()-1;
	        client.bottom = display.getHeight()-1;
	        cldbasevas.centerPoint.x = (short) ((display.getWidth()-1) / 2);
	        cldbasevas.centerPoint.y = (short) ((display.getHeight()-1) / 2);
			wholeRouteShown = false;
			if(mw != null){
				mw.setIsDisableEvents(false);
			}
	        mc.showWholeRoute(0, 0);
			ret = true;
		}
		return ret;
	}
	
	
	/** 
	 * 获取地图图标皮肤类型 
	 * @return @see MapSymbolType
	 */
	public static int getMapSymbol(){
		return mapSymbolType ;
	}
	/**
	 * Starts as map and changes only after a successful library load.
	 */
	private static int mapSymbolType = MapSymbolType.map;
	/** 
	 * 切换地图皮肤 
	 * @param mapSymbolType @see MapSymbolType 
	 * @throws MapSymbolChangeException 
	 * MapSymbol切换异常,最多加载5次仍失败时抛出
	 */
	public static int switchMapSymbol(int mapSymbolType) throws MapSymbolChangeException{
		int ret = -1 ;
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		// Returns -1 without a map view, and 1 when the requested skin is already active, in which
		// case nothing is reloaded.
		if (pMapView == null) {
			return -1 ;
		}
		if( mapSymbolType == getMapSymbol() ){
			return 1;
		}
		int loadCount = 0;
		switch (mapSymbolType) {
		case MapSymbolType.map:
			try{
				// Tries up to five times until the loader returns 0. If the loader throws, it is
				// rethrown as MapSymbolChangeException with code 10000. A nonzero code after the
				// last try is thrown with that code. The skin type is recorded only on success,
				// and the method then returns 0.
				do {
					ret = pMapView.loadSymbol(CldNvBaseEnv.getAppPath() + "/carelandnavisymbol.dll", CldNvBaseEnv.getAppPath() + "/carelandnavirender.dll");
					++loadCount;
				} while (ret != 0 && loadCount < 5);
			}catch (Exception e) {
				throw new MapSymbolChangeException("loadSymbol ret" + 10000);
			}	
			if(ret != 0 )
				throw new MapSymbolChangeException("loadSymbol ret" + ret);
			CldMapApi.mapSymbolType = MapSymbolType.map; 
			break;
		case MapSymbolType.navi:
			try{
				do {
					// Same retry and error rules as the map case, with the second symbol/render
					// library pair.
					ret = pMapView.loadSymbol(CldNvBaseEnv.getAppPath() + "/carelandnavisymbol1.dll", CldNvBaseEnv.getAppPath() + "/carelandnavirender1.dll");
					++loadCount;
				} while (ret != 0 && loadCount < 5);
			}catch (Exception e) {
				throw new MapSymbolChangeException("loadSymbol ret" + 10000);
			}	
			if(ret != 0 )
				throw new MapSymbolChangeException("loadSymbol ret" + ret);
			CldMapApi.mapSymbolType = MapSymbolType.navi; 
			break;
		default:
			// An unknown skin type leaves the state unchanged and returns -1.
			break;
		}
		CldLog.i("Map", "switchMapSymbol result:" + ret);
		return ret;
	}
	
	public static void destroy() {
		cleartEnginePicCache();
		// After this call the cache is null, and the next get or set creates a fresh one. The gc
		// call only asks the runtime to collect.
		picSizeCache = null;
		java.lang.System.gc();
	}

	/**
	 * Converts the four screen corners to world points and returns [minimum corner, maximum
	 * corner] of those that are not null.
	 */
	public static HPWPoint[] getWinWorldRect(long in_ltx,  long in_lty, long in_rbx, long in_rby) {
		int i = 0;
		HPWPoint[] wPointRet = new HPWPoint[2];
		HPWPoint[] wPointTmp = new HPWPoint[4];
		wPointRet[0] = new HPWPoint();
		wPointRet[1] = new HPWPoint();
		wPointTmp[0] = CoordConverter.screenToWorld(in_ltx, (long)in_lty);
		wPointTmp[1] = CoordConverter.screenToWorld(in_ltx, in_rby);
		wPointTmp[2] = CoordConverter.screenToWorld(in_rbx,(long) in_lty);
		wPointTmp[3] = CoordConverter.screenToWorld(in_rbx, in_rby);
		
		// The minimum starts at 0xFFFFFFFF and the maximum at 0. If every conversion returns null,
		// the result keeps these starting values.
		long lMinX = 0xFFFFFFFFL;
		long lMinY = 0xFFFFFFFFL;
		long lMaxX = 0;
		long lMaxY = 0;
		for(i = 0; i < 4; i++) {
			if( wPointTmp[i] != null ){
				lMinX = Math.min(wPointTmp[i].x,  lMinX); 
				lMinY = Math.min(wPointTmp[i].y, lMinY);
				lMaxX = Math.max(wPointTmp[i].x, lMaxX);
				lMaxY = Math.max(wPointTmp[i].y, lMaxY);
			}
		}
		wPointRet[0].x = lMinX;
		wPointRet[0].y = lMinY;
		wPointRet[1].x = lMaxX;
		wPointRet[1].y = lMaxY;
		return wPointRet;
	}
	
	@SuppressWarnings("serial")
	public static class MapSymbolChangeException extends Exception{
		/**
		 * The constructors are package-private, so only code in this package can create the
		 * exception.
		 */
		MapSymbolChangeException(String errorInfo){
			super(errorInfo);
		}
		MapSymbolChangeException(){
			
		}
	}
	
	public static void setOnOverlookAngleChangeListener(OnOverlookAngleChangeListener listener) {
		// Holds one listener; a new call replaces it and null removes it.
		overlookAngleListener = listener;
	}

	public static OnOverlookAngleChangeListener getOnOverlookAngleChangeListener() {
		return overlookAngleListener;
	}
	
	public static void notifyOverlookAngleChange() {
		// The flag is cleared before the callback, so a re-entrant call does not fire twice. With
		// no listener the flag stays set and fires once a listener is registered and this is
		// called again. The angle reported is 0 in 2D modes.
		if (angleChanged && overlookAngleListener != null) {
			angleChanged = false;
			overlookAngleListener.onOverlookAngleChange(getMapLookDownAngle());
		}
	}
	
	/**
	 * Receives the current look-down angle after a view-mode change.
	 */
	public interface OnOverlookAngleChangeListener {
		void onOverlookAngleChange(int angle);
	}
	
	/**
	 * Screen layout used by the no-argument showWholeRoute, which does nothing while this is null.
	 */
	protected static HPMapAPI.HPMapScreenSettings mapScreenSettings;
}
