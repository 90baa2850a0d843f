/*
 * Checks what BtSppService does over a link to a simulated HUD: the frames it sends on connect,
 * the model reply it stores, the GPS speed it forwards on each fix, and the notification it shows
 * while the app is in the background. Each test connects through the screens with HudLink.connect
 * and inspects the frames the HUD received.
 */
package com.vallanix.hudapp.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.hudsim.HudSimulator;
import com.vallanix.hudapp.utils.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/** BtSppService's own work with the HUD at the other end. */
public class BtSppServiceTest extends HudStandInTest {

    @Before
    public void setUp() {
        // Location updates only reach the service when the GPS provider is enabled.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** On connect it tells the HUD, then asks its model, which it keeps. */
    @Test
    public void greetsTheHudAndKeepsItsModel() {
        // A reported model of 1 is expected to be stored as "H6S".
        hud.model = 1;
        HudLink.connect(hud);
        java.util.List<HudSimulator.Frame> frames = hud.received();
        HudSimulator.Frame hello = frames.get(0);
        // The first frame is 0x4004 addressed to receiver 4; the second asks for the model with
        // opcode 0x0001 and type 2.
        assertEquals(0x4004, hello.opcode);
        assertEquals(4, hello.receiver);
        HudSimulator.Frame model = frames.get(1);
        assertEquals(0x0001, model.opcode);
        assertEquals(2, model.type);
        assertTrue(HudLink.idleUntil(() -> "H6S".equals(AppPref.getStringValue("hud_model", ""))));
    }

    /** Each second's GPS fix sends the speed in km/h (navi type 1 with the default navigation app). */
    @Test
    public void sendsTheGpsSpeedOnEachFix() {
        HudLink.connect(hud);
        for (float speed : new float[]{16.7f, 25f}) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // Speeds are in m/s: 16.7 × 3.6 = 60.12, sent as 60, and 25 × 3.6 = 90.
            fix.setSpeed(speed);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager()).simulateLocation(fix);
            // Advances the main looper one second for each fix, so both fixes fall into separate
            // update periods.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);   // updates were asked for once a second
        }
        java.util.List<HudSimulator.Frame> speeds = hud.await(0x5008, 2, 10000);
        assertEquals(2, speeds.size());
        // Byte 0 is the navi type (1 with the default navigation app) and byte 1 is the speed in
        // km/h.
        assertEquals(1, speeds.get(0).u8(0));
        assertEquals(60, speeds.get(0).u8(1));
        assertEquals(90, speeds.get(1).u8(1));
    }

    /** The home key puts a notification up that leads back to the app; coming back takes it down. */
    @Test
    public void notifiesWhileInTheBackground() {
        H6ActivityMain main = HudLink.connect(hud);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The same broadcast the system sends when the home key is pressed.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertTrue(HudLink.idleUntil(() -> shadowOf(nm).size() == 1));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_back),
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
        // Opening a screen brings the app back to the foreground, which takes the notification
        // down.
        HudLink.open(main, R.id.rb_tab_mine, R.id.tv_setting);
        assertTrue(HudLink.idleUntil(() -> shadowOf(nm).size() == 0));
    }
}
