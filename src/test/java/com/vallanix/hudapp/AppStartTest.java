/*
 * Starts the app from its launcher activity through Host and checks two things: the preview button
 * leads to the main screen, and each of that screen's four tabs shows its own fragment. Host.exit
 * after each test ends the activities and services Host started and resets the app's statics, so
 * the next test starts without them.
 */
package com.vallanix.hudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.support.v4.app.Fragment;

import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.h6.H6FragmentCarSafety;
import com.vallanix.hudapp.h6.H6FragmentMine;
import com.vallanix.hudapp.h6.H6FragmentNAVI;
import com.vallanix.hudapp.h6.H6FragmentVoice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        // Runs after each test, failed or not, so a failing test still leaves nothing running for
        // the next.
        Host.exit();
    }

    /** The start: the launcher screen, then preview into the main screen. */
    @Test
    public void start() {
        ActivityConnect connect = Host.launch();
        Host.print(connect);
        connect.findViewById(R.id.btn_preview).performClick();
        // The click only records a start intent; follow builds that activity and pauses and stops
        // connect, as Android would.
        Activity main = Host.follow(connect);
        Host.print(main);
        assertTrue(main instanceof H6ActivityMain);
    }

    /** Each of the main screen's four tabs shows its page. */
    @Test
    public void mainTabsOpen() {
        ActivityConnect connect = Host.launch();
        connect.findViewById(R.id.btn_preview).performClick();
        H6ActivityMain main = (H6ActivityMain) Host.follow(connect);
        int[] tabs = {R.id.rb_tab_navi, R.id.rb_tab_voice, R.id.rb_tab_safety, R.id.rb_tab_mine};
        Class<?>[] pages = {H6FragmentNAVI.class, H6FragmentVoice.class, H6FragmentCarSafety.class, H6FragmentMine.class};
        // tabs[i] and pages[i] are paired by index, so both arrays must keep the same order.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // settle runs the main looper so the tab's fragment transaction has been done before
            // visibility is read.
            Host.settle();
            Fragment shown = null;
            // The last visible fragment wins. If none is visible, shown stays null and getClass()
            // throws a NullPointerException instead of a failed assertion.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    shown = f;
                }
            }
            assertEquals(pages[i], shown.getClass());
            Host.print(main);
        }
    }
}
