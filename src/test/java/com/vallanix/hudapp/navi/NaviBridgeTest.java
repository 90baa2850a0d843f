package com.vallanix.hudapp.navi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vallanix.hudapp.BtSppService;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.h6.model.HUDProtocolData;
import com.vallanix.hudapp.hud.HudStandInTest;
import com.vallanix.hudapp.hudsim.HudSimulator;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

/** Phone navigation through the "kld" navigation app, bridged to the HUD by BtSppService (one test: the app's Bluetooth singletons last for the JVM). */
public class NaviBridgeTest extends HudStandInTest {

    /** Navigation type "kld": the app must be installed; the HUD's licence ids go to it; its KBT packets become HUD guidance frames. */
    @Test
    public void kldNavigation() throws Exception {
        H6ActivityMain main = Navi.connected(hud);
        main.findViewById(R.id.tv_phone_navi).performClick();
        assertTrue(Navi.dialogTexts().contains(main.getString(R.string.install_cld_prompt)));

        Navi.install("cld.navi.mainframe", "8.0");
        main.findViewById(R.id.tv_phone_navi).performClick();
        assertEquals(1, Navi.frame(hud, 0x5006).u8(0));
        assertTrue(Navi.frame(hud, 0x0057) != null);
        Navi.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(Navi.app()).peekNextStartedActivity() != null;
            }
        });
        assertEquals("navione://www.kldlk.com", shadowOf(Navi.app()).getNextStartedActivity().getDataString());

        // The HUD asks to start phone navigation: the navigation app gets the HUD's licence ids and the KBT "set" packet.
        hud.send(0, 0x4055, (byte) 0);
        Navi.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent request = Navi.broadcast(BtSppService.ACTION_HUD_REQUEST);
                return request != null && request.getStringExtra("licenseID") != null;
            }
        });
        Intent request = Navi.broadcast(BtSppService.ACTION_HUD_REQUEST);
        assertEquals("HUDSIM-0001", request.getStringExtra("deviceID"));
        assertEquals(hud.kldLicenseId, request.getStringExtra("licenseID"));
        assertEquals("2.0.5", request.getStringExtra("programVersion"));
        assertArrayEquals(HUDProtocolData.getSetData(63), request.getByteArrayExtra("content"));
        Navi.app().sendBroadcast(new Intent(BtSppService.ACTION_CLD_AUTH).putExtra("auth_result", 0));

        // Guidance: turn right in 300 m, 5 km / 10 min left, a 60 km/h speed camera in 200 m.
        byte[] guide = HUDProtocolData.getKNaviGuideData(300, 5000, 600, "Shennan Rd", 50, 0, 2, (short) 0);
        byte[] camera = HUDProtocolData.getKCameraInfoData((short) 3, (short) 60, 200, 0, 0);
        int len = 4 + guide.length + camera.length;
        ByteArrayOutputStream kbt = new ByteArrayOutputStream();
        kbt.write(HUDProtocolData.getProtocolHeadData(len, 0));
        kbt.write(HUDProtocolData.getDataPakHeadData(len, (short) 11));
        kbt.write(HUDProtocolData.getKGuideType(0x03));
        kbt.write(guide);
        kbt.write(camera);
        Navi.app().sendBroadcast(new Intent(BtSppService.ACTION_CLD_HUD).putExtra("content", kbt.toByteArray()));
        HudSimulator.Frame turn = Navi.frame(hud, 0x5007);
        assertEquals(3, turn.u8(1));
        assertEquals(300, turn.u32(2));
        assertEquals("空", turn.text(6));
        HudSimulator.Frame remain = Navi.frame(hud, 0x500C);
        assertEquals(5000, remain.u32(1));
        assertEquals(600, remain.u32(5));
        HudSimulator.Frame limit = Navi.frame(hud, 0x500A);
        assertEquals(200, limit.u16(1));
        assertEquals(60, limit.u8(3));
    }
}
