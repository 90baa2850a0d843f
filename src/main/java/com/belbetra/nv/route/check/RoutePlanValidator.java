/*
 * Static checks run on a route-planning request before planning. They test whether positions are
 * usable, whether two positions, road IDs or truck settings match, whether points lie inside
 * offline map data, and whether distances fall within limits. Every offline check on a route
 * position goes through hasOfflineMap, which asks CldMapMgrUtil. The distance check uses the
 * engine math API from CldNvBaseEnv and returns a negative code for the first failed limit, or 0
 * when all pass. No state is kept; each method reads only its arguments or the current guidance
 * route.
 */
package com.belbetra.nv.route.check;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.entity.RoutePlanParam;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI.HPGDRDInfo;
import hmi.packages.HPMathAPI;
import hmi.packages.HPOSALDefine.HPTruckSetting;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;
import hmi.packages.HPRoutePlanAPI.HPRoadUID;

import java.util.ArrayList;

/**
 * 路线规划参数合法性检测
 *
 */
public class RoutePlanValidator {

	/**
	 * 判断起点、终点是否有效
	 * 
	 * @param position
	 * @return
	 */
	public static boolean isValidPosition(HPRPPosition position) {
		// A point is valid only when both coordinates are strictly positive, so a default point at
		// (0,0) or a null point is rejected.
		return position != null && position.getPoint() != null && position.getPoint().x > 0
				&& position.getPoint().y > 0;
	}

	/**
	 * 判断两个卡车设置是否一致
	 * 
	 * @param truckSetting1
	 * @param truckSetting2
	 * @return
	 */
	public static boolean isSameTruckSetting(HPTruckSetting truckSetting1, HPTruckSetting truckSetting2) {
		if (truckSetting1 == null || truckSetting2 == null) {
			// Two nulls count as the same setting; one null and one non-null do not.
			return truckSetting1 == null && truckSetting2 == null;
		}
		// Only height, weight, licence number type and width are compared; any other field of the
		// setting is ignored.
		return truckSetting1.iHeight == truckSetting2.iHeight && truckSetting1.iWeight == truckSetting2.iWeight
				&& truckSetting1.uiLicenseNumberType == truckSetting2.uiLicenseNumberType
				&& truckSetting1.iWidth == truckSetting2.iWidth;
	}

	/**
	 * 判断两个点位是否一致
	 * 
	 * @param pt1
	 * @param pt2
	 * @return
	 */
	public static boolean isSamePosition(HPRPPosition pt1, HPRPPosition pt2) {
		// Two nulls are equal and a single null gives false; when both are non-null, getPoint()
		// must be non-null on each.
		return pt1 != null && pt2 != null ? pt1.getPoint().x == pt2.getPoint().x
				&& pt1.getPoint().y == pt2.getPoint().y : pt1 == null && pt2 == null;
	}

    public static boolean isValidRoadUID(HPRoadUID uid) {
    	// A zero CellID or a zero UID makes the ID invalid.
    	return uid != null && uid.CellID != 0 && uid.UID != 0;
    }
    
    public static boolean isSameRoadUID(HPRoadUID uid1, HPRoadUID uid2) {
    	// The non-short-circuit & evaluates both validity checks; if either ID is invalid, the
    	// result is true only when both are null, so two identical invalid IDs compare as
    	// different.
    	return isValidRoadUID(uid1) & isValidRoadUID(uid2) ? (uid1.CellID == uid2.CellID && uid1.UID == uid2.UID)
    			: (uid1 == null && uid2 == null);
    } 
    
	/**
	 * 检查规划参数中的所有点位是否都有离线地图
	 * 
	 * @return
	 */
	public static boolean isAllPointsOfflineMapped(RoutePlanParam routePlanParam) {
		HPRPPosition start = routePlanParam.getStart();
		HPRPPosition destination = routePlanParam.getDestination();
		ArrayList<HPRPPosition> passLst = routePlanParam.getPassPoints();
		ArrayList<HPRPPosition> avoidLst = routePlanParam.getAvoidPoints();
		// Both flags start true, so an empty or null list passes.
		boolean allPassRPIsOffLineMapRPPoint = true;
		boolean allAvoidRPIsOffLineMapRPPoint = true;
		if (passLst != null) {
			for (int i = 0; i < passLst.size(); i++) {
				// Stops at the first pass point without offline data.
				if (!hasOfflineMap(passLst.get(i))) {
					allPassRPIsOffLineMapRPPoint = false;
					break;
				}
			}
		}
		if (avoidLst != null) {
			for (int i = 0; i < avoidLst.size(); i++) {
				if (!hasOfflineMap(avoidLst.get(i))) {
					allAvoidRPIsOffLineMapRPPoint = false;
					break;
				}
			}
		}
		// Start and destination must also have offline data; a null start or destination fails
		// through hasOfflineMap.
		if (hasOfflineMap(start) && hasOfflineMap(destination) && allPassRPIsOffLineMapRPPoint
				&& allAvoidRPIsOffLineMapRPPoint) {
			return true;
		}
		return false;
	}

	/**
	 * 检查所有未经过的引导点是否都有离线地图
	 * 
	 * @return
	 */
	public static boolean isAllGuidePointsOfflineMapped() {
		// Walks the engine's guidance route items; null items and items already passed are
		// skipped, so only the road still ahead must be covered.
		int rnum = CldGuide.getRDCount();
		for (int i = 0; i < rnum; i++) {
			HPGDRDInfo rdInfo = CldGuide.getRDItem(i);
			if (rdInfo == null) {
				continue;
			}
			if (rdInfo.blPassed) {
				continue;
			}
			HPWPoint rdPoint = rdInfo.getPoint();
			if (!CldMapMgrUtil.isOfflineMapExist(rdPoint, null)) {
				// 有一个点位不存在，直接返回
				return false;
			}
		}
		// 所有的引导点都有离线数据
		return true;
	}

	/**
	 * 判断某个点位是否有离线地图
	 * 
	 * @param rpPoint
	 * @return
	 */
	public static boolean hasOfflineMap(HPRPPosition rpPoint) {
		// A missing point, such as a start not yet located, has no offline map.
		return rpPoint != null && CldMapMgrUtil.isOfflineMapExist(rpPoint.getPoint(), null);
	}

	/**
	 * 检测S到D的距离
	 */
	public static int checkRouteDistance(RoutePlanParam routePlanParam) {

		HPRPPosition start = routePlanParam.getStart();
		HPRPPosition destination = routePlanParam.getDestination();
		ArrayList<HPRPPosition> passLst = routePlanParam.getPassPoints();
		int planMode = routePlanParam.getPlanMode();
		
		if (start != null && destination != null) {
			HPMathAPI mathAPI = CldNvBaseEnv.getHpSysEnv().getMathAPI();
			// Limits are in metres: at least 50 m and at most 5,000 km.
			final float MIN_LIMIT_DISTANCE = 50f;
			final float MAX_LIMIT_DISTANCE = 5000000f;
			float distance = 0;
			// Only the first pass point is used; later pass points do not affect the distance.
			if (passLst != null && passLst.size() > 0) {
				HPRPPosition mPassed = passLst.get(0);
				if (isValidPosition(mPassed)) {
					distance = (float) mathAPI.getLengthByMeter((int) start.getPoint().x, (int) start.getPoint().y,
							(int) mPassed.getPoint().x, (int) mPassed.getPoint().y);
					// Start-to-pass leg: under 50 m gives -1005, over 5,000 km gives -1002.
					if (distance < MIN_LIMIT_DISTANCE) {
						return -1005;
					} else if (distance > MAX_LIMIT_DISTANCE) {
						return -1002;
					}
					CldLog.log("RP", "SP:" + distance); 
					float gap = (float) mathAPI.getLengthByMeter((int) mPassed.getPoint().x, (int) mPassed.getPoint().y,
							(int) destination.getPoint().x, (int) destination.getPoint().y);
					// Pass-to-destination leg: under 50 m gives -1006, over 5,000 km gives -1003.
					if (gap < MIN_LIMIT_DISTANCE) {
						return -1006;
					} else if (gap > MAX_LIMIT_DISTANCE) {
						return -1003;
					}
					CldLog.log("RP", "PD:" + gap); 
					// The total is the sum of both legs, e.g. 30 km plus 20 km gives 50 km for the
					// overall check.
					distance += gap;
				} else {
					// An invalid first pass point is ignored and the direct start-to-destination
					// distance is used.
					distance = (float) mathAPI.getLengthByMeter((int) start.getPoint().x, (int) start.getPoint().y,
							(int) destination.getPoint().x, (int) destination.getPoint().y);
				}
			} else {
				distance = (float) mathAPI.getLengthByMeter((int) start.getPoint().x, (int) start.getPoint().y,
						(int) destination.getPoint().x, (int) destination.getPoint().y);
			}
			// A total under 50 m gives -1008 unless planMode is 32; over 5,000 km gives -1007.
			// With a valid pass point each leg is already at least 50 m, so -1008 can only come
			// from a direct distance.
			if (distance < MIN_LIMIT_DISTANCE && planMode != 32) {
				return -1008;
			} else if (distance > MAX_LIMIT_DISTANCE) {
				return -1007;
			}
		} else {
			// A missing start or destination gives -1000 before any distance is measured.
			return -1000;
		}
		// 0 means every limit was met.
		return 0;
	}

}
