/*
 * Robolectric tests of the Settings tab with one video on the card, connected before each test and
 * with tab 3 open. Taps go through tap, which clicks a view on the page named by its fragment
 * class and then idles, and choose, which also picks a row in the list dialog and presses OK.
 * After each change the test checks the field on host.camera, a toast or the visible texts. The
 * password page is filled by enter, which returns the toast the tap raised, so each rule maps to
 * one message.
 */
package com.vallanix.hudapp.v3;

import static com.vallanix.hudapp.v3.DvrHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltelin.un.tool.util.CCGlobal;
import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityDVR;
import com.vallanix.hudapp.v3.setting.SettingMainFragment;
import com.vallanix.hudapp.v3.setting.SettingSafetyFragment;
import com.vallanix.hudapp.v3.setting.SettingStorageFragment;
import com.vallanix.hudapp.v3.setting.SettingWifiPwdFragment;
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

import java.util.List;

/** The Settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DvrHost host;
    private H6ActivityDVR dvr;

    @Before
    public void setUp() throws Exception {
        host = new DvrHost(tmp.getRoot());
        host.cardFile("video/20240115_083000.mp4", 3000);
        join(host.camera.ssid);
        dvr = openDvr();
        idle(1000);
        assertTrue(CCGlobal.isInitDevice);
        // Tab 3 is Settings; all taps below start from its main page.
        tab(dvr, 3);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Values from the camera, the choices sent to it, safety settings, storage with its format. */
    @Test
    public void valuesChoicesSafetyAndStorage() {
        List<String> texts = Host.visibleTexts(dvr);
        // The main page shows the camera's values as array entries (index 1 of resolution, index 0
        // of duration) along with its SSID and Wi-Fi password.
        assertTrue(texts.toString(), texts.contains(array(R.array.array_setting_recorder_resolution)[1])
                && texts.contains(array(R.array.array_setting_recorder_duration)[0])
                && texts.contains(host.camera.ssid) && texts.contains(host.camera.wifiPassword));

        choose(SettingMainFragment.class, R.id.setting_recorder_resolution_item, 2);
        // The choice's index is what reaches the camera: choice 2 sets recordQuality to 2.
        assertEquals(2, host.camera.recordQuality);
        assertEquals(text(R.string.set_success), toast());
        choose(SettingMainFragment.class, R.id.setting_recorder_durtion_item, 1);
        assertEquals(1, host.camera.recordDuration);
        // After a choice the main page shows the new entry's text.
        assertTrue(Host.visibleTexts(dvr).contains(array(R.array.array_setting_recorder_duration)[1]));

        tap(SettingMainFragment.class, R.id.setting_safety_item);
        // The safety page opens showing entry 2 of the sensitivity array.
        assertTrue(Host.visibleTexts(dvr).contains(array(R.array.array_setting_safety_sensitivity)[2]));
        choose(SettingSafetyFragment.class, R.id.setting_safety_gravity_item, 3);
        choose(SettingSafetyFragment.class, R.id.setting_safety_collision_warning_item, 0);
        choose(SettingSafetyFragment.class, R.id.setting_safety_avatar_item, 0);
        assertEquals(3, host.camera.gSensor);
        assertEquals(0, host.camera.crash);
        assertEquals(0, host.camera.smartDetect);
        // The header's left arrow goes back to the main page, where the storage item is.
        tap(SettingSafetyFragment.class, R.id.iv_head_left);

        tap(SettingMainFragment.class, R.id.setting_storage_item);
        // The storage page shows the card total in the "29.30GB" form.
        assertTrue(Host.visibleTexts(dvr).contains(text(R.string.setting_storage_sd_total, "29.30GB")));
        tap(SettingStorageFragment.class, R.id.setting_storage_format_item);
        // Formatting asks first; after the OK and a second of idle time the card folder is empty.
        clickDialog(R.id.btn_dlg_ok);
        idle(1000);
        assertEquals(0, host.card.list().length);
        // After the format the device's remaining space reads 30000.
        assertEquals(30000, CCGlobal.device.getRemain());
    }

    /** The old password is checked and the new one must be 8-16 of letters, digits, _ and -, twice alike. */
    @Test
    public void wifiPasswordRulesAndChange() {
        tap(SettingMainFragment.class, R.id.setting_wifi_pwd_item);
        String rule = text(R.string.wifi_new_password) + text(R.string.wifi_wrong_regx);
        // A wrong old password is refused before the new one is looked at.
        assertEquals(text(R.string.wifi_oldwifi_error), enter("wrongpass", "abcd_1234", "abcd_1234"));
        // Empty new fields give the empty-password message.
        assertEquals(text(R.string.wifi_new_password) + text(R.string.wifi_is_null), enter(host.camera.wifiPassword, "", ""));
        // "abc-123" has 7 characters, under the minimum of 8.
        assertEquals(rule, enter(host.camera.wifiPassword, "abc-123", "abc-123"));
        // 17 characters, over the maximum of 16.
        assertEquals(rule, enter(host.camera.wifiPassword, "abcdefgh123456789", "abcdefgh123456789"));
        // A space is not among letters, digits, _ and -.
        assertEquals(rule, enter(host.camera.wifiPassword, "abcd 1234", "abcd 1234"));
        // Fields that differ give the not-equal message even when each passes the rule.
        assertEquals(text(R.string.wifi_not_equal), enter(host.camera.wifiPassword, "abcd_1234", "abcd_1235"));
        // Every refusal above left the camera's password as it was.
        assertEquals("12345678", host.camera.wifiPassword);

        // the Save button below the fields sends the change as the header's confirm does
        assertEquals(text(R.string.wifi_update_ing), enter(R.id.btn_save, "12345678", "abcdefgh-1234567", "abcdefgh-1234567"));
        // The camera now has the new password, and the phone stores it for the next join.
        assertEquals("abcdefgh-1234567", host.camera.wifiPassword);
        assertEquals("abcdefgh-1234567", RecorderWifiManager.getRecorderWifiPwd(dvr));
        // 5 s later the phone forgets the network and DVR asks for a restart.
        idle(5000);
        // After the 5 s the newest dialog asks the user to restart the app.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.wifi_change_restart_app), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
    }

    private String enter(String old, String pwd, String confirm) {
        // The header's right button is the default way to send the form.
        return enter(R.id.tv_head_right, old, pwd, confirm);
    }

    private String enter(int button, String old, String pwd, String confirm) {
        Fragment page = shown(dvr, SettingWifiPwdFragment.class);
        ((EditText) page.getView().findViewById(R.id.wifi_old_pwd)).setText(old);
        ((EditText) page.getView().findViewById(R.id.wifi_new_pwd)).setText(pwd);
        ((EditText) page.getView().findViewById(R.id.wifi_confirm_pwd)).setText(confirm);
        tap(SettingWifiPwdFragment.class, button);
        // The toast raised by the tap is the result each rule above is checked against.
        return toast();
    }

    private void tap(Class<? extends Fragment> page, int id) {
        shown(dvr, page).getView().findViewById(id).performClick();
        // idle(0) runs the work the click queued, such as opening a page or a dialog.
        idle(0);
    }

    /** Taps a setting and picks the choice in its dialog. */
    private void choose(Class<? extends Fragment> page, int id, int choice) {
        tap(page, id);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dlg_list);
        // The row's id is passed as its position.
        choices.performItemClick(null, choice, choice);
        // The choice is sent only when the dialog's OK is pressed.
        clickDialog(R.id.btn_dlg_ok);
    }

    private static String[] array(int id) {
        // Array entries are read from the app's resources, so the checks follow the current
        // language.
        return RuntimeEnvironment.getApplication().getResources().getStringArray(id);
    }
}
