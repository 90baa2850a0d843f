package com.belbetra.locationex;

import android.location.LocationListener;

/**
 * Listener of LocationManagerProxy: gets each fix as a MapLocation.
 */
public interface MapLocationListener extends LocationListener {
    void onLocationChanged(MapLocation location);
}
