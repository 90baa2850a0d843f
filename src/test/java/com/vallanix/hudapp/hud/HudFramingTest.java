package com.vallanix.hudapp.hud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.hudsim.HudSimulator;
import com.vallanix.hudapp.hudsim.HudSimulator.Frame;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The SPP framing rules both ways: length, checksum, bad frames dropped, sequence numbers, resend and give-up. */
public class HudFramingTest extends HudStandInTest {

    /** The app's frames: 5B A4, length = 7 + payload, checksum of the bytes from the length on, seq one up each. */
    @Test
    public void appFramesCarryLengthChecksumAndSequence() {
        H6ActivityMain main = HudLink.connect(hud);
        HudLink.open(main, R.id.rb_tab_mine, R.id.tv_setting);
        hud.await(0x0043);
        List<Frame> frames = hud.received();
        Frame hello = hud.received(0x4004).get(0);
        frames = frames.subList(frames.indexOf(hello), frames.size());
        int s = hello.seq;
        assertArrayEquals(new byte[]{0x5B, (byte) 0xA4, 0, 7, (byte) s, 0, 0, 4, 0x40, 4, (byte) (7 + s + 4 + 0x40 + 4)},
                hello.raw);
        java.util.Set<Integer> seqs = new java.util.HashSet<>();
        for (Frame f : frames) {
            assertEquals(7 + f.payload.length, (f.raw[2] & 0xFF) << 8 | (f.raw[3] & 0xFF));
            seqs.add(f.seq);
        }
        for (int i = 0; i < frames.size(); i++) {
            assertTrue(seqs.contains((s + i) % 0x7F));   // each frame numbered one up from the one made before it
        }
    }

    /** A frame with a bad checksum and one shorter than the fixed 7 bytes are dropped unanswered; a good one is taken. */
    @Test
    public void dropsBadChecksumAndShortFrames() {
        H6ActivityMain main = HudLink.connect(hud);
        Activity setting = HudLink.open(main, R.id.rb_tab_mine, R.id.tv_setting);
        assertTrue(HudLink.shows(setting, "10"));
        hud.await(HudSimulator.ACK, 3, 10000);   // the app's acks of the model, brightness and volume answers
        hud.clear();
        byte[] bad = HudSimulator.frame(100, 0, 4, 0, 0x4040, (byte) 3);
        bad[bad.length - 1]++;
        hud.sendRaw(bad);
        byte[] shortFrame = {0x5B, (byte) 0xA4, 0, 5, 101, 0, 4, 0, 0x40, 0x40, 0};
        hud.sendRaw(shortFrame);
        hud.sendRaw(HudSimulator.frame(102, 0, 4, 0, 0x4040, (byte) 4));
        assertTrue(HudLink.shows(setting, "4"));
        assertFalse(Host.visibleTexts(setting).contains("3"));
        java.util.Set<Integer> acked = new java.util.HashSet<>();
        // an ack carries the sequence number of the frame it answers; a late one of the earlier answers may come first
        assertTrue(HudLink.idleUntil(() -> hud.received(HudSimulator.ACK).stream().anyMatch(ack -> ack.u8(0) == 102)));
        for (Frame ack : hud.received(HudSimulator.ACK)) {
            acked.add(ack.u8(0));
        }
        assertFalse(acked.contains(100) || acked.contains(101));
    }

    /** A command the HUD never gets is sent 3 times about 3 s apart, then dropped; a navigation frame is sent once. */
    @Test
    public void resendsThreeTimesThenGivesUpAndSendsNavigationOnce() {
        H6ActivityMain main = HudLink.connect(hud);
        hud.noAck.add(0x5008);
        hud.noAck.add(0x0040);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setSpeed(10f);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        assertEquals(1, hud.await(0x5008, 1, 5000).size());
        HudLink.open(main, R.id.rb_tab_mine, R.id.tv_setting);
        List<Frame> tries = hud.await(0x0040, 3, 12000);
        assertEquals(3, tries.size());
        assertEquals(tries.get(0).seq, tries.get(2).seq);
        long gap = tries.get(1).time - tries.get(0).time;
        assertTrue("gap " + gap, gap > 2500 && gap < 4500);
        Frame next = hud.await(0x0043);
        assertTrue(next.time - tries.get(2).time > 2500);
        assertEquals(3, hud.received(0x0040).size());
        assertEquals(1, hud.received(0x5008).size());
    }
}
