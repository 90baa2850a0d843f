/*
 * Initializes the online-service base environment once, copying app identity fields from a
 * CldNvBaseInitParam into a CldOlsEnv.CldOlsBaseParam, adding the test-version flag and app path,
 * and passing it to CldOlsBase.initBaseEnv with a CldOlsInitListener; the other lifecycle
 * overrides only return 0.
 */
package com.belbetra.nv.frame;

import com.belbetra.nv.util.IntArrayUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.init.CldOlsBase;

public class CldNvBaseModel extends CldBaseModel {

	@Override
	public int init(Object params) {
		// Repeat calls skip setup and return 0; params must be a CldNvBaseInitParam or the cast
		// throws.
		if(!initialized) {
			CldNvBaseInitParam param = (CldNvBaseInitParam)params;
			// A zero or negative appid, apptype or bussinessid returns -1 and leaves initialized
			// false, so a later call can retry.
			if(!checkInitParams(param.appid, param.apptype, param.bussinessid)) {
				initialized = false;
				return -1;
			}
			
			CldOlsEnv.CldOlsBaseParam initParam = new CldOlsEnv.CldOlsBaseParam();
			
			initParam.isTestVersion = IntArrayUtils.isTestVersion();
			initParam.appPath = CldNvBaseEnv.getAppPath();
			initParam.bussinessid = param.bussinessid;
			initParam.appid = param.appid;
			initParam.apptype = param.apptype;
			initParam.appname = param.appname;
			initParam.cid = param.cid;
			initParam.appver = param.appver;
			
			initParam.listener = new com.belbetra.nv.online.CldOlsInitListener();
			CldOlsBase.getInstance().initBaseEnv(initParam);
		}
		initialized = true;
		return 0;
	}

	private boolean checkInitParams(int appid, int apptype, int bussinessid) {
		return appid > 0 && apptype > 0 && bussinessid > 0;
	}

	@Override
	public int unInit() {
		return 0;
	}

	@Override
	public Object getParams() {
		return null;
	}

	@Override
	public int setParams(Object params) {
		return 0;
	}

	@Override
	public int loadData() {
		return 0;
	}

	@Override
	public int loadDefaultData() {
		return 0;
	}

}
