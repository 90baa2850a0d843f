package com.vallanix.hudapp.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.model.LatLng;
import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.HudApp;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.hud.HudStandInTest;
import com.vallanix.hudapp.hudsim.HudSimulator;
import com.vallanix.hudapp.utils.AppPref;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The map tab. */
public class NaviMapTest extends HudStandInTest {

    /** The map tab with the phone's position from HudApp's location client; home and company go to the HUD as destinations; the voice dialog. */
    @Test
    public void mapTab() throws Exception {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        ShadowLocationManager location = shadowOf((LocationManager) Navi.app().getSystemService(Context.LOCATION_SERVICE));
        location.simulateLocation(fix);
        Navi.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return HudApp.sLongitude == 121.47;
            }
        });
        H6ActivityMain main = Navi.connected(hud);
        assertTrue(main.findViewById(R.id.mapview).isShown());
        // The map view's first resume puts it on the SDK's own fix or its default centre; the SDK's
        // locator, started with the engine, missed the fix above and moves the map at its next one
        // (a network fix, shifted by the SDK into the engine's datum: about 0.1 degree).
        location.simulateLocation(new Location(fix));
        Navi.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                LatLng centre = CldMap.getInstance().getCurrentPosition();
                return Math.abs(centre.latitude - HudApp.sLatitude) < 0.15 && Math.abs(centre.longitude - HudApp.sLongitude) < 0.15;
            }
        });

        // A tap on the map shows or hides the shortcut row.
        View row = main.findViewById(R.id.ll_navi_icon);
        int shown = row.getVisibility();
        tap(main.findViewById(R.id.mapview));
        assertEquals(shown == View.VISIBLE ? View.GONE : View.VISIBLE, row.getVisibility());
        tap(main.findViewById(R.id.mapview));
        assertEquals(shown, row.getVisibility());

        main.findViewById(R.id.tv_go_home).performClick();
        assertEquals(main.getString(R.string.prompt_no_home), ShadowToast.getTextOfLatestToast());
        AppPref.setPoiAddress("poi_company", "&name=Office,&addr=Tech Rd 9,&Lat=22.53,&Lng=113.95");
        main.findViewById(R.id.tv_go_company).performClick();
        HudSimulator.Frame dest = Navi.frame(hud, 0x5012);
        assertEquals(1, dest.u8(0));
        assertEquals(113.95, dest.f64(1), 1e-9);
        assertEquals(22.53, dest.f64(9), 1e-9);
        assertEquals("Office", dest.text(17));

        main.findViewById(R.id.btn_navi_voice).performClick();
        final Dialog voice = ShadowDialog.getLatestDialog();
        assertNotNull(voice.findViewById(R.id.iv_navi_voice));
        Navi.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !voice.isShowing();
            }
        });
        Host.print(main);
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.idleMainLooper();
    }
}
