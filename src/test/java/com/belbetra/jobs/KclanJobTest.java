/*
 * Checks the map's traffic switch, and checks that parking spots and friends listed in data files
 * appear as map hot spots only when they lie in view. setUp starts the SDK, centres a map near the
 * listed points and names the two files. tearDown turns both features off and deletes the files,
 * so the next test starts with them off and no data.
 */
package com.belbetra.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbetra.mapapi.kclan.CldKParkUtil;
import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.kclan.CldKNvUser;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.overlay.impl.CldKUMarker;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.ols.module.position.CldSapKPositionParm.CldKFellow;

import hmi.packages.HPTMCAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

/** Traffic, parking and friends' positions around the map view. */
@RunWith(RobolectricTestRunner.class)
public class KclanJobTest {
    private CldMap map;
    private File parks;
    private File fellows;

    @Before
    public void setUp() throws Exception {
        MapView view = new MapView(Sdk.start());
        map = view.getMap();
        map.setNMapCenter(new LatLng(22.540, 113.950));
        parks = new File(Sdk.dataPath(), "carpark.txt");
        fellows = new File(Sdk.dataPath(), "kfellows.txt");
    }

    @After
    public void tearDown() {
        CldKParkUtil.setKParkSwitch(false);
        CldKclanSetting.setKFellowOpen(false);
        parks.delete();
        fellows.delete();
    }

    private static void write(File file, String text) throws Exception {
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
    }

    @Test
    public void trafficLayerFollowsTheMapSwitch() {
        HPTMCAPI.HPTMCUserSettings tmc = new HPTMCAPI.HPTMCUserSettings();
        // Turning traffic on clears blClosed in the TMC user settings read back here, and turning
        // it off sets it.
        map.setTrafficEnabled(true);
        CldNvBaseEnv.getHpSysEnv().getTMCAPI().getUserSettings(tmc);
        assertTrue(map.isTrafficEnabled());
        assertFalse(tmc.blClosed);
        map.setTrafficEnabled(false);
        CldNvBaseEnv.getHpSysEnv().getTMCAPI().getUserSettings(tmc);
        assertTrue(tmc.blClosed);
        // The traffic library (a native stand-in) holds no events: no jam on the route.
        assertTrue(CldKNvTmc.getInstance().getRouteEvent().isEmpty());
        assertEquals(4, CldKNvTmc.getInstance().getRouteStatus());
    }

    @Test
    public void parksInViewBecomeHotSpots() throws Exception {
        // Each row is longitude then latitude; the '#' line is skipped. The two points near the
        // map centre count and the one at 120, 30 does not, so exactly two hot spots are expected.
        write(parks, "113.9501\t22.5401\n113.9502\t22.5399\n# far away\n120.0\t30.0\n");
        CldKParkUtil.setKParkSwitch(true);
        // The parks show up only some time after the switch is turned on, so the test polls until
        // the group exists and holds both.
        Sdk.await("parks", new Callable<Boolean>() {
            public Boolean call() {
                return CldHotSpotManager.getInstatnce().isContainsHotspots("CldKPark")
                        && CldHotSpotManager.getInstatnce().getHotSpot("CldKPark").size() == 2;
            }
        });
        CldKParkUtil.setKParkSwitch(false);
        // Turning the switch off removes the whole hot-spot group.
        assertFalse(CldHotSpotManager.getInstatnce().isContainsHotspots("CldKPark"));
    }

    @Test
    public void friendsInViewBecomeHotSpots() throws Exception {
        // Each row is id, name, longitude and latitude; only Tom lies in view.
        write(fellows, "1\tTom\t113.9501\t22.5401\n2\tAnn\t120.0\t30.0\n");
        CldKclanSetting.setKFellowOpen(true);
        // Requests the friends in view; the answer arrives later, which is why the test waits.
        CldKNvUser.getInstance().tryToGetViewKU();
        Sdk.await("friends", new Callable<Boolean>() {
            public Boolean call() {
                return CldKNvUser.getInstance().getViewKFellow().size() > 0;
            }
        });
        // The wait ends as soon as the first friend arrives; this checks that Ann, who is far
        // away, does not join.
        assertEquals(1, CldKNvUser.getInstance().getViewKFellow().size());
        CldKUMarker marker = (CldKUMarker) CldHotSpotManager.getInstatnce().getHotSpot("CldKFellow").get(0);
        assertEquals("Tom", ((CldKFellow) marker.getKuData()).getKuName());
    }
}
