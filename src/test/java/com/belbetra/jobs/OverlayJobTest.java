/*
 * Tests that PoiOverlay and DistrictOverlay place their results in the hotspot manager as markers
 * and a polyline, and that zoomToSpan moves the map until every point is on screen. setUp starts
 * the SDK and puts a MapView into the activity. inView converts degrees into world units of
 * 1/3600000 degree and then into screen pixels. tearDown removes the POI overlay and the GeoShapes
 * group, so markers and lines do not carry over between tests.
 */
package com.belbetra.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.model.GeoShape;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.overlayutil.DistrictOverlay;
import com.belbetra.mapapi.overlayutil.PoiOverlay;
import com.belbetra.mapapi.search.geocode.DistrictResult;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.nv.location.CoordConverter;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.MapPolyLine;
import com.belbetra.nv.map.Overlay;

import hmi.packages.HPDefine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Result overlays on the map: POIs as markers, a district as its outline; the view fits them. */
@RunWith(RobolectricTestRunner.class)
public class OverlayJobTest {
    private MapView mapView;
    private PoiOverlay pois;

    @Before
    public void setUp() throws Exception {
        Activity activity = Sdk.start();
        mapView = new MapView(activity);
        activity.setContentView(mapView);
        pois = new PoiOverlay(activity) { };
    }

    @After
    public void tearDown() {
        pois.removeFromMap();
        // The district test leaves its polyline on the map, so its hotspot group is removed here.
        CldHotSpotManager.getInstatnce().removeHotSpotGroup("GeoShapes");
    }

    private static PoiInfo poi(String name, double lat, double lon) {
        PoiInfo p = new PoiInfo();
        p.name = name;
        p.location = new LatLng(lat, lon);
        return p;
    }

    /** Whether the world point lies in the map's view. */
    private static boolean inView(double lat, double lon) {
        // Longitude becomes x and latitude y in 1/3600000-degree units, e.g. 113.950 becomes
        // 410220000 and 22.540 becomes 81144000.
        HPDefine.HPPoint at = CoordConverter.worldToScreen(Math.round(lon * 3600000), Math.round(lat * 3600000));
        DisplayMetrics screen = CldMapSdkUtils.getScreenDisplay();
        // The screen edges count as inside.
        return at.x >= 0 && at.y >= 0 && at.x <= screen.widthPixels && at.y <= screen.heightPixels;
    }

    @Test
    public void poiResultsBecomeMarkersAndTheViewFitsThem() {
        PoiResult result = new PoiResult();
        result.getPoiInfos().addAll(Arrays.asList(poi("X", 22.540, 113.950), poi("Y", 22.560, 113.980)));
        pois.setData(result);
        // a refresh with the same result keeps the places, and the result keeps its own
        pois.setData(result);
        // The result's own location keeps its original longitude after both setData calls.
        assertEquals(113.980, result.getPoiInfos().get(1).location.longitude, 1e-9);
        pois.addToMap();
        // Markers are kept in the "POI" hotspot group in result order, so index 1 is Y.
        List<Overlay> markers = CldHotSpotManager.getInstatnce().getHotSpot("POI");
        assertEquals(2, markers.size());
        // The 1e-6 tolerance leaves room for rounding to whole world units, where one unit is
        // about 2.8e-7 degree.
        assertEquals(113.980, ((Marker) markers.get(1)).getLatLng().longitude, 1e-6);
        assertEquals(22.560, ((Marker) markers.get(1)).getLatLng().latitude, 1e-6);
        pois.zoomToSpan();
        // Only after zoomToSpan must both points be inside the screen bounds.
        assertTrue(inView(22.540, 113.950) && inView(22.560, 113.980));

        pois.removeFromMap();
        // Removing the overlay empties its hotspot group.
        assertFalse(CldHotSpotManager.getInstatnce().isContainsHotspots("POI"));
    }

    @Test
    public void districtOutlineBecomesALineAndTheViewFitsIt() {
        GeoShape shape = new GeoShape();
        // Three points form an open outline about 0.2 degree wide and 0.1 degree tall.
        shape.latLngs.addAll(Arrays.asList(new LatLng(22.50, 113.90), new LatLng(22.60, 114.00), new LatLng(22.50, 114.10)));
        DistrictResult result = new DistrictResult();
        result.getShapes().shapes.add(shape);
        DistrictOverlay district = new DistrictOverlay(mapView.getContext());
        district.setData(result);
        district.addToMap();
        district.zoomToSpan();
        // The single shape becomes the first hotspot in the "GeoShapes" group.
        MapPolyLine line = (MapPolyLine) CldHotSpotManager.getInstatnce().getHotSpot("GeoShapes").get(0);
        assertEquals(1849000, line.mTexture);
        assertTrue(inView(22.50, 113.90) && inView(22.60, 114.00) && inView(22.50, 114.10));
    }
}
