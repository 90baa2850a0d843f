/*
 * Robolectric tests of the Recorder tab: the Wi-Fi picker, the live view, recording, lens change,
 * capture, sound and a camera that refuses the phone. setUp only puts the home network and the
 * camera's SSID into the scan results, so each test chooses whether the phone starts joined. The
 * picker test drives the joining steps by hand: a dialog password, then a WifiManager
 * configuration, then a join plus a broadcast. The other tests join before openDvr and check
 * host.camera's fields after each tap.
 */
package com.vallanix.hudapp.v3;

import static com.vallanix.hudapp.v3.DvrHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.meltelin.un.tool.util.CCGlobal;
import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityDVR;
import com.vallanix.hudapp.v3.activity.ShowPhotosActivity;
import com.vallanix.hudapp.v3.wifi.RecorderWifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The Recorder tab. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DvrHost host;

    @Before
    public void setUp() throws Exception {
        host = new DvrHost(tmp.getRoot());
        // Scanning without joining leaves the phone on no network until a test calls join.
        scan(HOME, host.camera.ssid);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The picker lists the scan, refuses a network that is no camera and a short password, joins the camera's. */
    @Test
    public void joinsCameraWifiAndShowsLiveView() {
        // join(null) keeps the phone off any network, so the activity opens on the picker instead
        // of the live view.
        join(null);
        H6ActivityDVR dvr = openDvr();
        List<String> texts = Host.visibleTexts(dvr);
        assertTrue(texts.toString(), texts.contains(HOME) && texts.contains(host.camera.ssid));
        ExpandableListView list = dvr.findViewById(R.id.wifi_expand_listview);

        pick(list, HOME);
        // The home network is not a camera network, so the picker refuses it with a toast and
        // opens no password dialog.
        assertEquals(text(R.string.connect_wifi_unavailable), toast());
        pick(list, host.camera.ssid);
        EditText pwd = ShadowDialog.getLatestDialog().findViewById(R.id.et_freq);
        pwd.setText("1234567");
        clickDialog(R.id.btn_dlg_ok);
        // The 7-character password is rejected and the rule appears as the field's hint, with no
        // network configured.
        assertEquals(text(R.string.wifi_length_short), pwd.getHint().toString());
        assertTrue(wifi().getConfiguredNetworks().isEmpty());

        pick(list, host.camera.ssid);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_freq)).setText(host.camera.wifiPassword);
        clickDialog(R.id.btn_dlg_ok);
        WifiConfiguration config = wifi().getConfiguredNetworks().get(0);
        // WifiManager configurations take the SSID and key in double quotes.
        assertEquals("\"" + host.camera.ssid + "\"", config.SSID);
        assertEquals("\"" + host.camera.wifiPassword + "\"", config.preSharedKey);
        assertTrue(shadowOf(wifi()).isNetworkEnabled(config.networkId));

        // Android joins the network; the picker sees it, goes back to the recorder, which finds the camera.
        join(host.camera.ssid);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // The four spans add up to 7000 ms of idle time after the broadcast, enough for the
        // assertions below to find the camera connected.
        idle(2000 + 3500 + 1000 + 500);
        assertTrue(CCGlobal.isInitDevice);
        assertEquals(host.camera.uid, CCGlobal.device.getUid());
        assertEquals(View.VISIBLE, dvr.findViewById(R.id.video_parentview).getVisibility());
        // After the connect the camera's SSID and password are stored by RecorderWifiManager.
        assertEquals(host.camera.ssid, RecorderWifiManager.getRecorderWifiSSID(dvr));
        assertEquals(host.camera.wifiPassword, RecorderWifiManager.getRecorderWifiPwd(dvr));
    }

    /** On the camera's Wi-Fi the recorder connects by itself; record on and off, sound, capture into the viewer. */
    @Test
    public void recordsSwitchesSoundAndCaptures() {
        join(host.camera.ssid);
        H6ActivityDVR dvr = openDvr();
        idle(1000);
        assertTrue(CCGlobal.isInitDevice);
        View counter = dvr.findViewById(R.id.video_video_counter_tips);

        click(dvr, R.id.video_por_record);
        assertEquals(1, host.camera.recording);
        // The recording counter shows only while the camera records.
        assertEquals(View.VISIBLE, counter.getVisibility());
        click(dvr, R.id.video_por_record);
        assertEquals(0, host.camera.recording);
        assertEquals(View.GONE, counter.getVisibility());

        click(dvr, R.id.video_change_camera);
        assertEquals(1, host.camera.lens);

        click(dvr, R.id.video_por_capture);
        // A capture writes one picture into CCGlobal.WONDERFUL_DIR, named with a "_WON.jpg"
        // ending.
        File[] shots = new File(CCGlobal.WONDERFUL_DIR).listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith("_WON.jpg"));
        click(dvr, R.id.video_shotcut);
        Activity viewer = Host.follow(dvr);
        assertTrue(viewer instanceof ShowPhotosActivity);
        assertTrue(Host.visibleTexts(viewer).contains(shots[0].getName()));

        // Sound is in the landscape controls: the activity handles the turn itself.
        Configuration land = new Configuration(dvr.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The activity takes the turn in onConfigurationChanged, so the test calls it directly on
        // the same instance instead of recreating the activity.
        dvr.onConfigurationChanged(land);
        idle(1000);
        // In landscape a tap on the video opens the dialog of controls that holds the sound
        // switch.
        click(dvr, R.id.video_parentview);
        clickDialog(R.id.video_lan_opt_record_sound);
        assertEquals(1, host.camera.mute);
        assertEquals(text(R.string.set_success), toast());
    }

    /** A camera another phone holds refuses the connect, as the code says. */
    @Test
    public void cameraHeldByAnotherPhoneIsRefused() {
        host.camera.heldByOtherPhone = true;
        join(host.camera.ssid);
        H6ActivityDVR dvr = openDvr();
        idle(1000);
        // The camera held by another phone answers the connect with a refusal that becomes this
        // toast, and no session starts.
        assertEquals(text(R.string.device_has_connet_phone), toast());
        assertFalse(CCGlobal.isInitDevice);
        // The placeholder over the video area is still in the layout.
        assertNotNull(dvr.findViewById(R.id.video_parentview_bg));
    }

    /** Taps the picker's row of the SSID. */
    private static void pick(ExpandableListView list, String ssid) {
        // The picker groups networks; each child is compared to the SSID until one matches.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                if (ssid.equals(list.getExpandableListAdapter().getChild(g, c))) {
                    // performItemClick takes a flat position, so the packed group and child pair
                    // is converted first.
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(null, flat, 0);
                    // idle(0) lets the click's queued work run before the caller looks for the
                    // toast or dialog.
                    idle(0);
                    return;
                }
            }
        }
        // Fails the test when the SSID is in no group.
        throw new AssertionError(ssid + " not listed");
    }
}
