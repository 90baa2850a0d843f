/*
 * Keeps K-clan on/off switches in static fields and persists each one through CldSetting under its
 * own key. The rc, TMC and road-event switches are also pushed to the CldKNvTmc singleton. Each
 * is... getter reloads the stored value, or its default, into the field on every call. init feeds
 * those stored values back through the setters so the engine matches what was saved. uninit turns
 * Fellow, road-event and TMC off in memory and in the engine but leaves their stored values; rc is
 * forced on in both.
 */
package com.belbetra.nv.setting;

import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.setting.CldSetting;

/**
 * K-clan选项设置管理器。
 *
 */
public class CldKclanSetting {
	private static boolean rcOpen;
	private static boolean tmcOpen;
	private static boolean rcEventOpen;
	private static boolean kFellowOpen;
	private static boolean parkOpen;

	public static void init() {
		// rc is switched on here whatever value was stored.
		setRcOpen(true);
		// Reading and then setting rewrites the stored value and syncs the engine with it.
		setTmcOpen(isTmcOpen());
		setKFellowOpen(isKFellowOpen());
		setRcEventOpen(isRcEventOpen());
		setParkOpen(isParkOpen());
	}
	
	/**
	 * 反初始化，关闭KClan的Fellow、路况事件和TMC功能
	 */
	public static void uninit() {
		setRcOpen(true);
		kFellowOpen = false;
		rcEventOpen = false;
		// Hides the road-event icons as setRcEventOpen(false) would, without overwriting the saved
		// preference.
		CldKNvTmc.getInstance().setBlDisplayREIcon(false);
		CldKNvTmc.getInstance().setEIconDisplayLocation(false);
		tmcOpen = false;
		CldKNvTmc.getInstance().enableTmc(false);
	}

	public static boolean isRcOpen() {
		// Defaults to true when nothing has been stored.
		rcOpen = CldSetting.getBoolean("cld_kclan_isRcOpen", true);
		return rcOpen;
	}

	/**
	 * K-clan rc引擎是否开启
	 *
	 * @param isRcOpen
	 */
	public static void setRcOpen(boolean isRcOpen) {
		rcOpen = isRcOpen;
		CldSetting.put("cld_kclan_isRcOpen", isRcOpen);
		CldKNvTmc.getInstance().openOrCloseKtmcByConditions(isRcOpen);
	}

	public static boolean isTmcOpen() {
		tmcOpen = CldSetting.getBoolean("cld_kclan_isTmcOpen", false);
		return tmcOpen;
	}
	
	/**
	 * K-clan tmc引擎是否开启
	 *
	 * @param isTmcOpen
	 */
	public static void setTmcOpen(boolean isTmcOpen) {
		tmcOpen = isTmcOpen;
		CldSetting.put("cld_kclan_isTmcOpen", isTmcOpen);
		CldKNvTmc.getInstance().enableTmc(isTmcOpen);
	}

	public static boolean isKFellowOpen() {
		kFellowOpen = CldSetting.getBoolean("cld_kclan_isKFellowOpen", false);
		return kFellowOpen;
	}

	/**
	 * K-clan Fellow是否开启
	 *
	 * @param isKFellowOpen
	 */
	public static void setKFellowOpen(boolean isKFellowOpen) {
		kFellowOpen = isKFellowOpen;
		CldSetting.put("cld_kclan_isKFellowOpen", isKFellowOpen);
	}

	public static boolean isRcEventOpen() {
		rcEventOpen = CldSetting.getBoolean("cld_kclan_isRcEventOpen", false);
		return rcEventOpen;
	}

	/**
	 * K-clan RE-Service 是否开启
	 *
	 * @param isRcEventOpen
	 */
	public static void setRcEventOpen(boolean isRcEventOpen) {
		rcEventOpen = isRcEventOpen;
		CldSetting.put("cld_kclan_isRcEventOpen", isRcEventOpen);
		CldKNvTmc.getInstance().setBlDisplayREIcon(isRcEventOpen);
		CldKNvTmc.getInstance().setEIconDisplayLocation(isRcEventOpen);
	}

	public static boolean isParkOpen() {
		parkOpen = CldSetting.getBoolean("cld_kclan_isParkOpen", false);
		return parkOpen;
	}

	/**
	 * Only stored; parking has no engine call here.
	 */
	public static void setParkOpen(boolean isParkOpen) {
		CldKclanSetting.parkOpen = isParkOpen;
		CldSetting.put("cld_kclan_isParkOpen", CldKclanSetting.parkOpen);
	}
	
}
