/*
 * Tests that CldLocationClient passes GPS fixes to its registered listener while started and stops
 * passing them after stop. Fixes are injected through Robolectric's LocationManager shadow, and
 * the test waits until the listener has filled a one-slot array. Each test instance builds its own
 * client on the application context, and tearDown stops and destroys it.
 */
package com.belbetra.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.belbetra.SdkHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CldLocationClientTest {
    private final CldLocationClient client = new CldLocationClient(RuntimeEnvironment.getApplication());
    /**
     * A one-element array lets the anonymous listener write the location the test then reads.
     */
    private final CldLocation[] received = new CldLocation[1];

    @After
    public void tearDown() {
        client.stop();
        client.destroy();
    }

    private static void fix(double lat, double lon) {
        // A GPS-provider fix with 5 m accuracy, stamped with the current time.
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        loc.setAccuracy(5);
        loc.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow hands the fix to the listeners registered with LocationManager.
        shadowOf(lm).simulateLocation(loc);
    }

    /** A device fix reaches the listener as the client's location, until the client stops. */
    @Test
    public void fixesReachTheListenerWhileStarted() throws Exception {
        client.registerLocationListener(new ICldLocationListener() {
            @Override
            public void onReceiveLocation(CldLocation location) {
                received[0] = location;
            }
        });
        client.start();
        fix(22.54, 114.06);
        // Polls until the listener has received a location.
        SdkHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return received[0] != null;
            }
        });
        assertEquals(22.54, received[0].getLatitude(), 1e-9);
        assertEquals(114.06, received[0].getLongitude(), 1e-9);
        // The delivered location is also the client's last known location.
        assertEquals(received[0], client.getLastKnownLocation());

        client.stop();
        // Cleared so any delivery after stop would show up below.
        received[0] = null;
        fix(22.6, 114.1);
        // Runs all pending main-looper work, so a fix posted after stop would already have reached
        // the listener.
        ShadowLooper.idleMainLooper();
        assertNull(received[0]);
    }
}
