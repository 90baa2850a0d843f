/*
 * Keeps one shared navigator that builds either a real-guidance view or a simulated-guidance view
 * over a map and forwards start, back and resume events to it. init or initHud must run first,
 * because they set the activity, the view and the mode that the other methods rely on.
 */
package com.belbetra.navisdk.routeguide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.belbetra.mapapi.map.MapView;
import com.belbetra.navisdk.guide.CldNavigatorView;
import com.belbetra.navisdk.guide.CldSimulationView;
import com.belbetra.navisdk.utils.CldEmulateNaviUtils;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviUtil;
import com.belbetra.nv.map.CldMapApi;

/**
 * @Description: 导航或模拟导航
 */
public class CldNavigator {
	/**
	 * Created lazily on the first getInstance call and then reused, so the mode and view carry
	 * over between init calls.
	 */
	private static CldNavigator navigatorInstance;
	
	/** 真实导航还是模拟导航模式 默认 模拟导航模式**/
	private boolean realNaviMode = false;
	private Activity activity;
	private View naviView;//导航界面
	
	public static CldNavigator getInstance() {
		if(navigatorInstance == null) {
			navigatorInstance = new CldNavigator();
		}
		return navigatorInstance;
	}
	
	/**
	 * 初始化地图和导航view
	 */
	public View init(Activity activity, Bundle configParams, MapView nMapView) {
        int backMapCusorMode = CldMapApi.getMapCursorMode();
        CldModeUtils.setBackMapCusorMode(backMapCusorMode);

		nMapView.showZoomControls(false);

		this.activity = activity;
		if(configParams != null) {
			// A missing key means real mode. A null bundle keeps the mode the instance already
			// had, which is false on first use.
			realNaviMode = configParams.getBoolean(CldNaviConfig.KEY_NAVIMODEL_RELNAVI, true);
		}
		if(realNaviMode) {
			naviView = new CldNavigatorView(activity, nMapView);
		} else {
			naviView = new CldSimulationView(activity, nMapView);
		}
		//界面常亮
		this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		return naviView;
	}
	

	public View initHud(Activity activity) {
		// HUD guidance always uses the real-navigation view, so the mode is forced to real for
		// later calls.
		realNaviMode = true;
		this.activity = activity;
		naviView = new CldNavigatorView(activity);
		//界面常亮
		this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return naviView;
	}

	/**
	 * 开始导航或者模拟导航
	 */
	public void startNavi() {
		if (realNaviMode) {
			CldNaviUtil.naviStart(activity);
		} else {
			CldEmulateNaviUtils.getInstance().start(activity);
		}
	}
	/**
	 * 开始HUD导航
	 */
	public void startHudNavi() {
		CldNaviUtil.naviHudStart(activity);
	}
	public void onBackPressed() {
		// The cast must match the view type created for the current mode. Before init or initHud,
		// naviView is null.
		if (realNaviMode) {
			((CldNavigatorView) naviView).onBackPressed();
		} else {
			((CldSimulationView) naviView).onBackPressed();
		}
	}
	/**
	 * Only the real-navigation view receives resume; in simulation mode this does nothing.
	 */
	public void onResume() {
		if (realNaviMode) {
			((CldNavigatorView) naviView).onResume();
		}
	}
}
