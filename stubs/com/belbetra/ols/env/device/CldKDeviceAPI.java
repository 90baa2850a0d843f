// Stand-in for the SDK maker's device-registration client (its servers can't be had): the device never gets an id from the server.
package com.belbetra.ols.env.device;

public class CldKDeviceAPI {
    /** Device id the server gave, "" as it never gives one. */
    public static String getDuid() {
        return "";
    }
}
