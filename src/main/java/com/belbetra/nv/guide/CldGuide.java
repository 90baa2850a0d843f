/*
 * Static facade over the engine's guidance API that tracks the navigation session and forwards
 * guidance events to a single GuideObserver. guidanceAPI is null until init stores the system
 * environment, fetches the API and installs NaviStatusListener, which routes engine notifications
 * of type 0 and 1 to onArrivePass and onArriveDest. start resets per-trip state and captures the
 * map centre; refreshNavigation is then called repeatedly to refresh location, either start a yaw
 * replan through CldRoute or push the latest guide info, and raise the near-destination notice
 * once per route. Guide info reads hold the read side of routeLock, and the remaining methods wrap
 * junction-view, safety-pin and road-event queries.
 */
package com.belbetra.nv.guide;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.location.CldLocator.GPSInfo;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.listener.IYawingRePlanListener;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDInfo;
import hmi.packages.HPGuidanceAPI.HPGDJV;
import hmi.packages.HPGuidanceAPI.HPGDPinInfo;
import hmi.packages.HPGuidanceAPI.HPGDRDInfo;
import hmi.packages.HPGuidanceAPI.HPGuidanceListener;
import hmi.packages.HPGuidanceAPI.HPOnNotifyInterface;
import hmi.packages.HPLocAPI;
import hmi.packages.HPLocAPI.HPLocRefreshResult;
import hmi.packages.HPMathAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPPOISearchAPI.HPPSGetNearestInfoInterface;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPRoutePlanAPI.HPRoadUID;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CldGuide {

	/**
	 * Values for setRefreshType, which forwards a value to the locator only when it differs from
	 * the cached refreshType.
	 */
	public static class NaviRefreshType {
		/**
		 * 不更新
		 */
		public static final int MOD_NONE = 0;
		/**
		 * 全更新
		 */
		public static final int MOD_ALL = 1;
		/**
		 * 没有重绘地图 
		 */
		public static final int MOD_CAR_ONLY = 3;
	}

	/**
	 * 相机类型
	 */
	public static class CameraType {
		public static final int NONE = 0;// 无
		public static final int REDLIGHT = 1;// 红灯
		public static final int SPEEDLIMIT = 2;// 定点测速
		public static final int STREAMSPEEDLIMIT = 3;// 移动测速
		public static final int REGIONSPEEDLIMIT = 4;// 区间测速
		public static final int TRIFFICRULES = 5;// 交通违规
		public static final int NOPARKING = 6;// 禁止停车
		public static final int NOCHANGELANE = 7;// 禁止变道
		public static final int SINGLEWAY = 8;// 单行道线
		public static final int RAILWAYCROSS = 9;// 铁路道口
		public static final int BUSLANE = 10;// 公交专用道
	}

	private static HPGuidanceAPI guidanceAPI;
	private static HPSysEnv sysEnv;
	private static GuideObserver guideObserver;
	/**
	 * Trip start in System.currentTimeMillis milliseconds, set by start.
	 */
	private static long startTime = 0;
	/**
	 * Set when the trip ends, either by cancel or by the first onArriveDest of a route.
	 */
	private static long arriveTime = 0;
	/**
	 * Keeps notifyArriveDestNear to one call per route; start and a successful yaw replan clear it
	 * so a new route can notify again.
	 */
	private static boolean nearDestNotified = false;
	// 前方距离目的地多少开始给通知
	private static int approachDestDistance = 500;
	// 到达次数
	private static int postArriveCount = 0;
	// 是否正在导航
	private static boolean inNavi = false;
	// 是否正在模拟导航
	private static boolean inNaviEmu = false;
	private static boolean unusedFlag = false;
	// 起点城市的名称
	private static String startCityName;
	private static AtomicBoolean refreshing = new AtomicBoolean(false);

	private static AtomicInteger refreshCount = new AtomicInteger(0);
	// 上一个地图的中心点
	private static HPWPoint mapCenter;
	// 刷新是读写锁
	private static ReentrantReadWriteLock routeLock = new ReentrantReadWriteLock(false);
	static int unusedIndex = -1;
	/**
	 * Cached last refresh type so the locator is only called on a change; starts at MOD_NONE.
	 */
	private static int refreshType = CldGuide.NaviRefreshType.MOD_NONE;
	static boolean unusedEnabled = true;

	/**
	 * 设置起点城市的名称
	 * 
	 * @param cityName
	 */
	public static void setStartCityName(String cityName) {
		startCityName = cityName;
	}

	/**
	 * 设置到达的个数
	 * 
	 * @param count
	 */
	protected static void setPostArriveCount(int count) {
		postArriveCount = count;
	}

	/**
	 * 距离目的地多少时给是否到达通知
	 * 
	 * @param notifyApproachDestDis
	 *            米
	 */
	public static void setApproachDestDistance(int notifyApproachDestDis) {
		approachDestDistance = notifyApproachDestDis;
	}

	/**
	 * 是否正在导航
	 * 
	 */
	public static boolean isInNavi() {
		return inNavi;
	}

	/**
	 * 是否正在模拟导航导航
	 * 
	 */
	public static boolean isInNaviEmu() {
		return inNaviEmu;
	}

	/**
	 * 设置是否正在模拟导航
	 * 
	 * @param isInNaviEmuStatus
	 */
	public static void setInNaviEmu(boolean isInNaviEmuStatus) {
		CldGuide.inNaviEmu = isInNaviEmuStatus;
	}

	public static int getTotalDistanceAndTime(int indexConditon, HPLongResult out_totalDistance, HPLongResult out_totalTime) {
		return guidanceAPI.getTotalDistanceAndTime(indexConditon,out_totalDistance,out_totalTime);
	}

	/**
	 * sysEnv is assigned before the null check, so a null env leaves it null and throws; a null
	 * guidance API also throws but leaves sysEnv set. The arrival handlers below are private and
	 * only reached through the listener installed here.
	 */
	public static void init(HPSysEnv env) {
		sysEnv = env;
		if (env == null) {
			throw new IllegalArgumentException("cldguide init error.");
		}
		guidanceAPI = env.getGuidanceAPI();
		if (guidanceAPI == null) {
			throw new IllegalArgumentException("cldguide init error.");
		}
		HPGuidanceListener listener = new HPGuidanceListener();
		listener.setOnNotifyListener(new NaviStatusListener());
		guidanceAPI.setGuidanceListener(listener);
	}

	/**
	 * 获取引导信息
	 * 
	 * @return
	 */
	public static HPGDInfo getGuideInfo(boolean isEnginRecall) {
		HPGDInfo gdInfo;
		try {
			// The read side of routeLock lets several readers run together while excluding any
			// holder of its write side.
			routeLock.readLock().lock();
			gdInfo = guidanceAPI.getInfo(isEnginRecall);
		} finally {
			routeLock.readLock().unlock();
		}
		return gdInfo;
	}

	/**
	 * 获取引导监听者对象
	 * 
	 * @return
	 */
	public static GuideObserver getGuideObserver() {
		return guideObserver;
	}

	/**
	 * 设置导航观察者对象
	 * 
	 * @param observer
	 */
	public static void setGuideObserver(GuideObserver observer) {
		guideObserver = observer;
	}

	/**
	 * 每次启动导航调用初始化导航变量
	 */
	public static void start() {
		// Resets per-trip flags so arrival and near-destination notices fire afresh; startCityName
		// is cleared before getStartCityName so a new lookup starts. mapCenter must be captured
		// here because refreshNavigation dereferences it while inNavi is true.
		nearDestNotified = false;
		startCityName =null;
		postArriveCount = 0;
		inNavi = true;
		inNaviEmu = false;
		mapCenter = CldMapApi.getNMapCenter();
		startTime = System.currentTimeMillis();
		getStartCityName();
		if (guideObserver != null) {
			guideObserver.onStart();
		}
	}

	/**
	 * 获取当线路的起点城市名称
	 * 
	 * @return
	 */
	public static String getStartCityName() {
		// The lookup is asynchronous: this call returns the current value at once, which can still
		// be empty, and the callback later stores the city through setStartCityName.
		if (TextUtils.isEmpty(startCityName)) {
			HPRoutePlanAPI.HPRPPosition start = CldRoute.getStart();

			HPPOISearchAPI pPOISearchApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
			HPWPoint pos = start.getPoint();
			// A GPS fix takes precedence over the planned start point, so the city is that of the
			// current position.
			if (CldLocator.hasGpsFix()) {
				pos = CldLocator.getPosition();
			}
			pPOISearchApi.asyncGetDistrictIDByCoord(pos, 20, new HPPSGetNearestInfoInterface() {
				// 获得该地区所属的城市
				@Override
				public void OnGetNearestInfo(int lRet, int ulParam, String out_puiName, int lDistrictID) {
					if (lRet >= 0) {
						// Element 2 of the district array is stored as the city name; a negative
						// lRet leaves the name unchanged.
						Object[] startCityStr = CldSearchUtils.getSingleDistrict(lDistrictID, 2);
						CldGuide.setStartCityName((String) startCityStr[2]);
						CldLog.log("GD", "startCityName:" + startCityName);
					}

				}
			}, 1010);
		}
		return startCityName;
	}

	/**
	 * 取消路线
	 */
	public static synchronized void cancel() {
		arriveTime = System.currentTimeMillis();
		if (guideObserver != null) {
			guideObserver.onCancle();
		}
		inNavi = false;
	}

	/**
	 * 当距离目的地小于一定距离时的通知
	 */
	public static void notifyArriveDestNear() {
		if (guideObserver != null) {
			guideObserver.onArriveDestNear();
		}
	}

	/**
	 * 到达终点的回调方法里面重置CldRoute中计算路径的相关参数
	 * 
	 * @param dest
	 */
	private static synchronized void onArriveDest(Object dest) {
		// Arrival can be reported more than once per route; only the first (count 1) resets
		// CldRoute's route parameters and notifies the observer, later ones just log. start and
		// the emulator's start reset the count to 0.
		postArriveCount++;
		inNavi = false;
		if (1 == postArriveCount) {
			arriveTime = System.currentTimeMillis();
			CldRoute.resetCurRouteParams();
			if (guideObserver != null) {
				guideObserver.onArriveDest(dest);
			}
		}
		CldLog.log("GD", "postArriveCount:" + postArriveCount);
	}

	/**
	 * 到达一个途径点
	 * 
	 * @param pass
	 */
	private static void onArrivePass(Object pass) {
		if (guideObserver != null) {
			guideObserver.onArrivePass(pass);
		}
	}

	/**
	 * 偏航重算路开始
	 */
	public static void onYaWingPlanStart() {
		CldLog.log("GD", "onYaWingPlanStart");
		if (guideObserver != null) {
			guideObserver.onYaWingPlanStart();
		}
	}

	/**
	 * 偏航重算路失败的回调方法
	 */
	public static void onYaWingPlanFail(int errCode) {
		CldLog.log("GD", "onYaWingPlanFail");
		if (guideObserver != null) {
			guideObserver.onYaWingPlanFail(errCode);
		}
	}

	/**
	 * 发现车辆处于超速状态时的回调方法
	 */
	public static void onOverSpeed() {
		CldLog.log("GD", "onOverSpeed");
		// Speed is the GPS dSpeed truncated to int, e.g. 62.7 gives 62; without GPS info the
		// observer is not called.
		GPSInfo gpsInfo = CldLocator.getGpsInfo();
		int speed = 0;
		if (gpsInfo != null)
			speed = (int) gpsInfo.dSpeed;
		if (guideObserver != null && gpsInfo != null) {
			guideObserver.onOverSpeed(speed);
		}
	}

	/**
	 * 偏航重算路成功的回调方法
	 */
	public static synchronized void onYaWingPlanSuccess() {
		CldLog.log("GD", "onYaWingPlanSuccess");
		if (guideObserver != null) {
			guideObserver.onYaWingPlanSuccess();
		}
		// Clearing the flag after a replan lets the near-destination notice fire again on the new
		// route.
		nearDestNotified = false;
	}

	/**
	 * 通知引导信息更新
	 */
	private static void notifyGuideUpdate(HPGDInfo gdInfo) {
		// Null guide info is dropped rather than passed to the observer.
		GuideObserver cldGuideObserver = getGuideObserver();
		if(cldGuideObserver != null) {
			if(null != gdInfo) {
				cldGuideObserver.onGuideUpdate(gdInfo);
			}
		}
	}

	/**
	 * 设置刷新类型
	 * 
	 * @return
	 */
	public static HPLocRefreshResult setRefreshType(int newRefreshType) {
		HPLocRefreshResult refreshResult = new HPLocRefreshResult();
		// Repeated values reach the locator once: MOD_ALL followed by MOD_ALL calls setRefreshType
		// on the locator only the first time.
		if (refreshType != newRefreshType) {
			refreshType = newRefreshType;
			HPLocAPI locator = CldNvBaseEnv.getHpSysEnv().getLocAPI();
			locator.setRefreshType(newRefreshType);
		}
		return refreshResult;
	}

	/**
	 * 最新获取定位的地图等信息
	 * 
	 * @param isInNavi
	 */
	public static void refreshNavigation(boolean isInNavi) {
		// Does nothing before init has set sysEnv; the locator's refresh result decides below
		// whether a yaw replan is needed.
		if (sysEnv != null) {
			HPLocRefreshResult refreshResult = new HPLocAPI.HPLocRefreshResult();
			HPLocAPI locator = CldNvBaseEnv.getHpSysEnv().getLocAPI();
			locator.refreshNavigation(refreshResult);
			
			if (isInNavi) {
				// Guide info is read before the replan decision, so the near-destination check
				// below uses this pre-replan snapshot.
				HPGDInfo gdInfo = getGuideInfo(false);
				// A replan starts only when no yaw replan or planning is running, a route has been
				// planned and the locator reports blNeedToReplan; in that cycle no guide update is
				// pushed, and the listener routes start, success and failure to this class's
				// handlers.
				if (!CldRoute.isYawingReplanningRoute() && !CldRoute.isPlanningRoute() && CldRoute.isPlannedRoute()
						&& refreshResult != null && refreshResult.blNeedToReplan) {
					CldRoute.yawingReplanRoute(refreshResult, new IYawingRePlanListener() {

						@Override
						public void onYaWingRePlanRouteFailed(int errorCode) {
							CldGuide.onYaWingPlanFail(errorCode);
						}

						@Override
						public void onYaWingRePlanRouteSuccess() {
							CldGuide.onYaWingPlanSuccess();
						}

						@Override
						public void onYaWingRePlanRouteStart() {
							CldGuide.onYaWingPlanStart();
						}

					}, true);

				} else {
					notifyGuideUpdate(gdInfo);
				}
				
				// With the default approachDestDistance of 500, a remaining distance of 480 raises
				// the notice once, while 520 does not.
				if(gdInfo != null && gdInfo.lRemDistance<=approachDestDistance&&!nearDestNotified) {
					nearDestNotified = true;
					notifyArriveDestNear();
				}

				// Tests the class flag rather than the parameter, so after cancel or arrival the
				// map centre is no longer tracked; mapCenter is then overwritten with the current
				// centre.
				if (inNavi) {
					HPMathAPI mathAPI = CldNvBaseEnv.getHpSysEnv().getMathAPI();
					HPWPoint nPoint = CldMapApi.getNMapCenter();
					float f = (float) mathAPI.getLengthByMeter((int) nPoint.x, (int) nPoint.y, (int) mapCenter.x,
							(int) mapCenter.y);
					mapCenter.x = nPoint.x;
					mapCenter.y = nPoint.y;
				}
			}
		}
	}

	/**
	 * 是否显示放大图
	 * 
	 * @return
	 */
	public static boolean isDisplayJV() {
		boolean displayJV;
		// Without init there is no map view, so false is returned.
		if (sysEnv != null) {
			HPMapView pMapView = sysEnv.getMapView();
			displayJV = pMapView.isDisplayJV();
		} else {
			displayJV = false;
		}
		return displayJV;
	}

	/**
	 * 设置是否显示放大图
	 * 
	 * @param showJv
	 *            true 显示放大图 false不显示放大图
	 */
	public static void setDisplayJV(boolean showJv) {
		if (sysEnv != null) {
			HPMapView pMapView = sysEnv.getMapView();
			pMapView.setDisplayJV(showJv);
		}
	}

	/**
	 * 获取当前导航点的位置坐标值
	 * 
	 * @param in_pGDInfo
	 *            主动调用CldGuide.getGuideInfo 获取
	 * @return
	 */
	public static HPGDPinInfo getNextPinInfo(HPGDInfo in_pGDInfo) {
		// Takes the combined index of the first pin in the junction view and asks the engine for
		// that pin item; in_pGDInfo and its junction view must be non-null.
		HPGDPinInfo nextPoint = in_pGDInfo.getJv().getPinInfo(0);
		byte linkIdx = nextPoint.combinedIdx;
		HPGDPinInfo out_ptPinItem = new HPGDPinInfo();

		guidanceAPI.getPinItem(linkIdx, out_ptPinItem);
		return out_ptPinItem;
	}

	/**
	 * 获得远方安全距离点
	 * 
	 * @param hpGdInfo
	 * @return
	 */
	public static ArrayList<HPGDPinInfo> getFartherSAPins(HPGDInfo hpGdInfo) {
		ArrayList<HPGDPinInfo> rdLst = new ArrayList<HPGuidanceAPI.HPGDPinInfo>();

		HPGDJV jv = hpGdInfo != null ? hpGdInfo.getJv() : null;
		// An empty list is returned when init has not run, the info or its junction view is
		// missing, or the view reports no farther pins.
		if (guidanceAPI == null || hpGdInfo == null || jv == null || jv.blFartherSAPins <= 0) {
			return rdLst;
		}
		// Three preallocated slots; lNum goes in as 3 and is read back after the call as the count
		// to copy.
		HPGDPinInfo[] pSAPinInfo = new HPGDPinInfo[] { new HPGDPinInfo(), new HPGDPinInfo(), new HPGDPinInfo() };
		HPLongResult lNum = new HPLongResult();
		lNum.setData(3);
		guidanceAPI.getFartherSAPins(pSAPinInfo, lNum);

		HPGDPinInfo gdPoint;
		HPWPoint po;
		for (int i = 0; i < lNum.getData(); i++) {
			gdPoint = pSAPinInfo[i];
			po = gdPoint.getPoint();
			// Only pins with positive x and y are kept, e.g. a count of 2 with the second point at
			// (0,0) yields one pin.
			if (gdPoint != null && po != null && po.x > 0 && po.y > 0) {
				rdLst.add(gdPoint);
			}
		}
		return rdLst;

	}

	/**
	 * 获取所有的动态事件的总数
	 */
	public static int getRDCount() {
		return guidanceAPI != null ? guidanceAPI.getRDCount() : 0;
	}

	/**
	 * 避开路况上提示的拥堵，事故，施工的路段
	 * 
	 * @param itemIndex
	 * @return
	 */
	public static int avoidRoadByRDItem(int itemIndex) {
		// Returns -1 when init has not run; otherwise the engine's result.
		return guidanceAPI != null ? guidanceAPI.setAvoidedRoadByRDItem(itemIndex) : -1;
	}

	/**
	 * 获取指定索引的动态事件对象
	 * 
	 * @param itemIndex
	 * @return
	 */
	public static HPGDRDInfo getRDItem(int itemIndex) {
		HPGDRDInfo info;
		if (guidanceAPI != null) {
			// Without the guidance API an empty HPGDRDInfo is returned rather than null.
			info = new HPGuidanceAPI.HPGDRDInfo();
			guidanceAPI.getRDItem(itemIndex, info);
		} else {
			info = new HPGDRDInfo();
		}
		return info;

	}

	/**
	 * 根据设置好的指定链路索引获取能够到达该点的所有的道路uid
	 * 
	 * @param itemIndex
	 *            指定的事件索引
	 * @return
	 */
	public static List<HPRoadUID> getRDUIDs(int itemIndex) {
		List<HPRoadUID> hpRoadUIDBeanLst = new ArrayList<HPRoadUID>();

		if (guidanceAPI != null) {
			// Up to 30 UIDs: the count goes in as 30 and comes back as the number filled, and a
			// result of 0 or less gives an empty list.
			HPRoadUID[] out_ptUIDs = new HPRoadUID[30];
			int i;
			for (i = 0; i < out_ptUIDs.length; i++) {
				out_ptUIDs[i] = new HPRoutePlanAPI.HPRoadUID();
			}

			HPLongResult in_out_num = new HPLongResult();
			in_out_num.setData(30);

			guidanceAPI.getRDUIDs(itemIndex, out_ptUIDs, in_out_num);
			if (in_out_num.getData() > 0) {
				for (i = 0; i < in_out_num.getData(); i++) {
					hpRoadUIDBeanLst.add(out_ptUIDs[i]);
				}
				return hpRoadUIDBeanLst;
			}

			return hpRoadUIDBeanLst;
		} else {
			return hpRoadUIDBeanLst;
		}
	}

	/**
	 * 获取实景指示图
	 * 
	 * @param actionType
	 * @param dayOrNight
	 * @param hpGdInfo
	 * @param srcBuffer16
	 * @param srcBufferLen
	 * @param destBuffer32
	 * @param destBufferLen
	 * @return
	 */
	public static Bitmap getJVImage(int actionType, int dayOrNight, HPGDInfo hpGdInfo, byte[] srcBuffer16, int srcBufferLen, int[] destBuffer32, int destBufferLen) {
		Bitmap bitmap = null;
		// Returns null when init has not run or the junction view type is 0; hpGdInfo must be
		// non-null.
		if (sysEnv == null || guidanceAPI == null || hpGdInfo.getJv().eType == 0) {
			return bitmap;
		}
		HPGraphicAPI pGhApi = sysEnv.getGraphicAPI();
		HPLongResult in_out_lpDataSize = new HPLongResult();
		// Buffer length and day/night flag go in through HPLongResult holders that the engine may
		// rewrite, together with the image type, width and height it returns.
		in_out_lpDataSize.setData(srcBufferLen);
		HPLongResult in_out_pblDay = new HPLongResult();
		in_out_pblDay.setData(dayOrNight);
		HPLongResult out_peImageType = new HPLongResult();
		HPLongResult out_pImageWidth = new HPLongResult();
		HPLongResult out_pImageHeigth = new HPLongResult();
		int ret = guidanceAPI.getJVImageData(srcBuffer16, in_out_lpDataSize, actionType, in_out_pblDay, out_peImageType, out_pImageWidth, out_pImageHeigth);
		if (ret != 0) {
			bitmap = null;
		} else {
			if (in_out_lpDataSize.getData() > 0 && out_peImageType.getData() > 0) {
				// Type 1 is 16-bit pixel data converted to 32-bit; types 2 and 3 are encoded bytes
				// decoded by BitmapFactory up to the returned size; any other type, a failed call
				// or a zero size gives null.
				switch (out_peImageType.getData()) {
				case 1:
					int ret1;
					ret1 = pGhApi.copy16To32(srcBuffer16, out_pImageWidth.getData(), out_pImageHeigth.getData(), destBuffer32);
					if (ret1 == 0) {
						int k;
						if (actionType == 1) {
							// For action type 1, pixels equal to 0xf8 keep a zero alpha byte and
							// stay transparent while all others become opaque; destBuffer32 must
							// hold width times height ints.
							for (k = 0; k < out_pImageWidth.getData() * out_pImageHeigth.getData(); k++) {
								if (destBuffer32[k] != 0xf8) {
									destBuffer32[k] |= 0xff000000;
								}
							}
						} else {
							// Other action types make every pixel opaque by OR-ing in 0xff000000.
							for (k = 0; k < out_pImageWidth.getData() * out_pImageHeigth.getData(); k++) {
								destBuffer32[k] |= 0xff000000;
							}
						}
						bitmap = Bitmap.createBitmap(destBuffer32, out_pImageWidth.getData(), out_pImageHeigth.getData(), Config.ARGB_8888);
					}
					break;
				case 2:
					bitmap = BitmapFactory.decodeByteArray(srcBuffer16, 0, in_out_lpDataSize.getData());
					break;
				case 3:
					bitmap = BitmapFactory.decodeByteArray(srcBuffer16, 0, in_out_lpDataSize.getData());
					break;
				default:
					break;
				}
			}
		}
		return bitmap;
	}

	/**
	 * 导航观察者的监听类
	 */
	private static class NaviStatusListener implements HPOnNotifyInterface {
		@Override
		public boolean onNotify(int type, Object arg1) {
			// Notification types other than 0 and 1 are ignored.
			if (type == 0) { // 到达途经点
				CldGuide.onArrivePass(arg1);
			} else if (type == 1) { // 到达终点
				CldGuide.onArriveDest(arg1);
			}
			return false;
		}
	}

}
