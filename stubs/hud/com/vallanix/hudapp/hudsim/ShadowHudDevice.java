// Stand-in for the phone's Bluetooth stack towards a HUD (test-only Robolectric shadow, with HudSimulator): the RFCOMM
// socket the app creates to a HUD's address is handed to that HudSimulator, and pairing with it completes as the
// system would report it (BOND_BONDED with PIN 1234). With no HUD at an address, connecting there fails.
// Use: @Config(shadows = ShadowHudDevice.class).
package com.vallanix.hudapp.hudsim;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.util.UUID;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(BluetoothDevice.class)
public class ShadowHudDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice mDevice;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = reflector(DeviceReflector.class, mDevice).createInsecureRfcommSocketToServiceRecord(uuid);
        HudSimulator hud = HudSimulator.at(mDevice.getAddress());
        if (hud != null) {
            hud.attach(socket);
        } else {
            ((ShadowBluetoothSocket) Shadow.extract(socket)).setConnectException(new IOException("no device"));
            socket.close();
        }
        return socket;
    }

    @Implementation
    protected boolean createBond() {
        HudSimulator hud = HudSimulator.at(mDevice.getAddress());
        if (hud == null) {
            return super.createBond();
        }
        hud.pair(this, getPin());
        return true;
    }

    @ForType(BluetoothDevice.class)
    interface DeviceReflector {
        @Direct
        BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid);
    }
}
