/*
 * Holds one process-wide record of the current guidance session: location-finished,
 * start-announced and near-park-as-destination flags, the user-set and target destinations, a gas
 * auto-search count, and whether navigation and simulated navigation are running. Callers such as
 * CldEmulateNaviUtils.start() reach it through getInStance() and set flags, and clearRecord()
 * resets the whole session.
 */
package com.belbetra.navisdk.utils;

import hmi.packages.HPRoutePlanAPI;

public class CldGuideRecord{
	private boolean locFinish = false;
	private boolean playedNvStart = false;
	private boolean nearParkAsDest = false;
	/**
	 * Starts at 1, and clearRecord() sets it back to 1 rather than 0.
	 */
	private int autoSearchGasCount = 1;
	/**
	 * Both destinations begin as empty positions, but clearRecord() sets them to null, so their
	 * getters can return null until set again.
	 */
	private HPRoutePlanAPI.HPRPPosition userSetDest = new HPRoutePlanAPI.HPRPPosition();
	private HPRoutePlanAPI.HPRPPosition targetDest = new HPRoutePlanAPI.HPRPPosition();
	private boolean naviStatu = false;
	private boolean naviEmulate=false; //是否正在模拟导航
	private static CldGuideRecord instance;
	
	private CldGuideRecord() {
	}
	
	public void clearRecord(){
		locFinish = false;
		playedNvStart = false;
		nearParkAsDest = false;
		userSetDest = null;
		targetDest = null;
		naviStatu = false;
		autoSearchGasCount = 1;
		naviEmulate = false;
	}
	
	public boolean isNaviEmulate() {
		return naviEmulate;
	}

	public void setNaviEmulate(boolean isNaviEmulate) {
		this.naviEmulate = isNaviEmulate;
	}
	
	/**
	 * Created lazily on first call without locking; the private constructor makes this the only
	 * way to get an instance.
	 */
	public static CldGuideRecord getInStance(){
		if(null==instance){
			instance = new CldGuideRecord();
		}
		return instance;
	}
	
	public boolean isPlayedNvStart() {
		return playedNvStart;
	}
	public void setPlayedNvStart(boolean isPlayedNvStart) {
		this.playedNvStart = isPlayedNvStart;
	}
	public boolean isLocFInish() {
		return locFinish;
	}
	public void setLocFInish(boolean isLocFInish) {
		this.locFinish = isLocFInish;
	}
	public boolean isSetNearParkAsDest() {
		return nearParkAsDest;
	}
	public void setSetNearParkAsDest(boolean isSetNearParkAsDest) {
		this.nearParkAsDest = isSetNearParkAsDest;
	}
	public HPRoutePlanAPI.HPRPPosition getUserSetDest() {
		return userSetDest;
	}

	public void setUserSetDest(HPRoutePlanAPI.HPRPPosition userSetDest) {
		this.userSetDest = userSetDest;
	}

	public HPRoutePlanAPI.HPRPPosition getTargetDest() {
		return targetDest;
	}

	public void setTargetDest(HPRoutePlanAPI.HPRPPosition targetDest) {
		this.targetDest = targetDest;
	}



	public boolean isNaviStatu() {
		return naviStatu;
	}

	public void setNaviStatu(boolean isNaviStatu) {
		this.naviStatu = isNaviStatu;
	}



	public int getAutoSearchGasCount() {
		return autoSearchGasCount;
	}

	public void setAutoSearchGasCount(int autoSearchGasCount) {
		this.autoSearchGasCount = autoSearchGasCount;
	}
	
	
	
}
