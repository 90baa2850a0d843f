/*
 * Callbacks for navigation events: start, cancel, arrival at or near the destination, passing a
 * waypoint, over-speed, the three YaWing plan stages, and guidance updates.
 */
package com.belbetra.nv.guide;

import hmi.packages.HPGuidanceAPI;

/**
 * 导航状态观察者
 */
public interface GuideObserver {

	void onStart();

	void onCancle();

	void onArriveDest(Object dest);

	void onArriveDestNear();

	void onArrivePass(Object pass);

	void onOverSpeed(int speed);

	void onYaWingPlanStart();

	void onYaWingPlanFail(int errCode);

	void onYaWingPlanSuccess();

	void onGuideUpdate(HPGuidanceAPI.HPGDInfo gdInfo);
}
