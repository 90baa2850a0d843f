package com.belbetra.net;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.setting.CldSetting;

/**
 * Counts the mobile data used by downloads since the app started. The limit is the setting
 * "net_mobile_flow_limit" in bytes; 0 (the default) means no limit.
 */
public class NetFlowMonitor {
    private static long mobileBytes = 0;

    /** The URL without scheme, query and fragment, e.g. "host/path/file". */
    public static String getUrlTag(String url) {
        String tag = url;
        int pos = tag.indexOf("://");
        if (pos >= 0) {
            tag = tag.substring(pos + 3);
        }
        pos = tag.indexOf('?');
        if (pos >= 0) {
            tag = tag.substring(0, pos);
        }
        pos = tag.indexOf('#');
        if (pos >= 0) {
            tag = tag.substring(0, pos);
        }
        return tag;
    }

    public static synchronized boolean isMobileFlowExhausted() {
        long limit = CldSetting.getLong("net_mobile_flow_limit", 0);
        return limit > 0 && mobileBytes >= limit;
    }

    /** Adds bytes moved over a network of type netType (see CldPhoneNet); Wi-Fi is not counted. */
    public static synchronized void addFlow(int netType, int bytes) {
        if (netType == CldPhoneNet.NETWORK_MOBILE) {
            mobileBytes += bytes;
        }
    }
}
