package com.belbetra.nv.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belbetra.SdkHost;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordConverterTest {

    @Before
    public void setUp() {
        SdkHost.startCore();
    }

    @After
    public void tearDown() {
        SdkHost.stop();
    }

    /** Degrees to world units (1/1000 arc-second), and world to screen and back around the centre. */
    @Test
    public void convertsBetweenDegreesWorldAndScreen() {
        HPDefine.HPWPoint p = CoordConverter.toNaviPoint(22.54, 114.06);
        assertEquals(410616000, p.x);
        assertEquals(81144000, p.y);
        assertArrayEquals(new long[] { 410616000, 81144000, 0 },
                CoordConverter.toWgs84Coords(CldNvBaseEnv.getHpSysEnv(), 22.54, 114.06, -5));

        CldMapApi.setBMapCenter(p);
        HPDefine.HPPoint centre = CoordConverter.worldToScreen(p.x, p.y);
        HPDefine.HPWPoint w = CoordConverter.screenToWorld(centre.x + 40, centre.y - 30);
        HPDefine.HPPoint back = CoordConverter.worldToScreen(w.x, w.y);
        assertEquals(centre.x + 40, back.x, 2);
        assertEquals(centre.y - 30, back.y, 2);
        // east of the centre is to the right, north is up
        assertEquals(1, Long.signum(w.x - p.x));
        assertEquals(1, Long.signum(w.y - p.y));
    }

    /** Points outside China are not shifted, and no screen point exists for a non-positive one. */
    @Test
    public void outOfRangePointsGiveNull() {
        assertNull(CoordConverter.toWgs84Coords(CldNvBaseEnv.getHpSysEnv(), 48.85, 2.35, 0));
        assertNull(CoordConverter.toKCode(2.35, 48.85, 0));
        assertNull(CoordConverter.worldToScreen(0, 81144000));
    }
}
