package com.belbetra.kclan.env;

/**
 * What the app tells the kclan library about itself; CldKclanEnvJni asks it on the library's
 * behalf.
 */
public interface ICldKclanCallBack {
    String getExecutPath();

    CldNetworkInfo getNetworkInfo();

    int sendSMS(String phoneNumber, String smsText);

    CldDeviceInfo getDeviceInfo();

    String getMapVersion();

    int getChannelNo();

    int getIntVersion();

    String getExtVersion();

    String getProjectInfo();

    String getLog4crcDir();
}
