/*
 * Loads a list of car parks once from CarParkQuery and narrows it to those inside the current map
 * view, for a listener to draw. requestUpdate posts message 1 with a 3 second delay, and the
 * handler then runs updateParks. updateParks fills visibleParks and calls onParkDataChanged. At
 * zoom level 4 and above, parks are first thinned into cachedParks through a tile grid around the
 * view, and that grid is rebuilt only when the level or the centre changes enough. All lists and
 * bounds are static and shared by the one instance.
 */
package com.belbetra.nv.kclan;

import android.os.Handler;
import android.os.Message;

import com.belbetra.log.CldLog;
import com.belbetra.njits.CldSzCarPark;
import com.belbetra.njits.CarParkQuery;
import com.belbetra.nv.datastruct.CldBaseVars;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine.HPLRect;
import hmi.packages.HPDefine.HPWPoint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CldKNvPark {

	private static CldKNvPark instance;
	
	public static CldKNvPark getInstance() {
		if (null == instance) {
			instance = new CldKNvPark();
		}
		return instance;
	}
	private CldKNvPark() {
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that first
	 * calls getInstance.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Removing queued copies collapses several requestUpdate calls made within 3
				// seconds into one update.
				handler.removeMessages(1);
				updateParks();
				break;
			}
		};
	};
	
	public interface ICldKNvParkListener {
		void onParkDataChanged();
	}
	
	private ICldKNvParkListener listener;
	
	public void setListener(ICldKNvParkListener l) {
		if (null == listener) {
			listener = l;
		}
	}
	
	private static List<CldSzCarPark> parks = null;
	private static long minX = 0l;
	private static long minY = 0l;
	private static long maxX = 0;
	private static long maxY = 0;
	private static List<CldSzCarPark> cachedParks = null;
	private static List<CldSzCarPark> visibleParks = null;
	private static int cachedLevel = 0;
	private static HPWPoint cachedCenter = new HPWPoint();
	
	/**
	 * Returns a copy, so callers can keep the result while updateParks clears and refills
	 * visibleParks.
	 */
	public List<CldSzCarPark> getVisibleParks() {
		List<CldSzCarPark> listPark = new ArrayList<CldSzCarPark>();
		if(visibleParks == null){
			visibleParks = new LinkedList<CldSzCarPark>();
		}
		
		listPark.addAll(visibleParks);
		return listPark;
	}
	
	public void requestUpdate() {
		handler.sendEmptyMessageDelayed(1, 3000);
	}
	public void updateParks() {
		// The query runs only once, because parks stays non-null afterwards even if the query
		// returned nothing. The buffer caps the result at 1260 parks, and minX to maxY end up as
		// the bounding box of the parks loaded.
		if (null == parks) {
			parks = new LinkedList<CldSzCarPark>();
			CldSzCarPark[] arrInfo = new CldSzCarPark[1260];
			for (int i = 0; i < arrInfo.length; i++) {
				arrInfo[i] = new CldSzCarPark();
			}
			int ret = CarParkQuery.queryCarParks(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, arrInfo);
			if (ret > 0) {
				minX = arrInfo[0].x;
				minY = arrInfo[0].y;
				maxX = arrInfo[0].x;
				maxY = arrInfo[0].y;
				parks.add(arrInfo[0]);
				for (int i = 1; i < ret; i++) {
					parks.add(arrInfo[i]);
					minX = (arrInfo[i].x < minX ? arrInfo[i].x : minX);
					minY = (arrInfo[i].y < minY ? arrInfo[i].y : minY);
					maxX = (arrInfo[i].x > maxX ? arrInfo[i].x : maxX);
					maxY = (arrInfo[i].y > maxY ? arrInfo[i].y : maxY);
				}
			}
		}
		
		if (null != parks) {
			final CldBaseVars vars = CldBaseVars.getInstance();
			HPLRect rt = vars.viewRect;
			HPWPoint[] rect = CldMapApi.getWinWorldRect(0, 0, rt.right - 1, rt.bottom - 1);
			// rect[0] is used as the low corner and rect[1] as the high one. If the view lies
			// wholly outside the parks' bounding box, the visible list is emptied and the method
			// returns without calling the listener.
			if (rect[1].x < minX
				|| rect[0].x > maxX
				|| rect[1].y < minY
				|| rect[0].y > maxY) {
				// 不可见区域则直接返回空
				if(null == visibleParks){
					visibleParks =  new  LinkedList<CldSzCarPark>();
				}else{
					visibleParks.clear();
				}
				return;
			}
			
			int level = CldMapApi.getZoomLevel();
			List<CldSzCarPark> itsList = new LinkedList<CldSzCarPark>();
			// Strict comparisons drop parks lying exactly on the view edge.
			if (level < 4) { // 直接显示所有可见的停车场 
				for (CldSzCarPark its : parks) {
					if (its.x > rect[0].x &&
						its.x < rect[1].x &&
						its.y > rect[0].y &&
						its.y < rect[1].y) {
						itsList.add(its);
					}
				}
			} else {
				long lx = rect[0].x;
				long rx = rect[1].x;
				long ly = rect[0].y;
				long ry = rect[1].y;
				int l = 0;
				boolean bBreak = false;
				long max = 1l;
				HPWPoint cen = new HPWPoint();
				cen = CldMapApi.getMapCenter();
				// The tile cache is rebuilt only when the zoom level changes or the centre moves
				// more than one tile edge, the margin the cache keeps around the view.
				if (cachedLevel != level || (Math.abs(cachedCenter.x - cen.x) > (rx - lx) * 128 / rt.right) || (Math.abs(cachedCenter.y - cen.y) > (rx - lx) * 128 / rt.right)) {
					if (null == cachedParks) {
						cachedParks = new LinkedList<CldSzCarPark>();
					} else {
						cachedParks.clear();
					}
					// delta is the world width of 128 pixels of rt.right: a view 10000 units wide
					// on a 1000-pixel rt.right gives delta 1280. tileNum counts the tiles over the
					// view plus a margin, so for 10000 by 8000 units it is (7 + 3) * (6 + 3) = 90.
					long delta = (rect[1].x - rect[0].x) * 128 / rt.right;
					long tileNum = ((rx - lx) / delta + 3) * ((ry - ly) / delta + 3);
					byte[] tile = new byte[(int) tileNum];
					HPLRect[] tileR = new HPLRect[(int) tileNum];
					// The grid starts one tile before the view's left and top edges. l is capped
					// at tileNum so the arrays can't overflow when rounding yields an extra row or
					// column.
					for (long w = lx - delta; w < rx + delta; w += delta) {
						for (long h = ly - delta; h < ry + delta; h += delta) {
							if (l >= tileNum) {
								bBreak = true;
								break;
							}
							tileR[l] = new HPLRect();
							tileR[l].left = w;
							tileR[l].top = h;
							tileR[l].right = w + delta;
							tileR[l].bottom = h + delta;
							l++;
						}
						if (bBreak == true) {
							break;
						}
					}
					CldLog.e("getParkInfo buffer: " + tileNum + ", tile num: " + l);
					// Only the tiles actually built are scanned.
					tileNum = l;
					for (l = 0; l < tileNum; l++) {
						for (CldSzCarPark its : parks) {
							// With max at 1, each tile keeps only the first park found in it, so
							// at these zoom levels nearby parks are thinned to at most one per
							// tile.
							if (tile[l] >= max) {
								continue;
							}
							// lx to ry are reused here for the tile bounds, since the view bounds
							// were already copied into the grid.
							lx = (int) tileR[l].left;
							ly = (int) tileR[l].top;
							rx = (int) tileR[l].right;
							ry = (int) tileR[l].bottom;
							if (its.x > lx &&
								its.x < rx &&
								its.y > ly &&
								its.y < ry) {
								cachedParks.add(its);
								tile[l]++;
							}
						}
					}
					cachedLevel = level;
					cachedCenter = cen;
					CldLog.d("getParkInfo level: " + level + ", tile num: " + tileNum);
				}
				// The cache covers a margin around the view, so it is filtered again to what lies
				// inside the view.
				for (CldSzCarPark its : cachedParks) {
					if (its.x > rect[0].x &&
						its.x < rect[1].x &&
						its.y > rect[0].y &&
						its.y < rect[1].y) {
						itsList.add(its);
					}
				}
			}
			if(visibleParks ==null){
				visibleParks = new LinkedList<CldSzCarPark>();
			}else{
				visibleParks.clear();
			}
			visibleParks.addAll(itsList);
			CldLog.d("getParkInfo num: " + itsList.size());
		}		
		// Reached on every path except the early return for a view outside the bounding box.
		if (null != listener) {
			listener.onParkDataChanged();
		}
	}
}
