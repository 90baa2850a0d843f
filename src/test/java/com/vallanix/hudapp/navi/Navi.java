package com.vallanix.hudapp.navi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Message;

import com.belbetra.mapapi.frame.CldSdkCxt;
import com.belbetra.nv.frame.CldEngine;
import com.vallanix.hudapp.ActivityConnect;
import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.hud.HudLink;
import com.vallanix.hudapp.hudsim.HudSimulator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** The program's start into the main screen (in preview or with the HUD stand-in connected), the SDK's POI file, other apps, waits. */
class Navi {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done holds (10 s at most). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The start, once the map engine has finished its own start (which restores the map's last centre). */
    static ActivityConnect launch() throws Exception {
        ActivityConnect connect = Host.launch();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CldEngine.getInstance().isCoreInitOK();
            }
        });
        return connect;
    }

    /** From the start through the preview button into the main screen. */
    static H6ActivityMain preview() throws Exception {
        ActivityConnect connect = launch();
        connect.findViewById(R.id.btn_preview).performClick();
        return (H6ActivityMain) Host.follow(connect);
    }

    /** From the start through connecting to the HUD into the main screen. */
    static H6ActivityMain connected(final HudSimulator hud) throws Exception {
        ActivityConnect connect = launch();
        connect.findViewById(R.id.btn_connect).performClick();
        ShadowLooper.idleMainLooper();
        hud.appear();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return HudLink.connected() && !hud.received(0x0001).isEmpty();
            }
        });
        return (H6ActivityMain) Host.follow(connect);
    }

    /** Waits for from to start an activity, opens it and checks it is of that class. */
    static Activity follow(Activity from, Class<?> cls) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app()).peekNextStartedActivity() != null;
            }
        });
        Activity next = Host.follow(from);
        if (next.getClass() != cls) {
            throw new AssertionError("opened " + next.getClass().getSimpleName());
        }
        return next;
    }

    /** The HUD's latest frame with that opcode, waiting for the first (main looper running). */
    static HudSimulator.Frame frame(final HudSimulator hud, final int opcode) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !hud.received(opcode).isEmpty();
            }
        });
        List<HudSimulator.Frame> frames = hud.received(opcode);
        return frames.get(frames.size() - 1);
    }

    /** The SDK's offline POI file: lines of name, address, city, longitude, latitude. */
    static void pois(String... lines) throws Exception {
        File dir = new File(CldSdkCxt.getAppPath());
        dir.mkdirs();
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        Files.write(new File(dir, "offline_poi.txt").toPath(), sb.toString().getBytes("UTF-8"));
    }

    /** Another app, with a launcher activity, at that version. */
    static void install(String pkg, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The texts of the dialog shown last. */
    static String dialogTexts() {
        return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The broadcast with that action sent last, or null. */
    static Intent broadcast(String action) {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    /** Catches the messages posted on the app's bus. */
    public static class Bus {
        final List<Message> got = new ArrayList<Message>();

        Bus() {
            EventBus.getDefault().register(this);
        }

        public void onEventMainThread(Message msg) {
            got.add(msg);
        }

        Message find(int what) {
            for (Message m : got) {
                if (m.what == what) {
                    return m;
                }
            }
            return null;
        }

        void close() {
            EventBus.getDefault().unregister(this);
        }
    }
}
