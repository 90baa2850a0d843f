package com.belbetra.nv.online;

import com.belbetra.location.CldLocationManager;
import com.belbetra.log.CldLog;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldKConfigAPI;

/**
 * Follows the online base environment's start: when the server configuration is updated, the
 * location service address is taken from it again.
 */
public class CldOlsInitListener implements CldOlsEnv.ICldOlsBaseInitListener {

	@Override
	public void onUpdateConfig() {
		String locUrl = CldKConfigAPI.getInstance().getSvrDomain(24) + "loc";
		CldLog.i("ols", "config updated, locUrl: " + locUrl);
		CldLocationManager.getInstance().setLocUrl(locUrl);
	}

	@Override
	public void onInitDuid() {
		CldLog.i("ols", "duid ready");
	}

	@Override
	public void onModuleInit() {
		CldLog.i("ols", "modules ready");
	}
}
