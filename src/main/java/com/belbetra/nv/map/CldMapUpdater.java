/*
 * Funnels map redraw and location update requests through one Android Handler, so the work runs on
 * the looper thread that was current when the class was initialized. Messages 1027 and 1084 redraw
 * the registered CldMapView. Message 1030 refreshes guidance and the current position, then
 * redraws, but does nothing while navigation emulation runs. CldMapController reads mapUpdateMode
 * to decide whether tile messages are posted here.
 */
package com.belbetra.nv.map;

import android.os.Handler;
import android.os.Message;

import com.belbetra.location.CldLocationManager;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldLocator;

import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;

public class CldMapUpdater {
	private static CldMapView mapView=null;
	public static int mapUpdateMode = MapUpdateMode.Normal;
	
	protected synchronized static void updateMap(){
		// Does nothing until setMapView has registered a view.
		if(mapView!=null){mapView.update(true);}
	}
	public synchronized static CldMapView getMapView(){
		return mapView;
	}
	protected synchronized static void setMapView(CldMapView mapView){
		CldMapUpdater.mapView=mapView;
	}
	
	public static class MapUpdateMode {
		public static final int None = 0;
		public static final int Normal = 1;
		public static final int Framwork = 2;
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that loads this class.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1027:
			case 1084:
				updateMap();
				break;
			case 1030: {
				if (!CldGuide.isInNaviEmu()) {
					handLoc();
				}
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private static void handLoc() {
		CldGuide.refreshNavigation(true);
		// With a valid location the locator's position is written back to it; otherwise the engine
		// location API's current position is used, if not null.
		if (CldLocationManager.getInstance().isLocationValid()) {
			HPDefine.HPWPoint pos = CldLocator.getPosition();
			if (pos != null) {
				CldLocator.setPosition(pos);
			}
		} else {
			HPLocAPI.HPLocCurrentPosition Locpos = CldNvBaseEnv.getHpSysEnv()
					.getLocAPI().getCurrentPosition();
			HPDefine.HPWPoint point = Locpos.getPosition();
			if (point != null) {
				CldLocator.setPosition(point);
			}
		}
		updateMap();
	}
	public static void postTitleUpdateCallBack() {
		handler.sendEmptyMessage(1027);
	}

	public static void postEnginUpdateCallBack() {
		handler.sendEmptyMessage(1084);
	}

	public static void postLocUpdateCallBack() {
		handler.sendEmptyMessage(1030);
	}

}
