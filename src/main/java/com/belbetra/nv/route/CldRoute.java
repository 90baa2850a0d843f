/*
 * Wraps the native route-planning engine in a static facade that plans routes, manages multi-route
 * alternatives, replans after the vehicle leaves the route, and adds or removes avoided roads. All
 * state lives in static fields, so init must run first, because most methods dereference the
 * engine handle it stores. Multi-route calls pack a route index and the current plan mode into one
 * condition id, which the engine then selects, highlights or displays. Long operations run on new
 * threads and report through listener callbacks. The UID-based avoid changes snapshot the current
 * UID set so they can write it back to the engine when setting or replanning fails.
 */
package com.belbetra.nv.route;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CoordConverter;
import com.belbetra.nv.route.check.RoutePlanValidator;
import com.belbetra.nv.route.entity.RouteDetailItem;
import com.belbetra.nv.route.entity.RouteDetailItemComparator;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.listener.IAvoidRoadListner;
import com.belbetra.nv.route.listener.ICancleAvoidRoadListner;
import com.belbetra.nv.route.listener.IMulRouteStatusListener;
import com.belbetra.nv.route.listener.IRoutePlanListener;
import com.belbetra.nv.route.listener.IYawingRePlanListener;
import com.belbetra.nv.route.planner.RoutePlanner;
import com.belbetra.nv.route.planner.RoutePlannerFactory;
import com.belbetra.nv.util.IntArrayUtils;

import hmi.mapctrls.HPMapAPI.HPMapUserSettings;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPLRect;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI.HPGDRDInfo;
import hmi.packages.HPLocAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPOSALDefine.HPTruckSetting;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPRoutePlanAPI.HPRPErrorInfo;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;
import hmi.packages.HPRoutePlanAPI.HPRoadUID;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 路线规划业务
 */
public class CldRoute {

    /**
     * Environment handed to init; getCurNaviPos reads the map centre from it, and the yaw
     * replanner uses it to save the current location.
     */
    private static HPSysEnv hpSysEnv = null;
    
    /**
     * Engine handle taken from the environment in init; many methods read it without a null check,
     * so calling them before init throws NullPointerException.
     */
    private static HPRoutePlanAPI routePlanApi = null;
    
    /**
     * Last parameter object passed to planRoute; the yaw replanner edits it and plans with it
     * again.
     */
    private static RoutePlanParam routePlanParam;
    
    /**
     * Time in milliseconds of the last finished yaw replan, compared against the backoff window in
     * yawingReplanRoute.
     */
    private static long lastReplanTime;
    
    /**
     * Consecutive failed yaw replans: each failure adds one and a success resets it to 0. Its
     * value chooses both the wait window and the fallback branch.
     */
    private static AtomicInteger autoReplanCount = new AtomicInteger(0);
    
    /**
     * Changed through setPlanningRoute and cleared by cancleRoutePlan; yawingReplanRoute does
     * nothing while it is true.
     */
    private static AtomicBoolean planningRoute = new AtomicBoolean(false);
    
    /**
     * Guards against overlapping yaw replans: it is set before the worker starts and cleared in
     * the worker's finally block.
     */
    private static AtomicBoolean yawingReplanningRoute = new AtomicBoolean(false);
        
    /**
     * Number of alternative routes, stored by setMultRouteMum and reset to 0 by clearRoute. A
     * value above 0 switches several methods into multi-route handling.
     */
    private static int numOfMulRoute = 0;
    
    /**
     * Plan mode used as the low byte of multi-route condition ids and passed to every replan.
     */
    private static int routePlanMode = 1;
    
    /**
     * Plan option bits passed to the engine; the avoid methods overwrite this field with 32 when
     * bit 8 is set.
     */
    private static int routePlanOption = 0;
    
    /**
     * Set by selectMulRoute; a cache replan and resetCurRouteParams set it back to false.
     */
    private static AtomicBoolean mulRouteSelected = new AtomicBoolean(false);
        
    /**
     * Index of the last selected alternative; starts at 1 and is not reset by resetCurRouteParams.
     */
    private static int selectMulRouteIndex = 1;
    
    private static int highlightMulRouteIndex = 0; //初始化值为0
    
    /**
     * Set by cancleRoutePlan and read by the asynchronous planRoute worker, which then reports a
     * cancel instead of the plan result; only resetCurRouteParams clears it.
     */
    private static boolean routeCancelled = false;
        
    /**
     * Optional observer told about highlight and selection changes; it may stay null.
     */
    private static IMulRouteStatusListener mulRouteStatusListener;
    
    /**
     * Cached avoided-road UIDs, returned by getAvoidRoadUIDs when the engine reports none;
     * setAvoidRoadUIDs replaces it with the caller's list object.
     */
    private static ArrayList<HPRoadUID> avoidRoadUIDs = new ArrayList<HPRoadUID>();
    
    public static boolean isMulRouteSelected() {
    	return mulRouteSelected.get();
    }
    
    public static boolean isPlanningRoute() {
    	return planningRoute.get();
    }
    
    /**
     * Only stores the flag; planRoute itself does not change it.
     */
    public static void setPlanningRoute(boolean isPlanningRoute) {
    	planningRoute.set(isPlanningRoute);
    }
    public static boolean isYawingReplanningRoute() {
		return yawingReplanningRoute.get();
	}
	/**
	 * Only the yaw replanner toggles this flag.
	 */
	private static void setYawingReplanningRoute(boolean isYawingReplanningRoute) {
		yawingReplanningRoute.set(isYawingReplanningRoute);
	}

    /**
     * 获取用户手动高亮的多路线索引
     * @return
     */
    public static int getHighLightMulRouteIndex() {
    	// 0 means no alternative has been highlighted since the last reset.
    	return highlightMulRouteIndex;
    }
    
    /**
     * 获取多路线状态监听
     */
	public static IMulRouteStatusListener getMulRouteStatusListener() {
		return mulRouteStatusListener;
	}
	
	/**
	 * 设置多路线状态监听
	 * @param mulRouteStatusListener
	 */
	public static void setMulRouteStatusListener(IMulRouteStatusListener mulRouteStatusListener) {
		CldRoute.mulRouteStatusListener = mulRouteStatusListener;
	}
	/**
	 * 取消路线规划
	 * @return
	 */
	public static int cancleRoutePlan() {
		// The cancel flag is set before the engine cancel so that an asynchronous planRoute worker
		// finishing afterwards reports onRoutePlanCancle; the engine's return value is passed
		// through.
		planningRoute.set(false);
		routeCancelled = true;
		return routePlanApi.cancelRouteCalc();
	}
	
	/**
	 * 设置多路线路线条数，多路线规划完成后设置
	 * @param multRouteMum
	 */
	public static void setMultRouteMum(int multRouteMum) {
		// The count is not checked against the engine; isPlannedRoute trusts it for online routes.
		numOfMulRoute = multRouteMum;
	}
	
	/**
	 * 当前导航规划路线是否包含渡轮
	 * @return
	 */
	public static boolean containFerry() {
		// Asks the engine about the condition equal to the current plan mode.
		return routePlanApi.containFerry(getRoutePlanMode());
	}

	/**
	 * 当前路线是否包含收费道路
	 * @return
	 */
	public static boolean containHighWay(int index) {
		// When alternatives exist, none is chosen and option bit 8 is set, the road list describes
		// the requested alternative only after selection. The method therefore selects it for the
		// check, and afterwards calls mulRouteCachePlan(null) to replan the alternatives and clear
		// the selection. An index outside 1 to 3 fails selection, and the scan then reads whatever
		// road list is current.
		boolean isTempSelected = false;
		//如果多路线未选择，并且设置了选项8，则需要先选择指定路线才能获取道路信息
		if( getNumOfMulRoute() > 0
				&& !isMulRouteSelected()
				&&(8 == (getPlanOption() & 8))){
			isTempSelected = (0 == selectMulRoute(index));
		}	
		boolean isContain = false; 
		// Any guidance road item whose eRoadType is 2 or more counts as a match; an empty road
		// list gives false.
		for(int i = 0 ; i< CldGuide.getRDCount();i++)
		{
			if(2 <= CldGuide.getRDItem(i).eRoadType)
			{
				isContain = true;
				break;
			}
		}
		if (isTempSelected) {
			mulRouteCachePlan(null);
		}
		return isContain;
	}
    
    /**
     * 路线规划初始化接口，必须实现
     *
     * @param sysEnv
     */
    public static void init(HPSysEnv sysEnv) {
        
        // The field is assigned before the null check, so a call with null leaves hpSysEnv null. A
        // null environment and a null engine both throw IllegalArgumentException.
        hpSysEnv = sysEnv;
        
        if (null == sysEnv) {
            throw new IllegalArgumentException("CldRoute_cldroute init error.");
        }
        
        routePlanApi = sysEnv.getRoutePlanAPI();
        
        if (null == routePlanApi) {
            throw new IllegalArgumentException("CldRoute_cldroute init error.");
        }
        
        // Resets the yaw backoff and the busy flags; multi-route state, plan mode, option and
        // cached avoid UIDs keep their values.
        autoReplanCount.set(0);
        lastReplanTime = 0;
        planningRoute.set(false);
        yawingReplanningRoute.set(false);
    }
    
    public static void unInit() {  
         
    }
    
        
    /**
     * 功能描述 : 判断当前是否有已规划的路线
     * 
     * @return true-已规划成功 false-未规划
     */
    public static boolean isPlannedRoute() {
        // A route counts as planned only when the engine reports a selected condition above 0 and
        // at least one route. For online routes with a stored alternative count, that count
        // replaces the engine's route number. Before init the result is false.
        int iSelConNum = 0;
        int iRouteNum = 0;
        boolean result = false;
        if (null != routePlanApi) {
            iSelConNum = routePlanApi.getCurSelectedCondition();
            if(isOnlineRoute() &&numOfMulRoute > 0)
            {
            	iRouteNum = numOfMulRoute;
            }else {
            	iRouteNum = routePlanApi.getNumOfRoutes();
            }

            if (iSelConNum > 0 && iRouteNum > 0) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 功能描述 : 获取路线条数
     * 
     * @return 路线条数
     */
    public static int getNumOfRoutes() {
        // Returns 0 before init instead of failing.
        int num = 0;
        if (null != routePlanApi) {
            num = routePlanApi.getNumOfRoutes();
        }
        return num;
    }
    
    /**
     * 获取当前位置信息
     *
     * @return
     */
    public static HPRPPosition getCurNaviPos() {
        // Uses the map view centre, not a location fix, as the position and gives it a fixed
        // display name; before init the returned position is empty.
        HPRPPosition hpStart = new HPRPPosition();

        if (null != hpSysEnv) {
            HPMapView mapView = hpSysEnv.getMapView();
            HPWPoint point = new HPWPoint();
            mapView.getCenter(0, point);
            hpStart.setPoint(point); //当前地图中心点
            hpStart.uiName = "我的位置";
        }
        return hpStart;
    }
    
    /**
     * 获取路线规划选项
     *
     * @return 路线规划选项
     */
    public static int getPlanOption() {
        // Returns the stored option, which the avoid methods may already have replaced with 32.
        return routePlanOption;
    }
    
    /**获取多路线某一条时的规划id <br>
     * 
     * @param idx 多路线索引
     * @param recdnCondition 规划信息
     * @return 多路线某条路线的规划信息
     */
    public static int getMulRouteIndexCondition(int idx,int recdnCondition){
    	// Packs the low byte of idx into bits 8 to 15 and the low byte of recdnCondition into bits
    	// 0 to 7. For idx 2 and condition 1 the result is 0x201 (513). Higher bits are dropped, so
    	// idx 257 packs the same as idx 1.
    	return (((idx&0xff) << 8 )|(recdnCondition&0xff));
    }
    
    /**
     * 某一条多路线的规划id
     * @param indexCondition
     * @return
     */
    public static int getMulRouteCondition(int indexCondition) {
    	// Takes back the condition byte: 513 gives 1.
    	return indexCondition&0xff;
    }
    
    /**
     * 获取多路线index
     * @param multRouteIndexCondition
     * @return
     */
    public static int getMulRouteindex(int multRouteIndexCondition) {
    	// Takes back the index byte: 513 shifted right by 8 gives 2.
    	return ((multRouteIndexCondition>>8)&0Xff);
    }

    /**
     * 获取多路线路线条数
     *
     * @return 条数
     */
    public static int getNumOfMulRoute() {
        return numOfMulRoute;
    }
    
    /**
     * 获取多路线子路线总里程和总时间
     *
     * @param index
     * @param out_totalDistance
     * @param out_totalTime
     * @return
     */
    public static int getMulRouteDisAndTime(int index,HPLongResult out_totalDistance, HPLongResult out_totalTime) {
    	// Builds the condition id from the index and the current plan mode, then lets CldGuide
    	// fill the two output holders.
    	int planCondition = getMulRouteIndexCondition(index, routePlanMode);
        return CldGuide.getTotalDistanceAndTime(planCondition, out_totalDistance, out_totalTime);
    }
    
    /**
     * 判断点击点是否在多路线上
     *
     * @param x
     * @param y
     * @param routeLineWidth 路线线宽
     * @param scalLevel      缩放级别
     * @return 多路线索引，屏幕坐标无法转换时为-1
     */
    public static int hitMultRouteTest(int x, int y, int routeLineWidth, int scalLevel) {
        // Converts the screen point to world coordinates and returns -1 when that fails. The hit
        // tolerance is the larger of the horizontal and vertical map units per pixel, multiplied
        // by the line width: 3 and 5 units with width 4 gives 20. The engine also receives a
        // radius for the scale level and the visible world rectangle, and its answer is returned
        // unchanged.
        int value = -1;
        HPLPoint lPoint = new HPLPoint();
        HPWPoint wPoint = CoordConverter.screenToWorld(x, y);
        if (null == wPoint) {
        	return -1;
        }
        lPoint.x = wPoint.x;
        lPoint.y = wPoint.y;
        
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        
        HPLongResult unitsPerVSNPixelX = new HPLongResult();
        HPLongResult unitsPerVSNPixelY = new HPLongResult(); 
        int myRadius = mapView.getScaleValue(scalLevel);
        mapView.getMapUnitsPerVSNPixel(1, unitsPerVSNPixelX, unitsPerVSNPixelY);
        
        int lMapPointSize = (unitsPerVSNPixelX.getData() > unitsPerVSNPixelY.getData()) ? unitsPerVSNPixelX.getData() : unitsPerVSNPixelY.getData();
        lMapPointSize = lMapPointSize * routeLineWidth;
        HPLRect worldClip = new HPLRect();
        mapView.getWorldClip(worldClip);
        value = routePlanApi.hittestMultiRoute(lPoint, lMapPointSize, myRadius, worldClip);
        return value;
    }
    
    /**
     * Derives a single-route plan mode from the engine's condition code for the index. Bit 2 is
     * tested before bit 0x10, so a code of 0x12 yields 2. Without either bit, the flag picks 100
     * over 1, and before init the result is 1. The local variable shadows the routePlanMode field,
     * which stays unchanged.
     */
    public static int getMulRouteSignlRoutePlanModeByIndex(int idx,boolean isAvoidHeigRoad) {
    	int routePlanMode = 2;
    	if(routePlanApi != null){
	    	HPLongResult out_ConditionCode=new HPLongResult();
	    	HPLongResult out_AvoidCode=new HPLongResult();
	    	routePlanApi.getEachConditionByIdx(idx, out_ConditionCode, out_AvoidCode);
	    	if((2 & out_ConditionCode.getData()) == 2){
	    		routePlanMode = 2;
	    	}else if((0x10 & out_ConditionCode.getData()) == 0x10){
	    		routePlanMode = 16;
	    	}else if(isAvoidHeigRoad){
	    		routePlanMode = 100;
	    	}else{
	    		routePlanMode = 1;
	    	}
    	}else{
    		routePlanMode = 1;
    	}
    	return routePlanMode;
    }
    
   
    /**
     * 高亮显示某一条路线
     *
     * @param index 多路线索引
     * @return 成功为0，失败为非0
     */
    public static int highlightMulRoute(int index) {
        // Accepts only indexes 1 to 3; any other index returns -1 without touching the engine. The
        // listener hears about the index before the engine highlights it, and the index is kept
        // for getHighLightMulRouteIndex.
        int ret = -1;
        if (null != routePlanApi && index > 0 && index < 4) {
        	if(mulRouteStatusListener != null)
        		mulRouteStatusListener.onMulRouteHighlighted(index);
        	int planCondition = getMulRouteIndexCondition(index, routePlanMode);
            routePlanApi.highlight(planCondition);
            highlightMulRouteIndex = index;   
            ret = 0;
        }
        return ret;
    }
    
    /**获取路线形状点
     * 
     * @param in_ptRoadUID 路段UID
     * @param lNumOfRoadUIDs 路段UID数量
     * @param out_ptPoints 路段形状点
     * @param in_out_lpNumOfPoints 形状点个数
     * @return 操作结果
     */
    public static int getShapePointsOfRoadUIDEx(HPRoadUID[] in_ptRoadUID,
			int lNumOfRoadUIDs, HPWPoint[] out_ptPoints,
			HPLongResult in_out_lpNumOfPoints) {
    	// Passes straight through to the engine and requires init.
    	return routePlanApi.getShapePointsOfRoadUIDEx(in_ptRoadUID, lNumOfRoadUIDs, out_ptPoints,in_out_lpNumOfPoints);
    }
    
    
    /**
     * 选择某一条路线
     *
     * @param index 多路线索引
     * @return 成功为0，失败为非0
     */
    public static int selectMulRoute(int index) {
        // Uses the same 1 to 3 range as highlightMulRoute. Selection also marks the alternative as
        // highlighted and sets the selected flag that containHighWay and
        // getRouteMainRoadSimpleDescEx check. It then saves the engine parameters.
        int ret = -1;
        if (null != routePlanApi && index > 0 && index < 4) {
            int planCondition = getMulRouteIndexCondition(index, routePlanMode);
            routePlanApi.select(planCondition);
            if(mulRouteStatusListener != null)
            	mulRouteStatusListener.onMulRouteSelected(index);
            mulRouteSelected.set(true);
            selectMulRouteIndex = index;
            highlightMulRouteIndex = index;
            saveParams();
            ret = 0;
        }
        return ret;
    }
    
    /**
     * 重置多路线选择、高亮、取消规划标记及缓存的回避UID
     */
    public static void resetCurRouteParams() {
    	// Does nothing before init; selectMulRouteIndex keeps its value.
    	if(routePlanApi != null) {
    		mulRouteSelected.set(false);
    		routeCancelled = false;
    		highlightMulRouteIndex = 0;
    		avoidRoadUIDs.clear();
    	}
    }
    
    /**
     * 获取指定选择的路线
     *
     * @return 路线索引
     */
    public static int getSelectMulRouteIndex() {
        return selectMulRouteIndex;
    }
    
    /**
     * 设置路线显示方式
     *
     * @param routeShowMode 路线显示方式 0、1、2
     * @return 是否设置成功
     */
    public static int setRouteShowMode(int routeShowMode){
    	// Modes 0 and 1 redisplay the selected condition, then write route display mode 1 or 0
    	// into the map settings and return the settings result. Mode 2 displays condition 0 and
    	// returns the engine result. Any other value returns -1 and changes nothing.
    	int ret = -1;
        switch (routeShowMode){
        case 0:
        case 1:
        	routePlanApi.display(routePlanApi.getCurSelectedCondition());
        	HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        	HPMapUserSettings userSettings = new HPMapUserSettings();
        	mapView.getUserSettings(userSettings);
        	userSettings.eDisplayRouteMode = (short)(routeShowMode == 1 ? 1 : 0);
        	ret = mapView.setUserSettings(userSettings);
        	break;
        case 2:
        	ret = routePlanApi.display(0);
        	break;
        }
        return ret;
    }
    
    /*******************************路线规划********************************/
            
    /**
     * 路线规划缓存
     */
    public static int mulRouteCachePlanSync() {
    	// Replans the alternatives synchronously to drop a temporary selection, but only when more
    	// than one exists and no avoided roads are set. In every other case, including the
    	// avoided-roads case, it returns -1 without planning. With exactly one alternative the
    	// selected flag is still cleared.
    	int ret = -1;
    	final int numOfMulRoute = getNumOfMulRoute();
    	if(numOfMulRoute >0)
    	{
    		if(getAvoidRoadUIDs().size() > 0)
	    	{
	    		//已设置回避时不重新规划
	    	}else{
	    		CldRoute.mulRouteSelected.set(false);
	    		if(numOfMulRoute > 1){
	    			ret = routePlanApi.plan(getRoutePlanMode(), routePlanOption);
	    		}
	    	}
    	}
    	return ret;
    }
    
    /**
     * Asynchronous counterpart of mulRouteCachePlanSync, with onRoutePlanStart firing on the
     * caller thread. Success is reported at once when there is at most one alternative or avoided
     * roads are present. Otherwise a new thread replans and reports success for result 0 and
     * failure for anything else. The returned value stays -1 in every case, so the outcome arrives
     * only through the listener.
     */
    public static int mulRouteCachePlan(final IRoutePlanListener routPlanListener) {
    	int ret = -1;
    	if(routPlanListener != null)
    		routPlanListener.onRoutePlanStart();
    	final int numOfMulRoute = getNumOfMulRoute();
    	if(numOfMulRoute >1)
    	{
    		if(getAvoidRoadUIDs().size() > 0){
	    		//已设置回避时直接回调成功
	    		if(routPlanListener != null)
	    			routPlanListener.onRoutePlanSucess();
	    	}else{
	    		CldRoute.mulRouteSelected.set(false);
	    		new Thread(new Runnable() {
					public void run() {
						int ret = routePlanApi.plan(routePlanMode, routePlanOption);

			            if(ret == 0){
			            	if(routPlanListener != null)
		                		routPlanListener.onRoutePlanSucess();
			            }else{
		                	if(routPlanListener != null)
		                		routPlanListener.onRoutePlanFail(ret);
			            }
					}
				}).start();
	    	}
    	}else
    	{
    		if(routPlanListener != null)
        		routPlanListener.onRoutePlanSucess();
    	}
    	return ret;
    }
	
    /*******************************路线规划********************************/
    	
    
     /**
     * 获取当前路线路况状态数
     *
     * @return 状态数
     */
    public static int getRouteTmcStateNum() {
        // Requires init; the index range for getRouteTmcItem comes from this count.
        return routePlanApi.getRpRoadTMCStateNum();
    }
    
    /**
     * 获取当前路线路况状态
     *
     * @param lTmcStateIndex 交通状态索引
     * @param out_ptLRInfo 路况
     * @param out_ptTMCStateItem 交通状态
     * @return 是否操作成功
     */
    public static int getRouteTmcItem(int lTmcStateIndex, HPLongResult out_ptLRInfo, HPOSALDefine.NaviMdRPRoadTmcStateItem out_ptTMCStateItem){
        return routePlanApi.getRpRoadTMCStateItem(lTmcStateIndex, out_ptLRInfo, out_ptTMCStateItem);
    }
    
    
    /**
     * 取得离线详细错误信息
     *
     * @param errInfo 错误信息
     * @return 城市列表
     */
    public static ArrayList<String> getOffLineFailMissCitys(HPRPErrorInfo errInfo) {
        // Returns an empty list for null or empty error info. Each positive city id is looked up,
        // and the second element of the lookup result is taken as the city name. Lookups that give
        // null or an empty name are skipped, so the list can be shorter than the id array.
        ArrayList<String> failcityStrList = new ArrayList<String>();
        if (errInfo == null) {
            return failcityStrList;
        }
        int[] cityIDlist = errInfo.getLpMissingCityIDs();
        if (cityIDlist != null && cityIDlist.length > 0) {
            for (int i = 0; i < cityIDlist.length; i++) {
                int cityID = cityIDlist[i];
                if (cityID > 0) {
                    Object[] startObj = CldSearchUtils.getSingleDistrict(cityID, 2);
                    if (startObj != null) {
                        String startCityStr = (String) startObj[1];
                        if (!TextUtils.isEmpty(startCityStr)) {
                            failcityStrList.add(startCityStr);
                        }
                    }
                }
            }
        }
        return failcityStrList;
    }
    
    /**
     * 计算路线（异步）
     *
     * @param routePlanParam 计算参数类
     * @param listener       监听
     * @return 是否成功
     */
    public static int planRoute(RoutePlanParam routePlanParam, IRoutePlanListener listener) {
        // Asynchronous shortcut, so the returned value is 0.
        return planRoute(routePlanParam, false, listener);
    }
    
    /**
     * 计算路线
     *
     * @param routePlanParam 计算参数类
     * @param isSync         是否同步
     * @param routPlanListener 监听
     * @return 同步时为规划结果，异步时为0
     */
    public static int planRoute(final RoutePlanParam routePlanParam, boolean isSync, final IRoutePlanListener routPlanListener) {
        
        // onRoutePlanStart fires on the caller thread in both modes. The parameter is stored
        // before planning because yawingReplanRoute later reads and changes it. In sync mode the
        // planner result is returned and no finish callback fires. In async mode 0 is returned at
        // once and the result comes through the listener.
        if(routPlanListener != null)
            routPlanListener.onRoutePlanStart();

        final RoutePlanner routePlanner = RoutePlannerFactory.createPlanner(routePlanParam);
        
        CldRoute.routePlanParam = routePlanParam;
		
        int ret = 0;
        if(isSync){
            ret =  routePlanner.plan();
        }else{
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    
                    //开始规划
                    int result = routePlanner.plan();
                    HPRPErrorInfo errInfo = routePlanner.getErrorInfo();
                    
                    // Retries once, and only for a failure whose code is not 0, 4 or 5 and whose
                    // error info exists with an lRpRet other than 123. Mode 2 retries an offline
                    // route with option 0 and net mode 1. Mode 3 retries an online route with net
                    // mode 0 when every point is offline-mapped. The retry changes the stored
                    // routePlanParam.
                    if(result != 0
                            && result != 4
                            && result != 5
                            && errInfo != null && errInfo.lRpRet != 123){
                        switch (routePlanParam.getPlanMode()) {
                            case 2:
                                if(!isOnlineRoute()){
                                    routePlanParam.setPlanOption(0);
                                    routePlanParam.setPlanNetMode(1);
                                    final RoutePlanner routePlanner2 = RoutePlannerFactory.createPlanner(routePlanParam);
                                    result = routePlanner2.plan();
                                }
                                break;
                            case 3:
                                if(isOnlineRoute()){
                                    if(RoutePlanValidator.isAllPointsOfflineMapped(routePlanParam)){
                                        routePlanParam.setPlanNetMode(0);
                                        final RoutePlanner routePlanner2 = RoutePlannerFactory.createPlanner(routePlanParam);
                                        result = routePlanner2.plan();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    
                    // A cancel requested before this check takes precedence over the result, even
                    // a successful one.
                    if(routeCancelled) {
                    	if(routPlanListener != null)
    						routPlanListener.onRoutePlanCancle();
                    } else {
                    	//回调路线规划结果
                    	if(result == 0){
							if(routPlanListener != null)
								routPlanListener.onRoutePlanSucess();
                        }else{
                        	if(routPlanListener != null)
        						routPlanListener.onRoutePlanFail(result);
                        }
                    }
                    
                }
            }).start();
        }
        return ret;
    }
    
    /**
     * Invalid positions are ignored; only the coordinates and the name are passed on.
     */
    public static void addPass(HPRPPosition pos) {
    	if (routePlanApi != null) {
    		if (RoutePlanValidator.isValidPosition(pos)){
    			HPWPoint passPos = new HPWPoint();
    			passPos.x = pos.getPoint().x;
    			passPos.y = pos.getPoint().y;
    			routePlanApi.addPassed(passPos, pos.uiName);
    		}
		}
    }
    
    /**
     * Clears passed points through the engine clear call with kind 8; does nothing before init.
     */
    public static void clearPass() {
    	if (routePlanApi != null) {
    	    routePlanApi.clearParams(8);
      	}
    }
    
    /**
     * Same handling as addPass, applied to avoided points.
     */
    public static void addAvoid(HPRPPosition pos) {
		if( null != routePlanApi ){
			if (RoutePlanValidator.isValidPosition(pos)){
				HPWPoint avoidPos = new HPWPoint();
				avoidPos.x = pos.getPoint().x;
				avoidPos.y = pos.getPoint().y;
				routePlanApi.addAvoided(avoidPos, pos.uiName);
			}
		}			
	}
	
	/**
	 * Kind 4 is the same clear that clearAvoidRoadUIDs performs before emptying the UID set.
	 */
	public static void clearAvoid() {
		if (null != routePlanApi) {
			routePlanApi.clearParams(4);
		}	
	}
   

	/** 车辆偏航重新规划路线 */
    public static void yawingReplanRoute(final HPLocAPI.HPLocRefreshResult refreshResult, final IYawingRePlanListener yawingRePlanListener, boolean isOnlyYaWing) {
    	// Starts only when no yaw replan or normal plan is running, the location result asks for a
    	// replan, and a route exists. The busy flag is set here, before the worker exists, so a
    	// second call arriving meanwhile is refused. When isOnlyYaWing is false the runnable
    	// executes on the caller thread through run(), so the call blocks until the replan ends.
    	if(!isYawingReplanningRoute() && !isPlanningRoute() && refreshResult.blNeedToReplan && isPlannedRoute()){
    		setYawingReplanningRoute(true);
    		
    		final Runnable yaWingRunnable = new Runnable() {
				public void run() {

					boolean awaitingResult = false;
					try {
						setYawingReplanningRoute(true);
						// After n consecutive failures, a new attempt must wait min(n × 5000,
						// 30000) ms after the last one. With n = 2, a call 8 s after the last
						// attempt returns here because 8000 < 10000; from n = 6 onward the wait is
						// 30 s. This early return skips the callbacks and lastReplanTime, and
						// finally still clears the busy flag.
						long curTime = System.currentTimeMillis();
						int autoReplanCountTemp = autoReplanCount.get();
						// 失败次数越多，重规划的等待间隔越长，最长30秒
						if ((autoReplanCountTemp > 0)
								&& ((curTime - lastReplanTime) < ((autoReplanCountTemp * 5000) >= 30000
										? 30000
										: (autoReplanCountTemp * 5000)))) {
							
							return;
						}
						if (yawingRePlanListener != null) {
							yawingRePlanListener.onYaWingRePlanRouteStart();
						}
						// From this point, an exception is reported to the listener as failure -1.
						awaitingResult = true;
						// CldRoute.routePlanParam is set only by planRoute. Before that this line
						// throws; the catch reports a failure and finally clears the busy flag.
						HPTruckSetting tkSet1 = RoutePlanner.lastPlanParam.getTruckSetting();
						HPTruckSetting tkSet2 = CldRoute.routePlanParam.getTruckSetting();
						// First tries the engine's own replan; the argument is true when
						// eDisturbedType is not 0.
						int lockingPathRet = routePlanApi
								.replan(!(refreshResult.eDisturbedType == 0));
						// At exactly six failures on an online route, the worker switches to
						// offline planning if every guide point is offline-mapped. It clears the
						// route and its multi-route state, starts from the map centre, switches
						// net mode to 0 and plans with option 0. If that fails and the last
						// planner had no truck setting, it also starts an asynchronous planRoute
						// that asks to recover the last route, and that call has no listener.
						if ((autoReplanCountTemp == 6)
								&& isOnlineRoute()) { //在线变离线
							// 判断引导点在无网模式下能否规划路线
							if (RoutePlanValidator.isAllGuidePointsOfflineMapped()) {
								clearRoute();
								setStart(getCurNaviPos());
								setCalRouteNetAction(0);
								lockingPathRet = routePlanApi.plan(getRoutePlanMode(),
										0);
								if (lockingPathRet != 0 && tkSet1 == null) {
									routePlanParam.setStart(getCurNaviPos());
									routePlanParam.setRecoverLastRoute(true);
									planRoute(routePlanParam, null);
								}
								
								CldLog.d("RP",
										"yawingReplanRoute:online2offLine.");
							}
						} else if ((lockingPathRet != 0)
								&& (autoReplanCountTemp >= 3)
								&& (tkSet2 != null)) {
							if (tkSet2.uiLicenseNumberType == 8) {
								tkSet2.uiLicenseNumberType = 4;
								routePlanApi.setTruckParams(tkSet2);
								setStart(getCurNaviPos());
								routePlanParam.setTruckSetting(tkSet2);
								routePlanParam.setStart(getCurNaviPos());
								routePlanParam.setPlanOption(
										isOnlineRoute() && CldPhoneNet.isNetConnected()
												? 32
												: 0);
								lockingPathRet = routePlanApi.plan(getRoutePlanMode(),
										routePlanParam.getPlanOption());
							}
							CldLog.d("RP",
									"yawingReplanRoute:autoReplanParamsChangeFlag = 1.");
						} else if ((tkSet2 != null) && (tkSet1 != null)
								&& (tkSet1.uiLicenseNumberType != tkSet2.uiLicenseNumberType)) {
							tkSet2.uiLicenseNumberType = tkSet1.uiLicenseNumberType;
							routePlanApi.setTruckParams(tkSet2);
							setStart(getCurNaviPos());
							routePlanParam.setTruckSetting(tkSet2);
							routePlanParam.setStart(getCurNaviPos());
							routePlanParam.setPlanOption(
									isOnlineRoute() && CldPhoneNet.isNetConnected()
											? 32
											: 0);
							lockingPathRet = routePlanApi.plan(getRoutePlanMode(),
									routePlanParam.getPlanOption());
						}
						// awaitingResult is cleared before the callbacks so that an exception from
						// a listener or from the position update below is not reported as a second
						// failure.
						lastReplanTime = curTime;
						awaitingResult = false;
						// Any nonzero result from the last branch that ran counts as one more
						// failure toward the backoff.
						if (lockingPathRet != 0) {
							autoReplanCount.getAndIncrement();
							if (yawingRePlanListener != null) {
								yawingRePlanListener.onYaWingRePlanRouteFailed(lockingPathRet);
							}
						} else {
							autoReplanCount.getAndSet(0);
							if (yawingRePlanListener != null) {
								yawingRePlanListener.onYaWingRePlanRouteSuccess();
							}
						}
						// After each finished attempt, whether it succeeded or failed, the current
						// position is saved and becomes the start point when valid.
						hpSysEnv.getLocAPI().saveCurrentPosition();
						HPRPPosition hpStart = getCurNaviPos();
						if (RoutePlanValidator.isValidPosition(hpStart)) {
							setStart(hpStart);
						}
					} catch (Exception e) {
						if (awaitingResult && yawingRePlanListener != null) {
							yawingRePlanListener.onYaWingRePlanRouteFailed(-1);
						}
					} finally {
						setYawingReplanningRoute(false);
					}
				}
			};
			
			Thread yaWingThread = new Thread(yaWingRunnable);
			if(isOnlyYaWing){
				yaWingThread.start();
			}else{
				yaWingThread.run();
			}
    	}   
    }
    
    /*****************************************************路线规划结果获取*********************************************************************/
    /**
	 * 获取起点
	 * 
	 * @return 起点坐标
	 */
    public static HPRPPosition getStart() {
    	
    	// Returns an empty position before init.
    	HPRPPosition hpStart = new HPRPPosition();
    	if (null != routePlanApi) {
    		routePlanApi.getStarted(hpStart);
    	} 

    	return hpStart;
    }

	/**
	 * 设置起点坐标
	 * 
	 * @param pos
	 *           起点坐标
	 */
    public static void setStart(HPRPPosition pos) {
    	// Invalid positions are skipped without notice.
    	if (null != routePlanApi) {
    		if(RoutePlanValidator.isValidPosition(pos)) {
    			routePlanApi.setStarted(pos.getPoint(), pos.uiName);
    		} 
    	} 
    }
    
    /**
     * 功能描述 : 当前设置的途径点数目
     *
     * @return 途径点数目
     */
    public static int getNumOfPass() {
        // Returns 0 before init.
        int num = 0;
        if (null != routePlanApi) {
            num = routePlanApi.getPassedCount();
        }
        return num;
    }
    
    /**
     * 功能描述 : 当前设置的回避点数目
     *
     * @return 回避点数目
     */
    public static int getNumOfAvoid() {
        // Returns 0 before init.
        int num = 0;
        if (null != routePlanApi) {
            num = routePlanApi.getAvoidedCount();
        }
        return num;
    }
        
    /**
     * 返回指定序号的回避点信息，index从0开始 
     * 
     * @param index 序号
     * @return 位置
     */
    public static HPRPPosition getAvoid(int index) {
    	
    	// Negative indexes and an empty avoid list give an empty position. An index above the
    	// count is passed to the engine unchecked.
    	HPRPPosition hpAvoid = new HPRPPosition();

 	    if (index < 0) {
			return hpAvoid;
		}

 	    if (null != routePlanApi) {
		    if (getNumOfAvoid() <= 0) {
			      return hpAvoid;
		    } else {
		    	routePlanApi.getAvoided(index, hpAvoid);
		    }
	    }
		return hpAvoid;
    }
    
    /**
     * 返回指定序号的途径点信息，index从0开始
     * 
     * @param index 序号
     * @return 位置
     */
    public static HPRPPosition getPass(int index){
    	
        // Same rules as getAvoid, applied to passed points.
        HPRPPosition hpPass = new HPRPPosition();

        if (index < 0) {
            return hpPass;
        }

        if (null != routePlanApi) {
            if (getNumOfPass() <= 0) {
            	return hpPass;
            } else {
            	routePlanApi.getPassed(index, hpPass);
            }
        }
        return hpPass;
    }
    
	/**
     * 获取终点坐标
     * @return 终点坐标
     */
    public static HPRPPosition getDestination() {
        
        // Returns an empty position before init.
        HPRPPosition hpDestination = new HPRPPosition();
        if (null != routePlanApi) {
        	routePlanApi.getDestination(hpDestination);
        } 
        return hpDestination;
    }
    
    /**
     * 设置路线的终点
     * 
     * @param pos 终点
     */
    public static void setDestination(HPRPPosition pos) {
    	// Both validity and init are checked; if either fails, the call is skipped.
    	if(RoutePlanValidator.isValidPosition(pos) && null != routePlanApi) {
    		routePlanApi.setDestination(pos.getPoint(), pos.uiName);
    	}
    }
 
    
    /**
     * Accepts only road items strictly between the first and the last: with 5 items, indexes 1 to
     * 3 work and any other index reports -1 at once. The avoid itself runs on a new thread.
     */
    public static void avoidRoadByRoadDetailItem(final int index,
			final IAvoidRoadListner avoidRoadListner) {
		if (index > 0 && index < CldGuide.getRDCount() - 1) {// 引导点索引为0或k-1时设置失败
			new Thread(new Runnable() {
				public void run() {
					int ret = CldGuide.avoidRoadByRDItem(index);// 回避索引为index的引导点所在的路
					// 保存当前回避UIDs，失败时重新设置
					List<HPRoadUID> allAvoidRoadUIDLst = CldRoute
							.getAvoidRoadUIDs();
					// The avoided UIDs used here are read after the avoid call; on failure the
					// engine set is cleared and that list is written back.
					if (ret == 0) {
						if (avoidRoadListner != null) {
							avoidRoadListner.onAvoidSucess();
						}
						for (HPRoadUID uid : getAvoidRoadUIDs()) {
							CldLog.d("RP",
									"onAvoidSucess : allAvoidRoadUIDLst = uid:"+uid.UID+"cellid"+uid.CellID);
						}						
					} else {
						CldRoute.clearAvoidRoadUIDs();// 清除回避，失败重新设置之前的UIDs集
						CldRoute.setAvoidRoadUIDs(allAvoidRoadUIDLst);
						if (avoidRoadListner != null) {
							avoidRoadListner.onAvoidFail(ret);
						}
						CldLog.d("RP",
								"onAvoidFail : result = " + ret);
					}
				}
			}).start();

		} else {
			if (avoidRoadListner != null) {
				avoidRoadListner.onAvoidFail(-1);
			}
		}
	}
    
    /**
     * 回避后检测效果
     * @param needAvoidRoadUIDLst
     * @return 需回避的UID未全部出现在当前路线中时为true
     */
    private static boolean isAvoidRoadFailed(List<HPRoadUID> needAvoidRoadUIDLst) {
    	// Counts every matching pair of a route road UID and a requested UID, so a UID that
    	// appears twice on the route counts twice. Returns true when the count is below the number
    	// requested: with 2 requested and one of them found once, 1 < 2 gives true. An empty
    	// request gives 0 < 0, so the result is false. avoidRoadByUIDs treats true as a successful
    	// avoid.
    	boolean isExsit = false;
    	int numOfNeedAvoidUid = needAvoidRoadUIDLst.size();
    	int m = 0;
		for (int i = 0; i < CldGuide.getRDCount(); i++) {
			List<HPRoadUID> hpRDItemUids = CldGuide.getRDUIDs(i);
			for (int j = 0; j < hpRDItemUids.size(); j++) {
				HPRoadUID roadItemUid = hpRDItemUids.get(j);
				CldLog.d("RP",
						"checkAvoidIsSucces roadItemUid:"+roadItemUid.UID+","+roadItemUid.CellID);
				for (int k = 0; k < needAvoidRoadUIDLst.size(); k++) {
					HPRoadUID needAvoidRoadUID = needAvoidRoadUIDLst.get(k);
					if(RoutePlanValidator.isSameRoadUID(roadItemUid, needAvoidRoadUID)){
						m ++ ;
					}
				}
			}
			
		}
		if (m < numOfNeedAvoidUid) {
			isExsit = false;
		} else {
			isExsit = true;
		}
    	CldLog.d("RP",
				"checkAvoidIsSucces isExsit"+isExsit);
    	return !isExsit;
    	
    }
    
    /**
     * linkID is narrowed to short, so values above 32767 wrap: 40000 becomes -25536.
     */
    public static int getRoadUidByLinkId(int cellID, int linkID, short iNumOfUID,
			HPRoadUID[] out_ptRoadUIDs) {		
		return routePlanApi.getRoadUIDByLinkID(cellID, (short)linkID, iNumOfUID, out_ptRoadUIDs);
    }
    
    /**
     * Removes invalid UIDs from the caller's own list first, so the caller sees the shortened
     * list. A null or emptied list, or a missing engine, reports -1200 at once; the rest runs on a
     * new thread.
     */
    public static void avoidRoadByUIDs(final List<HPRoadUID> needAvoidRoadUIDLst, final IAvoidRoadListner avoidRoadListner) { 
    	//先剔除无效的UID点
    	if (needAvoidRoadUIDLst != null) {
    		Iterator<HPRoadUID> uidIterator = needAvoidRoadUIDLst.iterator();
    		while (uidIterator.hasNext()) {
    			if (!RoutePlanValidator.isValidRoadUID(uidIterator.next())) {
    				uidIterator.remove();
    			}
    		}
    	}
        if (null != routePlanApi && needAvoidRoadUIDLst != null && needAvoidRoadUIDLst.size() > 0) {        	
        	new Thread(new Runnable() {
				public void run() {
					// The engine's current set is copied so that the original can be written back
					// after any failure.
					List<HPRoadUID> allAvoidRoadUIDLstOrg = getAvoidRoadUIDs();
					List<HPRoadUID> allAvoidRoadUIDLst = new ArrayList<HPRoadUID>();
					allAvoidRoadUIDLst.addAll(allAvoidRoadUIDLstOrg);//新建重复集合
					List<HPRoadUID> needAvoidRoadUIDLstTemp = new ArrayList<HPRoadUID>();
					needAvoidRoadUIDLstTemp.addAll(needAvoidRoadUIDLst);//新建重复集合
					// The limit is checked before merging, so 19 existing UIDs plus 5 new ones
					// pass and yield 24. Twenty or more existing UIDs report -1201.
					if (allAvoidRoadUIDLst.size() < 20) {// 已回避节点数达到20个时不再回避
						if (needAvoidRoadUIDLstTemp.size() > 0) {
							// For each existing UID, only the first equal request is dropped. If
							// every request is already avoided, -1202 is reported.
							for (int i = 0; i < allAvoidRoadUIDLst.size(); i++) {// 防止重复回避，与以前的回避集去重
								HPRoadUID roadUid1 = allAvoidRoadUIDLst.get(i);
								for (int j = 0; j < needAvoidRoadUIDLstTemp.size(); j++) {
									HPRoadUID roadUid2 = needAvoidRoadUIDLstTemp.get(j);
									if (RoutePlanValidator.isSameRoadUID(
											roadUid1, roadUid2)) {
										needAvoidRoadUIDLstTemp.remove(j);
										break;
									} 
								}
								if (needAvoidRoadUIDLstTemp.size() <= 0) {
									CldLog.d("RP",
											"所有回避的点都已经存在");
									break;
								}
							}
						}
						if (needAvoidRoadUIDLstTemp.size() > 0) {
							allAvoidRoadUIDLst.addAll(needAvoidRoadUIDLstTemp);
							// The engine set is cleared and then rewritten with the merged list.
							CldRoute.clearAvoidRoadUIDs();
							for (HPRoadUID uid : allAvoidRoadUIDLst) {
								CldLog.d("RP",
										"去重等操作后传给引擎的UID集 : needAvoidRoadUIDLst = uid:"+uid.UID+"cellid"+uid.CellID);
							}
							int result = setAvoidRoadUIDs(allAvoidRoadUIDLst);							
							if(result == 0){
								// Option bit 8 is replaced by 32 in the stored field, so the
								// change persists for later plans; the value 1 is ORed in for this
								// plan only.
								if((CldRoute.routePlanOption & 8) == 8){
									CldRoute.routePlanOption = 32;
								}
								int planResult = routePlanApi.plan(getRoutePlanMode(),routePlanOption | 1);
								if(planResult == 0){
									// 检测是否回避成功                             
                                  if(isAvoidRoadFailed(needAvoidRoadUIDLstTemp)){
                                  	if (avoidRoadListner != null) {
                                  		avoidRoadListner.onAvoidSucess();
                                  	}
                                  }else{										
                                  	CldRoute.clearAvoidRoadUIDs();// 清除回避，失败重新设置之前的UIDs集
                                      CldRoute.setAvoidRoadUIDs(allAvoidRoadUIDLstOrg);
                                      if (avoidRoadListner != null) {
                                          avoidRoadListner.onAvoidFail(-1203);
                                          return;
                                      }
                                  }
								}else{
									CldRoute.clearAvoidRoadUIDs();
									CldRoute.setAvoidRoadUIDs(allAvoidRoadUIDLstOrg);
									if (avoidRoadListner != null) {												
										CldLog.d("RP", "avoid:planResult" + planResult);
										avoidRoadListner.onAvoidFail(-1205);
			                            return;
										}
									}
								for (HPRoadUID uid : getAvoidRoadUIDs()) {
									CldLog.d("RP",
											"回避成功后的UID集 : needAvoidRoadUIDLst = uid:"+uid.UID+"cellid"+uid.CellID);
								}
							}else{
								// A failed set restores the original list and reports -1204; the
								// engine set was already cleared before this point.
								CldRoute.setAvoidRoadUIDs(allAvoidRoadUIDLstOrg);
								if (avoidRoadListner != null) {
									avoidRoadListner.onAvoidFail(-1204);
									return;
								}
							}
						} else {
							if (avoidRoadListner != null) {
								avoidRoadListner.onAvoidFail(-1202);
							}
						}
					} else {
						if (avoidRoadListner != null) {
							avoidRoadListner.onAvoidFail(-1201);
						}
					}
				}
			}).start();
        }else{
        	if (avoidRoadListner != null) {
				avoidRoadListner.onAvoidFail(-1200);
			}
        }
    }
    
    /**
	 * 清除回避信息,重新规划
	 */
	public static void clearAvoidInfo(ICancleAvoidRoadListner cancleAvoidRoadListner) {
		//清空引擎全部回避点，用原来的回避点集合保存（失败时用原来的回避集合重新添加回去）
		List<HPRoadUID> allAvoidRoadUIDLst = getAvoidRoadUIDs();
		// Runs on the caller thread. The set is read before clearing so it can be written back if
		// the clear or the replan fails.
		int result = clearAvoidRoadUIDs();
		if(result == 0){
			// Applies the same option rewrite as avoidRoadByUIDs.
			if((CldRoute.routePlanOption & 8) == 8){
				CldRoute.routePlanOption = 32;
			}
			int planResult = routePlanApi.plan(getRoutePlanMode(),routePlanOption | 1);
			if(planResult == 0){
				// Only a successful replan empties the cached list. A failed replan restores the
				// saved set and passes the plan result to the listener, while a failed clear
				// reports -1204.
				avoidRoadUIDs.clear();// 取消回避成功后，清空缓存的回避点
				CldLog.d("RP", "hpRoadUIDBeanLst  size"+avoidRoadUIDs.size());
				if (cancleAvoidRoadListner != null) {
					cancleAvoidRoadListner.onCancleAvoidSucess();
				} 
			}else{
				setAvoidRoadUIDs(allAvoidRoadUIDLst);
				if (cancleAvoidRoadListner != null) {
					cancleAvoidRoadListner.onCancleAvoidFail(planResult);
				}
			}
			CldLog.d("RP", "cancleAvoidRoad : planResult = " + result);
		}else{
			CldLog.d("RP", "cancleAvoidRoad : result = " + result);
			setAvoidRoadUIDs(allAvoidRoadUIDLst);// 失败重新添加之前去除的回避点
			if (cancleAvoidRoadListner != null) {
				cancleAvoidRoadListner.onCancleAvoidFail(-1204);
			}
		}
	}

	/**取消回避点,重新规划
	 * @param needCancleAvoidRoadUIDLst
	 */
	public static void cancleAvoidInfoByUids(
			final ArrayList<HPRoadUID> needCancleAvoidRoadUIDLst,
			final ICancleAvoidRoadListner cancleAvoidRoadListner) {
		// A null or empty request, or a missing engine, reports -1200. When no UIDs are currently
		// avoided, the engine set is cleared anyway and -1200 is reported.
		if (null != routePlanApi && needCancleAvoidRoadUIDLst != null && needCancleAvoidRoadUIDLst.size() > 0) {
			final List<HPRoadUID> allAvoidRoadUIDLst = getAvoidRoadUIDs();
			if (allAvoidRoadUIDLst.size() > 0 && needCancleAvoidRoadUIDLst.size() > 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 取消点开始
						List<HPRoadUID> allAvoidRoadUIDLstTemp = new ArrayList<HPRoadUID>();//新建重复集合
						allAvoidRoadUIDLstTemp.addAll(allAvoidRoadUIDLst);
						// Each request removes at most its first equal UID from the copy; the loop
						// stops early once the copy is empty.
						for (int i = 0; i < needCancleAvoidRoadUIDLst.size(); i++) {// 从回避集合删除取消的回避点
							HPRoadUID uid1 = needCancleAvoidRoadUIDLst.get(i);
							for (int j = 0; j < allAvoidRoadUIDLstTemp.size(); j++) {
								HPRoadUID uid2 = allAvoidRoadUIDLstTemp.get(j);
								if(RoutePlanValidator.isSameRoadUID(uid1, uid2)){//判断是同一点
									allAvoidRoadUIDLstTemp.remove(j);
									break;
								}
							}
							if (allAvoidRoadUIDLstTemp.size() <= 0) {
								break;
							}
						}
						CldRoute.clearAvoidRoadUIDs(); // 清除回避重新设置，失败重新设置之前的UIDs集
						// An empty remainder makes setAvoidRoadUIDs clear the engine and return 0,
						// so cancelling every UID still leads to a replan.
						int result1 = CldRoute.setAvoidRoadUIDs(allAvoidRoadUIDLstTemp);
						if (result1 == 0) {
							if((CldRoute.routePlanOption & 8) == 8){
								CldRoute.routePlanOption = 32;
							}
							int planResult = routePlanApi.plan(getRoutePlanMode(),routePlanOption | 1);
							if(planResult == 0){
								if (cancleAvoidRoadListner != null) {
									cancleAvoidRoadListner.onCancleAvoidSucess();
								}
							}else{
								// A failed replan writes the original set back and reports -1205.
								// A failed set reports the set result itself.
								CldRoute.setAvoidRoadUIDs(allAvoidRoadUIDLst);
								if(cancleAvoidRoadListner != null){
									CldLog.d("RP","cancleAvoid:planResult" + planResult);
									cancleAvoidRoadListner.onCancleAvoidFail(-1205);
								}
							}
							for (HPRoadUID uid : getAvoidRoadUIDs()) {
								CldLog.d("RP",
										"取消回避后的UID集 : needAvoidRoadUIDLst = uid:"
												+ uid.UID + "cellid" + uid.CellID);
							}
						} else {
							CldLog.d("RP",
									"cancleAvoidRoad : result1 = " + result1);
							CldRoute.setAvoidRoadUIDs(allAvoidRoadUIDLst);// 失败重新添加之前去除的回避点
							if (cancleAvoidRoadListner != null) {
								cancleAvoidRoadListner.onCancleAvoidFail(result1);
							}
						}
					}
				}).start();
			} else {
				clearAvoidRoadUIDs();
				if (cancleAvoidRoadListner != null) {
					cancleAvoidRoadListner.onCancleAvoidFail(-1200);
				}
			} 
		}else{
			if (cancleAvoidRoadListner != null) {
				cancleAvoidRoadListner.onCancleAvoidFail(-1200);
			}
		}
	}

	/**
	 * 获取道路uid
	 * @param radius
	 * @param maxDis
	 * @param out_ptRoadUIDs
	 * @param in_out_lpUIDs
	 * @return
	 */
	public static int getRoadUids(int radius, int maxDis,
			HPRoadUID[] out_ptRoadUIDs, HPLongResult in_out_lpUIDs) {
		// When the first lookup returns 1 with a count of 0 or 128, the lookup is repeated with
		// radius -1 into the same arrays. The first call's result is returned, even if the retry
		// changed the outputs.
		int ret = routePlanApi.getUIDs(radius, maxDis, out_ptRoadUIDs, in_out_lpUIDs);
		if(ret == 1 && (in_out_lpUIDs.getData() == 0 
				|| in_out_lpUIDs.getData() == 128)) 
			routePlanApi.getUIDs(-1, maxDis, out_ptRoadUIDs, in_out_lpUIDs);
		return ret;
	}
	
	/**
	 * 获取uid对应道路的形状点
	 * @param aUID 道路uid
	 * @param out_ptPoints
	 * @param in_out_lpNumOfPoints 输入最大形状点数，并返回该道路真实形状点数
	 * @return
	 */
	public static int getRoadUShapePointByUid(HPRoadUID aUID,HPWPoint[] out_ptPoints, HPLongResult in_out_lpNumOfPoints)
	{
		// Passes through; in_out_lpNumOfPoints carries the array capacity in and the real point
		// count out.
		return routePlanApi.getShapePointsOfRoadUID(aUID, out_ptPoints, in_out_lpNumOfPoints);
	}

	/**
	 * Builds one item per road item except the last, numbered from 0. A name containing both '<'
	 * and '>' is cut before the first '<', so "Ring Rd<E5>" becomes "Ring Rd". The priority is the
	 * next item's lLength minus this item's, so 1200 and 800 give -400. Fewer than 2 road items
	 * give an empty list.
	 */
	protected static ArrayList<RouteDetailItem> getRoadItemList() {
		int numOfRd = CldGuide.getRDCount();
		ArrayList<RouteDetailItem> hmiRdList = new ArrayList<RouteDetailItem>();
		for (int i = 0; i < numOfRd - 1; i++) {
			HPGDRDInfo pRdInfo = CldGuide.getRDItem(i);
			HPGDRDInfo pRdInfo1 = CldGuide.getRDItem(i + 1);
			RouteDetailItem hmiRdItem = new RouteDetailItem();
			hmiRdItem.guideInfo = pRdInfo;
			hmiRdItem.sequence = i;

			String roadName = pRdInfo.uiName;
			if (!TextUtils.isEmpty(roadName)) {
				if (roadName.contains("<") && roadName.contains(">")) {
					int speIndex = roadName.indexOf("<");
					roadName = roadName.substring(0, speIndex);
				}
			}
			hmiRdItem.roadName = roadName;

			hmiRdItem.priority = pRdInfo1.lLength - pRdInfo.lLength;
			hmiRdList.add(hmiRdItem);
		}
		return hmiRdList;
	}
	/**
	 * 获取指定路线的主要道路信息
	 * @param iRouteIndex
	 * @param iDescNums
	 * @return
	 */
	public static String getRouteMainRoadSimpleDescEx(int iRouteIndex,int iDescNums) {
		// When no alternative is chosen, temporarily selects the requested one, reads the
		// description, then undoes the selection with a synchronous cache replan. If selection
		// fails because the index is outside 1 to 3, the description comes from the current road
		// list.
		boolean isSelectMulRouteTemp = mulRouteSelected.get();
		if(!isSelectMulRouteTemp) {
			selectMulRoute(iRouteIndex);
		}
		String desc = getRouteMainRoadSimpleDescEx(iDescNums);
		if(!isSelectMulRouteTemp) {
			mulRouteCachePlanSync();
		}
		return desc;
	}
	/**
     * 获取主路简单描述字符串<br>形如：xx路→xx街→xxx路,xx高速出口→xx高速
     *
     * @param numOfRequest 需要描述的道路数目
     * @return 简单描述字符串
     */
    public static String getRouteMainRoadSimpleDescEx(int numOfRequest) {
        // Returns "" for fewer than 3 road items or on any exception, including the one a negative
        // numOfRequest causes at array allocation.
        String targetDesc = "";
        try {
            String CName;
            int i, j, k;
            String title = "";
            String curRoad = "";
            boolean isRoadExist = false;
            boolean isContinue = false;

            int numOfRd = CldGuide.getRDCount();
            if (numOfRd < 3) {
                return "";
            }

            // List B holds the same items as A minus the first, ordered by
            // RouteDetailItemComparator, so roads are picked in that order.
            ArrayList<RouteDetailItem> hmiRdListA = CldRoute.getRoadItemList();
            ArrayList<RouteDetailItem> hmiRdListB = new ArrayList<RouteDetailItem>();
            for (i = 1; i < hmiRdListA.size(); i++) {
                hmiRdListB.add(hmiRdListA.get(i));
            }

            Collections.sort(hmiRdListB, new RouteDetailItemComparator());

            RouteDetailItem rdPointA;
            RouteDetailItem rdPointB;
            RouteDetailItem rdPointC;

            // The array keeps its original length even if numOfRequest shrinks below, so unused
            // slots stay 0. Picks come from j starting at 1, so a 0 only marks an empty slot.
            int[] indexArray = new int[numOfRequest];

            if (hmiRdListB.size() < numOfRequest) {
                numOfRequest = hmiRdListB.size();
            }
            i = 0;
            int count = 0;
            // For each named item in B, finds an equal item in A at index 1 or more, skips it when
            // its name was already picked, and records that A index. Picking stops once
            // numOfRequest names are found.
            for (; i < hmiRdListB.size(); i++) {
                isContinue = false;
                rdPointB = hmiRdListB.get(i);
                if (TextUtils.isEmpty(rdPointB.roadName)) {
                    continue;
                }
                j = 1;
                for (; j < hmiRdListA.size(); j++) {
                    rdPointA = hmiRdListA.get(j);
                    if (rdPointB.equals(rdPointA)) {
                        isRoadExist = false;
                        for (k = 0; k < count; k++) {
                            rdPointC = hmiRdListA.get(indexArray[k]);
                            CName = rdPointC.roadName;
                            if (CName.equals(rdPointB.roadName)) {
                                isRoadExist = true;
                                break;
                            }
                        }
                        if (isRoadExist) {
                            continue;
                        }

                        indexArray[count] = j;
                        count++;
                        isContinue = true;
                        break;

                    }
                }
                if (count == numOfRequest) {
                    break;
                }
                if (isContinue) {
                    continue;
                }
            }

            // The chosen indexes are sorted before the names are joined with arrows, and zero
            // slots are skipped.
            IntArrayUtils.bubbleSort(indexArray);


            boolean isFirstNoZero = true;
            for (j = 0; j < indexArray.length; j++) {

                if (indexArray[j] != 0) {
                    curRoad = hmiRdListA.get(indexArray[j]).roadName;
                    if (!isFirstNoZero) {
                        title += "→";
                    } else {
                        isFirstNoZero = false;
                    }
                    title += curRoad;
                }
            }
            targetDesc = title;

            hmiRdListA.clear();
            hmiRdListB.clear();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return targetDesc;

    }
	/**根据传入的点找最近的道路uid*/
	public static HPRoadUID getNearestRoadUIDByPoint(HPWPoint point,int lRadius)
	{
		// Returns an empty UID when no engine is set or the lookup fails; a failure is only
		// logged.
		HPRoadUID hpRoadUID = new HPRoadUID();
		if(routePlanApi != null){
			int result = routePlanApi.getNearestRoadUIDByPoint(point, lRadius, hpRoadUID);
			if(result != 0){
				CldLog.d("RP","Route:getNearestRoadUIDByPoint Exception!");
			}
		}
		return hpRoadUID;
	}
    /*****************************************************路线规划结果获取*********************************************************************/

    
    /*****************************************路线回避UID的编解码*************************************************************************/
    /**
     * 获取当前路线回避的UID信息
     * 
     * @return uid信息
     */
	public static List<HPRoadUID> getAvoidRoadUIDs() {
		// Reads at most 30 UIDs from the engine into fresh objects. When the engine reports none,
		// or before init, the cached list itself is returned rather than a copy, so changes to it
		// change the cache. The result is never null.
		List<HPRoadUID> mHPRoadUIDList = null;
		if(routePlanApi != null){
			HPRoadUID[] mHPRoadUIDs = new HPRoadUID[30];
			for(int i = 0;i<30;i++){
				mHPRoadUIDs[i] = new HPRoadUID();  
			}
			HPLongResult in_out_lpNum = new HPLongResult();
			in_out_lpNum.setData(30);
			routePlanApi.getARoadUIDs(mHPRoadUIDs, in_out_lpNum);
			if(in_out_lpNum.getData() > 0){
				mHPRoadUIDList = new ArrayList<HPRoadUID>();
				for(int i = 0;i<in_out_lpNum.getData();i++){
					mHPRoadUIDList.add(mHPRoadUIDs[i]);
				}
			}
			else{
				mHPRoadUIDList = avoidRoadUIDs;
			}
		}
		else{
			mHPRoadUIDList = avoidRoadUIDs;
		}
		return mHPRoadUIDList;
    }
    
    /**
     * 设置回避点
     * @param avoidRoadUIDLst 回避uid集合
     * @return 是否操作成功
     */
    private static int setAvoidRoadUIDs(List<HPRoadUID> avoidRoadUIDLst) {
    	// Returns -1200 and leaves the cache as it is when there is no engine or the list is null.
    	// The list must be an ArrayList, because it is cast when stored as the new cache. The
    	// engine receives fresh copies of each UID and CellID, and an empty list clears the engine
    	// and counts as success.
    	int result = -1200;
    	if (null != routePlanApi && avoidRoadUIDLst != null) {
    		if(avoidRoadUIDLst.size() > 0){
    			HPRoadUID[] mHPRoadUIDs = new HPRoadUID[avoidRoadUIDLst.size()];
    			for(int i = 0;i<avoidRoadUIDLst.size();i++){
    				HPRoadUID mHPRoadUIDBean = avoidRoadUIDLst.get(i);
    				mHPRoadUIDs[i] = new HPRoadUID();   
    				mHPRoadUIDs[i].UID = mHPRoadUIDBean.UID;
    				mHPRoadUIDs[i].CellID = mHPRoadUIDBean.CellID;
    			}
    			result = routePlanApi.setARoadUIDs(mHPRoadUIDs, (short)mHPRoadUIDs.length, (short)0);
    		}else{
    			clearAvoidRoadUIDs();
    			result = 0;
    		}
    		avoidRoadUIDs = (ArrayList<HPRoadUID>) avoidRoadUIDLst;
    	}
		return result;	
    }
    
    /**
     * 清空设置回避uid集合
     * @return 操作结果
     */
    public static int clearAvoidRoadUIDs() {
    	// Clears kind 4, then writes an empty UID set and returns the result of that write; the
    	// cached list is not touched. Returns 0 before init.
    	int result = 0;
    	if (null != routePlanApi) {
    		routePlanApi.clearParams(4);
    		result = routePlanApi.setARoadUIDs(null, (short)0, (short)0);
    	}
		return result;	
    }
    
    /************************************************路线回避UID的编解码********************************************************************/
    
    /**
     * 清除所有路径规划内部数据
     */
    public static void clearRoute() {
        
    	// A pending alternative is selected as route 1 before clearing. Then the engine route is
    	// cleared and the parameters saved. Selection, the cancel flag and the cache are reset,
    	// the alternative count goes to 0, and walk route markers are cleared.
    	if (null != routePlanApi) {
    		if (getNumOfMulRoute() > 0 && !isMulRouteSelected()) {
    			selectMulRoute(1);
    		}
    		routePlanApi.clearRoute();
    		routePlanApi.saveParams();
    		resetCurRouteParams();
    		numOfMulRoute = 0;
    		WalkRouteMarkers.clearWalkRoute();
    		CldLog.d("RP","routePlanApi.clearRoute()");
    	}
    }
    
    /**
     * 判断路线规划是否在线路线
     *
     * @return true-在线路线 false-离线路线
     */
    public static boolean isOnlineRoute() {
        // True only when the engine reports online type 1; requires init.
        boolean bRet = true;
        if (routePlanApi.getOnlineType() == 1)
            bRet = true;
        else
            bRet = false;
        return bRet;
    }
    
    /**
     * 设定算路使用在线还是离线
     *
     * @param netMode 网络条件
     * @return 是否成功
     */
    public static int setCalRouteNetAction(int netMode){
    	// Returns -1 before init.
    	return routePlanApi != null ? routePlanApi.switchOnline(netMode) : -1;
    }
        
    /**当前路线规划方式
     * 
     * @return 路线规划方式
     */
    public static int getRoutePlanMode() {
        return routePlanMode;
    }

    /**设置路线规划方式
     * 
     * @param planMode 路线规划方式
     */
    public static void setPlanMode(int planMode) {
    	// Also changes the low byte of every condition id built afterwards.
    	routePlanMode = planMode;
    }
    
    /**
     * 设置路线计算参数
     * @param planOption 参数
     */
    public static void setPlanOption(int planOption){
        // The avoid methods may later replace this value with 32 when bit 8 is set.
        routePlanOption = planOption;
    }
    
    /**
     * 保存路线规划参数
     */
    public static void saveParams() {
    	// Does nothing before init.
    	if (null != routePlanApi) {
    	    routePlanApi.saveParams();
      	} 
    }
    
}
