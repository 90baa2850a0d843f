/*
 * Feeds simulated GPS fixes through Robolectric's shadow LocationManager into the locator, which
 * runs with the core engine started in setUp. It then checks that the engine holds the last fix
 * both as the map centre and as the locator position. Positions are in world units of 1/3600000
 * degree.
 */
package com.belbetra.nv.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.belbetra.SdkHost;
import com.belbetra.nv.map.CldMapApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CldLocatorTest {

    @Before
    public void setUp() {
        SdkHost.startCore();
    }

    @After
    public void tearDown() {
        SdkHost.stop();
    }

    /** A device GPS fix goes into the engine as the car position, in world units. */
    @Test
    public void gpsFixBecomesTheCarPosition() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Two fixes 0.0001 degrees apart in longitude are fed, with 1 s of looper time after each.
        // The expected values come from the second fix: 114.0601 times 3600000 is 410616360, and
        // 22.54 times 3600000 is 81144000.
        for (int i = 0; i < 2; i++) {
            Location loc = new Location(LocationManager.GPS_PROVIDER);
            loc.setLatitude(22.54);
            loc.setLongitude(114.06 + i * 0.0001);
            loc.setAccuracy(5);
            loc.setSpeed(10);
            // The wall-clock time and the elapsed-realtime stamp are both set to now, so each fix
            // is current.
            loc.setTime(System.currentTimeMillis());
            loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(loc);
            // Idling lets the simulated fix be delivered to the listeners.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(CldLocator.hasGpsFix());
        // The N map centre must follow the car position.
        assertEquals(410616360, CldMapApi.getNMapCenter().x);
        assertEquals(81144000, CldMapApi.getNMapCenter().y);
        assertEquals(410616360, CldLocator.getPosition().x);
    }
}
