package com.vallanix.hudapp.hud;

import com.vallanix.hudapp.hudsim.HudSimulator;
import com.vallanix.hudapp.hudsim.ShadowHudDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** For the test classes that run with the HUD stand-in: installed before each test, ended with the app after it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHudDevice.class)
public abstract class HudStandInTest {
    protected HudSimulator hud;

    @Before
    public void installHud() {
        hud = HudSimulator.install();
    }

    @After
    public void endHud() {
        HudLink.end(hud);
    }
}
