/*
 * Checks bus line, station and line-detail searches, paged line search, trip planning and path
 * details against a small line file. The file is written before each test and deleted after it.
 * Each test registers listeners that append to the shared results list and reads them back by
 * position. The assertions therefore rely on every search answering before its call returns.
 */
package com.belbetra.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.app.api.CldBusLineSearchOption;
import com.belbetra.mapapi.search.app.api.CldOnBuslineSearchResultListener;
import com.belbetra.mapapi.search.app.model.CldBuslineResult;
import com.belbetra.mapapi.search.busline.BusLineDetailSearchOption;
import com.belbetra.mapapi.search.busline.BusLineInfo;
import com.belbetra.mapapi.search.busline.BusLineSearchOption;
import com.belbetra.mapapi.search.busline.BusPlan;
import com.belbetra.mapapi.search.busline.BusPlanOption;
import com.belbetra.mapapi.search.busline.BusStationResult;
import com.belbetra.mapapi.search.busline.BusStationSearchOption;
import com.belbetra.mapapi.search.busline.BuslineResult;
import com.belbetra.mapapi.search.busline.BuslineSearch;
import com.belbetra.mapapi.search.busline.CldBuslineSearch;
import com.belbetra.mapapi.search.busline.OnBusPlanResultListener;
import com.belbetra.mapapi.search.busline.OnBusStationSearchResultListener;
import com.belbetra.mapapi.search.busline.OnBuslineSearchResultListener;
import com.belbetra.mapapi.search.busline.OnPathInfoResultListener;
import com.belbetra.mapapi.search.busline.PathInfo;
import com.belbetra.mapapi.search.busline.TransPlan;
import com.belbetra.mapapi.util.DistanceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Bus line search and bus trip planning through the online-service stand-in's line data. */
@RunWith(RobolectricTestRunner.class)
public class BusJobTest {
    private File lines;
    /**
     * Filled by listeners in call order; the index positions in each test follow from how many
     * values each listener adds per answer.
     */
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        Sdk.start();
        lines = new File(Sdk.dataPath(), "bus_lines.txt");
        // Written as UTF-8 so the Chinese line, city and station names come through intact. Each
        // tab-separated row holds an id, a name, a city, and semicolon-separated stations of name,
        // longitude and latitude, under a '#' header line.
        Writer w = new OutputStreamWriter(new FileOutputStream(lines), "UTF-8");
        w.write("# id\tname\tcity\tstations\n"
                + "7\t7路\t深圳\tA站,113.950,22.540;B站,113.960,22.545;C站,113.970,22.550\n"
                + "9\t9路\t深圳\tD站,113.930,22.530;B站北,113.960,22.546\n"
                + "12\t12路\t广州\tE站,113.200,23.100;F站,113.300,23.100\n");
        w.close();
    }

    @After
    public void tearDown() {
        // Removed after each test, so a later test sees no lines unless it writes them itself.
        lines.delete();
    }

    private static BusLineSearchOption lineOption(String keyword) {
        BusLineSearchOption option = new BusLineSearchOption();
        option.keyword = keyword;
        option.city = "深圳";
        option.pageCapacity = 10;
        return option;
    }

    @Test
    public void searchesLinesStationsAndLineDetail() {
        BuslineSearch search = BuslineSearch.getInstance();
        OnBuslineSearchResultListener keep = new OnBuslineSearchResultListener() {
            public void onGetBuslineSearchResult(int errCode, BuslineResult result) {
                results.add(errCode);
                results.add(result);
            }
        };
        // The same listener serves list and detail searches, and each listener adds an error code
        // and a result. That puts the line search at indexes 0 and 1, stations at 2 and 3, and the
        // detail at 4 and 5.
        search.setOnBuslineSearchResultListener(keep);
        search.setOnBuslineDetailSearchResultListener(keep);
        search.setOnBusStationSearchResultListener(new OnBusStationSearchResultListener() {
            public void onGetBusStationResult(int errCode, BusStationResult result) {
                results.add(errCode);
                results.add(result);
            }
        });
        search.searchBusLine(lineOption("7"));
        BusLineInfo line = ((BuslineResult) results.get(1)).getBuslines().get(0);
        assertEquals(Arrays.asList(0, 1), Arrays.asList(results.get(0), search.getTotalBusLinesCount()));
        assertEquals("7路", line.name);
        assertEquals(3, line.stations.size());
        assertEquals("B站", line.stations.get(1).name);
        // The second station comes back with latitude and longitude as separate fields, from a
        // file that lists longitude before latitude.
        assertEquals(22.545, line.stations.get(1).location.latitude, 1e-6);
        assertEquals(113.960, line.stations.get(1).location.longitude, 1e-6);

        BusStationSearchOption stations = new BusStationSearchOption();
        stations.keyword = "B站";
        stations.city = "深圳";
        stations.pageCapacity = 10;
        search.searchBusStation(stations);
        // Both B站 and B站北 match the keyword, one from each Shenzhen line, so the list and the
        // total are both 2.
        assertEquals(2, ((BusStationResult) results.get(3)).getBusStations().size());
        assertEquals(2, search.getTotalBusStationsCount());

        BusLineDetailSearchOption detail = new BusLineDetailSearchOption();
        detail.id = "9";
        search.searchBusLineDetail(detail);
        // The detail for id 9 is read through getLastBusLinesDetail rather than from the results
        // list.
        assertEquals("9路", search.getLastBusLinesDetail().getBuslines().get(0).name);
    }

    @Test
    public void cldSearchPagesThroughLines() {
        CldBuslineSearch search = CldBuslineSearch.getInstance();
        search.setOnBuslineSearchResultListener(new CldOnBuslineSearchResultListener() {
            public void onGetBuslineSearchResult(int errCode, CldBuslineResult result) {
                results.add(result);
            }
        });
        CldBusLineSearchOption option = new CldBusLineSearchOption();
        option.keyword = "路";
        option.city = "深圳";
        // With one line per page, page number 1 returns the second of the two matching lines, 9路;
        // getPageNum then reports the next page, 2.
        option.pageCapacity = 1;
        option.pageNum = 1;
        search.searchBusLine(option);
        CldBuslineResult page = (CldBuslineResult) results.get(0);
        assertEquals(2, page.totalCount);
        assertEquals("9路", page.buslines.get(0).name);
        assertEquals(2, search.getPageNum());
        // a line's detail is no list page: the next list page stays 2
        BusLineDetailSearchOption detail = new BusLineDetailSearchOption();
        detail.id = "9";
        search.searchBusLineDetail(detail);
        assertEquals(2, search.getPageNum());
    }

    @Test
    public void plansTripsAndDescribesAPath() {
        BusPlan plan = BusPlan.getInstance();
        plan.setOnBusPlanlistener(new OnBusPlanResultListener() {
            public void onBusPlanResult(int errCode, List<TransPlan> plans) {
                results.add(plans);
            }
        });
        plan.setOnPathInfoResultlistener(new OnPathInfoResultListener() {
            public void onPathInfoResult(int errCode, PathInfo info) {
                results.add(info);
            }
        });
        LatLng from = new LatLng(22.5401, 113.9501), to = new LatLng(22.5499, 113.9699);
        BusPlanOption option = new BusPlanOption();
        option.start = new BusPlanOption.PlanNode("家", from);
        option.destination = new BusPlanOption.PlanNode("公司", to);
        assertTrue(plan.plan(option));
        @SuppressWarnings("unchecked")
        List<TransPlan> plans = (List<TransPlan>) results.get(0);
        // Two plans come back. The first uses no line and walks the straight distance within 30 m;
        // the second rides 7路 and keeps the start node's name.
        assertEquals(2, plans.size());
        assertTrue(plans.get(0).lineNames.isEmpty());
        assertEquals(DistanceUtil.getDistance(from, to), plans.get(0).walkDistance, 30);
        assertEquals(Arrays.asList("7路"), plans.get(1).lineNames);
        assertEquals("家", plans.get(1).start);

        assertTrue(plan.requestPathInfo(1, 7, "7002", "7003"));
        PathInfo path = (PathInfo) results.get(1);
        assertEquals("7路", path.pathName);
        assertEquals(2, path.passStations.size());
        assertEquals("C站", path.passStations.get(1).name);
        assertEquals(22.550, path.shapeCoords.get(1).latitude, 1e-6);
    }

    @Test
    public void missingServiceOrInputGivesNoResult() {
        // An option with neither start nor destination set makes plan return false, and a start
        // station id of A makes requestPathInfo return false.
        assertFalse(BusPlan.getInstance().plan(new BusPlanOption()));
        assertFalse(BusPlan.getInstance().requestPathInfo(1, 7, "A", "7003"));
        // With the file deleted, the line search reports -1 with an empty list, so results must
        // hold exactly those two values.
        lines.delete();
        BuslineSearch.getInstance().setOnBuslineSearchResultListener(new OnBuslineSearchResultListener() {
            public void onGetBuslineSearchResult(int errCode, BuslineResult result) {
                results.add(errCode);
                results.add(result.getBuslines().size());
            }
        });
        BuslineSearch.getInstance().searchBusLine(lineOption("7"));
        assertEquals(Arrays.<Object>asList(-1, 0), results);
    }
}
