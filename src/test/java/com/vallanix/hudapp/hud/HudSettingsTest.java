/*
 * Checks the HUD settings pages reached from the Mine tab: each page shows the values the
 * simulated HUD reports and sends the values the user sets. Most tests set fields on hud before
 * connecting, drive the page through taps and text, then wait with HudLink.idleUntil until the
 * HUD's own state or the page reflects the change. The last test opens every settings page and the
 * OBD and TPMS pages from Car safety.
 */
package com.vallanix.hudapp.hud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityCombinerSetting;
import com.vallanix.hudapp.h6.H6ActivityFmSetting;
import com.vallanix.hudapp.h6.H6ActivityFunctionalSwitch;
import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.h6.H6ActivityNaviSetting;
import com.vallanix.hudapp.h6.H6ActivityOBD;
import com.vallanix.hudapp.h6.H6ActivitySetting;
import com.vallanix.hudapp.h6.H6ActivitySoundSetting;
import com.vallanix.hudapp.h6.H6ActivitySpeedOffset;
import com.vallanix.hudapp.h6.H6ActivityTPMS;
import com.vallanix.hudapp.utils.AppPref;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The HUD settings from Mine, each showing what the HUD reports and sending what the user sets. */
public class HudSettingsTest extends HudStandInTest {

    /**
     * Connects from the start screen and opens Mine, then Settings; any values set on hud before
     * the call are what the page shows.
     */
    private Activity setting() {
        H6ActivityMain main = HudLink.connect(hud);
        return HudLink.open(main, R.id.rb_tab_mine, R.id.tv_setting);
    }

    private static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void settingShowsAndSetsBrightnessVolumeAndResets() {
        hud.brightness = 7;
        hud.volume = 12;
        Activity setting = setting();
        assertTrue(HudLink.shows(setting, "7"));
        assertTrue(HudLink.shows(setting, "12"));
        setting.findViewById(R.id.ib_add_bri).performClick();
        setting.findViewById(R.id.ib_sub_vol).performClick();
        assertTrue(HudLink.shows(setting, "8"));
        assertTrue(HudLink.shows(setting, "11"));
        // One step up takes brightness from 7 to 8 and one step down takes volume from 12 to 11;
        // each payload is {index, value}, with 0 for brightness and 1 for volume.
        assertArrayEquals(new byte[]{0, 8}, hud.received(0x0041).get(0).payload);
        assertArrayEquals(new byte[]{1, 11}, hud.received(0x0042).get(0).payload);

        // A navigation choice other than the default, so the check below shows that the reset
        // restores "kld".
        AppPref.setStringValue("navi_setting", "baidu");
        setting.findViewById(R.id.tv_reset_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_ok).performClick();
        // Confirming the dialog sends exactly one factory reset.
        assertTrue(HudLink.idleUntil(() -> hud.factoryResets == 1));
        assertEquals("kld", AppPref.getStringValue("navi_setting", ""));
    }

    @Test
    public void combinerEntryFollowsTheModelAndSetsTheAngle() {
        hud.model = 1;
        H6ActivityMain main = HudLink.connect(hud);
        // The settings screen reads the stored model, so it has to be stored before the screen
        // opens.
        assertTrue(HudLink.idleUntil(() -> "H6S".equals(AppPref.getStringValue("hud_model", ""))));   // the screen reads it
        Activity setting = HudLink.open(main, R.id.rb_tab_mine, R.id.tv_setting);
        // With model H6S the combiner entry is hidden; with H6, after the reconnect, it is shown.
        assertEquals(View.GONE, setting.findViewById(R.id.tv_combiner_setting).getVisibility());
        hud.model = 0;
        hud.drop();   // on the next connect the app asks the model again
        assertEquals(2, hud.await(0x0001, 2, 10000).size());
        assertTrue(HudLink.idleUntil(() -> "H6".equals(AppPref.getStringValue("hud_model", ""))));
        setting = HudLink.open(main, R.id.rb_tab_mine, R.id.tv_setting);
        Activity combiner = HudLink.open(setting, R.id.tv_combiner_setting);
        assertTrue(combiner instanceof H6ActivityCombinerSetting);
        combiner.findViewById(R.id.ib_angle_up).performClick();
        combiner.findViewById(R.id.ib_angle_up).performClick();
        combiner.findViewById(R.id.ib_angle_down).performClick();
        // Up, up, then down sends three 0x0201 frames, a net one step up, after which the HUD
        // reports an angle of 1.
        assertEquals(3, hud.await(0x0201, 3, 10000).size());
        assertTrue(HudLink.idleUntil(() -> hud.angle == 1));
    }

    @Test
    public void functionalSwitchesShowAndSetEachSwitch() {
        hud.dvr = true;
        hud.adas = true;
        // Each tap below flips one switch: DVR, ADAS and ADAS voice go off, radar, navi and phone
        // go on.
        hud.adasVoice = true;   // on, so the taps can wait until the screen shows the answers (a late one undoes a tap)
        Activity setting = setting();
        Activity sw = HudLink.open(setting, R.id.tv_functional_switch);
        assertEquals(View.GONE, sw.findViewById(R.id.rl_simulate).getVisibility());
        assertTrue(HudLink.idleUntil(() -> checked(sw, R.id.tb_dvr) && checked(sw, R.id.tb_adas)
                && checked(sw, R.id.tb_adas_voice)));
        assertFalse(checked(sw, R.id.tb_radar));
        int[] toggles = {R.id.tb_dvr, R.id.tb_radar, R.id.tb_navi, R.id.tb_adas, R.id.tb_adas_voice, R.id.tb_phone};
        for (int id : toggles) {
            sw.findViewById(id).performClick();
        }
        assertTrue(HudLink.idleUntil(() -> !hud.dvr && hud.radar && hud.navi && !hud.adas && !hud.adasVoice && hud.btPhone));
        // The last 0x0400 frame is the DVR's, and it carries type 4.
        assertEquals(4, hud.received(0x0400).get(hud.received(0x0400).size() - 1).type);   // the DVR's own type
        sw.findViewById(R.id.tb_welcome).performClick();
        // The welcome switch only changes the local "open_welcome" preference.
        assertTrue(HudLink.idleUntil(() -> AppPref.getBoolValue("open_welcome", false)));

        hud.simulate = true;
        hud.demo = true;   // on, to wait for the answers as above; the demo answer comes last
        // A long press opens the same page with the simulate row visible.
        setting.findViewById(R.id.tv_functional_switch).performLongClick();
        Activity full = Host.follow(setting);
        assertEquals(View.VISIBLE, full.findViewById(R.id.rl_simulate).getVisibility());
        assertTrue(HudLink.idleUntil(() -> checked(full, R.id.tb_simulate) && checked(full, R.id.tb_show_function)));
        full.findViewById(R.id.btn_close_simulate).performClick();
        assertTrue(HudLink.idleUntil(() -> !hud.simulate && !checked(full, R.id.tb_simulate)));
        // Turning simulate back on and the show-function switch off leaves the HUD in simulate
        // mode with demo off.
        full.findViewById(R.id.tb_simulate).performClick();
        full.findViewById(R.id.tb_show_function).performClick();
        assertTrue(HudLink.idleUntil(() -> hud.simulate && !hud.demo));
    }

    @Test
    public void fmSettingShowsAndSetsThePresets() {
        hud.fm = true;
        hud.fmCurrent = 2;
        Activity fm = HudLink.open(setting(), R.id.tv_fm_setting);
        assertTrue(HudLink.idleUntil(() -> checked(fm, R.id.tb_fm_switch) && checked(fm, R.id.rb_fm_2)));
        // The page shows the HUD's frequencies with two decimals.
        assertTrue(HudLink.shows(fm, "98.50"));
        fm.findViewById(R.id.rb_fm_3).performClick();
        assertTrue(HudLink.idleUntil(() -> hud.fmCurrent == 3));
        ((EditText) fm.findViewById(R.id.et_fm_freq)).setText("88.8");
        fm.findViewById(R.id.btn_freq_submit).performClick();
        // A frequency is sent as 100 times its value in two big-endian bytes: 88.8 gives 8880 =
        // 0x22B0, and 98 gives 9800 = 0x2648.
        assertTrue(HudLink.idleUntil(() -> hud.fmFrequencies[4] == 0x22 && hud.fmFrequencies[5] == (byte) 0xB0));   // 88.80
        ((EditText) fm.findViewById(R.id.et_fm_freq)).setText("98");
        fm.findViewById(R.id.btn_freq_submit).performClick();
        assertTrue(HudLink.idleUntil(() -> hud.fmFrequencies[4] == 0x26 && hud.fmFrequencies[5] == 0x48));   // 98.00
        fm.findViewById(R.id.tb_fm_switch).performClick();
        assertTrue(HudLink.idleUntil(() -> !hud.fm));
    }

    @Test
    public void speedOffsetShowsAndSetsTheCompensation() {
        // Six compensation values; the field for 20 km/h shows index 0 and the one for 60 km/h
        // sets index 2.
        hud.speedCompensation = new byte[]{3, 0, 0, 0, 0, 0};
        Activity offset = HudLink.open(setting(), R.id.tv_speed_offset);
        EditText at20 = (EditText) offset.findViewById(R.id.et_speed_20);
        assertTrue(HudLink.idleUntil(() -> "3".equals(at20.getText().toString())));
        ((EditText) offset.findViewById(R.id.et_speed_60)).setText("5");
        offset.findViewById(R.id.btn_offset_submit).performClick();
        assertTrue(HudLink.idleUntil(() -> hud.speedCompensation[2] == 5));
        // Only the edited value changes; index 0 stays 3.
        assertEquals(3, hud.speedCompensation[0]);
    }

    @Test
    public void soundSettingChoosesTheSpeaker() {
        Activity sound = HudLink.open(setting(), R.id.tv_sound_setting);
        sound.findViewById(R.id.tv_speaker_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Item 1 in the dialog: the stored speaker becomes values[1] and the label shows
        // entries[1].
        shadowOf((ListView) dialog.findViewById(R.id.lv_dlg_list)).performItemClick(1);
        dialog.findViewById(R.id.btn_dlg_ok).performClick();
        String[] values = sound.getResources().getStringArray(R.array.voicer_cloud_values);
        String[] entries = sound.getResources().getStringArray(R.array.voicer_cloud_entries);
        assertEquals(values[1], AppPref.getVoiceSpeaker());
        assertEquals(sound.getString(R.string.speaker_setting) + ":" + entries[1],
                ((TextView) sound.findViewById(R.id.tv_speaker_setting)).getText().toString());
    }

    /** Each settings page opens from where the code opens it, and OBD and TPMS from Car safety. */
    @Test
    public void settingPagesAndCarSafetyPagesOpen() {
        H6ActivityMain main = HudLink.connect(hud);
        Activity setting = HudLink.open(main, R.id.rb_tab_mine, R.id.tv_setting);
        assertTrue(setting instanceof H6ActivitySetting);
        // Each entry id is paired by index with the page class it is expected to open.
        int[] entries = {R.id.tv_functional_switch, R.id.tv_fm_setting, R.id.tv_speed_offset, R.id.tv_navi_setting,
                R.id.tv_combiner_setting, R.id.tv_sound_setting};
        Class<?>[] pages = {H6ActivityFunctionalSwitch.class, H6ActivityFmSetting.class, H6ActivitySpeedOffset.class,
                H6ActivityNaviSetting.class, H6ActivityCombinerSetting.class, H6ActivitySoundSetting.class};
        for (int i = 0; i < entries.length; i++) {
            Activity page = HudLink.open(setting, entries[i]);
            assertEquals(pages[i], page.getClass());
            Host.print(page);
        }
        // OBD and TPMS open from the Car safety tab, not from Settings.
        assertEquals(H6ActivityOBD.class, HudLink.open(main, R.id.rb_tab_safety, R.id.tv_obd).getClass());
        assertEquals(H6ActivityTPMS.class, HudLink.open(main, R.id.rb_tab_safety, R.id.tv_tpms).getClass());
    }
}
