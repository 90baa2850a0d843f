/*
 * Planner for results with several alternative routes. After a successful plan it asks the engine
 * how many routes it produced, highlights the first one and records the count in CldRoute.
 * TruckPlanner extends it.
 */
package com.belbetra.nv.route.planner.strategy;

import com.belbetra.log.CldLog;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.RoutePlanner;

import hmi.packages.HPRoutePlanAPI;

/**
 * 多路线规划规划器<br>
 */
public class MultiRoutePlanner extends RoutePlanner {

	public MultiRoutePlanner(RoutePlanParam routePlanParam) {
		super(routePlanParam);
	}

	@Override
	public int plan() {
		return super.plan();
	}

	@Override
	protected int checkParams() {
		return super.checkParams();
	}

	@Override
	protected void beforePlan() {
		// 多路线规划不需要特殊准备
	}

	@Override
	protected void onPlanSucceeded() {
		// 获取多路线数量
		HPRoutePlanAPI.HPRPErrorInfo ret = new HPRoutePlanAPI.HPRPErrorInfo();
		// The route count is read into a fresh error-info struct, not the caller's errInfo.
		planApi.getErrorInfo(ret);
		int routeNum = ret.routes;

		// 多路线特殊处理
		if (routeNum > 0) {
			CldRoute.highlightMulRoute(1);
		}

		// Runs after the base plan has reset the count to 0, so this value is the one kept; a
		// count of 0 leaves nothing highlighted.
		CldRoute.setMultRouteMum(routeNum);
		CldLog.log("RP", "route num:" + ret.routes);
	}

	@Override
	protected int handlePlanError(int retCode, HPRoutePlanAPI.HPRPErrorInfo errInfo) {
		// 多路线处理错误
		return retCode;
	}
}
