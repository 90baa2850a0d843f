/*
 * Multi-route planner for trucks: it sends the truck setting to the engine before planning,
 * requires that a setting exists, and maps one licence-related engine failure to its own code.
 * Route counting on success comes from MultiRoutePlanner.
 */
package com.belbetra.nv.route.planner.strategy;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.entity.RoutePlanParam;

import hmi.packages.HPKintrAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPRoutePlanAPI;

/**
 * 货车导航专用规划器
 */
public class TruckPlanner extends MultiRoutePlanner {

	public TruckPlanner(RoutePlanParam routePlanParam) {
		super(routePlanParam);
	}

	@Override
	protected int checkParams() {
		int ret = super.checkParams();

		// 货车专用参数检查
		if (routeParam.getTruckSetting() == null) {
			// Overrides any earlier code, so a missing truck setting always yields -1200.
			ret = -1200;
		}

		return ret;
	}

	@Override
	public int plan() {
		HPOSALDefine.HPTruckSetting truckSetting = routeParam.getTruckSetting();

		// 设置车辆参数
		if (truckSetting != null) {
			// Sent before super.plan runs checkParams; the second call passes 0 when weight joins
			// the calculation and 1 otherwise.
			CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setTruckParams(truckSetting);
			HPKintrAPI.setTruckParam(routeParam.isWeightJoinCal() ? 0 : 1);
		}

		return super.plan();
	}

	@Override
	protected int handlePlanError(int retCode, HPRoutePlanAPI.HPRPErrorInfo errInfo) {
		HPOSALDefine.HPTruckSetting truckSetting = routeParam.getTruckSetting();

		// 牌照检测失败的特殊处理
		if ((123 == errInfo.lRpRet || -1 == errInfo.lRpRet)
				&& truckSetting != null
				&& truckSetting.uiLicenseNumberType == 8) {
			// Reached only for engine codes 123 or -1 with licence number type 8; every other
			// failure keeps the engine code.
			return -1300;
		}

		return super.handlePlanError(retCode, errInfo);
	}

	@Override
	protected void onPlanSucceeded() {
		super.onPlanSucceeded();
	}
}
