package com.belbetra.location;

/**
 * Receives raw fixes and satellite status from the locator. locType 1 is a GPS position, 2 a
 * network position.
 */
public interface ICldLocationChangeListener {
    void onLocationChange(int locType, double latitude, double longitude, int accuracy,
            double altitude, float bearing, long time, float speed);

    void onSatelliteStatusChange(int count, int[] prns, float[] snrs, float[] elevations,
            float[] azimuths);
}
