// Stand-in for the SDK maker's version service (can't be had): every check fails, so no online version is known.
package com.belbetra.ols.module.pub;

public class CldKCommonAPI {
    /** The version server cannot be reached. */
    private static final int ERR_NO_SERVER = -1;

    private static CldKCommonAPI instance = null;

    /** Versions from the last successful check: none. */
    private final CldSapKCommonParm.CldVersionInfo mapVerInfo = new CldSapKCommonParm.CldVersionInfo();

    public interface ICldKCheckMapVerListener {
        void onGetVersionResult(int errCode);
    }

    public static synchronized CldKCommonAPI getInstance() {
        if (instance == null) {
            instance = new CldKCommonAPI();
        }
        return instance;
    }

    /** Asks for the online traffic data version. */
    public int checkKrtiVersion() {
        return ERR_NO_SERVER;
    }

    /** Null: no traffic data version was got. */
    public String getKrtiVersion() {
        return null;
    }

    public void checkOnlineMapVersion(ICldKCheckMapVerListener listener) {
        if (listener != null) {
            listener.onGetVersionResult(ERR_NO_SERVER);
        }
    }

    public CldSapKCommonParm.CldVersionInfo getMapVerInfo() {
        return mapVerInfo;
    }
}
