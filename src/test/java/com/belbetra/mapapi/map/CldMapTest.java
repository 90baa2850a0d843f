/*
 * Exercises the public map facade against a running SDK under Robolectric: setUp builds an
 * activity, starts the navigation SDK, puts a MapView on screen and hands each test the CldMap it
 * returns. Overlays added through addOverlay are checked in the custom-mark store and removed
 * again. Synthetic down/up touch pairs sent to the view are checked against the click listeners.
 * To compare a reported place with the tapped pixel, degrees are turned into world units (times
 * 3600000) and projected to screen pixels. tearDown undoes setUp in reverse order, so every test
 * gets a freshly started SDK and view.
 */
package com.belbetra.mapapi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.belbetra.SdkHost;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.LatLngBounds;
import com.belbetra.nv.location.CoordConverter;
import com.belbetra.nv.map.CldCustomMarkManager;
import com.belbetra.nv.map.MapCircle;

import hmi.packages.HPDefine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CldMapTest {
    private Activity activity;
    private MapView mapView;
    private CldMap map;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SdkHost.startNavi runs before the MapView is constructed, so the view is created with
        // the SDK already started.
        SdkHost.startNavi(activity);
        mapView = new MapView(activity);
        activity.setContentView(mapView);
        // The MapView lifecycle is driven by explicit calls: onResume here, onPause and destroy in
        // tearDown.
        mapView.onResume();
        map = mapView.getMap();
        map.setLocationIconEnabled(false);
    }

    @After
    public void tearDown() {
        // The view is paused and destroyed before the SDK it was built on is stopped.
        mapView.onPause();
        mapView.destroy();
        SdkHost.stop();
    }

    /** A marker goes onto the map at its position and comes off again. */
    @Test
    public void markerIsAddedAndRemoved() {
        LatLng poi = new LatLng(22.54, 114.06);
        map.setMapCenter(poi);
        // The centre is read back in degrees and must match within 1e-6.
        assertEquals(22.54, map.getCenterPosition().latitude, 1e-6);
        assertEquals(114.06, map.getCenterPosition().longitude, 1e-6);
        // addOverlay returns the created overlay, cast to Marker here; an 8 x 8 ARGB bitmap serves
        // as the icon.
        Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(poi)
                .icon(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))));
        // Adding registers the marker with the CldCustomMarkManager singleton, and removeOverlay
        // must take it out again.
        assertTrue(CldCustomMarkManager.getInstatnce().containsCustom(marker));
        map.removeOverlay(marker);
        assertFalse(CldCustomMarkManager.getInstatnce().containsCustom(marker));
    }

    /** A tap on the map reports the place under the finger to the map click listener. */
    @Test
    public void tapReachesTheMapClickListener() {
        map.setMapCenter(new LatLng(22.54, 114.06));
        // A one-element array lets the anonymous listener hand the reported point back to the test
        // method.
        final LatLng[] clicked = new LatLng[1];
        map.setOnMapClickListener(new CldMap.OnMapClickListener() {
            @Override
            public void OnMapClick(LatLng point) {
                clicked[0] = point;
            }

            @Override
            public boolean OnMapPoiClick(MapPoi mapPoi) {
                // The POI callback is not exercised here; it returns false.
                return false;
            }
        });
        // Pending main-looper work is run before the taps are dispatched.
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same pixel, 50 ms apart on the uptime clock, form a tap with no
        // movement.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 150, 0));
        assertNotNull(clicked[0]);
        // the place reported lies under the finger
        HPDefine.HPPoint at = CoordConverter.worldToScreen(Math.round(clicked[0].longitude * 3600000),
                Math.round(clicked[0].latitude * 3600000));
        // The reported point is turned back into world units (degrees times 3600000, rounded) and
        // projected; it must land within 1 px of (100, 150). For example, latitude 22.54 becomes
        // 81144000.
        assertEquals(100, at.x, 1);
        assertEquals(150, at.y, 1);
    }

    /**
     * Sends one tap to the view: down, then up 50 ms later at the same pixel.
     */
    private void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Once the map is shown its bounds span the view, and a tap on a marker reaches the marker listener. */
    @Test
    public void shownMapHasBoundsAndHearsMarkerTaps() {
        // The main looper is idled first, so the bounds are read from the view as shown.
        ShadowLooper.idleMainLooper();
        LatLng poi = new LatLng(22.54, 114.06);
        map.setMapCenter(poi);
        LatLngBounds bounds = map.getMapViewBounds();
        // Both checks are strict, so the centre must lie inside the bounds and not on an edge.
        assertTrue(bounds.southwest.latitude < 22.54 && 22.54 < bounds.northeast.latitude);
        assertTrue(bounds.southwest.longitude < 114.06 && 114.06 < bounds.northeast.longitude);
        final Marker[] heard = new Marker[1];
        map.setOnMarkerClickListener(new CldMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The listener keeps the marker it was given and returns true.
                heard[0] = marker;
                return true;
            }
        });
        // A larger 40 x 40 icon gives the tap below a target to hit.
        Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(poi)
                .icon(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888))));
        // update runs between each overlay or layer change and the tap that tests it.
        map.update();
        // The marker's own position is projected: 114.06 becomes 410616000 and 22.54 becomes
        // 81144000 world units.
        HPDefine.HPPoint at = CoordConverter.worldToScreen(Math.round(114.06 * 3600000), Math.round(22.54 * 3600000));
        // The tap lands 10 px above the projected point; the test expects that pixel to hit the 40
        // px icon.
        tap(at.x, at.y - 10);
        assertSame(marker, heard[0]);
        // with the custom layer hidden the marker is not drawn and hears no tap
        heard[0] = null;
        map.showCustomizedLayer(false);
        map.update();
        tap(at.x, at.y - 10);
        // The layer is shown again before the assertion, so it is back on even if the assertion
        // fails.
        map.showCustomizedLayer(true);
        assertNull(heard[0]);
        map.removeOverlay(marker);
    }

    /** A circle set to radius 0 has no radius left; a marker view with nothing in it still makes a marker. */
    @Test
    public void circleRadiusAndEmptyMarkerView() {
        LatLng poi = new LatLng(22.54, 114.06);
        // With radius 100, the circle must hold a positive radius in map units.
        MapCircle circle = (MapCircle) map.addOverlay(new CircleOptions().position(poi).radius(100));
        assertTrue(circle.radiusInMapUnits > 0);
        circle.setRadius(0);
        // setRadius(0) must bring the map-unit radius to exactly 0.
        assertEquals(0, circle.radiusInMapUnits);
        map.removeOverlay(circle);

        // An empty FrameLayout stands in for an icon; the marker's icon must still be a bitmap 50
        // px wide.
        Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(poi).layout(new FrameLayout(activity)));
        assertEquals(50, ((BitmapDrawable) marker.getIcon()).getBitmap().getWidth());
        map.removeOverlay(marker);
    }

    /** zoomIn goes one level closer, as the view's + button does. */
    @Test
    public void zoomInZoomsIn() {
        // From level 3, zoomIn must reach 2: a closer view has the lower level number.
        map.setZoomLevel(3);
        map.zoomIn();
        // One second of looper time lets any zoom animation finish before the level is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, map.getZoomLevel());
    }

    /** In a heading-up view the map turns with the car: the angle set is read back. */
    @Test
    public void rotateAngleIsReadBackInHeadingUpView() {
        // View mode 1 is the heading-up view described above; the angle of 30 must come back
        // unchanged.
        map.setMapViewMode(1);
        map.setMapRotateAngle(30);
        assertEquals(30, map.getMapRotateAngle());
    }
}
