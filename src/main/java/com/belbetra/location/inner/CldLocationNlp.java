/*
 * Runs a network-only position source and forwards each accepted fix to an
 * ICldLocationChangeListener, remembering the last province and city seen. start and stop toggle a
 * single registration with the shared LocationManagerProxy, and valid stays true from the first
 * accepted fix until stop.
 */
package com.belbetra.location.inner;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.belbetra.location.ICldLocationChangeListener;
import com.belbetra.locationex.LocationManagerProxy;
import com.belbetra.locationex.MapLocation;
import com.belbetra.locationex.MapLocationListener;
import com.belbetra.locationex.coord.CoordinateOffset;
import com.belbetra.log.CldLog;

/**
 * Network position fallback of CldLocationGps, on the "lbs" provider of LocationManagerProxy
 * without satellites. Fixes are filtered, offset and reported as type 2 exactly as
 * CldLocationGps.CldNetworkListener does; the province and city come with each fix.
 */
public class CldLocationNlp implements MapLocationListener {
    private final LocationManagerProxy proxy;
    private final ICldLocationChangeListener listener;
    private boolean started = false;
    private boolean valid = false;
    private String province = null;
    private String city = null;

    public CldLocationNlp(Context context, ICldLocationChangeListener listener) {
        this.proxy = LocationManagerProxy.getInstance(context);
        this.listener = listener;
    }

    /** Starts network updates every 30 s; does nothing while started. */
    public synchronized void start() {
        if (!started) {
            started = true;
            CldLog.info("nlp start!");
            // gpsEnable is read when updates are requested, so clearing it first makes the "lbs"
            // request register the network provider only. The flag lives on the shared proxy and
            // also applies to later requests from other callers.
            proxy.setGpsEnable(false);
            proxy.requestLocationUpdates("lbs", 30000, 0, 0, this);
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            valid = false;
            CldLog.info("nlp stop!");
            proxy.removeUpdates(this);
        }
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** True after a usable network fix since the last start. */
    public boolean isValid() {
        return valid;
    }

    @Override
    public void onLocationChanged(MapLocation loc) {
        if (loc == null) {
            return;
        }
        double longitude = loc.getLongitude();
        double latitude = loc.getLatitude();
        int radius = (int) loc.getAccuracy();
        // Fixes with longitude outside 70..140, latitude outside 5..75, or accuracy of 2000 m or
        // more are ignored and leave valid unchanged. Accuracy is truncated first, so 1999.9
        // becomes 1999 and passes.
        if (longitude < 70 || longitude > 140 || latitude < 5 || latitude > 75 || radius >= 2000) {
            return;
        }
        // A null province or city keeps the previous value instead of clearing it.
        if (loc.getProvince() != null) {
            province = loc.getProvince();
        }
        if (loc.getCity() != null) {
            city = loc.getCity();
        }
        valid = true;
        if (null != listener) {
            double[] offSetLoc = new double[2];
            CoordinateOffset.convert(longitude, latitude, offSetLoc);
            // offSetLoc[1] goes into the latitude argument and offSetLoc[0] into longitude, each
            // shifted by a fixed amount. Altitude, bearing, time and speed are all sent as 0.
            listener.onLocationChange(2, offSetLoc[1] + 0.065917, offSetLoc[0] + 0.092695,
                    radius, 0, 0, 0, 0);
        }
    }

    /**
     * The proxy delivers MapLocation fixes, which resolve to the overload above, so this one is
     * left empty.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
