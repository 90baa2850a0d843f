// Stand-in for the SDK maker's network location server client (can't be had): only keeps the server address.
package com.belbetra.locationex.network;

public class NetworkLocation {
    private static String serverUrl = null;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }
}
