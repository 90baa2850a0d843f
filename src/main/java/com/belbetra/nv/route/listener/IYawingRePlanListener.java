/*
 * Callbacks for replanning after yawing: start, success, failure with a code.
 */
package com.belbetra.nv.route.listener;

/**
 * 偏航重新规划监听器
 */
public interface IYawingRePlanListener {

	void onYaWingRePlanRouteStart();

	void onYaWingRePlanRouteSuccess();

	void onYaWingRePlanRouteFailed(int errCode);
}
