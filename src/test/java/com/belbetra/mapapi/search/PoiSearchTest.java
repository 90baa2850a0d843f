/*
 * Runs the offline POI search from end to end. setUp starts the SDK, writes a small tab-separated
 * data file into the app path, and points both the city search and the nearby search singletons at
 * one shared listener. Each test fires a search, blocks in answer until the listener flags a
 * reply, then reads the stored code and result. The listener's three fields are the only channel
 * from the search callback to the test, and answer clears the flag so the next search waits
 * afresh.
 */
package com.belbetra.mapapi.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belbetra.SdkHost;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.poi.OnPoiSearchResultListener;
import com.belbetra.mapapi.search.poi.PoiCitySearchOption;
import com.belbetra.mapapi.search.poi.PoiNearSearch;
import com.belbetra.mapapi.search.poi.PoiNearSearchOption;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.mapapi.search.poi.PoiSearch;
import com.belbetra.mapapi.util.DistanceUtil;
import com.belbetra.nv.env.CldNvBaseEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {
    /**
     * A header line starting with '#' comes first. Each row holds name, address, city, longitude
     * and latitude, separated by tabs. Four rows are in Shenzhen, three of them with "Station" in
     * the name; the Guangzhou row must never appear in a Shenzhen search.
     */
    private static final String POIS = "# name\taddress\tcity\tlongitude\tlatitude\n"
            + "Shenzhen North Station\tMinzhi Ave\tShenzhen\t114.0295\t22.6097\n"
            + "Shenzhen Bay Park\tBinhai Blvd\tShenzhen\t113.9446\t22.5070\n"
            + "Futian Station\tShennan Rd\tShenzhen\t114.0559\t22.5370\n"
            + "Guangzhou South Station\tShibi\tGuangzhou\t113.2690\t22.9887\n"
            + "Shenzhen Station\tJianshe Rd\tShenzhen\t114.1177\t22.5320\n";
    /**
     * The file is written in setUp and deleted in tearDown.
     */
    private File data;
    /**
     * These are written by the listener and read by the test; volatile makes the writes visible if
     * the callback runs on another thread.
     */
    private volatile int code;
    private volatile PoiResult result;
    private volatile boolean answered;
    /**
     * code and result are stored before answered is set, so once the test sees answered the other
     * two already hold this reply.
     */
    private final OnPoiSearchResultListener listener = new OnPoiSearchResultListener() {
        @Override
        public void onGetPoiSearchResult(int errCode, PoiResult poiResult) {
            code = errCode;
            result = poiResult;
            answered = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        SdkHost.startNavi(Robolectric.buildActivity(Activity.class).setup().get());
        // The app path is read after startNavi, so the file goes where the started SDK looks.
        data = new File(CldNvBaseEnv.getAppPath(), "offline_poi.txt");
        FileOutputStream out = new FileOutputStream(data);
        out.write(POIS.getBytes("UTF-8"));
        out.close();
        // Both searches report to the same listener, so only one search may be in flight at a
        // time.
        PoiSearch.getInstance().setOnPoiSearchListner(listener);
        PoiNearSearch.getInstance().setOnPoiSearchListner(listener);
    }

    @After
    public void tearDown() {
        data.delete();
        SdkHost.stop();
    }

    /** Waits for the answer (it comes from the search worker through the main thread). */
    private void answer() throws Exception {
        // SdkHost.await keeps polling the callable until it returns true.
        SdkHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answered;
            }
        });
        // The flag is cleared so the next answer call waits for a new reply instead of returning
        // at once.
        answered = false;
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        // Names are collected in the order the result lists them.
        for (PoiInfo poi : result.getPoiInfos()) {
            names.add(poi.name);
        }
        return names;
    }

    /**
     * Builds a city option; pageNum counts from 0, and pageCapacity is the number of hits per
     * page.
     */
    private static PoiCitySearchOption city(String city, String keyword, int pageCapacity, int pageNum) {
        PoiCitySearchOption option = new PoiCitySearchOption();
        option.city = city;
        option.keyword = keyword;
        option.pageCapacity = pageCapacity;
        option.pageNum = pageNum;
        return option;
    }

    /** The city's POIs whose name holds the keyword, in degrees, with the total on PoiSearch. */
    @Test
    public void cityFindsTheMatchingPoisOfTheDataFile() throws Exception {
        // Lower-case city and keyword still match "Shenzhen" and "Station". The hits keep file
        // order: North, Futian, Shenzhen Station. Bay Park has no "station" in its name, and
        // Guangzhou South Station is in another city.
        PoiSearch.getInstance().searchInCity(city("shenzhen", "station", 10, 0));
        answer();
        assertEquals(0, code);
        assertEquals(Arrays.asList("Shenzhen North Station", "Futian Station", "Shenzhen Station"), names());
        assertEquals(3, PoiSearch.getInstance().getTotalCount());
        PoiInfo first = result.getPoiInfos().get(0);
        assertEquals("Minzhi Ave", first.address);
        // The file's longitude and latitude columns come back as degrees in latitude and
        // longitude.
        assertEquals(22.6097, first.location.latitude, 1e-6);
        assertEquals(114.0295, first.location.longitude, 1e-6);
    }

    /** An empty city or no option gives -1 and no result. */
    @Test
    public void emptyCityOrNoOptionGivesMinusOne() throws Exception {
        PoiSearch.getInstance().searchInCity(city("", "station", 10, 0));
        answer();
        assertEquals(-1, code);
        assertNull(result);
        // code is reset so that the -1 checked next can only come from the null-option call.
        code = 0;
        PoiSearch.getInstance().searchInCity(null);
        answer();
        assertEquals(-1, code);
    }

    /** Pages count from 0; the total stays the number of all hits. */
    @Test
    public void pagesSplitTheHits() throws Exception {
        // An empty keyword matches all four Shenzhen rows; with 3 per page, page 1 holds only the
        // fourth, Shenzhen Station.
        PoiSearch.getInstance().searchInCity(city("Shenzhen", "", 3, 1));
        answer();
        assertEquals(Arrays.asList("Shenzhen Station"), names());
        assertEquals(4, PoiSearch.getInstance().getTotalCount());
        // Page 2 would start at hit 7 of 4, so it gives an empty list rather than null.
        PoiSearch.getInstance().searchInCity(city("Shenzhen", "", 3, 2));
        answer();
        assertEquals(0, result.getPoiInfos().size());
    }

    /** Nearby: the POIs within the radius, nearest first. */
    @Test
    public void nearbyIsOrderedByDistance() throws Exception {
        LatLng here = new LatLng(22.54, 114.06);
        PoiNearSearchOption option = new PoiNearSearchOption();
        option.location = here;
        // The radius is 20000 m around the point; the Guangzhou row lies outside it.
        option.radius = 20000;
        PoiNearSearch.getInstance().searchNearby(option);
        answer();
        assertEquals(0, code);
        assertEquals(Arrays.asList("Futian Station", "Shenzhen Station", "Shenzhen North Station", "Shenzhen Bay Park"),
                names());
        assertEquals(4, PoiNearSearch.getInstance().getTotalCount());
        // last starts at 0, and each distance must be no less than the one before and within the
        // radius, which proves nearest-first order.
        double last = 0;
        for (PoiInfo poi : result.getPoiInfos()) {
            double d = DistanceUtil.getDistance(here, poi.location);
            assertTrue(d >= last && d <= 20000);
            last = d;
        }
    }
}
