package com.belbetra;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.navisdk.CldNaviAuthManager;
import com.belbetra.navisdk.CldNaviEngineManager;
import com.belbetra.navisdk.CldNaviManager;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.CldNvBaseInitParam;
import com.belbetra.nv.frame.CldNvBaseManager;
import com.belbetra.utils.CldTask;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Brings the SDK to a known state for a test, whatever an earlier test in this JVM left: the
 * core keeps its state in singletons, and only a start through CldNvBaseManager.init() marks it
 * started so that unInit() tears the models down and clears their list (navisdk starts it with
 * initBase()).
 */
public class SdkHost {

    /** Start parameters with the class defaults in a NaviOne folder of this test; sets the base up as navisdk does. */
    public static CldNvBaseInitParam param() {
        Context ctx = RuntimeEnvironment.getApplication();
        CldBaseParam base = new CldBaseParam();
        base.ctx = ctx;
        CldBase.init(base);
        CldNvBaseInitParam p = new CldNvBaseInitParam();
        p.context = ctx;
        p.appPath = new File(ctx.getExternalCacheDir(), "NaviOne.CM").getPath();
        new File(p.appPath).mkdirs();
        return p;
    }

    /** Starts the SDK core afresh with the default parameters and waits for the engine. */
    public static void startCore() {
        stop();
        CldNvBaseManager.getInstance().init(param());
        drain();
        assertTrue(CldEngine.getInstance().isCoreInitOK());
    }

    /**
     * Starts the SDK as the app does (CldNaviManager.init) from a process start's state, and
     * returns the listener's calls once the key check is reported.
     */
    public static List<String> startNavi(Activity activity) throws Exception {
        stop();
        CldNaviEngineManager.engineManager = null;
        CldNaviAuthManager.authManager = null;
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        CldNaviManager.getInstance().init(activity, new CldNaviManager.NaviInitListener() {
            @Override
            public void initStart() {
                events.add("start");
            }

            @Override
            public void initSuccess() {
                events.add("success");
            }

            @Override
            public void initFailed(String msg) {
                events.add("failed " + msg);
            }

            @Override
            public void onAuthResult(int status, String msg) {
                events.add("auth " + status + " " + msg);
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() > 0 && events.get(events.size() - 1).startsWith("auth");
            }
        });
        return events;
    }

    /** Stops the SDK core and its location, and clears the model list. */
    public static void stop() {
        CldNvBaseManager m = CldNvBaseManager.getInstance();
        drain();
        if (CldEngine.getInstance().isCoreInitOK()) {
            m.init(param());
            drain();
        }
        m.unInit();
        drain();
    }

    /** Waits until the SDK's worker has run what is queued on it. */
    public static void drain() {
        final CountDownLatch done = new CountDownLatch(1);
        CldTask.add(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        try {
            assertTrue("SDK worker busy", done.await(20, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
