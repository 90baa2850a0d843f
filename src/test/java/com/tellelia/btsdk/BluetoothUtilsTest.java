/*
 * Drives the Bluetooth utility singleton through a whole HUD link under Robolectric. The steps are
 * an unasked pairing request, a scan that sees one headset and one HUD, the pairing the utility
 * answers with a PIN, the bond broadcast that leads to the SPP connection, and the ACL broadcast
 * after which a command can be sent. Broadcasts reach the utility's receivers only while the main
 * looper runs, so each send is followed by ShadowLooper.idleMainLooper(). The connected event is
 * awaited by polling, and the recording listener turns callbacks into the strings the assertions
 * look for.
 */
package com.tellelia.btsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.tellelia.btsdk.bt.HudDevice;
import com.tellelia.btsdk.utils.BluetoothUtils;
import com.tellelia.btsdk.utils.SharedPreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothUtilsTest {

    @Test
    public void findsAHudPairsItAndConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        BluetoothUtils utils = BluetoothUtils.getInstance(app);
        // The adapter returned here is the one that creates the remote devices below. The listener
        // must be set before the broadcasts, since it records the found and connected events the
        // test checks.
        BluetoothAdapter adapter = utils.initBluetoothAdpter();
        utils.enable();
        utils.setOnBtSppListener(new RecordingListener(events));
        utils.open();

        // A pairing that the app did not start gets no PIN, even from a device with a HUD's name.
        BluetoothDevice stranger = adapter.getRemoteDevice("00:11:22:33:44:77");
        shadowOf(stranger).setName("VALLANIX HUD");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, stranger));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(stranger).getPin());

        utils.startDiscovery();
        // Searching is true at once after startDiscovery, before any ACTION_FOUND arrives.
        assertTrue(utils.isSearching());

        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(other).setName("Headset");
        BluetoothDevice hud = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(hud).setName("VALLANIX HUD");
        // setCreatedBond(true) makes createBond() on this shadow report success, so the utility's
        // pairing of the HUD can go on.
        shadowOf(hud).setCreatedBond(true);
        // The headset is checked against the filter directly, so the list size of 1 below shows
        // the filter at work and not a lost broadcast.
        assertFalse(HudDevice.isHudDevice(other));

        app.sendBroadcast(found(other));
        app.sendBroadcast(found(hud));
        ShadowLooper.idleMainLooper();
        // Two devices were found but only the HUD was listed.
        assertEquals(1, utils.getBtListSize());
        assertTrue(events.contains("found VALLANIX HUD"));
        assertTrue(utils.isConnecting());
        // Finding a HUD starts pairing with it, and the PIN set on its shadow is the bytes of
        // "1234", unlike the stranger's, which stayed null.
        assertArrayEquals("1234".getBytes(), shadowOf(hud).getPin());

        // The bond state is set on the shadow before the broadcast, since the receiver reads it
        // from the device in the intent.
        shadowOf(hud).setBondState(BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, hud));
        ShadowLooper.idleMainLooper();
        // Polls at most 500 times 20 ms (10 s) for "connected", which does not come from the idled
        // main looper. It stops as soon as the event is there.
        for (int i = 0; i < 500 && !events.contains("connected"); i++) {
            Thread.sleep(20);
        }
        // The event list is the failure message, so a failed run shows what did arrive, e.g.
        // "connect fail".
        assertTrue(events.toString(), events.contains("connected"));
        // A connected HUD's address is stored as the last address in the shared preferences.
        assertEquals("00:11:22:33:44:55", SharedPreManager.getInstance(app).getLastAddress());

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, hud));
        ShadowLooper.idleMainLooper();
        assertTrue(utils.isConnected());
        // With offset 0 and length 2 both bytes are sent, and true is returned only because the
        // link counts as connected after ACL_CONNECTED.
        assertTrue(utils.SendCommand(new byte[]{0x5B, (byte) 0xA4}, 0, 2));
        utils.close();
    }

    /**
     * RSSI is put as a short, the extra type ACTION_FOUND carries.
     */
    private static Intent found(BluetoothDevice device) {
        return new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50);
    }

    /**
     * Records only found (with the device name), connected, disconnected and connect fail; the
     * other callbacks do nothing.
     */
    private static class RecordingListener implements OnBtSppListener {
        private final List<String> events;

        RecordingListener(List<String> events) {
            this.events = events;
        }

        public void onFoundNewDevice(BluetoothDevice device) { events.add("found " + device.getName()); }
        public void onSppConnected() { events.add("connected"); }
        public void onSppDisconnected() { events.add("disconnected"); }
        public void onSppConnectFail() { events.add("connect fail"); }
        public void onCancelSearch() { }
        public void onHandshake() { }
        public void onDataReceived(byte[] data, int dataLen) { }
        public void onBondStateChange(BluetoothDevice device) { }
        public void onSwitchStateChange(int state) { }
        public void onPairFail() { }
        public void onSearching() { }
        public void onSearchFinish() { }
        public void onCancelPair() { }
    }
}
