/*
 * Full-screen turn-by-turn guidance screen. onCreate builds a navigation map view, passes it to
 * the CldNavigator singleton together with the real-navigation flag from the launching intent,
 * shows the returned view and starts guidance. The map view's pause, resume and destroy follow the
 * activity's own.
 */
package com.vallanix.hudapp.h6;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.belbetra.mapapi.map.MapView;
import com.belbetra.navisdk.CldNaviManager;
import com.belbetra.navisdk.routeguide.CldNaviConfig;
import com.belbetra.navisdk.routeguide.CldNavigator;

public class NavigatorActivity extends Activity {
	MapView nMapView;
	View navigatorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nMapView = CldNaviManager.getInstance().createNMapView(this);
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws. A missing key reads as false.
		boolean isRelNavi = getIntent().getExtras().getBoolean(CldNaviConfig.KEY_NAVIMODEL_RELNAVI);   
		Bundle paramBundle = new Bundle();
		paramBundle.putBoolean(CldNaviConfig.KEY_NAVIMODEL_RELNAVI, isRelNavi);
		navigatorView = CldNavigator.getInstance().init(this, paramBundle,
				     nMapView);     
		navigatorView.setFocusable(true);
		setContentView(navigatorView);
		CldNavigator.getInstance().startNavi();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so whether the screen closes is left to the
		// navigator.
		CldNavigator.getInstance().onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The keep-screen-on flag is dropped while stopped and added again in onResume.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (nMapView != null) {
			nMapView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (nMapView != null) {
			nMapView.onResume();
			nMapView.update(true);
		}
	}

	@Override
	protected void onDestroy()  {
		super.onDestroy();
		if (nMapView != null) {
			nMapView.destroy();
		}
	}
}
