/*
 * Planner that adds one requirement to the base checks, namely that every point is offline mapped,
 * and otherwise leaves all hooks empty; TruckWeightPlanner builds on it.
 */
package com.belbetra.nv.route.planner.strategy;

import com.belbetra.nv.route.check.RoutePlanValidator;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.RoutePlanner;

import hmi.packages.HPRoutePlanAPI;

/**
 * 基础路径规划器<br>
 * 在基类参数检查之外检查离线数据，其余hook方法为空实现<br>
 */
public class BasicPlanner extends RoutePlanner {

	public BasicPlanner(RoutePlanParam routePlanParam) {
		super(routePlanParam);
	}

	@Override
	protected int checkParams() {
		int ret = super.checkParams();

		if (ret == 0) {
			// Runs only when the base checks pass, so base codes such as -1000 take precedence;
			// any uncovered point gives -1200.
			ret = RoutePlanValidator.isAllPointsOfflineMapped(routeParam) ?
					0 : -1200;
		}
		return ret;
	}

	@Override
	public int plan() {
		return super.plan();
	}

	@Override
	protected void beforePlan() {
		// 基础规划器不需要特殊准备
	}

	@Override
	protected void onPlanSucceeded() {
		// 基础规划器不需要特殊处理
	}

	@Override
	protected int handlePlanError(int retCode, HPRoutePlanAPI.HPRPErrorInfo errInfo) {
		// 基础规划器直接返回错误码
		return retCode;
	}
}
