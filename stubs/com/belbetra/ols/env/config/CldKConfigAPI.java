// Stand-in for the SDK maker's server-configuration client (its servers can't be had): no configuration is got, so no server domain is known and the built-in rates apply.
package com.belbetra.ols.env.config;

public class CldKConfigAPI {
    /** The configuration server cannot be reached. */
    private static final int ERR_NO_SERVER = -1;

    private static CldKConfigAPI instance = null;

    public static synchronized CldKConfigAPI getInstance() {
        if (instance == null) {
            instance = new CldKConfigAPI();
        }
        return instance;
    }

    /** Fetches the configuration from the server: always fails here. */
    public int updateConfig() {
        return ERR_NO_SERVER;
    }

    /** Domain of server id, "" as no configuration names one. */
    public String getSvrDomain(int id) {
        return "";
    }

    /** Rate 0: GPS point interval (5 s), 1: position upload period (60 s); others 0. */
    public int getSvrRate(int id) {
        switch (id) {
        case 0:
            return 5;
        case 1:
            return 60;
        default:
            return 0;
        }
    }
}
