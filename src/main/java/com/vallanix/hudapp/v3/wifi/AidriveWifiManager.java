package com.vallanix.hudapp.v3.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.meltelin.un.tool.util.CCGlobal;

import java.util.List;

/**
 * The phone's Wi-Fi as the recorder part needs it: scanning, joining and leaving the recorder's
 * network, and telling whether the current network is a recorder.
 */
public class AidriveWifiManager {

    private static AidriveWifiManager sInstance;

    private final Context mContext;
    private final WifiManager mWifiManager;

    /** One per application (a host that starts a new application gets a new one). */
    public static synchronized AidriveWifiManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new AidriveWifiManager(app);
        }
        return sInstance;
    }

    private AidriveWifiManager(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Online mode exactly while the phone is on a recorder's Wi-Fi.
     */
    public void checkCurrentWifiState(Context context) {
        CCGlobal.isOffLineMode = !checkCurrentWifiIsDevice();
    }

    public boolean checkCurrentWifiIsDevice() {
        return isWifiConnectAndAvailable(mContext) && CCGlobal.isWifiAvailable(getSSID());
    }

    public WifiInfo getWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    /**
     * SSID of the current network without quotes, "" when there is none.
     */
    public String getSSID() {
        WifiInfo info = getWifiInfo();
        String ssid = info != null ? info.getSSID() : null;
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        return trimQuotes(ssid);
    }

    public boolean isWifiConnectAndAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    public int getWifiState() {
        return mWifiManager.getWifiState();
    }

    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    public List<ScanResult> getScanResultList() {
        return mWifiManager.getScanResults();
    }

    public int calculateSignalLevel(int rssi, int levels) {
        return WifiManager.calculateSignalLevel(rssi, levels);
    }

    /**
     * The saved recorder network can be joined: Wi-Fi is on, SSID and password are saved and the
     * last scan saw it.
     */
    public boolean isSavedWifiUseable(Context context) {
        String savedSSID = RecorderWifiManager.getRecorderWifiSSID(context);
        if (!mWifiManager.isWifiEnabled() || TextUtils.isEmpty(savedSSID)
                || TextUtils.isEmpty(RecorderWifiManager.getRecorderWifiPwd(context))) {
            return false;
        }
        List<ScanResult> results = getScanResultList();
        if (results != null) {
            for (ScanResult result : results) {
                if (savedSSID.equals(result.SSID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The saved recorder network is among the phone's configured networks.
     */
    public boolean hasAddSavedWifi() {
        return findConfiguration(RecorderWifiManager.getRecorderWifiSSID(mContext)) != null;
    }

    /**
     * Adds the network and joins it. type: 1 open, 2 WEP, 3 WPA/WPA2.
     */
    public void addNetwork(String ssid, String password, int type) {
        WifiConfiguration old = findConfiguration(ssid);
        if (old != null) {
            mWifiManager.removeNetwork(old.networkId);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == 3) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else if (type == 2) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int networkId = mWifiManager.addNetwork(config);
        if (networkId != -1) {
            mWifiManager.enableNetwork(networkId, true);
        }
    }

    public void removeNetWork(String ssid) {
        WifiConfiguration config = findConfiguration(ssid);
        if (config != null) {
            mWifiManager.removeNetwork(config.networkId);
        }
    }

    /**
     * Leaves the recorder's network so the phone falls back to another saved network with internet.
     */
    public void connectDataNetwork(Context context) {
        if (checkCurrentWifiIsDevice()) {
            mWifiManager.disableNetwork(getWifiInfo().getNetworkId());
            mWifiManager.disconnect();
            mWifiManager.reconnect();
        }
    }

    private WifiConfiguration findConfiguration(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (config.SSID != null && ssid.equals(trimQuotes(config.SSID))) {
                    return config;
                }
            }
        }
        return null;
    }

    private static String trimQuotes(String ssid) {
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
