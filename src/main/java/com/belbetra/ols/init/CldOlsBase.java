package com.belbetra.ols.init;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.base.CldOlsEnvMod;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;

/**
 * Starts the online services: the environment first, then the server configuration and the
 * device id.
 */
public class CldOlsBase {
    private static CldOlsBase instance = null;

    private final CldOlsEnvMod envMod = new CldOlsEnvMod();

    private CldOlsBase() {
    }

    public static synchronized CldOlsBase getInstance() {
        if (instance == null) {
            instance = new CldOlsBase();
        }
        return instance;
    }

    /**
     * Nothing else runs when the environment cannot be set up. The listener hears of the config
     * and the device id only when they were got, and of the modules at the end.
     */
    public void initBaseEnv(CldOlsEnv.CldOlsBaseParam param) {
        if (envMod.init(param) != 0) {
            return;
        }
        CldOlsEnv.ICldOlsBaseInitListener listener = param.listener;
        int ret = CldKConfigAPI.getInstance().updateConfig();
        if (ret != 0) {
            CldLog.w("ols", "config update failed: " + ret);
        } else if (listener != null) {
            listener.onUpdateConfig();
        }
        if (TextUtils.isEmpty(CldKDeviceAPI.getDuid())) {
            CldLog.w("ols", "no duid!");
        } else if (listener != null) {
            listener.onInitDuid();
        }
        envMod.initOnlineData(param);
        if (listener != null) {
            listener.onModuleInit();
        }
    }

    /** Takes the app and map versions known once the engine runs. */
    public void updateBaseEnv(CldOlsEnv.CldOlsUpdateParam param) {
        CldOlsEnv.getInstance().setAppver(param.appver);
        CldOlsEnv.getInstance().setMapver(param.mapver);
    }
}
