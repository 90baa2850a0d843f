/*
 * Planner the factory uses for plan mode 32 under any net mode; it keeps the base checks and shows
 * walk-route turn markers on success, right after the base plan has cleared the old markers.
 */
package com.belbetra.nv.route.planner.strategy;

import com.belbetra.nv.route.WalkRouteMarkers;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.RoutePlanner;

import hmi.packages.HPRoutePlanAPI;

/**
 * 特殊模式规划器<br>
 */
public class SpecialModePlanner extends RoutePlanner {

	public SpecialModePlanner(RoutePlanParam routePlanParam) {
		super(routePlanParam);
	}

	@Override
	protected void beforePlan() {
		// 特殊模式不需要特殊准备
	}

	@Override
	protected int handlePlanError(int retCode, HPRoutePlanAPI.HPRPErrorInfo errInfo) {
		// 特殊模式错误直接返回
		return retCode;
	}

	@Override
	protected void onPlanSucceeded() {
		WalkRouteMarkers.showWalkRouteTurnMarkers();
	}
}
