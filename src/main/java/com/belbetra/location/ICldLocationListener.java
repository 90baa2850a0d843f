package com.belbetra.location;

/**
 * Receives the fixes of a CldLocationClient.
 */
public interface ICldLocationListener {
    void onReceiveLocation(CldLocation location);
}
