package com.belbetra.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belbetra.SdkHost;
import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.navisdk.CldNaviEngineManager;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Starts the SDK as the app does and waits for what its threads and the main looper do. */
class Sdk {

    /** An activity, with the SDK started as the app starts it unless it runs already. */
    static Activity start() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!CldEngine.getInstance().isCoreInitOK() || !CldNaviEngineManager.getInstance().isEngineInitSuccess()) {
            SdkHost.startNavi(activity);
        } else {
            // The SDK's device facts come from this test's application, as after a start in it.
            CldBaseParam base = new CldBaseParam();
            base.ctx = activity;
            CldBase.init(base);
        }
        return activity;
    }

    /** The SDK's data folder, where the stand-ins read their files. */
    static String dataPath() {
        return CldNvBaseEnv.getAppPath();
    }

    /** Lets the main looper's clock run, 20 ms a step, until done says so (at most 30 s). */
    static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        boolean ok;
        while (!(ok = done.call()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue("timed out waiting for " + what, ok);
    }

    /** Plans with CldRoutePlaner; 0 on success, else the error code it reports. */
    static int plan(RoutePlanNode start, List<RoutePlanNode> pass, RoutePlanNode destination, int preference)
            throws Exception {
        final int[] result = { Integer.MIN_VALUE };
        CldRoutePlaner.getInstance().routePlan(null, start, pass, destination, preference,
                new CldRoutePlaner.RoutePlanListener() {
                    public void onRoutePlanSuccessed() { result[0] = 0; }
                    public void onRoutePlanFaied(int errorCode, String message) { result[0] = errorCode; }
                    public void onRoutePlanCanceled() { result[0] = Integer.MAX_VALUE; }
                });
        await("route plan", new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != Integer.MIN_VALUE;
            }
        });
        return result[0];
    }

    static RoutePlanNode node(double lat, double lon, String name) {
        return new RoutePlanNode(lat, lon, name, "");
    }
}
