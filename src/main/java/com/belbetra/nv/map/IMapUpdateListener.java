package com.belbetra.nv.map;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;

/**
 * App-side hooks around each map redraw, set on CldMapController.mapUpdateListener.
 */
public interface IMapUpdateListener {

	public void onBefore(Object in_ptCurrentSettings, Object in_out_ptScreen, Object in_out_ptDisCtrl,
			Object out_ptSlaveSettings);

	public void onUpdate(boolean isUpdateMap);

	/** Called twice per frame: below the custom marks (isBelowMapMark true) and above them. */
	public void onAfter(Object in_ptScreen, boolean isBelowMapMark, int hvsn);

	public void onTileRefreh();

	public void onDrawSafety(HPCommonAPI.HPSafety safety, HPDefine.HPPoint screenPoint, byte isPlaying, short hVsn);

	public void onDrawCamera(HPCommonAPI.HPCamera camera, HPDefine.HPPoint screenPoint,
			HPDefine.HPPoint screenPointBroadcast, byte isCustomCamra, byte isPlaying, short hVsn);

	public void onDrawAlongRoutePinEx(Object pPinExInfo, Object pPinExDetail, HPDefine.HPPoint pPoint, short hVsn);
}
