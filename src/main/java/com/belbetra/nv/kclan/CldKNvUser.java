/*
 * Keeps the CldKFellow entries shown on the map: those in the current view and those along the
 * planned route, both fetched through CldKPositionAPI. startTask runs a timer that checks the
 * settings and CldKNvClanBase first. In plain mode it requests view results, in route mode both
 * view and route results, and after 5 minutes it clears stale view results. Callbacks fill
 * viewKFellows and routeKFellows under lock and pass the listener a type code: 0 when the scale
 * value reaches maxZoom, 1 for view results and 2 for route results. Getters return copies of the
 * lists.
 */
package com.belbetra.nv.kclan;

import com.belbetra.device.CldPhoneManager;
import com.belbetra.log.CldLog;
import com.belbetra.nv.util.IntArrayUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.ols.module.position.CldKPositionAPI;
import com.belbetra.ols.module.position.CldKPositionAPI.ICldRoadKFellowListener;
import com.belbetra.ols.module.position.CldKPositionAPI.ICldViewKFellowListener;
import com.belbetra.ols.module.position.CldSapKPositionParm.CldKFellow;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI.HPGDInfo;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPRoutePlanAPI.HPRoadUID;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CldKNvUser {
	private static CldKNvUser instance;
	private ICldKNvUserListener listener; 
	private final int viewUpdateInterval = 30000; // 请求周边友车的时间间隔
	private final int routeUpdateInterval = 30000; // 请求沿途友车的时间间隔
	private final int clearInterval = 5 * 60 * 1000;
	private Object lock = new Object();
	/**
	 * Guarded by lock, because the position callbacks write it while the getters and the timer
	 * read it.
	 */
	private List<CldKFellow> viewKFellows = new ArrayList<>();
	private List<CldKFellow> routeKFellows = new ArrayList<>();
	/**
	 * Holds at each index the distance from route start of the entry at the same index in
	 * routeKFellows, in ascending order.
	 */
	private int[] routeDistances = null; 
	private final int maxZoom = 1222992;
	
	private CldKNvUser() {
	}

	public static CldKNvUser getInstance() {
		if (null == instance) {
			instance = new CldKNvUser();
		}
		return instance;
	}
	
	public interface ICldKNvUserListener {
		void onKuserDataChanged(int type);
	}
	
	public void setKNvUserListener(ICldKNvUserListener l) {
		if (null == listener) {
			listener = l;
		}
	}
	
	private long lastRouteUpdateClock = 0;
	private long lastViewUpdateClock = 0;
	
	private HPWPoint[] lastViewRect = null; 
	
	private Timer timer = null;

	/**
	 * First run after 6 seconds, then every 3 seconds on the timer's own thread. Calls made while
	 * a timer exists do nothing.
	 */
	public void startTask(){
		if(timer == null){
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (IntArrayUtils.isReady() && CldKclanSetting.isKFellowOpen() && CldKNvClanBase.getInstance().isKClanUpdateMode()) {
						final long curClock = System.currentTimeMillis();
						final long viewClock = Math.abs(curClock - lastViewUpdateClock);
						final long routeClock = Math.abs(curClock - lastRouteUpdateClock);
						
						// tryToGetViewKU throttles again, and only it moves lastViewUpdateClock,
						// and only when a request is actually sent.
						if (viewClock > viewUpdateInterval && !CldKNvClanBase.getInstance().isKClanRouteUpdateMode()) {
							tryToGetViewKU();
						}
						
						if (routeClock > routeUpdateInterval && CldKNvClanBase.getInstance().isKClanRouteUpdateMode()) {
							tryToGetViewKU();
							requestRouteKFellows();
							lastRouteUpdateClock = curClock;
						}
						
						// View results are dropped once no view request has been sent for 5
						// minutes.
						if(viewClock > clearInterval){
							synchronized (lock) {
								viewKFellows.clear();
							}
						}
					}
				}
			}, 6000, 3000);
		}
	}
	
	/**
	 * A new timer is created on the next startTask call.
	 */
	public void stopTask(){
		if(timer != null){
			timer.purge();
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * A route entry is added only when no view entry has the same getDuid, so an entry in both
	 * lists appears once, with the view data.
	 */
	public List<CldKFellow> getViewKFellow() {
		List<CldKFellow> listKU = new ArrayList<>();
		synchronized (lock) {
			listKU.addAll(viewKFellows);
			if (CldRoute.isPlannedRoute() && routeKFellows.size() > 0) {
				for (CldKFellow rku : routeKFellows) {
					if (!containsKFellow(viewKFellows, rku)) {
						listKU.add(rku);
					}
				}			
			}
			return listKU;
		}
	}	
	
	public List<CldKFellow> getRouteKFellow() {
		if (CldRoute.isPlannedRoute()){
			HPGDInfo gdInfo = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().getInfo(false);
			// passDis is how far along the route the vehicle has come: total 10000 and remaining
			// 7000 give 3000, so an entry 5000 from the start gets 2000. The list holds the same
			// objects as routeKFellows, so setDis changes them there too.
			int passDis = gdInfo.lTotalDistance - gdInfo.lRemDistance;
			int i = 0;
			List<CldKFellow> listKU = new ArrayList<>(); 
			synchronized (lock) {
				listKU.addAll(routeKFellows);
				for (CldKFellow ku : listKU) {
					int dis = routeDistances[i++];
					dis -= passDis;
					ku.setDis(dis);
				} 
				return listKU;
			}
		}
		// Returns null, not an empty list, when no route is planned.
		return null;
	}
	
	public void resetRouteKUClock() {
		lastRouteUpdateClock = 0;
	}
	
	public void tryToGetViewKU() {
		final HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		final int zoom = pMapView.getScaleValue(pMapView.getScaleIndex());
		// At or past maxZoom no request is made and the listener gets type 0.
		if (zoom >= maxZoom) {
			CldLog.w("kuser", "zoom value :" + zoom + ">= max:" + maxZoom);
			if (null != listener) {
				listener.onKuserDataChanged(0);
			}
		} else {
			final long curClock = System.currentTimeMillis();
			final long viewClock = Math.abs(curClock - lastViewUpdateClock);
			// Within 30 seconds of the last request, a new one is sent only if the top-left corner
			// moved more than a third of the smaller old or new width or height. For example,
			// widths 9000 and 6000 give a threshold of 2000.
			if (viewClock > 3000) { // 限制为每3秒请求一次
				final int screenW = CldPhoneManager.getScreenWidth();
				final int screenH = CldPhoneManager.getScreenHeight();
				final HPWPoint[] rect = CldMapApi.getWinWorldRect(0l, 0l, screenW, screenH);
				boolean bToGet = false;
				if (lastViewRect == null || viewClock > viewUpdateInterval) {
					bToGet = true;
				} else {
					long lCmpW = Math.abs(lastViewRect[1].x - lastViewRect[0].x);
					long lCmpY = Math.abs(lastViewRect[1].y - lastViewRect[0].y);
					lCmpW = Math.min(lCmpW, Math.abs(rect[1].x - rect[0].x)) / 3;
					lCmpY = Math.min(lCmpY, Math.abs(rect[1].y - rect[0].y)) / 3;
					if (Math.abs(lastViewRect[0].x - rect[0].x) > lCmpW || Math.abs(lastViewRect[0].y - rect[0].y) > lCmpY) {
						bToGet = true;
					}
				}
				if (bToGet) {
					requestViewKFellows(rect);
					// The clock and rect are updated when the request is sent, not when it is
					// answered, so a failed request still blocks a new one for 3 seconds.
					lastViewRect = rect;
					lastViewUpdateClock = curClock;
				}
			}
		}
	}
	
	private void requestViewKFellows(HPWPoint[] rect) {
		if (null != rect) {
			HPWPoint wPointLT = rect[0];
			HPWPoint wPointRB = rect[1];
			final HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
			final int zoom = pMapView.getScaleValue(pMapView.getScaleIndex());			
			if (null != wPointLT && null != wPointRB) {
				CldKPositionAPI.getInstance().getViewKFellows(wPointLT.x, wPointLT.y, wPointRB.x, wPointRB.y, zoom, 0, new ICldViewKFellowListener() {
					
					@Override
					public void onGetViewKFellowsResult(int result, List<CldKFellow> list) {
						synchronized (lock) {
							// A non-zero result or an empty list leaves the previous entries in
							// place. The listener is still notified of an empty successful result.
							if (null != viewKFellows && 0 == result) {
								if (null != list) {
									CldLog.i("kuser", "view ku size: " + list.size());
									if (list.size() > 0) { // 只在有结果时替换
										viewKFellows.clear();
										viewKFellows.addAll(list);
									}
									if (null != listener) {
										listener.onKuserDataChanged(1);
									}
								}
							}
						}
					}
				});
			}
		}
	}
	
	private void requestRouteKFellows() {
		if (CldRoute.isPlannedRoute()){
			HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
			final HPRoutePlanAPI routePlanAPI = sysEnv.getRoutePlanAPI();
			final HPLongResult result = new HPLongResult();
			// result carries the array capacity in and the filled count out, and size is then
			// reread from it.
			int size = 120;
			result.setData(size);
			final HPRoadUID[] out_ptUIDArray = new HPRoutePlanAPI.HPRoadUID[size];
			for (int i = 0; i < out_ptUIDArray.length; i++) {
				out_ptUIDArray[i] = new HPRoadUID();
			}
			int ret = routePlanAPI.getUIDs(200, 60000, out_ptUIDArray, result);
			if (ret != 0) {
				return;
			}
			// UIDs are joined with '-', so three UIDs a, b and c become a-b-c, and are sent
			// together with their count.
			final StringBuilder builder = new StringBuilder();
			size = result.getData();
			for(int i = 0; i < size; i++){
				builder.append(out_ptUIDArray[i].UID);
				if(i != size - 1){
					builder.append("-");	
				}
			}
			CldKPositionAPI.getInstance().getRoadKFellows(size, builder.toString(),new ICldRoadKFellowListener() {
				
				@Override
				public void onGetRoadKFellowsResult(int result, List<CldKFellow> list) {
					synchronized (lock) {
						// Cleared on every answer, so a failed request empties the route list,
						// while routeDistances keeps its old contents.
						routeKFellows.clear();
						if (0 == result) {
							if (null != list && list.size() > 0) {
								routeKFellows.addAll(list);
								routeDistances = new int[list.size()];
								HPWPoint in_ptWPoint = new HPWPoint();
								HPLongResult out_lpDistance = new HPLongResult();
								HPLongResult out_lpVetricalLength = new HPLongResult();
								// in_ptWPoint and both results are reused for every entry, and
								// each entry's distance from route start comes from
								// getPointToStartDistance.
								for (CldKFellow ku : routeKFellows) {
									in_ptWPoint.x = ku.getX();
									in_ptWPoint.y = ku.getY();
									routePlanAPI.getPointToStartDistance(in_ptWPoint, 50, out_lpDistance, out_lpVetricalLength);
									ku.setDis(out_lpDistance.getData());
									CldLog.i("kuser", "duid: " + ku.getDuid() + ", name: " + ku.getKuName() + ", dis: " + ku.getDis());
								}
								// Sorting by that distance in ascending order and then copying it
								// into routeDistances keeps both aligned by index for
								// getRouteKFellow.
								Collections.sort(routeKFellows, new Comparator<CldKFellow>() {
									@Override
									public int compare(CldKFellow k1, CldKFellow k2) {
										return Integer.compare(k1.getDis(), k2.getDis());
									}
								});
								int i = 0;
								for (CldKFellow ku : routeKFellows) {
									routeDistances[i++] = ku.getDis();
								}
								if (null != listener) {
									listener.onKuserDataChanged(2);
								}
							} 
						} 
						CldLog.i("kuser", "route ku size: " + routeKFellows.size());
					}
				}
			});
		}
	}
	
	private boolean containsKFellow(List<CldKFellow> kulist, CldKFellow ku) {
		for (CldKFellow lku : kulist) {
			if (lku.getDuid() == ku.getDuid()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Values above 140 are divided by 1.852 and truncated: 200 gives 107, while 140 stays 140.
	 */
	public long getKspeed(long avgSpeed) {
		long kSpeed = avgSpeed;
		// 超过140时按1.852换算
		if(kSpeed > 140)
			kSpeed = (long) (kSpeed / 1.852);
		return kSpeed;
	}
}
