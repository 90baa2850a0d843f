/*
 * Callbacks giving the result of an avoid-road request, with an error code on failure.
 */
package com.belbetra.nv.route.listener;

/**
 * 避让道路监听器
 */
public interface IAvoidRoadListner {

	void onAvoidSucess();

	void onAvoidFail(int errCode);
}
