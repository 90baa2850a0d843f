package com.belbetra.location;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The app targets API 30, so on a newer device LocationManager still takes GpsStatus listeners
 * (the block applies only to apps targeting later APIs); Robolectric refuses them by API level.
 */
@Implements(LocationManager.class)
public class ShadowTargetSdkLocationManager extends ShadowLocationManager {
    private final Set<GpsStatus.Listener> gpsStatusListeners = new HashSet<GpsStatus.Listener>();

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        synchronized (gpsStatusListeners) {
            gpsStatusListeners.add(listener);
        }
        return true;
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        synchronized (gpsStatusListeners) {
            gpsStatusListeners.remove(listener);
        }
    }
}
