package com.belbetra.kclan.env;

/**
 * Client identity sent with every kclan request (CldKclanEnv.initProtocol).
 */
public class CldProtocolCfg {
    public int AppType;
    public int BussinessID;
    public String ExternalVer;
    /** 1 for a release build, 0 for a test build. */
    public int VersionType;

    public CldProtocolCfg(int appType, int verType, String extVer) {
        AppType = appType;
        VersionType = verType;
        ExternalVer = extVer;
    }
}
