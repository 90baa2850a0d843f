package com.belbetra.wifiap;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * The phone's Wi-Fi hotspot, through WifiManager's hidden hotspot methods. Where the platform
 * lacks or refuses one, the hotspot reads as off and switching fails.
 */
class WifiApManager {
    private final WifiManager wifiManager;

    WifiApManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    boolean isWifiApEnabled() {
        try {
            Method m = WifiManager.class.getMethod("isWifiApEnabled");
            return (Boolean) m.invoke(wifiManager);
        } catch (Throwable e) {
            return false;
        }
    }

    WifiConfiguration getWifiApConfiguration() throws Exception {
        Method m = WifiManager.class.getMethod("getWifiApConfiguration");
        return (WifiConfiguration) m.invoke(wifiManager);
    }

    boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) throws Exception {
        Method m = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
        return (Boolean) m.invoke(wifiManager, config, enabled);
    }
}
