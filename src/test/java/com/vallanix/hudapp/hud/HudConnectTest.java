/*
 * Checks connecting from ActivityConnect and the connection state on the main screen: a reconnect
 * after the link drops, preview mode that stops connecting, skipping the start screen once a HUD
 * has connected, and a destination chosen while offline that is sent once on the next connect. The
 * HUD is controlled through appear, drop and reachable, and the frames it received show what the
 * app sent.
 */
package com.vallanix.hudapp.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Message;
import android.content.Intent;

import com.vallanix.hudapp.ActivityConnect;
import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.h6.H6ActivityNaviPoiShow;
import com.vallanix.hudapp.h6.H6NaviListViewPOIData;
import com.vallanix.hudapp.hudsim.HudSimulator;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** ActivityConnect and the connect state on every screen, and a destination kept for the next connect. */
public class HudConnectTest extends HudStandInTest {

    @Test
    public void connectsFromTheStartScreenAndReconnectsWhenTheLinkDrops() {
        ActivityConnect connect = Host.launch();
        connect.findViewById(R.id.btn_connect).performClick();
        ShadowLooper.idleMainLooper();
        // While it searches, the start screen shows the searching state and a Cancel button.
        assertTrue(Host.visibleTexts(connect).containsAll(java.util.Arrays.asList("Searching", "Connecting to the HUD…", "Cancel")));
        // appear returns whether the app was discovering and found the HUD.
        assertTrue(hud.appear());
        assertTrue(HudLink.idleUntil(HudLink::connected));
        assertEquals(BluetoothDevice.BOND_BONDED, hud.device().getBondState());
        ShadowLooper.idleMainLooper();
        // After connecting, the start screen finishes and hands over to the main screen.
        assertTrue(connect.isFinishing());
        H6ActivityMain main = (H6ActivityMain) Host.follow(connect);
        assertTrue(HudLink.shows(main, "Connected"));

        // After the drop, the main screen first shows "Not connected" and then reconnects by
        // itself.
        hud.drop();
        assertTrue(HudLink.shows(main, "Not connected"));
        assertTrue(HudLink.shows(main, "Connected"));
        // One 0x4004 frame is sent per connect, so two connects give two.
        assertEquals(2, hud.await(0x4004, 2, 10000).size());
    }

    @Test
    public void previewCancelsConnectingAndStaysOffline() {
        ActivityConnect connect = Host.launch();
        connect.findViewById(R.id.btn_connect).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        connect.findViewById(R.id.btn_preview).performClick();
        H6ActivityMain main = (H6ActivityMain) Host.follow(connect);
        assertTrue(HudLink.shows(main, "Not connected"));
        // Preview cancels discovery, so the HUD is no longer found.
        assertFalse(hud.appear());
        main.findViewById(R.id.ib_connect_icon).performClick();
        assertEquals("Tap to connect or disconnect the HUD", ShadowToast.getTextOfLatestToast());
        // Allows up to 10 s for a link or a new discovery to start; the next two lines check that
        // neither happened.
        HudLink.idleUntil(() -> false == hud.isLinked() && BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertFalse(hud.isLinked());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void skipsToTheMainScreenOnceAHudHasConnected() {
        HudLink.connect(hud);
        ActivityConnect again = Host.launch();
        assertTrue(again.isFinishing());
        assertTrue(Host.follow(again) instanceof H6ActivityMain);
    }

    @Test
    public void destinationChosenOfflineIsSentOnceOnTheNextConnect() {
        H6ActivityMain main = HudLink.connect(hud);
        // While unreachable, the HUD cannot be linked, so the app stays offline and keeps
        // discovering.
        hud.reachable = false;
        hud.drop();
        assertTrue(HudLink.idleUntil(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering()));

        // A POI search result reaches the map page, which opens it; "Send to HUD" (order) keeps it for the next connect.
        H6NaviListViewPOIData poi = new H6NaviListViewPOIData();
        poi.strPOIName = "West Lake";
        poi.dblLng = 120.15;
        poi.dblLat = 30.25;
        ArrayList<H6NaviListViewPOIData> list = new ArrayList<>();
        list.add(poi);
        Bundle bundle = new Bundle();
        bundle.putInt("Position", 0);
        bundle.putParcelableArrayList("SearchedPOI", list);
        Message msg = new Message();
        // Hands the one-item POI list to the main screen, which opens the POI map page at position
        // 0.
        msg.what = 32779;
        msg.obj = new Intent().putExtra("PoiList", bundle);
        EventBus.getDefault().post(msg);
        H6ActivityNaviPoiShow show = (H6ActivityNaviPoiShow) Host.follow(main);
        assertTrue(HudLink.shows(show, show.getString(R.string.order)));
        show.findViewById(R.id.ib_kld_navi).performClick();
        // Lets the send request be stored before the HUD can be reached again.
        Host.settle();

        hud.reachable = true;
        assertTrue(hud.appear());
        HudSimulator.Frame dest = hud.await(0x5012);
        // Payload layout: byte 0 is 1, then the longitude as an 8-byte double at 1, the latitude
        // at 1 + 8 = 9, and the name starting at 9 + 8 = 17.
        assertEquals(1, dest.u8(0));
        assertEquals(120.15, dest.f64(1), 0);
        assertEquals(30.25, dest.f64(9), 0);
        assertEquals("West Lake", dest.text(17));

        hud.drop();
        // A third 0x4004 frame confirms the third connect; the destination must not be sent again
        // on it.
        assertEquals(3, hud.await(0x4004, 3, 10000).size());
        // Waits long enough for a second 0x5012 to arrive, if one were sent, before checking that
        // there is only one.
        HudLink.idleUntil(() -> hud.received(0x5012).size() > 1);
        assertEquals(1, hud.received(0x5012).size());
    }
}
