/*
 * Static helpers that order, hit-test and draw map overlays on the view surface identified by
 * hVSN. sort puts overlays in ascending z-index so that drawOverlay(list) paints them back to
 * front, and isClickHotSpot walks the same list from the end so the topmost hit wins. Per-overlay
 * drawing picks a drawer by concrete type, turns world points into screen points through
 * CoordConverter, and passes them to CldMapApi or the engine graphic API. getImageSize keeps image
 * sizes in CldMapApi's cache, and loadBitmapFromView renders an Android View into a bitmap.
 */
package com.belbetra.nv.map;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint.FontMetrics;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseVars;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CoordConverter;
import com.belbetra.nv.map.overlay.impl.CldKUMarker;
import com.belbetra.nv.map.overlay.impl.CldParkMarker;

import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPIRect;
import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPPoint;
import hmi.packages.HPDefine.HPSize;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class OverlayUtil {

	public OverlayUtil() {
	}

	/**
	 * Always returns 0. Collections.sort is stable, so overlays with equal z-index keep their
	 * insertion order.
	 */
	public static int sort(ArrayList<Overlay> overlayList) {
		Collections.sort(overlayList, new overlayComparator());
		return 0;
	}

	protected static class overlayComparator implements Comparator<Overlay> {

		@Override
		public int compare(Overlay object1, Overlay object2) {
			// Compares rather than subtracts, so extreme z-index values such as Integer.MIN_VALUE
			// and MAX_VALUE cannot overflow and flip the order.
			return object1.getzIndex() < object2.getzIndex() ? -1
					: (object1.getzIndex() > object2.getzIndex() ? 1 : 0);
		}
	}

	/**
	 * Edges are inclusive and both offsets are zero, so there is no slop. For left 10, right 20,
	 * top 5, bottom 15, the point (20,15) is inside. A rect with zero or negative width or height
	 * never matches.
	 */
	public static boolean inRect(int x, int y, HPIRect rc) {
		int offsetw = 0;
		int offseth = 0;

		int width = rc.right - rc.left;
		int height = rc.bottom - rc.top;
		if ((width > 0) && (height > 0) && (x >= (rc.left - offsetw))
				&& (x <= (rc.right + offsetw))
				&& (y >= (rc.top - offseth))
				&& (y <= (rc.bottom + offseth)))
			return true;
		else
			return false;

	}

	/**
	 * Screen coordinates are rounded, so 2.5 becomes 3. The loop runs from the last index down, so
	 * after sort the overlay with the highest z-index that is visible, clickable and contains the
	 * point is returned. A null list, or no match, gives null.
	 */
	public static Overlay isClickHotSpot(float xP, float yP, ArrayList<Overlay> overlayList) {
		int x = Math.round(xP);
		int y = Math.round(yP);
		Overlay hotSpot = null;
		if (overlayList == null)
			return null;
		int num = overlayList.size();
		for (int i = num - 1; i >= 0; i--) {
			hotSpot = overlayList.get(i);
			if (hotSpot.isVisible() && hotSpot.isCanClick())
				if (inRect(x, y, hotSpot.getRect()))
					return hotSpot;
		}
		return null;
	}

	/**
	 * An instanceof chain takes the first match, so CldKUMarker and CldParkMarker must be tested
	 * ahead of MapMarker if they are its subtypes. An overlay matching none of the types is not
	 * drawn, but its listener still runs.
	 */
	protected static void drawOverlay(int hVSN, Overlay overlay) {
		if (overlay instanceof CldKUMarker) {
			drawKUMarker(hVSN, (CldKUMarker) overlay);
		} else if (overlay instanceof CldParkMarker) {
			drawParkMarker(hVSN, (CldParkMarker) overlay);
		} else if (overlay instanceof MapMarker) {
			drawMapMarker(hVSN, (MapMarker) overlay);
		} else if (overlay instanceof MapText) {
			drawMapText(hVSN, (MapText) overlay);
		} else if (overlay instanceof MapCircle) {
			drawMapCircle(hVSN, (MapCircle) overlay);
		} else if (overlay instanceof MapPolygon) {
			drawMapPolygon(hVSN, (MapPolygon) overlay);
		} else if (overlay instanceof MapLine) {
			drawMapLine(hVSN, (MapLine) overlay);
		} else if (overlay instanceof MapPolyLine) {
			drawMapPolyLine(hVSN, (MapPolyLine) overlay);
		}

		// The listener runs after the built-in drawing, so anything it paints lands on top of that
		// overlay.
		Overlay.IOverlayDrawListener overL = overlay.getOnDrawListener();
		if (overL != null) {
			overL.onDrawEx(hVSN, overlay);
		}
	}

	/**
	 * Draws in list order and skips invisible overlays, so later entries cover earlier ones. The
	 * list must not be null.
	 */
	protected static void drawOverlay(int hVSN,
			ArrayList<Overlay> inMapOverlayList) {
		Iterator<Overlay> iter = inMapOverlayList.iterator();
		Overlay overlay;
		while (iter.hasNext()) {
			overlay = iter.next();
			if (!overlay.isVisible()) {
				continue;
			}
			drawOverlay(hVSN, overlay);
		}
	}

	private static void drawMapPolygon(int hVSN, MapPolygon overlay) {
		ArrayList<HPWPoint> points = overlay.getCldWorldPoints();
		// One slot more than the input is reserved so the ring can be closed with a copy of the
		// first point.
		HPDefine.HPLPoint pScreenPoint[] = new HPDefine.HPLPoint[points.size() + 1];

		int numCount = 0;
		for (int i = 0; i < points.size(); i++) {
			HPWPoint p = points.get(i);
			if (p == null)
				continue;
			// Points that are null, or that the converter cannot map to the screen, are dropped,
			// and the remaining points are packed from index 0.
			HPPoint pt = CoordConverter.worldToScreenByVsn(hVSN, p, false);
			if (pt == null) {
				continue;
			}
			pScreenPoint[numCount] = new HPDefine.HPLPoint();
			pScreenPoint[numCount].x = pt.x;
			pScreenPoint[numCount].y = pt.y;
			numCount++;
		}
		// With fewer than two usable points there is no edge to draw.
		if (numCount < 2) {
			return;
		}
		HPDefine.HPLPoint ppStart = pScreenPoint[0];
		HPDefine.HPLPoint ppEnd = pScreenPoint[numCount - 1];
		// Closes the ring when it is open. Input A,B,C becomes A,B,C,A with numCount 4, and input
		// that already ends on A is left as is.
		if (ppStart.x != ppEnd.x || ppStart.y != ppEnd.y) {
			pScreenPoint[numCount] = new HPDefine.HPLPoint();
			pScreenPoint[numCount].x = pScreenPoint[0].x;
			pScreenPoint[numCount].y = pScreenPoint[0].y;
			numCount++;
		}
		if (numCount > 0)
			CldMapApi.drawPolygon(CldNvBaseEnv.getHpSysEnv(), pScreenPoint,
					numCount, overlay.getBorderWidth(),
					overlay.getBorderColor(), overlay.getFillColor(), 5,
					5 , 0, null, hVSN);
	}

	/**
	 * Only a line with exactly two world points is drawn. The map control projects the points and
	 * calls back with screen points. Inside the callback, the hVSN parameter shadows the outer
	 * one.
	 */
	private static void drawMapLine(int hVSN, final MapLine overlay) {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        final HPGraphicAPI pGrAPI = sysEnv.getGraphicAPI();

        ArrayList<HPWPoint> ptlist = overlay.mCldWorldPoints;

        if (ptlist != null && ptlist.size() == 2) {
            HPWPoint start = ptlist.get(0);
            HPWPoint dest = ptlist.get(1);

            // Copies into fresh points, so the overlay's own list is not handed to the engine.
            HPWPoint[] pt = { new HPWPoint(), new HPWPoint() };
            pt[0].x = start.x;// 起点x
            pt[0].y = start.y;// 起点y
            pt[1].x = dest.x;// 终点x
            pt[1].y = dest.y;// 终点y
            HPMapControl mapCtrl = sysEnv.getGlobalVars().getMapControl();
            mapCtrl.drawWorldPolyline(pt, 2,
                    new HPMapControl.HPDrawWorldPolylineInterface() {
                        @Override
                        public int OnDrawWorldPolyline(Object pParams,
                                Object ptsPoints, int hVSN) {
                            HPLPoint lPoints[] = (HPLPoint[]) ptsPoints;
                            // If the projection returns other than two points, nothing is drawn.
                            if (lPoints.length == 2)
                                pGrAPI.drawLine(lPoints[0], lPoints[1],
                                        overlay.mFillColor,
                                        overlay.mborderColor,
                                        overlay.mLineWidth,
                                        overlay.mborderWidth, hVSN);
                            return 0;
                        }
                    }, null, hVSN);
        }
    }

	private static void drawMapCircle(int hVSN, MapCircle overlay) {
		int numOfFrame = 30;
		// Smooth level 0, 1 or 2 gives 30, 60 or 90 segments. Any other level keeps the default of
		// 30.
		switch (overlay.getSmoothLevel()) {
		case 0:
			numOfFrame = 30;
			break;
		case 1:
			numOfFrame = 60;
			break;
		case 2:
			numOfFrame = 90;
			break;
		default:
			break;
		}

		HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		HPLongResult hr = new HPLongResult();
		HPLongResult vr = new HPLongResult();
		mapView.getMapUnitsPerVSNPixel(hVSN, hr, vr);
		// Takes the larger of the horizontal and vertical map units per pixel, so the pixel radius
		// fits the coarser axis. Radius 1000 with hr 8 and vr 10 gives r = 1000/10 = 100 pixels.
		// Integer division truncates, so a radius smaller than one pixel's worth becomes 0.
		int lMapPointSize = (hr.getData() > vr.getData()) ? hr.getData() : vr.getData();

		int rMapUnits = overlay.getRadiusInMapUnits();
		int r = rMapUnits / lMapPointSize;
		HPPoint pCenter = CoordConverter.worldToScreenByVsn(hVSN, overlay.getPosition(),
				false);
		if (pCenter == null) {
			return;
		}
		
		// numOfFrame + 1 points are made because i = 0 and i = numOfFrame give angles 2π and 0,
		// the same point, which closes the ring. The angle falls from 2π to 0 as i rises.
		HPDefine.HPLPoint pScreenPoint[] = new HPDefine.HPLPoint[numOfFrame + 1];
		for (int i = 0; i <= numOfFrame; i++) {
			pScreenPoint[i] = new HPDefine.HPLPoint();
			long x = (long) (pCenter.x + r
					* Math.cos(2 * Math.PI * (numOfFrame - i)
							/ numOfFrame));
			long y = (long) (pCenter.y + r
					* Math.sin(2 * Math.PI * (numOfFrame - i)
							/ numOfFrame));
			pScreenPoint[i].x = x;
			pScreenPoint[i].y = y;
		}
		CldMapApi.drawPolygon(CldNvBaseEnv.getHpSysEnv(), pScreenPoint,
				pScreenPoint.length, overlay.getBorderWidth(),
				overlay.getBorderColor(), overlay.getFillColor(),
				5, 5, 0, null,
				hVSN);
	}

	protected static void drawMapText(int hVSN, MapText overlay) {
		int textSize = overlay.getFontsize();
		int width = (int) overlay.measureText(overlay.getContent());
		FontMetrics fontMetrics = overlay.getFontMetrics();
		HPPoint position = CoordConverter.worldToScreenByVsn(hVSN, overlay.getPosition(), false);
		if(position==null){
			return;
		}
		// The screen offsets shift only the box, not the map position.
		position.x = position.x + overlay.getxScreenOffset();
		position.y = position.y + overlay.getyScreenOffset();
		// Writes the box into the overlay's own rect, so the hit test in isClickHotSpot uses the
		// layout from the last draw. Position (100,50), text width 40 and font height 18 give left
		// 100, top 50, right 140, bottom 68. Right and bottom are cast to short.
		HPIRect iRect = overlay.getRect();
		iRect.left = position.x;
		iRect.top = position.y;
		iRect.right = (short) (position.x + width);
		iRect.bottom = (short) (position.y + (int) (fontMetrics.bottom - fontMetrics.top));
		HPDefine.HPLPoint pScreenPoint[] = new HPDefine.HPLPoint[5];
		pScreenPoint[0] = new HPDefine.HPLPoint();
		pScreenPoint[0].x = iRect.left;
		pScreenPoint[0].y = iRect.top;
		pScreenPoint[1] = new HPDefine.HPLPoint();
		pScreenPoint[1].x = iRect.left;
		pScreenPoint[1].y = iRect.bottom;
		pScreenPoint[2] = new HPDefine.HPLPoint();
		pScreenPoint[2].x = iRect.right;
		pScreenPoint[2].y = iRect.bottom;
		pScreenPoint[3] = new HPDefine.HPLPoint();
		pScreenPoint[3].x = iRect.right;
		pScreenPoint[3].y = iRect.top;
		pScreenPoint[4] = new HPDefine.HPLPoint();
		pScreenPoint[4].x = iRect.left;
		pScreenPoint[4].y = iRect.top;
		// Only rotated text passes the anchor position, the angle and the map's look-down angle.
		// Unrotated text is drawn in the box alone.
		if (overlay.getRotationAngel() != 0) {
			CldMapApi.drawText(hVSN, overlay.getContent(), iRect,
					overlay.getTextColor(), overlay.getBgColor(), textSize,
					overlay.getAlignType(), position,
					overlay.getRotationAngel(), CldMapApi.getMapLookDownAngle());

		} else {
			CldMapApi.drawText(hVSN, overlay.getContent(), iRect,
					overlay.getTextColor(), overlay.getBgColor(), textSize,
					overlay.getAlignType());
		}
	}

	protected static void drawMapPolyLine(int hVSN, MapPolyLine overlay) {
		HPGraphicAPI pGrAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
		ArrayList<HPWPoint> points = overlay.getCldWorldPoints();
		// The mode depends on mTexture. Null draws a plain world polyline in the fill colour and
		// line width. A Bitmap is tiled along screen points. An Integer is used as an image id by
		// the engine. Any other type draws nothing.
		if (overlay.mTexture == null) {
			HPWPoint pts[] = new HPWPoint[points.size()];
			int numCount = 0;
			for (HPWPoint p : points) {
				if (p == null)
					continue;
				pts[numCount++] = p;
			}
			CldMapApi.drawWorldPolyLine(CldNvBaseEnv.getHpSysEnv(), pts,
					numCount, overlay.mFillColor, overlay.mLineWidth, hVSN);
		} else if (overlay.mTexture instanceof Bitmap) {
			// In the texture path, points the converter cannot place are dropped and the rest are
			// packed to the front.
			HPDefine.HPPoint p_points[] = new HPDefine.HPPoint[points.size()];
			int numCount = 0;
			for (HPWPoint p : points) {
				HPPoint pt = CoordConverter.worldToScreenByVsn(hVSN, p, false);
				if (pt == null) {
					continue;
				}
				p_points[numCount] = new HPDefine.HPPoint();
				p_points[numCount] = pt;
				numCount++;
			}
			Bitmap b = (Bitmap) overlay.mTexture;
			int w = b.getWidth();
			int h = b.getHeight();
			// Reads the whole bitmap row by row with stride w, so the array holds w*h pixels.
			int pix[] = new int[w * h];
			b.getPixels(pix, 0, w, 0, 0, w, h);
			int i = 0;
			// Each ARGB pixel is converted to the engine's colour format before upload.
			for (i = 0; i < w * h; i++) {
				pix[i] = CldMapApi.androidColor2EnginColor(pix[i]);

			}
			HPDefine.HPLPoint[] sps = new HPDefine.HPLPoint[numCount];
			for (i = 0; i < numCount; i++) {
				HPDefine.HPPoint pp = p_points[i];
				sps[i] = new HPDefine.HPLPoint();
				sps[i].x = pp.x;
				sps[i].y = pp.y;
			}
			pGrAPI.drawPolyLineOfTexture(sps, numCount, pix, w, h,
					1,//属性
					hVSN);
			
		} else if (overlay.mTexture instanceof Integer) {
			HPDefine.HPWPoint p_points[] = new HPDefine.HPWPoint[points.size()];
			int numCount = 0;
			for (HPWPoint p : points) {
				if (p == null)
					continue;
				p_points[numCount++] = p;
			}
			CldMapApi.drawWorldPolyLineOfPng(hVSN, p_points, numCount,
					(Integer) overlay.mTexture);
		}
	}
	
	protected static void drawMapMarker(int hVSN,MapMarker overlay) {
		// The global scale times the marker's own scale. For example, 1.5 × 2 gives 3, used for
		// both axes of the image.
		float dScal = CldBaseVars.getInstance().scale;
		dScal = overlay.getScal() * dScal;
		if (CldMapApi.getMapAngleView() == 3
				|| CldMapApi.getMapAngleView() == 2) {
		}
		MapMarker mapMark = (MapMarker) overlay;
		if (mapMark.getImageDesc() != null) {
			Object imgData = mapMark.getImageDesc().getImageData();
			if (imgData instanceof Integer) {
				HPIRect iRect = mapMark.getRect();
				Integer imgID = (Integer) imgData;
				// A rect with zero right and bottom is treated as not yet laid out, and the marker
				// is skipped.
				if (iRect.bottom == 0 && iRect.right == 0)
					return;
				if (CldMapApi.getMapAngleView() == 3
						|| CldMapApi.getMapAngleView() == 2) {
					CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), imgID,
							mapMark.getDrawX(), mapMark.getDrawY(),
							mapMark.getAlignType(), hVSN,
							(mapMark.getRotateAngle() == 0) ? -2 : mapMark
									.getRotateAngle(), -2, dScal, dScal);
				} else {
					CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), imgID,
							mapMark.getDrawX(), mapMark.getDrawY(),
							mapMark.getAlignType(), hVSN,
							(mapMark.getRotateAngle() == 0) ? -2 : mapMark
									.getRotateAngle(), -2, dScal, dScal);
				}
			} else if (imgData instanceof Bitmap) {
				Bitmap b = (Bitmap) imgData;
				CldMapApi.drawBitmap(CldNvBaseEnv.getHpSysEnv(), b,
						mapMark.getDrawX(), mapMark.getDrawY(),
						mapMark.getAlignType(), hVSN);
			} else if (imgData instanceof BitmapDrawable) {
				BitmapDrawable drawable = (BitmapDrawable) imgData;
				CldMapApi.drawBitmap(CldNvBaseEnv.getHpSysEnv(), drawable.getBitmap(),
						mapMark.getDrawX(), mapMark.getDrawY(),
						mapMark.getAlignType(), hVSN);
			}
		}
	}
	
	public static HPDefine.HPSize getImageSize(int hVSN, int imgID){
		HWPicresAPI.HWPRImage picImg = null;
		HWPicresAPI pPicResAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv().getPicresAPI();
		HPGraphicAPI pGrAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
		// A non-zero handle means the engine already caches the picture, so the size comes from
		// CldMapApi's cache. Otherwise it is read from the picture resources, stored, and
		// returned, or null if the id is unknown.
		int pbCache = pGrAPI.getPicCacheByUID(imgID, hVSN);
		if(pbCache!=0)
		{
			return CldMapApi.getEnginePicCache(imgID);
		}
		else
		{
			picImg = (HWPicresAPI.HWPRImage ) pPicResAPI.getImageInfoByUId(imgID);
			if (picImg != null){
				HPDefine.HPSize size = new HPDefine.HPSize(picImg.uiWidth, picImg.uiHeight);
				CldMapApi.setEnginePicCache(imgID, size);
				return size;
			}
			return null;
		}
	}
	
	public static Bitmap loadBitmapFromView(View v) {  
        if (v == null) {  
            return null;  
        }  
        Bitmap screenshot = null;  
        try {  
            screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),Config.ARGB_8888);  
            Canvas c = new Canvas(screenshot);  
            // Shifting by the negative scroll offset puts the view's visible content at the bitmap
            // origin.
            c.translate(-v.getScrollX(), -v.getScrollY());  
            v.draw(c);  
        } catch (OutOfMemoryError | IllegalArgumentException e) {  
            e.printStackTrace();  
            CldLog.error("convert view to bitmap error");  
        } finally{
        	// After an OutOfMemoryError, or for a view of zero width or height, a blank 50x50
        	// bitmap is returned instead of null.
        	if(screenshot == null){
        		screenshot = Bitmap.createBitmap(50, 50,Config.ARGB_8888); 
        	}
        }  
        return screenshot;  
    }
	
	
	protected static void drawKUMarker(int hVSN, CldKUMarker overlay) {
		float dScal = CldBaseVars.getInstance().scale;
		dScal = overlay.getScal() * dScal;
		
		MapMarker.MarkImageDesc desc = overlay.getImageDesc();
		// Only markers whose image data is an Integer id are drawn. Other images are ignored here.
		if(desc==null||desc.getImageData()==null){
			return;
		}
			
		if(!(desc.getImageData() instanceof Integer)){
			return;
		}
		
		CldKUMarker kUOverlay = (CldKUMarker) overlay;
		HPIRect iRect = kUOverlay.getRect();
		Integer imgID = (Integer) desc.getImageData();
		if (iRect.bottom == 0 && iRect.right == 0)
			return;
		
		// An id of 0 skips the marker image, but the speed badge can still be drawn.
		if (imgID != 0) {
			CldMapApi.draw2dScalPng(CldNvBaseEnv.getHpSysEnv(), imgID,
					kUOverlay.getDrawX(), kUOverlay.getDrawY(),
					kUOverlay.getAlignType(), hVSN, dScal, dScal);
		}
		
		//draw speed
		if(kUOverlay.getShowLevel()==1){
			HPSize KSize = getImageSize(hVSN, imgID);
			if (KSize != null && KSize.width > 0) {
				Integer imgKUBorder = (Integer)kUOverlay.getBorderImg();
				HPSize kuBorderSize = getImageSize(hVSN, imgKUBorder);
				if (kuBorderSize != null
						&& kuBorderSize.width > 0) {
					int  x= kUOverlay.getDrawX();
					// Moves up by half the scaled marker height. Height 40 at scale 1.5 gives y =
					// drawY − 30.
					int y = (int) (kUOverlay.getDrawY() - KSize.height *  dScal/2f);
					CldMapApi.draw2dScalPng(CldNvBaseEnv.getHpSysEnv(), imgKUBorder,
							x,y, 512, hVSN,dScal, dScal);
					HPIRect speedrc = new HPIRect();
					// The text box is the scaled border size, centred on x and ending at y. A
					// 60×30 border at scale 1.5 gives 90×45, so left x−45, right x+45, top y−45,
					// bottom y.
					int w= (int) (kuBorderSize.width * dScal);
					int h= (int) (kuBorderSize.height * dScal);
					speedrc.left = (short) (x -w/2);
					speedrc.top = (short) (y-h);
					speedrc.right = (short) (x + w/2);
					speedrc.bottom = (short) (y);
					// Speeds of three or more digits get a smaller base font, 16 instead of 20, so
					// they fit the box. The result is then scaled.
					int fntSize =  (kUOverlay.getSpeed() >= 100) ? 16 : 20;
					CldMapApi.drawText(hVSN, String.valueOf(kUOverlay.getSpeed()),
							speedrc, kUOverlay.getSpeedTextColor(), 0,
							(int) (fntSize * dScal), 3);
				}
			}
		}
	}
	
	/**
	 * Follows the same checks and scaled draw as drawKUMarker, without the speed badge.
	 */
	protected static void drawParkMarker(int hVSN, CldParkMarker overlay) {
		float dScal = CldBaseVars.getInstance().scale;
		dScal = overlay.getScal() * dScal;
		MapMarker.MarkImageDesc desc = overlay.getImageDesc();
		if(desc==null||desc.getImageData()==null){
			return;
		}
		if(!(desc.getImageData() instanceof Integer)){
			return;
		}
		CldParkMarker kUOverlay = (CldParkMarker) overlay;
		HPIRect iRect = kUOverlay.getRect();
		Integer imgID = (Integer) desc.getImageData();
		if (iRect.bottom == 0 && iRect.right == 0)
			return;
		if (imgID != 0) {
			CldMapApi.draw2dScalPng(CldNvBaseEnv.getHpSysEnv(), imgID,
					kUOverlay.getDrawX(), kUOverlay.getDrawY(),
					kUOverlay.getAlignType(), hVSN, dScal, dScal);
		}
	}

}
