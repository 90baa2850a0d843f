package com.belbetra.kclan.env;

/**
 * Network state the app reports to the kclan library through ICldKclanCallBack.
 */
public class CldNetworkInfo {
    public int NetType;
    /** 1 when a network is connected, else 0. */
    public int Connected;
}
