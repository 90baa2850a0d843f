/*
 * Tests the staged start of the navigation base through CldNvBaseManager.init. A progress listener
 * records each callback as a string, init runs, and SdkHost.drain lets the queued stages finish
 * before the list is read. setUp stops any SDK left running. tearDown puts default map options
 * back on the engine singleton, since one test sets them to null. The tests cover a full start, a
 * start cut off at the base model, and settings kept across a stop and restart.
 */
package com.belbetra.nv.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbetra.SdkHost;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapOptions;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.setting.SettingFlags;

import hmi.packages.HPDefine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CldNvBaseManagerTest {
    /**
     * The list is synchronized so adds from other threads that run the callbacks cannot corrupt
     * it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        SdkHost.stop();
    }

    @After
    public void tearDown() {
        CldEngine.getInstance().setMapOptions(new CldMapOptions());
        SdkHost.stop();
    }

    /**
     * Clears the log, attaches the recording listener and returns init's immediate return code;
     * the progress arrives during drain.
     */
    private int start(CldNvBaseInitParam p) {
        events.clear();
        p.progressListener = new ICldProgressListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void updateProgress(int current, int max) {
                events.add(current + "/" + max);
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onFailure(int err, String msg) {
                events.add("failure " + err);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };
        int ret = CldNvBaseManager.getInstance().init(p);
        // drain lets stages that run after init returns report before the events are read.
        SdkHost.drain();
        return ret;
    }

    /** The resources, the online base and the engine start in turn; progress ends in success. */
    @Test
    public void startRunsTheModelsInOrderDownToTheEngine() {
        CldNvBaseInitParam p = SdkHost.param();
        assertEquals(0, start(p));
        // Five stages report 0/5 to 4/5 in order, then success; init itself returned 0.
        assertEquals(Arrays.asList("start", "0/5", "1/5", "2/5", "3/5", "4/5", "success"), events);
        assertTrue(CldEngine.getInstance().isCoreInitOK());
        // The param's app path becomes the base environment's app path.
        assertEquals(p.appPath, CldNvBaseEnv.getAppPath());
    }

    /** Without the online ids the base model refuses, and the engine is never started. */
    @Test
    public void startStopsAtTheBaseModelWithoutIds() {
        CldNvBaseInitParam p = SdkHost.param();
        // With appid 0, progress stops after 1/5 with neither success nor failure logged, and the
        // engine core never comes up.
        p.appid = 0;
        start(p);
        assertEquals(Arrays.asList("start", "0/5", "1/5"), events);
        assertFalse(CldEngine.getInstance().isCoreInitOK());
    }

    /** With no map options the map and voice settings saved at stop come back at the next start. */
    @Test
    public void settingsAreKeptAcrossRestarts() {
        // With null map options, the settings saved at stop are restored at the next start.
        CldEngine.getInstance().setMapOptions(null);
        start(SdkHost.param());
        HPDefine.HPWPoint centre = new HPDefine.HPWPoint();
        // The centre is given in world units.
        centre.x = 410000000;
        centre.y = 143000000;
        CldMapApi.setNMapCenter(centre);
        SettingFlags.setZoomLevel(5);
        SettingFlags.setShowCollectionIcon(true);
        CldNvSetting.setMute(true);
        // Stopping here is what saves the settings changed above.
        SdkHost.stop();

        // After the restart, the zoom, centre, collection-icon flag and mute must all come back.
        start(SdkHost.param());
        assertEquals(5, CldMapApi.getZoomLevel());
        assertEquals(410000000, CldMapApi.getNMapCenter().x);
        assertEquals(143000000, CldMapApi.getNMapCenter().y);
        assertTrue(SettingFlags.isShowCollectionIcon());
        assertTrue(CldNvSetting.isMute());
        SdkHost.stop();

        // with map options the start resets them to the defaults
        CldEngine.getInstance().setMapOptions(new CldMapOptions());
        // With default options set, the start resets the zoom to the CldMapOptions default and
        // both flags to false.
        start(SdkHost.param());
        assertEquals(new CldMapOptions().zoomLevel, CldMapApi.getZoomLevel());
        assertFalse(SettingFlags.isShowCollectionIcon());
        assertFalse(CldNvSetting.isMute());
    }
}
