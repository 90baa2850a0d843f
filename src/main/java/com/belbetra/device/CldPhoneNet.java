/*
 * Reports whether a network is up, which kind it is, and the Wi-Fi and Bluetooth hardware
 * addresses. Each query reads fresh state from the system services and keeps nothing between
 * calls. Before CldBase is initialised, the network queries answer NETWORK_NONE or false and the
 * MAC address is null.
 */
package com.belbetra.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.belbetra.base.CldBase;

/**
 * Network facts of the phone, read from Android through the CldBase context.
 */
public class CldPhoneNet {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;

    /**
     * Null when there is no context, no connectivity service or no default network; callers treat
     * all three the same as not connected.
     */
    private static NetworkInfo activeNetwork() {
        Context ctx = CldBase.getAppContext();
        if (ctx == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        return getNetworkType() == NETWORK_WIFI;
    }

    /** NETWORK_NONE (0), NETWORK_MOBILE (1) or NETWORK_WIFI (2). */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, Ethernet for instance, is reported as
        // NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** Wi-Fi MAC address, or null if unknown. */
    public static String getMacAddress() {
        Context ctx = CldBase.getAppContext();
        if (ctx == null) {
            return null;
        }
        WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    /** Bluetooth address, or null if there is no adapter or no permission. */
    public static String getBluetoothAddress() {
        // Only a SecurityException is turned into null; any other exception from the adapter still
        // reaches the caller.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter == null ? null : adapter.getAddress();
        } catch (SecurityException e) {
            return null;
        }
    }
}
