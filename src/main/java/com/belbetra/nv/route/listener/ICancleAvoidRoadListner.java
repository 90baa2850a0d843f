/*
 * Callbacks giving the result of cancelling a road avoidance, with an error code on failure.
 */
package com.belbetra.nv.route.listener;

/**
 * 取消避让道路监听器
 */
public interface ICancleAvoidRoadListner {

	void onCancleAvoidSucess();

	void onCancleAvoidFail(int errCode);
}
