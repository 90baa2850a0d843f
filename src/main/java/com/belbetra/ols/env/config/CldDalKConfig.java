package com.belbetra.ols.env.config;

/**
 * Settings of the online services that come from the server configuration or the build.
 */
public class CldDalKConfig {
    /** Server domain id of the navigation server. */
    private static final int SVR_NAVI = 7;

    /** Whether this is a build that logs the online services: not this one. */
    private static final boolean OLS_LOG_VER = false;

    /** Domain of the navigation server, "" until the server configuration names it. */
    public static String getNaviSvrAC() {
        return CldKConfigAPI.getInstance().getSvrDomain(SVR_NAVI);
    }

    public static boolean isOlsLogVer() {
        return OLS_LOG_VER;
    }
}
