// Stand-in for the SDK maker's version service (can't be had): the online versions come from a plain properties file in the SDK's data folder; no file means no server (-1).
package com.belbetra.ols.module.pub;

import com.belbetra.ols.env.base.CldOlsEnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class CldKCommonAPI {
    /** The version server cannot be reached. */
    private static final int ERR_NO_SERVER = -1;
    /**
     * Online versions as properties: ver, onlinever, patchMap, patchSp, isbn, check, product, publish,
     * symbolVer, symbolMd5 (map data) and krti (traffic data).
     */
    public static final String VERSION_FILE = "online_versions.properties";

    private static CldKCommonAPI instance = null;

    /** Versions from the last successful check. */
    private final CldSapKCommonParm.CldVersionInfo mapVerInfo = new CldSapKCommonParm.CldVersionInfo();
    private String krtiVersion = null;

    public interface ICldKCheckMapVerListener {
        void onGetVersionResult(int errCode);
    }

    public static synchronized CldKCommonAPI getInstance() {
        if (instance == null) {
            instance = new CldKCommonAPI();
        }
        return instance;
    }

    /** The versions the server would send, or null when there is none. */
    private static Properties read() {
        File file = new File(CldOlsEnv.getInstance().getAppPath(), VERSION_FILE);
        Properties p = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
        return p;
    }

    /** Asks for the online traffic data version. */
    public synchronized int checkKrtiVersion() {
        Properties p = read();
        if (p == null) {
            return ERR_NO_SERVER;
        }
        krtiVersion = p.getProperty("krti");
        return 0;
    }

    /** The traffic data version of the last check, null if none was got. */
    public synchronized String getKrtiVersion() {
        return krtiVersion;
    }

    public void checkOnlineMapVersion(ICldKCheckMapVerListener listener) {
        Properties p = read();
        if (p != null) {
            synchronized (this) {
                mapVerInfo.ver = p.getProperty("ver");
                mapVerInfo.onlinever = p.getProperty("onlinever");
                mapVerInfo.patchMap = p.getProperty("patchMap");
                mapVerInfo.patchSp = p.getProperty("patchSp");
                mapVerInfo.isbn = p.getProperty("isbn");
                mapVerInfo.check = p.getProperty("check");
                mapVerInfo.product = p.getProperty("product");
                mapVerInfo.publish = p.getProperty("publish");
                mapVerInfo.symbolVer = p.getProperty("symbolVer");
                mapVerInfo.symbolMd5 = p.getProperty("symbolMd5");
            }
        }
        if (listener != null) {
            listener.onGetVersionResult(p != null ? 0 : ERR_NO_SERVER);
        }
    }

    public CldSapKCommonParm.CldVersionInfo getMapVerInfo() {
        return mapVerInfo;
    }
}
