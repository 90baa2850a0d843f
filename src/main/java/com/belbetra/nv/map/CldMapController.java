/*
 * Singleton wrapper that reaches the engine map control and map view through the base environment
 * and offers zoom, gesture and map update calls. Building it registers an engine message listener.
 * On message 1027 that listener asks CldMapUpdater for a title update when the update mode is
 * Normal, then tells mapUpdateListener. destroy() unregisters the listener and drops the instance,
 * so the next getInstatnce() builds and registers a new one.
 */
package com.belbetra.nv.map;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;

import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPGestureRecognizer;
import hmi.packages.HPMapWarper;

/**
 * 此类用于引擎地图相关操作管理
 *
 */
public class CldMapController {
	private static CldMapController instance;
	private HPMapControl mapControl;
	private HPMapView mapView;
	public IMapUpdateListener mapUpdateListener;
	private CldEngineMsgListener engineMsgListener = null;
	
	private CldMapController(){
		HPGlobalVars globalVars = CldNvBaseEnv.getHpSysEnv().getGlobalVars();
		mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		// mapControl stays null when global vars are missing; the zoom methods check it before
		// use.
		if(globalVars != null) mapControl = globalVars.getMapControl();
		engineMsgListener = new CldEngineMsgListener();
		CldEngine.getInstance().registEngineListener(engineMsgListener);
	}
	private static class CldEngineMsgListener implements ICldEngineMsgListener{
		@Override
		public boolean isNeedHandle(int msgId) {
			// Both 1027 and 1028 are accepted, but only 1027 has a case in onMessageReceive.
			return 1027 == msgId
					|| 1028 == msgId;
		}
		
		@Override
		public void onMessageReceive(int msgId, int paramInt1, int paramInt2) {
			switch (msgId) {
			case 1027:{
				if (CldMapUpdater.mapUpdateMode == CldMapUpdater.MapUpdateMode.Normal) {
					CldMapUpdater.postTitleUpdateCallBack();
				}
				// Read through getInstatnce, so the listener set at the time of the message is
				// used.
				IMapUpdateListener listener = getInstatnce().mapUpdateListener;
				if (listener != null) {
					listener.onTileRefreh();
				}
				break;
			}
			default:
				break;
			}
		}
		
	}
	public static CldMapController getInstatnce() {
		if (instance == null) {
			instance =  new CldMapController();
		}
		return instance;
	}

	/**
	 * 放大地图
	 */
	public void zoomIn(){
		// Scale index 0 is the limit for zooming in.
		if (mapView.getScaleIndex() != 0 && mapControl != null)
			mapControl.zoomIn();
	}
	/**
	 * 控制手势
	 * @param visible true: 开启手势 | false: 关闭手势
	 */
	public void enableMapGesture(boolean visible){
		HPGestureRecognizer.setGestureEnabled(visible);
	}
	public void updateMap(boolean isUpdate){
		if (mapView != null) {
			HPMapWarper mapWarper = mapView.getMapWarper();
			if (mapWarper != null) {
				mapWarper.update(isUpdate);
			}
		}
		
	}
	/**
	 * 缩小地图
	 */
	public void zoomOut(){
		// The max scale index is the limit for zooming out.
		if(mapView.getScaleIndex() != mapView.getMaxScaleIndex() && mapControl != null){
			mapControl.zoomOut();
		}
	}

	public void destroy() {
		CldEngine.getInstance().removeEngineListener(engineMsgListener);
		instance = null;
		System.gc();
	}
}
