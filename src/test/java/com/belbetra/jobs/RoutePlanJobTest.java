/*
 * Tests route planning two ways: Sdk.plan goes through CldRoutePlaner with pass points and a
 * preference, and the local plan helper builds a RoutePlanParam for CldRoute directly, including
 * avoid points. Both helpers store the callback's answer in a one-slot array and drive the main
 * looper until it is filled. setUp installs a multi-route listener that records highlight and
 * select events next to the plan-start event. tearDown removes that listener and clears the
 * planned route, so no route or listener leaks into the next test.
 */
package com.belbetra.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.DistanceUtil;
import com.belbetra.navisdk.CldNaviManager.RoutePlanPreference;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.listener.IMulRouteStatusListener;
import com.belbetra.nv.route.listener.IRoutePlanListener;

import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Route planning: CldRoutePlaner and CldRoute down to the engine stand-in's straight legs. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanJobTest {
    /**
     * A and B lie 0.01 degree of latitude (about 1.1 km) apart, and P lies between them, offset
     * 0.005 degree east.
     */
    private static final RoutePlanNode A = Sdk.node(22.540, 113.950, "A");
    private static final RoutePlanNode P = Sdk.node(22.545, 113.955, "P");
    private static final RoutePlanNode B = Sdk.node(22.550, 113.950, "B");

    /**
     * Holds plan-start events and multi-route events in the order they arrive.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        Sdk.start();
        CldRoute.setMulRouteStatusListener(new IMulRouteStatusListener() {
            public void onStatusChanged(int status) { }
            public void onRouteStatus(int status) { }
            public void onMulRouteHighlighted(int index) { events.add("highlight " + index); }
            public void onMulRouteSelected(int index) { events.add("select " + index); }
        });
    }

    @After
    public void tearDown() {
        // A null listener keeps later tests from writing into this instance's event list.
        CldRoute.setMulRouteStatusListener(null);
        CldRoutePlaner.getInstance().clearRoute();
    }

    private static double metres(RoutePlanNode a, RoutePlanNode b) {
        // Straight-line distance in metres, the yardstick for the planned route length.
        return DistanceUtil.getDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }

    private static HPRPPosition position(RoutePlanNode node) {
        HPRPPosition pos = new HPRPPosition();
        HPDefine.HPWPoint p = new HPDefine.HPWPoint();
        // The same 1/3600000-degree world units the engine uses, with longitude as x and latitude
        // as y.
        p.x = Math.round(node.getLongitude() * 3600000);
        p.y = Math.round(node.getLatitude() * 3600000);
        pos.setPoint(p);
        pos.uiName = node.getName();
        return pos;
    }

    /** Plans with CldRoute directly; 0 on success, else the error code, after start was told. */
    private int plan(RoutePlanParam param) throws Exception {
        // MIN_VALUE marks "no answer yet" and MAX_VALUE marks a cancel, so neither can be confused
        // with success 0 or a negative error code.
        final int[] result = { Integer.MIN_VALUE };
        CldRoute.planRoute(param, new IRoutePlanListener() {
            public void onRoutePlanStart() { events.add("start"); }
            public void onRoutePlanSucess() { result[0] = 0; }
            public void onRoutePlanFail(int errCode) { result[0] = errCode; }
            public void onRoutePlanCancle() { result[0] = Integer.MAX_VALUE; }
        });
        // Drives the main looper until one of the callbacks above has written the slot.
        Sdk.await("plan", new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != Integer.MIN_VALUE;
            }
        });
        return result[0];
    }

    @Test
    public void plansThroughAPassPoint() throws Exception {
        assertEquals(0, Sdk.plan(A, Arrays.asList(P), B, RoutePlanPreference.ROUTE_PLAN_MOD_RECOMMEND));
        CldRoutePlaner planer = CldRoutePlaner.getInstance();
        assertTrue(planer.hasPlannedRoute());
        assertEquals(1, planer.getNumOfMulRoute());
        assertEquals(1, CldRoute.getNumOfPass());
        double legs = metres(A, P) + metres(P, B);
        // Each leg is about 757 m, so the total is about 1514 m and the allowed error is about 15
        // m; index 1 selects the single route.
        assertEquals(legs, planer.getRouteDistanceAndTime(1)[0], legs * 0.01);
        planer.clearRoute();
        // After clearRoute the planner reports no route.
        assertFalse(planer.hasPlannedRoute());
    }

    @Test
    public void avoidPointsReachTheEngineAndListenersHearThePlan() throws Exception {
        RoutePlanParam param = new RoutePlanParam();
        param.setStart(position(A));
        param.setDestination(position(B));
        param.setPlanNetMode(1);
        // P is passed as a point to avoid, not as a pass point.
        param.setAvoidPoints(new ArrayList<HPRPPosition>(Arrays.asList(position(P))));
        assertEquals(0, plan(param));
        // The start callback must arrive before any multi-route event.
        assertEquals("start", events.get(0));
        // Heard by the listener installed in setUp once the plan succeeds.
        assertTrue(events.contains("highlight 1"));
        assertEquals(1, CldRoute.getNumOfAvoid());
        // Avoid points are counted apart from pass points.
        assertEquals(0, CldRoute.getNumOfPass());
        assertEquals(P.getName(), CldRoute.getAvoid(0).uiName);
    }

    @Test
    public void preferenceAndCheckErrorsReachTheCaller() throws Exception {
        // About 0.0002 degree (roughly 22 m) north of A.
        RoutePlanNode near = Sdk.node(22.5402, 113.950, "near");
        int recommend = RoutePlanPreference.ROUTE_PLAN_MOD_RECOMMEND;
        // A destination this close to A is refused with -1008, and the same point as a pass point
        // between A and B gives -1005.
        assertEquals(-1008, Sdk.plan(A, null, near, recommend));
        assertEquals(-1005, Sdk.plan(A, Arrays.asList(near), B, recommend));
        // Preference 32 plans in the special mode, which has no least distance.
        assertEquals(0, Sdk.plan(A, null, near, 32));
        // Without a network only points covered by offline map data could be planned: none are.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real network can be restored afterwards.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            assertEquals(-1, Sdk.plan(A, null, B, recommend));
        } finally {
            // Restored in finally, so a failed assertion cannot leave later tests offline.
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }
}
