/*
 * Wraps the system location service so that each MapLocationListener gets fixes that carry an
 * address. A request registers a private Relay for the listener, and the system calls that Relay
 * on the main looper. The Relay hands the fix to a background thread for reverse geocoding, and
 * the result is posted back to the main thread. The relays map, guarded by the instance lock,
 * decides which Relay is current.
 */
package com.belbetra.locationex;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belbetra.log.CldLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Location source on Android's LocationManager. Provider "gps" uses satellites only; "lbs" uses
 * the network position, plus satellites while setGpsEnable(true). Each fix gets its address from
 * the Geocoder on a worker thread and is then handed to the listener on the main thread as a
 * MapLocation.
 */
public class LocationManagerProxy {
    private static LocationManagerProxy instance = null;
    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker geocodes fixes one at a time in arrival order, so a slow lookup delays later
     * fixes; the thread is a daemon and does not keep the process alive.
     */
    private final ExecutorService geocodeWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "LocationGeocoder");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Holds at most one Relay per listener; Relay.active checks this entry.
     */
    private final Map<MapLocationListener, Relay> relays = new HashMap<MapLocationListener, Relay>();
    private boolean gpsEnable = false;

    private LocationManagerProxy(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** One instance per application context (a new application gets a new one). */
    public static synchronized LocationManagerProxy getInstance(Context ctx) {
        // Compares application contexts by identity. A different one creates a fresh proxy, while
        // listeners registered on the old proxy stay with it.
        if (instance == null || instance.context != (ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx)) {
            instance = new LocationManagerProxy(ctx);
        }
        return instance;
    }

    /** Whether the "lbs" provider also uses satellites; read when updates are requested. */
    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    /**
     * Replaces any earlier request of the listener. minTime is the network interval, minGpsTime
     * the satellite interval, both in ms.
     */
    public synchronized void requestLocationUpdates(String provider, long minTime, long minGpsTime,
            float minDist, MapLocationListener listener) {
        // Removing first makes a repeat request replace the earlier one rather than deliver twice.
        // "gps" registers GPS_PROVIDER at minGpsTime only. "lbs" registers NETWORK_PROVIDER at
        // minTime, and also GPS_PROVIDER when gpsEnable is true.
        removeUpdates(listener);
        Relay relay = new Relay(listener);
        relays.put(listener, relay);
        boolean lbs = "lbs".equals(provider);
        if (!lbs || gpsEnable) {
            request(LocationManager.GPS_PROVIDER, minGpsTime, minDist, relay);
        }
        if (lbs) {
            request(LocationManager.NETWORK_PROVIDER, minTime, minDist, relay);
        }
    }

    private void request(String provider, long minTime, float minDist, Relay relay) {
        try {
            // A provider the device lacks is skipped silently, and any other failure is only
            // logged; either way the Relay stays in the map.
            if (locationManager.getProvider(provider) != null) {
                locationManager.requestLocationUpdates(provider, minTime, minDist, relay,
                        Looper.getMainLooper());
            }
        } catch (Exception e) {
            CldLog.w("LocationManagerProxy", "request " + provider + " failed: " + e.getMessage());
        }
    }

    public synchronized void removeUpdates(MapLocationListener listener) {
        // Dropping the map entry also makes any fix still queued for geocoding fail Relay.active.
        Relay relay = relays.remove(listener);
        if (relay != null) {
            try {
                locationManager.removeUpdates(relay);
            } catch (Exception e) {
            }
        }
    }

    /** Stops all updates and drops the shared instance. */
    public void destory() {
        synchronized (this) {
            for (Relay relay : relays.values()) {
                try {
                    locationManager.removeUpdates(relay);
                } catch (Exception e) {
                }
            }
            relays.clear();
        }
        // After shutdown, a late fix makes execute throw, and Relay.onLocationChanged drops it.
        geocodeWorker.shutdown();
        // The shared instance is cleared only if getInstance has not replaced it with a newer
        // proxy.
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void fillAddress(MapLocation loc) {
        // Without a Geocoder backend, the fix is delivered with its address fields untouched.
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> list = new Geocoder(context).getFromLocation(loc.getLatitude(),
                    loc.getLongitude(), 1);
            if (list != null && list.size() > 0) {
                Address a = list.get(0);
                loc.province = a.getAdminArea();
                // City falls back to the sub-admin area when no locality is known. The address is
                // the first address line, or null when the result has no lines (max index -1).
                loc.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                loc.district = a.getSubLocality();
                loc.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
            }
        } catch (Exception e) {
            CldLog.w("LocationManagerProxy", "geocode failed: " + e.getMessage());
        }
    }

    private class Relay implements LocationListener {
        private final MapLocationListener listener;

        Relay(MapLocationListener listener) {
            this.listener = listener;
        }

        /**
         * False once the listener has been removed or requested again, because the map then holds
         * another Relay or none.
         */
        private boolean active() {
            synchronized (LocationManagerProxy.this) {
                return relays.get(listener) == this;
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            final MapLocation loc = new MapLocation(location);
            try {
                geocodeWorker.execute(new Runnable() {
                    public void run() {
                        fillAddress(loc);
                        mainHandler.post(new Runnable() {
                            public void run() {
                                // Checked on the main thread after geocoding, so a removal made
                                // meanwhile still stops the fix. The shared flag is set only for
                                // fixes that are delivered.
                                if (active()) {
                                    LocationFlags.locationChanged = true;
                                    listener.onLocationChanged(loc);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // worker shut down by destory()
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status and provider events skip geocoding and the active check and go straight to
            // the listener.
            listener.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.onProviderDisabled(provider);
        }
    }
}
