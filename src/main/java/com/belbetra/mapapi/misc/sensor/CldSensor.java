/*
 * Turns accelerometer and magnetometer readings into a compass heading for the car icon. onInit
 * registers the one shared instance for both sensors. Each event stores the latest reading of its
 * kind. Once both kinds have arrived, the heading is computed, unless a GPS fix or guidance is
 * active. A heading that has moved at least 5 degrees is sent to CldMapApi.setCarDir, and the map
 * is redrawn.
 */
package com.belbetra.mapapi.misc.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.belbetra.mapapi.frame.CldSdkCxt;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;

/**
 * Phone compass: while there is no GPS fix (so no GPS heading) and no guidance, the car icon
 * points the way the phone faces.
 */
public class CldSensor implements SensorEventListener {
    private static CldSensor instance;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity, hasGeomagnetic;
    /**
     * -1 marks that no heading has been sent yet, so the first computed heading always goes out.
     */
    private int lastDirection = -1;

    public static synchronized CldSensor getInstance() {
        if (instance == null) {
            instance = new CldSensor();
        }
        return instance;
    }

    /** Registers for accelerometer and magnetic field; a device without them is left alone. */
    public void onInit() {
        Context ctx = CldSdkCxt.getAppContext();
        SensorManager sm = ctx == null ? null : (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) {
            return;
        }
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // A heading needs both sensors, so neither is registered when one is missing.
        if (acc != null && mag != null) {
            sm.registerListener(this, acc, SensorManager.SENSOR_DELAY_UI);
            sm.registerListener(this, mag, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        if (!hasGravity || !hasGeomagnetic || CldLocator.hasGpsFix() || CldGuide.isInNavi()) {
            return;
        }
        float[] r = new float[9];
        // getRotationMatrix returns false when the readings cannot give a rotation, such as in
        // free fall; the event is then dropped.
        if (!SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(r, orientation);
        // orientation[0] is the azimuth in radians from -pi to pi; adding 360 before the modulo
        // maps it to 0..359, e.g. -90 degrees becomes 270.
        int direction = ((int) Math.toDegrees(orientation[0]) + 360) % 360;
        // Small wobbles (under 5 degrees) do not redraw the map.
        if (lastDirection < 0 || Math.abs(direction - lastDirection) >= 5) {
            // Only sent headings update lastDirection, so a drift of 2 degrees per event builds
            // up: from 90, the steps 92 and 94 are skipped and 96 is sent.
            lastDirection = direction;
            CldMapApi.setCarDir(direction);
            CldMapController.getInstatnce().updateMap(false);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
