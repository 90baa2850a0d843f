package com.vallanix.hudapp.hud;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vallanix.hudapp.ActivityConnect;
import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.hudsim.HudSimulator;
import com.tellelia.btsdk.utils.BluetoothUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * For the tests: the app and the HUD stand-in joined through the screens, as the user does it. Tests using it run
 * with @Config(shadows = ShadowHudDevice.class) and call end(hud) in @After, as HudStandInTest does.
 */
public final class HudLink {
    private HudLink() {
    }

    /** From the program's start: Connect, discovery finds the HUD, pairing, the link; returns the main screen. */
    public static H6ActivityMain connect(final HudSimulator hud) {
        ActivityConnect connect = Host.launch();
        connect.findViewById(R.id.btn_connect).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("discovering", hud.appear());
        assertTrue("connected", idleUntil(() -> connected() && !hud.received(0x0001).isEmpty()));
        ShadowLooper.idleMainLooper();
        return (H6ActivityMain) Host.follow(connect);
    }

    public static boolean connected() {
        return BluetoothUtils.getInstance(RuntimeEnvironment.getApplication()).isConnected();
    }

    /** Lets the app's threads and main looper run until done holds, at most 10 s. */
    public static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Taps the view and opens the screen it starts. */
    public static Activity open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        Host.settle();
        return Host.follow(from);
    }

    /** Taps a tab of the main screen, then a view on its page, and opens the screen it starts. */
    public static Activity open(H6ActivityMain main, int tabId, int viewId) {
        main.findViewById(tabId).performClick();
        Host.settle();
        return open(main, viewId);
    }

    /** Whether the screen shows that text (waiting, bounded, for the HUD's replies to reach it). */
    public static boolean shows(final Activity activity, final String text) {
        return idleUntil(() -> Host.visibleTexts(activity).contains(text));
    }

    /**
     * Ends the HUD (the link drops, later connects fail), lets the app settle from it, then ends what the host
     * started (Host.exit()). Call it alone in @After.
     */
    public static void end(HudSimulator hud) {
        hud.uninstall();
        idleUntil(() -> !connected());
        long quiet = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > quiet);
        Host.exit();
    }
}
