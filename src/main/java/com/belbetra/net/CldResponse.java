package com.belbetra.net;

/**
 * Network response types.
 */
public class CldResponse {

    /** Told the traffic of each request: bytes up, bytes down, duration and a tag of the URL. */
    public interface ICldNetworkFlow {
        void onResponse(long upBytes, long downBytes, long elapsedMs, String tag);
    }
}
