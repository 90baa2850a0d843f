package com.belbetra.nv.setting;

import com.belbetra.nv.util.IntArrayUtils;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.utils.CldPackage;

/**
 * Identity handed to the engine at start: the device id, the licence (the AuthKey the app is
 * configured with) and the magic code (MD5 of the app's safe code). The engine itself checks them.
 */
public class CldAuthInfo {

	private static CldAuthInfo instance = null;

	public static CldAuthInfo getInstance() {
		if (instance == null) {
			instance = new CldAuthInfo();
		}
		return instance;
	}

	public String getDeviceId() {
		return String.valueOf(CldKDeviceAPI.getDuid());
	}

	public String getLicense() {
		return IntArrayUtils.getAuthKey();
	}

	public String getMagicCode() {
		return CldPackage.getSafeCodeMD5();
	}
}
