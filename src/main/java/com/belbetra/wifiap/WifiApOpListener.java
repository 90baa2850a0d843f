package com.belbetra.wifiap;

/**
 * Events of WifiApOp.
 */
public interface WifiApOpListener {
    /** The TCP link to the car unit came up (true) or went down (false). */
    void onConnStatusChange(boolean connected);

    /** A destination was sent to the car unit (or sending ended). */
    void onNaviDataSended();
}
