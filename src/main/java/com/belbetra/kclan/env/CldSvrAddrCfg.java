package com.belbetra.kclan.env;

/**
 * Server addresses the kclan library talks to (CldKclanEnv.SetSvrAddr).
 */
public class CldSvrAddrCfg {
    public String mKCloudSvr;
    public String mKPositionSvr;
    public String mKRTISvr;
    public String mStatisticSvr;
}
