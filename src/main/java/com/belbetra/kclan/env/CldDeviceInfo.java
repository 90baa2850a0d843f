package com.belbetra.kclan.env;

/**
 * Device identity the app reports to the kclan library through ICldKclanCallBack.
 */
public class CldDeviceInfo {
    public String DeviceID;
    public String Model;
    public String OSVersion;
}
