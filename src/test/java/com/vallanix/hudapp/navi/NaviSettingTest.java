/*
 * Walks the navigation setting from its KLD default to the Baidu choice and back to the main
 * screen. It then presses phone navigation against several installed Baidu app versions and pushes
 * guidance through the Baidu SDK's remote link. The stored preference is checked right after the
 * click, and the HUD simulator's frames are checked after each guidance message.
 */
package com.vallanix.hudapp.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;

import com.baidu.navisdk.hudsdk.BNRemoteMessage;
import com.baidu.navisdk.hudsdk.client.BNRemoteVistor;
import com.vallanix.hudapp.BtSppService;
import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.hud.HudLink;
import com.vallanix.hudapp.hud.HudStandInTest;
import com.vallanix.hudapp.hudsim.HudSimulator;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.CommonUtils;

import org.junit.Test;

import java.util.concurrent.Callable;

/** The navigation setting, and phone navigation through the Baidu navigation app's HUD link. */
public class NaviSettingTest extends HudStandInTest {

    /** The navigation setting picks "baidu": the main screen and BtSppService read it back; the Baidu HUD link's guidance becomes HUD frames. */
    @Test
    public void baiduNavigation() throws Exception {
        H6ActivityMain main = Navi.connected(hud);
        Activity setting = HudLink.open(main, R.id.rb_tab_mine, R.id.tv_setting);
        Activity naviSetting = HudLink.open(setting, R.id.tv_navi_setting);
        // Before any choice, the KLD option is the checked one.
        assertTrue(((RadioButton) naviSetting.findViewById(R.id.rb_kld)).isChecked());
        naviSetting.findViewById(R.id.rb_baidu).performClick();
        // The "kld" argument is only the fallback for a missing key, so reading "baidu" shows that
        // the click stored the value.
        assertEquals("baidu", AppPref.getStringValue("navi_setting", "kld"));
        // The stored "baidu" maps to navigation type 0; CommonUtilsTest shows "kld" giving 1.
        assertEquals(0, CommonUtils.getNaviType());
        naviSetting.onBackPressed();
        Host.settle();
        setting.onBackPressed();
        Host.settle();

        main.findViewById(R.id.rb_tab_navi).performClick();
        Host.settle();
        // Versions 4.7.11 and 4.7 are both expected to show the install prompt, while 4.7.12 lets
        // the button go on to start navigation.
        Navi.install("com.baidu.navi", "4.7.11");
        main.findViewById(R.id.tv_phone_navi).performClick();
        assertTrue(Navi.dialogTexts().contains(main.getString(R.string.install_bd_prompt)));
        Navi.install("com.baidu.navi", "4.7");
        main.findViewById(R.id.tv_phone_navi).performClick();
        assertTrue(Navi.dialogTexts().contains(main.getString(R.string.install_bd_prompt)));
        Navi.install("com.baidu.navi", "4.7.12");
        main.findViewById(R.id.tv_phone_navi).performClick();
        // With the accepted version, the HUD gets a 0x5006 frame holding 0 at offset 0.
        assertEquals(0, Navi.frame(hud, 0x5006).u8(0));
        // The SDK link connects asynchronously, so the test polls until it reports connected
        // before sending any guidance.
        Navi.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BNRemoteVistor.getInstance().isConnect();
            }
        });
        // The button also started an activity in the com.baidu.navi package.
        assertEquals("com.baidu.navi", shadowOf(Navi.app()).getNextStartedActivity().getComponent().getPackageName());

        BNRemoteMessage.BNRGManeuver maneuver = new BNRemoteMessage.BNRGManeuver();
        maneuver.maneuverName = "turn_right";
        maneuver.maneuverDistance = 300;
        maneuver.nextRoadName = "Shennan Rd";
        assertTrue(BNRemoteVistor.getInstance().send(maneuver));
        HudSimulator.Frame turn = Navi.frame(hud, 0x5007);
        assertEquals(0, turn.u8(0));
        // For the turn_right maneuver, the frame carries 3 at offset 1, 300 at offset 2 and the
        // next road's name at offset 6.
        assertEquals(3, turn.u8(1));
        assertEquals(300, turn.u32(2));
        assertEquals("Shennan Rd", turn.text(6));
        BNRemoteMessage.BNRGRemainInfo remain = new BNRemoteMessage.BNRGRemainInfo();
        remain.remainDistance = 12000;
        remain.remainTime = 900;
        // The send result isn't asserted here; only the 12000 at offset 1 of the 0x500C frame is.
        BNRemoteVistor.getInstance().send(remain);
        assertEquals(12000, Navi.frame(hud, 0x500C).u32(1));
    }
}
