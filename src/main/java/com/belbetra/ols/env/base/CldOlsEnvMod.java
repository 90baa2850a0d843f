/*
 * Copies a CldOlsBaseParam into the CldOlsEnv singleton, persists the app path, resolves the test
 * flag and loads the API key last. It returns 0 on success and -1 when input is null.
 */
package com.belbetra.ols.env.base;

import android.text.TextUtils;

import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.tools.model.CldOlsInitMod;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;

/**
 * 环境模块初始化
 */
public class CldOlsEnvMod extends CldOlsInitMod {

	@Override
	public void initOnlineData(Object param) {
		
	}

	@Override
	public int init(Object input) {
		int ret = 0;
		if (input != null) {
			// Any non-null input must be a CldOlsBaseParam, or the cast throws ClassCastException.
			CldOlsEnv.CldOlsBaseParam param = (CldOlsEnv.CldOlsBaseParam) input;
			CldOlsEnv.getInstance().setApptype(param.apptype);
			CldOlsEnv.getInstance().setAppName(param.appname);
			CldOlsEnv.getInstance().setBussinessid(param.bussinessid);
			CldOlsEnv.getInstance().setAppid(param.appid);
			CldOlsEnv.getInstance().setOsType(param.osType);
			
			String caler = param.appver;
			if (TextUtils.isEmpty(caler)) {
				caler = CldPackage.getAppVersion();
			}
			CldOlsEnv.getInstance().setProver(caler);
			
			
			String caler2 = param.appPath;
			CldOlsEnv.getInstance().setAppPath(caler2);
			CldSetting.put("ols_appPath",caler2);
			
			CldOlsEnv.getInstance().setTestVersion(param.isTestVersion);
			// Applies the same cldolsver.cfg rule as CldOlsEnv.init: the file's presence turns a
			// test build into release mode.
			if (param.isTestVersion) {
				if (CldFile.isExist(
						param.appPath + "/cldolsver.cfg")) {
					CldLog.i("ols", "open rel ver by config!app");
					CldOlsEnv.getInstance().setTestVersion(false);
				}
			}
			CldOlsEnv.getInstance().setCid(param.cid);
			
			
			// When the config enables log mode, this turns on every CldLog output.
			if (CldDalKConfig.isOlsLogVer()) {
				CldLog.setLogEnabled(true);
				CldLog.setDebugEnabled(true);
				CldLog.setFileLogEnabled(true);
				CldLog.e("ols", "open log mode!");
			}
			
			// Runs last because initKey reads the app path and test flag set above.
			CldOlsEnv.getInstance().initKey();
		} else {
			CldLog.e("ols_mod", "env init failed!");
			ret = -1;
		}
		
		return ret;
	}

}
