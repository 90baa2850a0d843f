package com.belbetra.net;

/**
 * Shared HTTP settings of the SDK.
 */
public class CldHttpClient {
    private static CldResponse.ICldNetworkFlow flowListener = null;

    /** The listener told of network traffic, or null. */
    public static CldResponse.ICldNetworkFlow getFlowListener() {
        return flowListener;
    }
}
