/*
 * Checks route planning guards without a running engine. RoutePlanValidator.checkRouteDistance is
 * tested on a start, an optional pass point and a destination. RoutePlannerFactory is tested on
 * its choice of planner class from plan mode, net mode, truck setting and network state. Routes
 * are laid out in metres north of 114E 22N and turned into world units by at().
 */
package com.belbetra.nv.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.belbetra.SdkHost;
import com.belbetra.nv.route.check.RoutePlanValidator;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.RoutePlanner;
import com.belbetra.nv.route.planner.RoutePlannerFactory;
import com.belbetra.nv.route.planner.strategy.BasicPlanner;
import com.belbetra.nv.route.planner.strategy.MultiRoutePlanner;
import com.belbetra.nv.route.planner.strategy.SpecialModePlanner;
import com.belbetra.nv.route.planner.strategy.TruckPlanner;
import com.belbetra.nv.route.planner.strategy.TruckWeightPlanner;

import hmi.packages.HPDefine;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RoutePlanCheckTest {
    /** Degrees of latitude per metre. */
    private static final double M = 1 / 111195.0;

    @Before
    public void setUp() {
        SdkHost.param();
    }

    /**
     * Degrees become world units times 3600000, rounded: at(114, 22) gives x 410400000 and y
     * 79200000.
     */
    private static HPRPPosition at(double lon, double lat) {
        HPDefine.HPWPoint p = new HPDefine.HPWPoint();
        p.x = Math.round(lon * 3600000);
        p.y = Math.round(lat * 3600000);
        HPRPPosition pos = new HPRPPosition();
        pos.setPoint(p);
        return pos;
    }

    /** A route from 114E 22N that goes north by metres, through a point north by passMetres (0: none). */
    private static RoutePlanParam route(double metres, double passMetres) {
        RoutePlanParam p = new RoutePlanParam();
        p.setStart(at(114, 22));
        // The destination lies metres north of the start: 1000 m is 1000 / 111195, about 0.008993
        // degrees or roughly 32376 world units.
        p.setDestination(at(114, 22 + metres * M));
        if (passMetres != 0) {
            ArrayList<HPRPPosition> pass = new ArrayList<HPRPPosition>();
            // A negative passMetres puts an unset HPRPPosition in as the pass point.
            pass.add(passMetres < 0 ? new HPRPPosition() : at(114, 22 + passMetres * M));
            p.setPassPoints(pass);
        }
        return p;
    }

    /** The plan refuses a missing end and distances under 50 m or over 5000 km, leg by leg. */
    @Test
    public void distanceChecksGuardThePlan() {
        // 30 m from start to end is under the 50 m floor; plan() runs the same check and returns
        // -1008.
        assertEquals(-1008, RoutePlannerFactory.createPlanner(route(30, 0)).plan());
        RoutePlanParam walk = route(30, 0);
        // With plan mode 32, the same 30 m route passes the distance check with 0.
        walk.setPlanMode(32);
        assertEquals(0, RoutePlanValidator.checkRouteDistance(walk));
        // 5100 km from start to end is over the 5000 km ceiling and gives -1007.
        assertEquals(-1007, RoutePlanValidator.checkRouteDistance(route(5100000, 0)));
        RoutePlanParam noStart = route(1000, 0);
        noStart.setStart(null);
        // A missing start gives -1000 before any distance is measured.
        assertEquals(-1000, RoutePlanValidator.checkRouteDistance(noStart));
        // Legs of 5000 m each pass. Each failing leg has its own code: start to pass 30 m gives
        // -1005, pass to end 30 m gives -1006, start to pass 5100 km gives -1002, and pass to end
        // 5090 km gives -1003.
        assertEquals(0, RoutePlanValidator.checkRouteDistance(route(10000, 5000)));
        assertEquals(-1005, RoutePlanValidator.checkRouteDistance(route(10000, 30)));
        assertEquals(-1006, RoutePlanValidator.checkRouteDistance(route(10000, 9970)));
        assertEquals(-1002, RoutePlanValidator.checkRouteDistance(route(10000, 5100000)));
        assertEquals(-1003, RoutePlanValidator.checkRouteDistance(route(5100000, 10000)));
        // an unset pass point is measured start to end
        assertEquals(-1008, RoutePlanValidator.checkRouteDistance(route(30, -1)));
    }

    /** Walk mode first, then the net mode, the truck setting, the offline map and the network. */
    @Test
    public void factoryChoosesThePlannerByModeNetAndTruck() {
        RoutePlanParam p = route(10000, 0);
        // Mode 32 yields SpecialModePlanner even with net mode 0.
        p.setPlanMode(32);
        p.setPlanNetMode(0);
        assertTrue(RoutePlannerFactory.createPlanner(p) instanceof SpecialModePlanner);
        p.setPlanMode(1);
        RoutePlanner offline = RoutePlannerFactory.createPlanner(p);
        // Mode 1 with net mode 0 yields BasicPlanner, whose plan returns -1200 here.
        assertTrue(offline instanceof BasicPlanner);
        // no offline map covers the points
        assertEquals(-1200, offline.plan());
        p.setPlanNetMode(2);
        // Net modes 2 and 3 both yield MultiRoutePlanner.
        assertTrue(RoutePlannerFactory.createPlanner(p) instanceof MultiRoutePlanner);
        p.setPlanNetMode(3);
        assertTrue(RoutePlannerFactory.createPlanner(p) instanceof MultiRoutePlanner);

        p.setTruckSetting(new HPOSALDefine.HPTruckSetting());
        // With a truck setting, net modes 3 and 1 yield TruckPlanner and net mode 0 yields
        // TruckWeightPlanner.
        assertTrue(RoutePlannerFactory.createPlanner(p) instanceof TruckPlanner);
        p.setPlanNetMode(0);
        assertTrue(RoutePlannerFactory.createPlanner(p) instanceof TruckWeightPlanner);
        p.setPlanNetMode(1);
        assertTrue(RoutePlannerFactory.createPlanner(p) instanceof TruckPlanner);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, net mode 3 falls back to BasicPlanner, while net mode 4, with
        // the truck setting still set, yields TruckWeightPlanner.
        shadowOf(cm).setActiveNetworkInfo(null);
        p.setPlanNetMode(3);
        assertTrue(RoutePlannerFactory.createPlanner(p) instanceof BasicPlanner);
        p.setPlanNetMode(4);
        assertTrue(RoutePlannerFactory.createPlanner(p) instanceof TruckWeightPlanner);
    }
}
