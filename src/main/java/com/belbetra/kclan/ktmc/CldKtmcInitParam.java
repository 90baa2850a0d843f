package com.belbetra.kclan.ktmc;

/**
 * Start options of the traffic-event library (CldKtmc.init).
 */
public class CldKtmcInitParam {
    /** 1 leaves out events that only concern trucks. */
    public int FilterTruckEvt;
}
