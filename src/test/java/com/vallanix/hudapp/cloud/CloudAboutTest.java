/*
 * Tests the About screen and the combiner firmware upgrade against a HUD simulator, which the
 * ShadowHudDevice shadow connects to, and a backend folder. setUp installs the simulator and
 * points Bmob's static data dir at a new temp folder, where tests put firmware files and the
 * DownloadFile table. tearDown ends the link and clears that dir. The first test goes through
 * About's buttons and dialogs. The second calls PresenterCombiner's read, send and resend steps
 * directly and checks the frames the simulator received.
 */
package com.vallanix.hudapp.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import cn.bmob.v3.Bmob;

import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.h6.presenter.PresenterCombiner;
import com.vallanix.hudapp.utils.CommonUtils;
import com.vallanix.hudapp.hud.HudLink;
import com.vallanix.hudapp.hudsim.HudSimulator;
import com.vallanix.hudapp.hudsim.ShadowHudDevice;
import com.vallanix.hudapp.widgets.NumberProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHudDevice.class)
public class CloudAboutTest {
    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HudSimulator hud;
    private File backend;

    @Before
    public void setUp() throws Exception {
        hud = HudSimulator.install();
        backend = tmp.newFolder("bmob");
        // sDataDir is static, so it is set per test and nulled in tearDown; otherwise a later test
        // would read this test's backend.
        Bmob.sDataDir = backend.getPath();
    }

    @After
    public void tearDown() {
        HudLink.end(hud);
        Bmob.sDataDir = null;
    }

    /**
     * Waits up to 10 s for a shown dialog whose texts include text, then clicks its OK. If it
     * never shows, waitFor fails with "timed out".
     */
    private static void ok(String text) throws Exception {
        Cloud.waitFor(() -> Cloud.dialogWith(text) != null);
        Cloud.dialogWith(text).findViewById(R.id.btn_dlg_ok).performClick();
    }

    /** About shows the versions the HUD reports, no dead upgrade buttons, and upgrades the combiner with firmware from the backend. */
    @Test
    public void aboutVersionsAndCombinerUpgrade() throws Exception {
        byte[] firmware = Cloud.firmware(2500);
        Files.write(new File(backend, "H6-F0-v2.bin").toPath(), firmware);
        // Row: name H6-F0.bin, backend file H6-F0-v2.bin, version 2, size 2500.
        Cloud.table(backend, new Object[]{"H6-F0.bin", "H6-F0-v2.bin", 2, 2500});
        H6ActivityMain main = HudLink.connect(hud);
        Activity about = HudLink.open(main, R.id.rb_tab_mine, R.id.tv_device);
        // Each value is one the simulator reports; About must show all of them.
        for (String shown : new String[]{"V2.0.5", "CMB.1.0.0", "DVR.1.0.2", "OBD.1.1.0", "H6", "1.0"}) {
            assertTrue(shown, HudLink.shows(about, shown));
        }
        // Only the combiner has an upgrade button.
        for (int button : new int[]{R.id.tv_hud_upgrade, R.id.tv_obd_upgrade, R.id.btn_all_update}) {
            assertFalse(about.findViewById(button).isShown());
        }

        about.findViewById(R.id.tv_combiner_upgrade).performClick();
        ok(about.getString(R.string.upgrade_version));
        // The confirmation shows the size as 2500 / 1024 = 2.441..., printed "2.44KB".
        ok(about.getString(R.string.down_confirm_msg, "2.44KB"));
        // The simulator now reports a new combiner version, and About must show it after the
        // upgrade.
        hud.combinerVersion = "CMB.2.0.0";
        assertTrue(HudLink.shows(about, "CMB.2.0.0"));
        assertArrayEquals(firmware, hud.firmware());
        List<HudSimulator.Frame> packets = hud.received(0x5206);
        // 2500 bytes in packets of at most 1024: 1024 + 1024 + 452, so 3 packets.
        assertEquals(3, packets.size());
        int[] lengths = {1024, 1024, 452};
        for (int i = 0; i < 3; i++) {
            HudSimulator.Frame p = packets.get(i);
            // Fields per packet: u16 at 0 is the 1-based index, u16 at 2 the count, u32 at 4 the
            // byte offset and u16 at 8 the length. The third is {3, 3, 2048, 452}.
            assertArrayEquals(new int[]{i + 1, 3, i * 1024, lengths[i]}, new int[]{p.u16(0), p.u16(2), p.u32(4), p.u16(8)});
        }
        NumberProgressBar bar = null;
        // Every dialog must be closed by now; the one holding the progress bar is kept so its
        // final value can be checked.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
            bar = d.findViewById(R.id.pb_progress) != null ? (NumberProgressBar) d.findViewById(R.id.pb_progress) : bar;
        }
        assertEquals(100, bar.getProgress());
    }

    /** The packets: a size that is a multiple of 1024 ends on a full packet, then the end command; a missing file sends
     *  nothing; a packet resent more than 10 times cancels the upgrade. */
    @Test
    public void combinerPacketRules() throws Exception {
        HudLink.connect(hud);
        Context app = RuntimeEnvironment.getApplication();
        PresenterCombiner combiner = new PresenterCombiner(app);
        // Before the file is in the download folder, reading fails and nothing is sent.
        assertFalse(combiner.upgradeReadFile());
        File file = new File(CommonUtils.getDiskCacheDir(app), "CarPlayDownLoad/H6-F0.bin");
        file.getParentFile().mkdirs();
        // 2048 is exactly 2 × 1024, the case where the last packet is full.
        Files.write(file.toPath(), Cloud.firmware(2048));
        assertTrue(combiner.upgradeReadFile());
        hud.await(0x5204);
        // Two sends deliver the two full packets and reach 100 percent. The third sends no packet,
        // only the end frame awaited next.
        combiner.upgradeSendData();
        combiner.upgradeSendData();
        assertEquals(100, combiner.upgradePercent());
        combiner.upgradeSendData();
        hud.await(0x5207);
        assertEquals(2048, hud.firmwareLength());
        assertArrayEquals(Cloud.firmware(2048), hud.firmware());
        assertEquals(2, hud.received(0x5206).size());
        assertEquals(1024, hud.received(0x5206).get(1).u16(8));

        // Reading the file again restarts the upgrade. One send plus 10 resends add 11 packets to
        // the earlier 2, giving 13, and no cancel frame yet.
        combiner.upgradeReadFile();
        combiner.upgradeSendData();
        for (int i = 0; i < 10; i++) {
            combiner.upgradeResendData();
        }
        assertEquals(13, hud.await(0x5206, 13, 5000).size());
        assertTrue(hud.received(0x0209).isEmpty());
        // The eleventh resend sends no packet (the count stays 13) and makes the HUD receive the
        // cancel frame 0x0209.
        combiner.upgradeResendData();
        hud.await(0x0209);
        assertEquals(13, hud.received(0x5206).size());
    }
}
