/*
 * Callbacks for a multi-route status, a route status, and the index of the route alternative
 * highlighted or selected.
 */
package com.belbetra.nv.route.listener;

/**
 * 多路线状态监听器接口
 * 
 */
public interface IMulRouteStatusListener {

	void onStatusChanged(int status);
	
	void onRouteStatus(int status);

	void onMulRouteHighlighted(int index);

	void onMulRouteSelected(int index);
}
