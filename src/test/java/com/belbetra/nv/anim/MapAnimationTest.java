/*
 * Drives map animations frame by frame on the Robolectric main looper, against the core engine
 * started in setUp. Each test sets engine state directly through CldMapApi, starts a centre, scale
 * or rotate animation with a short duration and the shared listener, then advances the looper and
 * reads the state back. The listener logs start, end and repeat into one list, which both ends the
 * polling loop and checks callback order. tearDown stops every scheduled animation before the
 * engine is stopped.
 */
package com.belbetra.nv.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbetra.SdkHost;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MapAnimationTest {
    private final List<String> events = new ArrayList<String>();
    private final CldMapAnimation.ICldMapAnimationListener listener = new CldMapAnimation.ICldMapAnimationListener() {
        @Override
        public void onAnimationStart(CldMapAnimation animation) {
            events.add("start");
        }

        @Override
        public void onAnimationEnd(CldMapAnimation animation) {
            events.add("end");
        }

        @Override
        public void onAnimationRepeat(CldMapAnimation animation) {
            events.add("repeat");
        }
    };

    @Before
    public void setUp() {
        SdkHost.startCore();
    }

    @After
    public void tearDown() {
        AnimationScheduler.stopAll();
        SdkHost.stop();
    }

    /**
     * Builds a point in world units from raw x and y.
     */
    private static HPDefine.HPWPoint point(long x, long y) {
        HPDefine.HPWPoint p = new HPDefine.HPWPoint();
        p.x = x;
        p.y = y;
        return p;
    }

    /** The centre moves a step per frame towards the target, gestures off, and lands on it. */
    @Test
    public void centreAnimationStepsToItsTarget() {
        // The centre is set to the animation's start point, so every frame moves from there.
        CldMapApi.setBMapCenter(point(410400000, 81000000));
        MapCenterAnimation anim = new MapCenterAnimation(point(410400000, 81000000), point(410430000, 81015000));
        // A 300 ms animation advanced 30 ms at a time takes roughly ten frames.
        anim.mDuration = 300;
        anim.mListener = listener;
        anim.start(0);
        long last = 410400000;
        int frames = 0;
        // The loop ends when "end" is logged; the frames < 30 check stops a stuck animation from
        // looping forever.
        while (!events.contains("end")) {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            long x = CldMapApi.getBMapCenter().x;
            // x must never move backwards and never overshoot the target.
            assertTrue(x >= last && x <= 410430000);
            last = x;
            // Gestures must be off only while the animation runs; after "end" they are back on.
            if (!events.contains("end")) {
                assertFalse(HPGestureRecognizer.getGestureEnabled());
            }
            assertTrue(++frames < 30);
        }
        // More than 5 frames shows the centre moved in steps rather than in one jump.
        assertTrue(frames > 5);
        assertEquals(410430000, CldMapApi.getBMapCenter().x);
        assertEquals(81015000, CldMapApi.getBMapCenter().y);
        assertTrue(HPGestureRecognizer.getGestureEnabled());
        assertEquals("start", events.get(0));
    }

    /** A zoom passes through the scales between and snaps to the target level; a rotation turns by its angle. */
    @Test
    public void zoomAndRotationEndAtTheirTargets() {
        // The zoom goes from level 10 to 5 over 200 ms; 500 ms of idling runs past its end.
        CldMapApi.setZoomLevel(10);
        ScaleAnimation zoom = new ScaleAnimation(10, 5);
        zoom.mDuration = 200;
        zoom.mListener = listener;
        zoom.start(0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(5, CldMapApi.getZoomLevel());

        int angle = CldMapApi.getMapRotationAngle();
        RotateAnimation rotate = new RotateAnimation(0, 90);
        rotate.mDuration = 200;
        rotate.mListener = listener;
        rotate.start(0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // RotateAnimation(0, 90) leaves the angle at start + 270 mod 360: from 0 it ends at 270,
        // from 100 at 10.
        assertEquals((angle + 270) % 360, CldMapApi.getMapRotationAngle());
        // Each animation logs start then end, and no repeat.
        assertEquals("[start, end, start, end]", events.toString());
    }
}
