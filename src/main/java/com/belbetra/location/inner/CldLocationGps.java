/*
 * Delivers GPS fixes, satellite data and a network-location fallback to one
 * ICldLocationChangeListener by wrapping the Android LocationManager. start2 picks a provider and
 * registers the GPS location listener. At the 1-second period it also registers the NMEA and GPS
 * status listeners, and it schedules a Timer check task; stop removes all of these again. $GPGSA
 * sentences give the status listener the satellites used in the fix, and it fills shared satellite
 * arrays that the location listener and the timer task report. After repeated timer ticks without
 * a valid fix, the timer uses Handler messages to start the nlp helper or the network listener,
 * and the next GPS fix stops them again.
 */
package com.belbetra.location.inner;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belbetra.location.CldLocationManager;
import com.belbetra.location.ICldLocationChangeListener;
import com.belbetra.locationex.coord.CoordinateOffset;
import com.belbetra.log.CldLog;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CldLocationGps {

    /**
     * Upper bound on stored satellites; the four satellite arrays are sized to it and the status
     * listener clamps its counts to it.
     */
    private final int maxSatellites = 32;

    /**
     * Monitor shared by the GPS callback and the Timer thread, so a listener location callback and
     * the gpsInfo time/speed writes happen as one step.
     */
    private String lock = "location_Synchronized";

    private LocationManager locationManager = null;
    /**
     * Non-null exactly while started: start2 sets it, stop clears it, and start2, stop and
     * resetUpdate all check it to decide whether to act.
     */
    private String provider = null;

    private CldNmeaListener nmeaListener = null;
    private CldGPSStatusListener gpsStatusListener = null;
    private CldLocationListener gpsLocationListener = null;
    private CldNetworkListener networkListener = null;

    /**
     * Static, so every instance shares them; they hold the last GPS fix that passed the region
     * check, and the timer re-sends them, these starting values included, until a fix arrives.
     */
    public static double latitude = 22.540884;
    public static double longitude = 114.029828;

    /**
     * Static like the coordinates; written on every non-null GPS fix and truncated to int when
     * passed to the listener.
     */
    public static float accuracy = 0.0f;
    private double altitude = 0.0;
    private float bearing = 0.0f;
    private long fixTime = 0;
    private float speed = 0.0f;
    private int satelliteCount = 0;

    /**
     * Parallel arrays filled slot by slot by the status listener; only the first satelliteCount
     * entries belong to the latest scan, and later slots keep older values.
     */
    private int[] satelliteIds = null;
    private float[] satelliteSnrs = null;
    private float[] satelliteElevations = null;
    private float[] satelliteAzimuths = null;

    /**
     * Set by each satellite status event, and cleared once lastSatelliteTime is older than
     * satelliteTimeout, so stale satellites stop being reported.
     */
    private boolean hasSatelliteInfo = false;
    /**
     * True when the latest GPS fix carried a different timestamp from the one before; it gates the
     * all-satellites fallback in the status listener.
     */
    private boolean gpsFixChanged = false;
    /**
     * Wall-clock time of the last non-null GPS callback, used by the 3-second fallback window and
     * the timer's stale check.
     */
    private long lastGpsTime = 0;
    private long lastSatelliteTime = 0;
    /**
     * Set only by a fix that passes the region check; cleared by stop, by the provider being
     * disabled, and by the timer once invalidCount exceeds 5.
     */
    private boolean gpsValid = false;
    private boolean networkValid = false;
    /**
     * True while networkListener is registered with the LocationManager; any GPS fix clears it and
     * unregisters the listener.
     */
    private boolean networkActive = false;

    /**
     * Records whether the NMEA and GPS status listeners are registered, so they are neither added
     * twice nor removed when absent.
     */
    private boolean nmeaEnabled = false;
    private Timer timer = null;
    /**
     * Timer ticks since the last valid GPS fix; onLocationChanged resets it to 0, and above 5 the
     * timer switches to network positioning.
     */
    private int invalidCount = 0;
    /**
     * Timer ticks while the network listener is active with no accepted network fix; it is
     * compared with resetTimeout / 1000 to force re-registration.
     */
    private int networkCheckCount = 0;
    /**
     * Timing values in milliseconds; setUpdatePeriod scales the others from the period, e.g. 2000
     * gives satelliteTimeout and timerDelay of 10000.
     */
    private int updatePeriod = 1000;
    private int resetTimeout = 30000;
    private int satelliteTimeout = 5000;
    private int timerDelay = 5000;
    private float minDistance = 0;

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds this
     * object; the Timer thread posts codes 0, 1 and 4 here so registration runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Code 0 turns network positioning on, after which the timer starts counting
                // networkCheckCount.
                networkActive = true;
                requestNetworkUpdates();
                break;

            case 1:
                // reset network location update
                CldLog.info("net work location reset!");
                // Code 1 unregisters and registers again, which restarts the request and its
                // 5-second fallback message.
                locationManager.removeUpdates(networkListener);
                requestNetworkUpdates();
                break;

            case 3:
                // no network location arrived in time, use the last known one
                CldLog.info("net work location delay!");
                if (null != networkListener) {
                    // getLastKnownLocation can return null; networkListener.onLocationChanged
                    // returns at once on null, so nothing is reported then.
                    Location loc = locationManager.getLastKnownLocation(networkProvider);
                    // Fed in as if it were a fresh fix, so it still passes through the GPS-valid
                    // check, the region and accuracy filter and the coordinate offset.
                    networkListener.onLocationChanged(loc);
                }
                break;
                
            case 4:
                // Code 4 starts the nlp helper; the timer posts it on every tick while
                // invalidCount stays above 5.
                nlp.start();
                break;
            }

        }
    };
    private ICldLocationChangeListener locationListener = null;
    private CldLocationManager.CldGPSInfo gpsInfo = new CldLocationManager.CldGPSInfo();
    private Context context = null;
    private String province = null;
    private String city = null;
    private String networkProvider = null;
    private CldLocationNlp nlp = null;

    /**
     * Builds the arrays and the listener objects once; nothing is registered with the
     * LocationManager until start2 runs.
     */
    public CldLocationGps(Context context, ICldLocationChangeListener listener) {
        CldLog.info("create!");
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationListener = listener;
        satelliteIds = new int[maxSatellites];
        satelliteSnrs = new float[maxSatellites];
        satelliteElevations = new float[maxSatellites];
        satelliteAzimuths = new float[maxSatellites];
        gpsStatusListener = new CldGPSStatusListener();
        gpsLocationListener = new CldLocationListener();
        networkListener = new CldNetworkListener();
        nmeaListener = new CldNmeaListener();
        nlp = new CldLocationNlp(context, listener);
    }

    /**
     * Does nothing while provider is already set, so calling it again has no effect until stop
     * clears provider.
     */
    public void start2() {
        try {
            if (null == provider) {
                CldLog.info("startLocation! MIN_LOCAL_INTERVAL: " + updatePeriod);
                provider = chooseProvider();
                if (null == provider) {
                    CldLog.warn("gps provider null!");
                    return;
                }
                // The NMEA and status listeners are added only at the default 1000 ms period; at
                // longer periods satellite data comes only from earlier registrations.
                if (1000 == updatePeriod) {
                    // register Nmea listener when the update gap <= 1 second
                    locationManager.addNmeaListener(nmeaListener);
                    locationManager.addGpsStatusListener(gpsStatusListener);

                    nmeaEnabled = true;
                }

                final String tmpProvider = provider;
                // A provider whose name contains "gps" also gets auxiliary network positioning and
                // updates at updatePeriod; any other provider gets a fixed 15-second interval.
                if (tmpProvider.toLowerCase().contains("gps")) {
                    if (null != nlp) {
                        nlp.start();
                    } else {
                        
                        // Prefers the network provider, then the passive one, and leaves
                        // networkProvider null if the device has neither, in which case network
                        // positioning is not started.
                        networkProvider = LocationManager.NETWORK_PROVIDER;
                        LocationProvider lp = locationManager.getProvider(networkProvider);
                        if(lp == null){
                            networkProvider = LocationManager.PASSIVE_PROVIDER;
                            lp = locationManager.getProvider(networkProvider);
                            if(lp == null){
                                networkProvider = null;
                            }
                        }
                        if (lp != null) {
                            // to enable network location and reset enable time
                            networkActive = true;
                            requestNetworkUpdates();
                        }
                    }
                    locationManager.requestLocationUpdates(provider, updatePeriod, minDistance,
                            gpsLocationListener);
                } else {
                    // network location gap is 15 seconds
                    locationManager.requestLocationUpdates(provider, 15000, minDistance,
                            gpsLocationListener);
                }
                // The first check runs after timerDelay (5 s by default), and later checks every
                // updatePeriod.
                timer = new Timer();
                timer.schedule(createCheckTask(), timerDelay, updatePeriod);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Provider is set before any registration, so stop here removes whatever part of
            // start2 succeeded, e.g. after a SecurityException when location permission is
            // missing.
            stop();
        }
    }

    /**
     * Acts only while provider is set, so a second call or a call before start2 does nothing.
     */
    public void stop() {

        try {
            if (null != provider) {
                CldLog.info("stopLocation!");
                locationManager.removeNmeaListener(nmeaListener);
                locationManager.removeGpsStatusListener(gpsStatusListener);

                nmeaEnabled = false;

                if (networkActive) {
                    // to disable network location
                    networkActive = false;
                    locationManager.removeUpdates(networkListener);
                }

                locationManager.removeUpdates(gpsLocationListener);
                // timer is created at the end of start2, so it may be missing if start2 failed
                // before that point.
                if (null != timer) {
                    timer.cancel();
                }
                timer = null;
                // Drops pending Handler messages, including a delayed code 3, so no network
                // fallback fires after stopping.
                handler.removeCallbacksAndMessages(null);
                provider = null;
                gpsValid = false;
                if(nlp != null){
                    nlp.stop();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only values above 1000 change the timing; e.g. 60000 sets updatePeriod 60000,
     * satelliteTimeout and timerDelay 300000, and resetTimeout 60000, while 500 leaves
     * updatePeriod at 1000 but still re-registers with a 100 m minimum distance.
     */
    public void setUpdatePeriod(int updateMs) {
        CldLog.info("setUpdatePeriod: " + updateMs);

        // Repeating the current period returns early, so minDistance is not changed to 100 in that
        // case.
        if (updatePeriod == updateMs) {
            return;
        }

        if (updateMs > 1000) {
            updatePeriod = updateMs;
            satelliteTimeout = updateMs * 5;
            timerDelay = updateMs * 5;

            // unregister Nmea listener when the update gap > 1 second
            if (nmeaEnabled) {
                locationManager.removeNmeaListener(nmeaListener);
                locationManager.removeGpsStatusListener(gpsStatusListener);
                nmeaEnabled = false;
            }
        }
        // Network location interval follows the update period when it is longer than 30s
        if (updateMs > 30000) {
            resetTimeout = updateMs;
        }
        resetUpdate(100);
    }

    /**
     * Returns at once while nmeaEnabled is true, taking the default timing to be in force already;
     * otherwise it restores the defaults, registers NMEA again and re-requests with a 0 m minimum
     * distance.
     */
    public void restoreDefaultPeriod() {
        CldLog.info("setUpdatePeriod default! ");
        if (nmeaEnabled) {
            return;
        }

        updatePeriod = 1000;
        resetTimeout = 30000;
        satelliteTimeout = 5000;
        timerDelay = 5000;

        locationManager.addNmeaListener(nmeaListener);
        locationManager.addGpsStatusListener(gpsStatusListener);
        nmeaEnabled = true;
        resetUpdate(0);
    }

    /**
     * Re-registers the GPS and active network requests with the current period and distance, then
     * replaces the timer, because a cancelled Timer cannot take new tasks; it expects timer to
     * exist whenever provider is set.
     */
    private void resetUpdate(float minDistance) {
        this.minDistance = minDistance;
        try {
            if (null != provider) {
                CldLog.info("resetUpdate! MIN_LOCAL_INTERVAL: " + updatePeriod);

                if (networkActive) {
                    //reset the network location timeout
                    locationManager.removeUpdates(networkListener);
                    requestNetworkUpdates();
                }

                locationManager.removeUpdates(gpsLocationListener);
                locationManager.requestLocationUpdates(provider, updatePeriod, minDistance,
                        gpsLocationListener);
                timer.cancel();
                timer = new Timer();
                // Uses a fixed 1-second first delay, not timerDelay, so the check resumes soon
                // after a period change.
                timer.schedule(createCheckTask(), 1000, updatePeriod);
                if (CldLocationManager.isGpsLogEnable()) {
                    CldLocationManager.log("[resetUpdate]" + " MIN_LOCAL_INTERVAL: " + updatePeriod
                            + ", minDistance: " + minDistance + ", mLocationProvider: " + provider
                            + "\r\n", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isGpsValid() {
        return gpsValid;
    }

    /**
     * Before start2 it reports whether the GPS provider is enabled, and afterwards whether the
     * chosen provider is; any exception yields false.
     */
    public boolean isLocationEnabled() {
        boolean bEnabled = false;

        try {
            if (null != locationManager) {
                if (null == provider) {
                    bEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } else {
                    bEnabled = locationManager.isProviderEnabled(provider);
                }
            }
        } catch (Exception e) {
        }

        return bEnabled;
    }

    public CldLocationManager.CldGPSInfo getGpsInfo() {
        return gpsInfo;
    }

    /**
     * Picks the $GPGSA sentence out of each NMEA message, skips it when the fix mode is 1 (no
     * fix), and hands the fields after the mode to the status listener.
     */
    protected class CldNmeaListener implements GpsStatus.NmeaListener {
        @Override
        public void onNmeaReceived(long timestamp, String nmea) {

            try {

                // The header searched for is the GSA sentence, whatever the variable name says.
                String strGSVHeader = "$GPGSA";
                String strSpeartor = ",";

                // Save the NMEA data into log file
                if (CldLocationManager.isGpsLogEnable()) {
                    CldLocationManager.log(nmea, true);
                }

                int begin = nmea.indexOf(strGSVHeader);
                if (-1 == begin) {
                    return;
                }

                // The sentence must end with CRLF after the header; a message cut off before that
                // is ignored.
                int end = nmea.indexOf("\r\n", begin);
                if (-1 == end || end <= begin) {
                    return;
                }

                String strGSVLine = nmea.substring(begin, end);

                if (!strGSVLine.startsWith(strGSVHeader)) {
                    return;
                }

                // Format: $GPGSA,<1>,<2>,<3>,<3>,,,,,<3>,<3>,<3>,<3>,<3>,<3>,<3>,<4>,<5>,<6>*<7><0D><0A>
                // <1> > Mode1 (M = Manual , A = Automatic)
                // <2> > Mode2 (1 = Fix not available , 2 = 2D Fix , 3 = 3D Fix)
                // <3> > Satellite number
                // <4> > PDOP
                // <5> > HDOP
                // <6> > VDOP
                // <7> > Checksum for this sentence

                // Split string with 'speartor'
                int index = strGSVLine.indexOf(strSpeartor, 0);
                // Skips the first comma (after the header) to reach the fix-mode field; e.g. in
                // "$GPGSA,A,3,04,05" index is 6, locTypeBegin is 9 and the mode read is "3".
                int locTypeBegin = strGSVLine.indexOf(strSpeartor, index + 1) + 1;
                if (-1 == locTypeBegin) {
                    return;
                }

                int locTypeEnd = strGSVLine.indexOf(strSpeartor, locTypeBegin);
                if (-1 == locTypeEnd || locTypeEnd <= locTypeBegin) {
                    return;
                }

                // 1: Location can not be used, 2: 2D Location , 3 3D Location
                String locType = strGSVLine.substring(locTypeBegin, locTypeEnd).replace("\"", "");
                // A non-numeric or empty mode makes Integer.valueOf throw, and the outer catch
                // drops the sentence silently.
                if (Integer.valueOf(locType) == 1) {
                    return;
                }

                // The remainder starts at the satellite-number fields and also holds the
                // PDOP/HDOP/VDOP values and checksum. isSatelliteUsed compares only the first 12
                // fields, the satellite numbers.
                String strGPGSA = strGSVLine.substring(locTypeEnd + 1);

                if (null != gpsStatusListener) {
                    // The status listener reads this on its next satellite status event and then
                    // clears it, so each sentence is used at most once.
                    gpsStatusListener.setNmeaData(strGPGSA);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reports whether a PRN appears among the first 12 comma-separated fields; e.g. PRN 5 becomes
     * "05" and matches "04,05,,,,". Empty fields never match because the search string is never
     * empty.
     */
    protected boolean isSatelliteUsed(int satNum, String strGPGSA) {

        boolean bResult = false;

        String strSatNum = String.valueOf(satNum);
        if (strSatNum.length() < 1) {
            return bResult;
        }

        // Single-digit PRNs are zero-padded to match the two-digit GSA fields, e.g. PRN 5 is
        // searched as "05". Only the satellite-number fields of the remaining sentence are compared.
        if (strSatNum.length() == 1) {
            strSatNum = "0" + strSatNum;
        }

        String[] fields = strGPGSA.split(",");
        for (int k = 0; k < fields.length && k < 12; k++) {
            if (fields[k].equals(strSatNum)) {
                bResult = true;
                break;
            }
        }

        return bResult;
    }

    /**
     * On each satellite status event it rebuilds the shared satellite arrays, choosing the
     * satellites by NMEA membership, by usedInFix, or by signal alone.
     */
    protected class CldGPSStatusListener implements GpsStatus.Listener {

        /**
         * Empty means no GSA sentence has arrived since the last status event, which selects the
         * usedInFix path instead.
         */
        private String nmeaData = "";

        void setNmeaData(String nmeaData) {
            this.nmeaData = nmeaData;
        }

        @Override
        public void onGpsStatusChanged(int event) {

            if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS && null != locationManager) {

                int i = 0;
                int iSatType = 0;
                int iSatTotalNum = 0;

                // Passing null makes the framework return a new GpsStatus snapshot on each call.
                GpsStatus gs = locationManager.getGpsStatus(null);

                satelliteCount = gs.getMaxSatellites();
                // Clamps the framework maximum to 32, e.g. 64 becomes 32, so the arrays are never
                // overrun.
                satelliteCount = satelliteCount < maxSatellites ? satelliteCount : maxSatellites;

                if (satelliteCount > 0) {
                    Iterator<GpsSatellite> iter = gs.getSatellites().iterator();

                    if (null != iter) {
                        GpsSatellite sat = null;

                        if (nmeaData.length() > 0) {
                            // iSatType only records in the log which path chose the satellites: 1
                            // NMEA, 2 usedInFix, 3 all with signal.
                            iSatType = 1;
                            while (iter.hasNext()) {
                                // Counts before the cap check, so the total logged includes the
                                // pass that stops at 32.
                                iSatTotalNum++;

                                if (i >= maxSatellites) {
                                    break;
                                }

                                sat = iter.next();

                                if (isSatelliteUsed(sat.getPrn(), nmeaData)) {
                                    satelliteIds[i] = sat.getPrn();
                                    satelliteSnrs[i] = sat.getSnr();
                                    satelliteElevations[i] = sat.getElevation();
                                    satelliteAzimuths[i] = sat.getAzimuth();
                                    i++;
                                }
                            }
                            nmeaData = "";
                        } else {
                            iSatType = 2;
                            while (iter.hasNext()) {
                                iSatTotalNum++;

                                if (i >= maxSatellites) {
                                    break;
                                }

                                sat = iter.next();

                                // Without NMEA data a satellite counts only if the framework marks
                                // it as used in the fix and its SNR is positive.
                                if (sat.usedInFix() && sat.getSnr() > 0) {
                                    satelliteIds[i] = sat.getPrn();
                                    satelliteSnrs[i] = sat.getSnr();
                                    satelliteElevations[i] = sat.getElevation();
                                    satelliteAzimuths[i] = sat.getAzimuth();
                                    i++;
                                }
                            }
                        }
                    }

                    // If satellite used count is less than 3, and the last locating still works, use
                    // all of the satellites with a signal
                    iter = gs.getSatellites().iterator();
                    // With fewer than 3 chosen satellites, a GPS callback within 3 s and a new fix
                    // timestamp, it rescans from slot 0 and keeps every satellite with positive
                    // SNR.
                    if (null != iter && i < 3 && System.currentTimeMillis() - lastGpsTime < 3000
                            && gpsFixChanged) {
                        i = 0;
                        iSatType = 3;
                        iSatTotalNum = 0;

                        GpsSatellite sat = null;
                        while (iter.hasNext()) {
                            iSatTotalNum++;
                            if (i >= maxSatellites) {
                                break;
                            }
                            sat = iter.next();
                            if (sat.getSnr() > 0) {
                                satelliteIds[i] = sat.getPrn();
                                satelliteSnrs[i] = sat.getSnr();
                                satelliteElevations[i] = sat.getElevation();
                                satelliteAzimuths[i] = sat.getAzimuth();
                                i++;
                            }
                        }
                    }
                }

                // Takes the smaller of the clamped maximum and the satellites stored, e.g. a
                // maximum of 24 with 9 stored gives 9.
                satelliteCount = i >= satelliteCount ? satelliteCount : i;
                // Set even when no satellite was stored, so listeners may receive a count of 0.
                hasSatelliteInfo = true;
                lastSatelliteTime = System.currentTimeMillis();

                // Save the Satellite count data into log file
                if (CldLocationManager.isGpsLogEnable()) {
                    CldLocationManager.log("[onGpsStatusChanged]" + " iTotalSatNum: "
                            + iSatTotalNum + ", mSvCount: " + satelliteCount + ", iSatType: "
                            + iSatType + "\r\n", true);
                }
            }
        }
    }

    /**
     * Handles GPS fixes: it stops network positioning, filters by region, updates the shared state
     * and notifies the listener.
     */
    protected class CldLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (null != location) {

                // Any non-null GPS fix ends network positioning, even one the region check then
                // rejects.
                if (networkActive) {
                    networkActive = false;
                    locationManager.removeUpdates(networkListener);
                }
                if(nlp != null){
                    nlp.stop();
                }

                if (CldLocationManager.isGpsLogEnable()) {
                    CldLocationManager.log(
                            "[onLocationChanged]" + "\r\n",
                            true);

                    CldLocationManager.log("Lat:"
                            + String.valueOf(location.getLatitude())
                            + ",Lon:"
                            + String.valueOf(location.getLongitude())
                            + ",hasA:"
                            + String.valueOf(location.hasAltitude())
                            + ",Alt:"
                            + String.valueOf(location.getAltitude())
                            + ",hasB:"
                            + String.valueOf(location.hasBearing())
                            + ",Bea:"
                            + String.valueOf(location.getBearing())
                            + ",hasS:"
                            + String.valueOf(location.hasSpeed())
                            + ",Speed:"
                            + String.valueOf(location.getSpeed())
                            + ",Acc:"
                            + String.valueOf(location.getAccuracy())
                            + ",Time:"
                            + String.valueOf(location.getTime())
                            + ",Duration:"
                            + String.valueOf(updatePeriod) + "\r\n", true);
                }

                // Compares against the previous fixTime before it is overwritten below.
                if (fixTime != location.getTime()) {
                    gpsFixChanged = true;
                } else {
                    gpsFixChanged = false;
                }

                double lon = location.getLongitude();
                double lat = location.getLatitude();
                float spd = 0;
                if (location.hasSpeed()) {
                    spd = location.getSpeed();
                }
                // Outside the region the locals become 0 and satelliteCount 0, and the static
                // coordinates keep their old values; e.g. longitude 2.35 is rejected, yet the
                // listener still gets the earlier position with the new time.
                if (lon < 70 || lon > 140 || lat < 5 || lat > 75){
                    lon = lat = 0;
                    satelliteCount = 0;
                } else {
                    latitude = lat;
                    longitude = lon;
                    speed = spd;
                }
                fixTime = location.getTime();
                // Accuracy, altitude and bearing are taken from every fix, rejected ones included;
                // a missing value becomes 0.
                accuracy = location.hasAccuracy() ? location.getAccuracy() : 0;
                altitude = location.hasAltitude() ? location.getAltitude() : 0;
                bearing = location.hasBearing() ? location.getBearing() : 0;                

                synchronized (lock) {
                    if (null != locationListener) {
                        // Type 1 marks a GPS-sourced position.
                        locationListener.onLocationChange(1,
                                latitude, longitude, (int) accuracy, altitude, bearing, fixTime,
                                speed);
                    }
                    gpsInfo.time = fixTime;
                    gpsInfo.speed = speed;
                }

                // These are the locals, which are 0 after a rejection, so only an accepted fix
                // sets gpsValid and resets invalidCount.
                if (lat > 0 && lon > 0) {
                    gpsValid = true;
                    invalidCount = 0;
                }

                if (hasSatelliteInfo && gpsValid) {
                    if (null != locationListener) {
                        locationListener.onSatelliteStatusChange(satelliteCount, satelliteIds,
                                satelliteSnrs, satelliteElevations, satelliteAzimuths);
                    }

                    // gpsInfo.satelliteCount is written here only once the satellite data is older
                    // than satelliteTimeout; the timer also sets it to 0.
                    if (System.currentTimeMillis() - lastSatelliteTime > satelliteTimeout) {
                        hasSatelliteInfo = false;
                        gpsInfo.satelliteCount = satelliteCount;
                    }
                }

                // Updated for every non-null fix, even a rejected one, which keeps the timer's
                // stale check quiet.
                lastGpsTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            CldLog.info("onStatusChanged! provider: " + provider + ", status: " + status);

            if (LocationProvider.OUT_OF_SERVICE == status) {
                CldLog.warn("LocationProvider.OUT_OF_SERVICE!! provider: " + provider);
                return;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            CldLog.info("onProviderEnabled! provider: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // From here on the timer re-sends the cached position on each tick and counts toward
            // the network switch.
            gpsValid = false;
            CldLog.info("onProviderDisabled! provider: " + provider);
        }
    }

    /**
     * Handles network fixes, used only while GPS is not valid, and reverse-geocodes each accepted
     * one.
     */
    protected class CldNetworkListener implements LocationListener {

        /**
         * These fields are the listener's own and hide the static coordinates of the outer class;
         * the geocoder thread reads them after the offset is applied.
         */
        double longitude = 0.0;
        double latitude = 0.0;

        @Override
        public void onLocationChanged(Location location) {
            if (null == location) {
                return;
            }

            // A network fix is ignored while GPS is valid; otherwise any arriving fix, the code-3
            // fallback included, cancels the pending fallback message.
            if (isGpsValid()) {
                return;
            } else {
                handler.removeMessages(3);
            }

            if (CldLocationManager.isGpsLogEnable()) {
                CldLocationManager.log(
                        "[onLocationChanged Network]" + "\r\n",
                        true);

                CldLocationManager.log("Lat:"
                        + String.valueOf(location.getLatitude())
                        + ",Lon:"
                        + String.valueOf(location.getLongitude())
                        + ",hasA:"
                        + String.valueOf(location.hasAltitude())
                        + ",Alt:"
                        + String.valueOf(location.getAltitude())
                        + ",hasB:"
                        + String.valueOf(location.hasBearing())
                        + ",Bea:"
                        + String.valueOf(location.getBearing())
                        + ",hasS:" + String.valueOf(location.hasSpeed())
                        + ",Speed:"
                        + String.valueOf(location.getSpeed())
                        + ",Acc:"
                        + String.valueOf(location.getAccuracy())
                        + ",Time:" + String.valueOf(location.getTime())
                        + "\r\n", true);
            } else {
                CldLog.info("Network Lat:"
                        + String.valueOf(location.getLatitude())
                        + ",Lon:"
                        + String.valueOf(location.getLongitude())
                        + ",hasA:"
                        + String.valueOf(location.hasAltitude())
                        + ",Alt:"
                        + String.valueOf(location.getAltitude())
                        + ",hasB:"
                        + String.valueOf(location.hasBearing())
                        + ",Bea:"
                        + String.valueOf(location.getBearing())
                        + ",hasS:" + String.valueOf(location.hasSpeed())
                        + ",Speed:"
                        + String.valueOf(location.getSpeed())
                        + ",Acc:"
                        + String.valueOf(location.getAccuracy())
                        + ",Time:" + String.valueOf(location.getTime())
                        + "\r\n");
            }

            longitude = location.getLongitude();
            latitude = location.getLatitude();
            // Accuracy is truncated to whole meters before the 2000 m filter and the listener
            // call.
            int radius = (int) location.getAccuracy();

            // Filter the location not in China or with accuracy of 2000 meters or worse.
            if (longitude < 70 || longitude > 140 || latitude < 5 || latitude > 75 || radius >= 2000) {
                return;
            }
            if (null != locationListener) {
                
                double[] offSetLoc =  new double[2];
                // convert writes the converted longitude into offSetLoc[0] and latitude into
                // offSetLoc[1]; a fixed amount is then added to each.
                CoordinateOffset.convert(longitude, latitude, offSetLoc);
                longitude = offSetLoc[0]+0.092695;
                latitude = offSetLoc[1]+0.065917;
                
                // Type 2 marks a network position; altitude, bearing, time and speed are sent as
                // 0.
                locationListener.onLocationChange(2,
                        latitude, longitude, radius, 0, 0, 0, 0);
            }

            // An accepted fix restarts the count, so the timer's forced re-registration waits
            // another full resetTimeout.
            networkCheckCount = 0;
            networkValid = true;

            // Geocoder.getFromLocation blocks on I/O, so each accepted fix starts its own thread;
            // an IOException leaves province and city unchanged.
            new Thread(new Runnable() {
                public void run() {
                    final Geocoder geoCoder = new Geocoder(context);
                    try {

                        List<Address> list = geoCoder.getFromLocation(latitude, longitude, 1);

                        if (null != list && list.size() > 0) {
                            Address address = list.get(0);
                            province = address.getAdminArea();
                            city = address.getLocality();

                            if (CldLocationManager.isGpsLogEnable()) {
                                CldLocationManager.log(
                                        "address: " + address.getAdminArea()
                                                + address.getLocality() + address.getSubLocality()
                                                + address.getThoroughfare(), true);

                            } else {
                                CldLog.info("address: " + address.getAdminArea()
                                        + address.getLocality() + address.getSubLocality()
                                        + address.getThoroughfare());

                            }
                        }

                    } catch (IOException e) {
                    }
                }
            }).start();
            
        }

        @Override
        public void onProviderDisabled(String provider) {
            CldLog.info("Network onProviderDisabled! provider: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            CldLog.info("Network onProviderEnabled! provider: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            CldLog.info("Network onStatusChanged! provider: " + provider + ", status: " + status);
        }

    }

    /**
     * Builds a new task each time, because a TimerTask can be scheduled only once and is cancelled
     * along with its Timer.
     */
    protected TimerTask createCheckTask() {

        TimerTask checkTimer = new TimerTask() {

            @Override
            public void run() {
                // While GPS is invalid, each tick re-sends the last position; once no GPS callback
                // has come for timerDelay, it also re-sends cached satellites until they go stale.
                if (!gpsValid) {
                    if (System.currentTimeMillis() - lastGpsTime > timerDelay) {
                        if (hasSatelliteInfo && null != locationListener) {
                            locationListener.onSatelliteStatusChange(satelliteCount, satelliteIds,
                                    satelliteSnrs, satelliteElevations, satelliteAzimuths);
                        }

                        if (System.currentTimeMillis() - lastSatelliteTime > satelliteTimeout) {
                            hasSatelliteInfo = false;
                        }
                    }

                    synchronized (lock) {
                        if (null != locationListener) {
                            locationListener.onLocationChange(
                                    1, latitude, longitude,
                                    (int) accuracy, altitude, bearing, fixTime, speed);
                        }
                    }
                }

                // invalidCount rises once per tick until a valid fix; at the default timing, ticks
                // at 5 to 10 s bring it to 6, and from the tick at 11 s on the fallback runs every
                // tick.
                if (invalidCount > 5) {

                    gpsValid = false;
                    gpsInfo.time = 0;
                    gpsInfo.speed = 0;
                    gpsInfo.satelliteCount = 0;
                    
                    if(nlp != null){
                        // Posts to the Handler so nlp.start runs on the Handler's thread, not on
                        // the Timer thread.
                        handler.sendEmptyMessage(4);
                    } else 

                    if (!TextUtils.isEmpty(networkProvider)) {
                        // Starts network positioning if it is off; if it is on and more than
                        // resetTimeout / 1000 ticks pass without an accepted fix (31 at the
                        // defaults), it forces re-registration.
                        if (!networkActive) {
                            handler.sendEmptyMessage(0);
                        } else if (networkCheckCount > resetTimeout / 1000) {
                            networkCheckCount = 0;
                            networkValid = false;
                            handler.sendEmptyMessage(1);
                        }
                    }
                } else {
                    invalidCount++;
                }

                // Counted on every tick, so at longer update periods each count covers more time
                // than one second.
                if (networkActive) {
                    networkCheckCount++;
                }
            }
        };
        return checkTimer;
    }

    /**
     * Requires networkProvider to be set; it uses resetTimeout as the minimum interval and queues
     * code 3, so the last known location is used if no network fix arrives within 5 s.
     */
    private void requestNetworkUpdates() {
        locationManager.requestLocationUpdates(networkProvider, resetTimeout, minDistance,
                networkListener);
        handler.sendEmptyMessageDelayed(3, 5000);

    }

    /**
     * In GPS-first mode it returns the GPS provider if the device has one, or else the best
     * enabled coarse, low-power provider, which may be null; otherwise it prefers the best enabled
     * fine provider with altitude, bearing and speed and falls back to the GPS name.
     */
    protected String chooseProvider() {

        String provider = LocationManager.GPS_PROVIDER;
        if (CldLocationManager.isGpsFirst()) {
            LocationProvider lp = locationManager.getProvider(provider);
            if (lp == null) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                provider = locationManager.getBestProvider(criteria, true);
            }
        } else {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(true);
            criteria.setBearingRequired(true);
            criteria.setSpeedRequired(true);
            final String pv = locationManager.getBestProvider(criteria, true);
            if (!TextUtils.isEmpty(pv)) {
                provider = pv;
            }
        }

        CldLog.info("getLocProvider: " + provider);
        return provider;
    }

    /**
     * Answers from the nlp helper when present, or else from the latest reverse-geocode result,
     * which stays null until one succeeds.
     */
    public String getProvince() {
        return nlp!=null?nlp.getProvince():province;
    }

    public String getCity() {
        return nlp!=null?nlp.getCity():city;
    }

    public boolean isLocationValid() {
        // Without nlp it needs network positioning to be active and its last fix to have been
        // accepted.
        return nlp!=null?nlp.isValid():networkActive && networkValid;
    }

    /**
     * Starts the nlp helper directly, outside the timer's fallback logic; it does nothing when nlp
     * is absent.
     */
    public void startNetworkProvider() {
        if (nlp!=null){
            nlp.start();
        }
        
    }
    
    public void stopNetworkProvider(){
        if (nlp!=null){
            nlp.stop();
        }
        
    }
}
