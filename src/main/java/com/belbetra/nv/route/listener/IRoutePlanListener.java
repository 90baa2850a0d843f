/*
 * Callbacks for the route plan lifecycle: start, success, failure with a code, and cancel.
 */
package com.belbetra.nv.route.listener;

/**
 * 路径规划监听器
 */
public interface IRoutePlanListener {

	void onRoutePlanStart();

	void onRoutePlanSucess();

	void onRoutePlanFail(int errCode);

	void onRoutePlanCancle();
}
