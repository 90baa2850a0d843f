/*
 * Drives one spoken route request from start to finish. First come the voice settings, chosen
 * through list dialogs, then a session cancelled at once, then a finished session whose understood
 * answer, read from a file, is searched against two set POIs. The found POIs reach the HUD
 * simulator as one 0x5020 frame each and open the POI screen once, with distances measured from
 * the phone position set beforehand. A volume message on the EventBus finally sets the voice
 * button's level image.
 */
package com.vallanix.hudapp.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUnderstander;
import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.HudApp;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.h6.H6ActivityNaviPoiShow;
import com.vallanix.hudapp.h6.H6NaviListViewPOIData;
import com.vallanix.hudapp.hud.HudLink;
import com.vallanix.hudapp.hud.HudStandInTest;
import com.vallanix.hudapp.hudsim.HudSimulator;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Voice on the voice tab, a route request's POIs to the HUD and the POI screen, the voice settings. */
public class NaviVoiceTest extends HudStandInTest {
    /**
     * Kept in a field so tearDown can close it even when an assertion fails.
     */
    private Navi.Bus bus;

    @After
    public void tearDown() {
        if (bus != null) {
            bus.close();
        }
        // The answer path is static, so it is cleared for the tests that follow.
        SpeechUnderstander.answerFile = null;
    }

    @Test
    public void routeBySpeech() throws Exception {
        File answer = new File(Navi.app().getFilesDir(), "understood.json");
        Files.write(answer.toPath(), ("{\"text\":\"导航到世界之窗\",\"rc\":0,\"service\":\"map\",\"operation\":\"ROUTE\",\"semantic\":{\"slots\":"
                + "{\"startLoc\":{\"city\":\"CURRENT_CITY\",\"poi\":\"CURRENT_POI\"},\"endLoc\":{\"city\":\"深圳市\",\"poi\":\"世界之窗\"}}}}").getBytes("UTF-8"));
        SpeechUnderstander.answerFile = answer.getPath();
        H6ActivityMain main = Navi.connected(hud);
        // The first POI lies 0.01° north of this position, about 1113 m at roughly 111.3 km per
        // degree. The second lies 0.01° east, which at this latitude is 1113 × cos 22.5° ≈ 1028 m.
        HudApp.sLatitude = 22.5;
        HudApp.sLongitude = 114.0;
        // Each POI line is name, address, city, longitude and latitude, separated by tabs.
        Navi.pois("深圳市世界之窗\t深南大道9037号\t深圳市\t114.0\t22.51",
                "深圳市世界之窗北门\t侨城东路\t深圳市\t114.01\t22.5");
        // Created only now, so it records just the messages from the voice part.
        bus = new Navi.Bus();

        // Voice settings: English, a male voice.
        Activity setting = HudLink.open(main, R.id.rb_tab_mine, R.id.tv_setting);
        Activity sound = HudLink.open(setting, R.id.tv_sound_setting);
        // Row 4 of the language list reads back as language en_us with no accent parameter, and
        // row 1 of the speaker list as voice_name xiaoyu.
        choose(sound, R.id.tv_language_setting, 4);
        choose(sound, R.id.tv_speaker_setting, 1);
        sound.onBackPressed();
        Host.settle();
        setting.onBackPressed();
        Host.settle();

        main.findViewById(R.id.rb_tab_voice).performClick();
        Host.settle();
        // Cancelled at once: nothing is understood.
        main.findViewById(R.id.iv_voice).performClick();
        main.findViewById(R.id.btn_cancel).performClick();
        Navi.waitFor(() -> true);
        // A session cancelled at once is expected to post no 32773 message.
        assertNull(bus.find(32773));
        assertEquals("en_us", SpeechUnderstander.getUnderstander().getParameter("language"));
        assertNull(SpeechUnderstander.getUnderstander().getParameter("accent"));

        // Spoken and stopped: the answer's route is searched, its POIs go to the HUD, the POI screen opens once.
        main.findViewById(R.id.iv_voice).performClick();
        main.findViewById(R.id.btn_finish).performClick();
        assertEquals("xiaoyu", SpeechSynthesizer.getSynthesizer().getParameter("voice_name"));
        Navi.waitFor(() -> hud.received(0x5020).size() == 2);
        List<HudSimulator.Frame> pois = hud.received(0x5020);
        for (int i = 0; i < 2; i++) {
            HudSimulator.Frame poi = pois.get(i);
            // Each frame carries its own index at offset 0 and the count, 2, at offset 1.
            assertEquals(i, poi.u8(0));
            assertEquals(2, poi.u8(1));
        }
        HudSimulator.Frame first = pois.get(0);
        assertEquals(114.0, first.f64(2), 1e-9);
        assertEquals(22.51, first.f64(10), 1e-9);
        // 1113 is the first POI's distance in metres from the set position.
        assertEquals(1113, first.u32(18));
        assertEquals("深圳市世界之窗", first.text(22));
        // The address follows the name, so its offset is derived from the value at offset 22
        // rather than fixed.
        assertEquals("深南大道9037号", first.text(23 + first.u8(22)));
        Navi.waitFor(() -> bus.find(32779) != null);
        List<Intent> shows = new ArrayList<>();
        // Drains every started activity and keeps only the POI screen's, so a second opening would
        // make the count 2.
        for (Intent i; (i = shadowOf(Navi.app()).getNextStartedActivity()) != null; ) {
            if (H6ActivityNaviPoiShow.class.getName().equals(i.getComponent().getClassName())) {
                shows.add(i);
            }
        }
        assertEquals(1, shows.size());
        ArrayList<H6NaviListViewPOIData> list = shows.get(0).getParcelableArrayListExtra("SearchedPOI");
        // Entry 1 is the second POI, about 1028 m east, shown as kilometres with two decimals.
        assertEquals("1.03千米", list.get(1).strPOIDistance);

        // The level of the speaker's voice.
        Message volume = new Message();
        volume.what = 32771;
        volume.obj = new Intent().putExtra("Volume", 9);
        EventBus.getDefault().post(volume);
        ImageView level = (ImageView) main.findViewById(R.id.iv_voice);
        // A 32771 message carrying Volume 9 leaves the voice button showing voice_level_3.
        assertEquals(R.drawable.voice_level_3, shadowOf(level.getDrawable()).getCreatedFromResId());
    }

    /** Opens a setting's list dialog, picks a row, confirms. */
    private static void choose(Activity screen, int setting, int row) {
        screen.findViewById(setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_dlg_list);
        // Robolectric does not lay out the dialog's list, so its rows are built from the adapter
        // here; without this, getChildAt would return null.
        shadowOf(list).populateItems();
        // Position and id are both the row index.
        list.performItemClick(list.getChildAt(row), row, row);
        dialog.findViewById(R.id.btn_dlg_ok).performClick();
    }
}
