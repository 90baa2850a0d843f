/*
 * Plans a route from A through P to B and checks guidance on it: emulated driving, the route's
 * text description, HUD guidance fed by replayed GPS fixes, and replanning after the car leaves
 * the route. setUp wraps the engine's guide observer so that selected callbacks are recorded in
 * events and then passed on. tearDown stops any GPS replay and emulation, puts the original
 * observer back, clears the route and deletes the fix log. Each test therefore starts with no
 * route and no fix feed.
 */
package com.belbetra.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.belbetra.mapapi.map.MapView;
import com.belbetra.navisdk.routeguide.CldNaviConfig;
import com.belbetra.navisdk.routeguide.CldNavigator;
import com.belbetra.navisdk.routeinfo.CldRouteGuideManager;
import com.belbetra.navisdk.routeinfo.RoadInfo;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.navisdk.utils.CldEmulateNaviUtils;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.GuideObserver;
import com.belbetra.nv.location.CldGpsEmulator;
import com.belbetra.nv.route.CldRoute;
import com.vallanix.hudapp.Host;

import hmi.packages.HPGuidanceAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** Guidance along a planned route: emulated, and on GPS fixes replayed by CldGpsEmulator. */
@RunWith(RobolectricTestRunner.class)
public class GuidanceJobTest {
    /**
     * Three nearby points: P is 0.001° north and 0.002° east of A, and B is 0.003° north of A on
     * the same longitude.
     */
    private static final RoutePlanNode A = Sdk.node(22.540, 113.950, "A");
    private static final RoutePlanNode P = Sdk.node(22.541, 113.952, "P");
    private static final RoutePlanNode B = Sdk.node(22.543, 113.950, "B");

    /**
     * Synchronized because observer callbacks write to it while the test thread polls and reads
     * it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private Activity activity;
    private GuideObserver sdkObserver;
    private CldGpsEmulator gps;

    @Before
    public void setUp() throws Exception {
        activity = Sdk.start();
        // Kept so that each wrapper method can forward to it and tearDown can restore it.
        sdkObserver = CldGuide.getGuideObserver();
        // Hears what the engine tells the SDK's own observer, which still gets everything.
        CldGuide.setGuideObserver(new GuideObserver() {
            public void onStart() { events.add("start"); sdkObserver.onStart(); }
            public void onCancle() { sdkObserver.onCancle(); }
            public void onArriveDest(Object dest) { events.add("dest"); sdkObserver.onArriveDest(dest); }
            public void onArriveDestNear() { sdkObserver.onArriveDestNear(); }
            public void onArrivePass(Object pass) { events.add("pass"); sdkObserver.onArrivePass(pass); }
            public void onOverSpeed(int speed) { sdkObserver.onOverSpeed(speed); }
            public void onYaWingPlanStart() { events.add("replan"); sdkObserver.onYaWingPlanStart(); }
            public void onYaWingPlanFail(int errCode) { sdkObserver.onYaWingPlanFail(errCode); }
            public void onYaWingPlanSuccess() { events.add("replanned"); sdkObserver.onYaWingPlanSuccess(); }
            public void onGuideUpdate(HPGuidanceAPI.HPGDInfo info) { sdkObserver.onGuideUpdate(info); }
        });
    }

    @After
    public void tearDown() {
        if (gps != null) {
            gps.stop();
            CldGpsEmulator.setGpsEmu(false);
        }
        CldEmulateNaviUtils.getInstance().stop();
        CldGuide.setGuideObserver(sdkObserver);
        CldRoutePlaner.getInstance().clearRoute();
        new File(Sdk.dataPath(), "GPS_EMU.LOG").delete();
    }

    private void awaitEvent(final String event) throws Exception {
        Sdk.await(event + " in " + events, new Callable<Boolean>() {
            public Boolean call() {
                return events.contains(event);
            }
        });
    }

    /** Replays the points as GPS fixes ($GPRMC), 10 per leg, round and round. */
    private void replayGps(RoutePlanNode... points) throws Exception {
        // Written in full and closed before the emulator starts, so the whole route of fixes
        // exists when the replay begins.
        FileWriter log = new FileWriter(new File(Sdk.dataPath(), "GPS_EMU.LOG"));
        for (int i = 0; i + 1 < points.length; i++) {
            for (int k = 0; k < 10; k++) {
                // Linear steps of k/10 along each leg. k stops at 9, so a leg's end point is
                // written only as the start of the next leg, which is why callers repeat the last
                // point.
                double lat = points[i].getLatitude() + (points[i + 1].getLatitude() - points[i].getLatitude()) * k / 10;
                double lon = points[i].getLongitude() + (points[i + 1].getLongitude() - points[i].getLongitude()) * k / 10;
                // Each coordinate is written as whole degrees followed by decimal minutes. For
                // example, 22.540 becomes 22 and 0.540 × 60 = 32.4 minutes, printed as 2232.4000,
                // and 113.950 becomes 11357.0000. Locale.US keeps the decimal point a dot.
                log.write(String.format(Locale.US, "$GPRMC,120000.000,A,%02d%07.4f,N,%03d%07.4f,E,30.0,0.0,171224,,,A*00\n",
                        (int) lat, (lat % 1) * 60, (int) lon, (lon % 1) * 60));
            }
        }
        log.close();
        // Emulation is switched on before the emulator starts, and tearDown switches it off again.
        CldGpsEmulator.setGpsEmu(true);
        gps = new CldGpsEmulator();
        gps.setGpsEmuSpeed(10);
        gps.start();
    }

    @Test
    public void emulatedNavigationDrivesToTheDestination() throws Exception {
        // The plan through the single pass point P must return 0 before guidance starts.
        assertEquals(0, Sdk.plan(A, Arrays.asList(P), B, 1));
        MapView map = new MapView(activity);
        activity.setContentView(CldNavigator.getInstance().init(activity, null, map));
        CldNavigator.getInstance().startNavi();
        awaitEvent("dest");
        // Exactly these three events, in this order, so no replan happens on the emulated drive.
        assertEquals(Arrays.asList("start", "pass", "dest"), events);
        assertFalse(CldGuide.isInNavi());
        // Arrival also leaves the arrival text for B on screen.
        assertTrue(Host.visibleTexts(activity).contains("到达 B"));
    }

    @Test
    public void routeDetailNamesEachPoint() throws Exception {
        assertEquals(0, Sdk.plan(A, Arrays.asList(P), B, 1));
        List<String> steps = new ArrayList<String>();
        for (RoadInfo road : CldRouteGuideManager.getInstance().getDrivingRouteDetail().getRoadInfos()) {
            steps.add(road.getDescribe());
        }
        // One description per point: leaving A, passing P and arriving near B.
        assertEquals(3, steps.size());
        assertTrue(steps.get(0), steps.get(0).startsWith("从A出发,行驶"));
        assertTrue(steps.get(1), steps.get(1).startsWith("经过P附近,行驶"));
        assertEquals("到达B附近", steps.get(2));
    }

    @Test
    public void hudNavigationFollowsReplayedGpsToTheDestination() throws Exception {
        assertEquals(0, Sdk.plan(A, Arrays.asList(P), B, 1));
        activity.setContentView(CldNavigator.getInstance().initHud(activity));
        CldNavigator.getInstance().startHudNavi();
        // The repeated B adds a leg of ten fixes at B itself; without it no fix would ever land on
        // the destination.
        replayGps(A, P, B, B);
        awaitEvent("dest");
        assertEquals(Arrays.asList("start", "pass", "dest"), events);
        // The full-screen guide view ends the navigation on arrival.
        Sdk.await("finish", new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Ending the navigation also drops the planned route.
        assertFalse(CldRoute.isPlannedRoute());
    }

    @Test
    public void leavingTheRouteReplansFromTheCar() throws Exception {
        // A direct route from A to B with no pass point, which the replayed fixes then leave.
        assertEquals(0, Sdk.plan(A, null, B, 1));
        Bundle real = new Bundle();
        real.putBoolean(CldNaviConfig.KEY_NAVIMODEL_RELNAVI, true);
        activity.setContentView(CldNavigator.getInstance().init(activity, real, new MapView(activity)));
        CldNavigator.getInstance().startNavi();
        RoutePlanNode off = Sdk.node(22.541, 113.954, "off");
        // off lies 0.001° north and 0.004° east of A, away from the A–B route, which runs due
        // north; after the first leg every fix stays at off.
        replayGps(A, off, off);
        awaitEvent("replanned");
        // Only the first three events are checked, because more may follow while the replay keeps
        // running.
        assertEquals(Arrays.asList("start", "replan", "replanned"), events.subList(0, 3));
        // The new route starts where the car left the old one.
        long startX = CldRoute.getStart().getPoint().x;
        // The comparison takes x in units of 1/3,600,000 of a degree, which puts A at 410,220,000.
        // The new start must lie more than 1000 units (about 0.00028°) east of A; off lies 0.004°
        // east, which is 14,400 units.
        assertTrue(startX > Math.round(113.950 * 3600000) + 1000);
    }
}
