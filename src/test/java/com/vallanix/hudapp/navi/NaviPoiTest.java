/*
 * Runs the POI flow from the HUD-connected main screen. It prepares an area.db and its zip so the
 * region list has data, and writes an offline POI file with two matches in one city and one in
 * another. The test picks a city from the province list and hands that result back to the search
 * screen by hand. It searches and checks distances, the no-result row and the empty keyword, then
 * opens a result on the POI screen. There it saves home and company and sends the POI to the HUD
 * as a destination frame.
 */
package com.vallanix.hudapp.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbetra.mapapi.map.CldMap;
import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.CoordinateConverter;
import com.belbetra.nv.map.CldCustomMarkManager;
import com.vallanix.hudapp.Host;
import com.vallanix.hudapp.HudApp;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.h6.H6ActivityNaviPoiSearch;
import com.vallanix.hudapp.h6.H6ActivityNaviPoiShow;
import com.vallanix.hudapp.h6.H6ActivityNaviRegion;
import com.vallanix.hudapp.hud.HudStandInTest;
import com.vallanix.hudapp.hudsim.HudSimulator;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** POI search with its city list from area.db, and the POI screen. */
public class NaviPoiTest extends HudStandInTest {

    @Test
    public void searchAndShow() throws Exception {
        // The database and zip must exist before the main screen starts, so the app finds them
        // already unpacked.
        areaZip();
        H6ActivityMain main = Navi.connected(hud);
        // The phone position is set after connecting; the result distances below are measured from
        // this point.
        HudApp.sLatitude = 22.5;
        HudApp.sLongitude = 114.0;
        // Each line holds name, address, city, longitude and latitude, separated by tabs. The
        // third entry shares the first name but lies in another city, so the city filter must drop
        // it.
        Navi.pois("世界之窗\t深南大道9037号\t深圳市\t114.0\t22.51",
                "世界之窗北门\t侨城东路\t深圳市\t114.01\t22.5",
                "世界之窗\t番禺大道\t广州市\t113.3\t23.0");
        main.findViewById(R.id.iv_poi_search).performClick();
        final Activity search = Navi.follow(main, H6ActivityNaviPoiSearch.class);
        final ListView results = (ListView) search.findViewById(R.id.lv_poi_search);
        ListView history = (ListView) search.findViewById(R.id.lv_history_poi);

        // The city list: provinces and cities from area.db; the chosen city goes back to the search.
        search.findViewById(R.id.btn_poi_region).performClick();
        Activity region = Navi.follow(search, H6ActivityNaviRegion.class);
        ExpandableListView provinces = (ExpandableListView) region.findViewById(R.id.elv_province);
        assertEquals(2, provinces.getExpandableListAdapter().getGroupCount());
        // The group order is not assumed; the test looks up which group is the province with id
        // 44.
        int group = provinces.getExpandableListAdapter().getGroup(0).toString().contains("广东省") ? 0 : 1;
        // Province 44 has two cities in the table built by areaZip.
        assertEquals(2, provinces.getExpandableListAdapter().getChildrenCount(group));
        provinces.expandGroup(group);
        shadowOf(provinces).populateItems();
        // The flat position after the group header is its first city. Rows are scanned until the
        // joined texts read the city name followed by a bar.
        int at = provinces.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)) + 1;
        while (!Host.texts(provinces.getChildAt(at)).equals("深圳市|")) {
            at++;
        }
        provinces.performItemClick(provinces.getChildAt(at), at, provinces.getItemIdAtPosition(at));
        assertTrue(region.isFinishing());
        // Robolectric does not deliver activity results by itself, so the region screen's result
        // code and intent are passed to the search screen by hand.
        shadowOf(search).receiveResult(region.getIntent(), shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        assertEquals("深圳市", ((Button) search.findViewById(R.id.btn_poi_region)).getText().toString());
        assertEquals("深圳市", AppPref.getNaviCity());

        // Results of the city only, with their distance from the phone.
        TextView input = (TextView) search.findViewById(R.id.tv_poi_input);
        input.setText("世界之窗");
        // The search runs asynchronously, so the test idles the looper until both city matches are
        // listed.
        Navi.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return results.getAdapter().getCount() == 2;
            }
        });
        assertEquals(View.VISIBLE, results.getVisibility());
        shadowOf(results).populateItems();
        // The first result, at 114.0, 22.51, lies 0.01 degree of latitude from the phone: about
        // 1.11 km.
        assertEquals("世界之窗|1.11km|深南大道9037号|", Host.texts(results.getChildAt(0)));
        // The second result, at 114.01, 22.5, lies 0.01 degree of longitude away. At latitude 22.5
        // that is 1.11 × cos 22.5° ≈ 1.03 km.
        assertEquals("世界之窗北门|1.03km|侨城东路|", Host.texts(results.getChildAt(1)));
        // A keyword that matches nothing: the "No result" row.
        input.setText("无此地");
        Navi.waitFor(() -> results.getAdapter().getCount() == 1);
        shadowOf(results).populateItems();
        // The no-result row fills only the name field; the other two fields stay empty.
        assertEquals(search.getString(R.string.no_result) + "|||", Host.texts(results.getChildAt(0)));
        // An empty keyword searches nothing and shows the history again.
        input.setText("");
        // Clearing the keyword switches the lists at once, so no wait is needed here.
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        input.setText("世界之窗");
        Navi.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return results.getAdapter().getCount() == 2;
            }
        });

        // Picking a result keeps it in the history and shows it on the map.
        shadowOf(results).populateItems();
        // Picks the second row.
        results.performItemClick(results.getChildAt(1), 1, 1);
        // The history is stored as names, each followed by a comma.
        assertEquals("世界之窗北门,", search.getSharedPreferences("search_history", 0).getString("history", ""));
        Activity show = Navi.follow(search, H6ActivityNaviPoiShow.class);
        assertEquals("世界之窗北门", ((TextView) show.findViewById(R.id.tv_title)).getText().toString());
        assertAt(22.5, 114.01, marker());
        // The previous-result button moves to the first result and puts the marker and the map
        // centre on it.
        show.findViewById(R.id.ib_pre).performClick();
        assertEquals("世界之窗", ((TextView) show.findViewById(R.id.tv_title)).getText().toString());
        assertAt(22.51, 114.0, marker());
        assertAt(22.51, 114.0, CldMap.getInstance().getCenterPosition());

        show.findViewById(R.id.btn_set_home).performClick();
        assertEquals(show.getString(R.string.prompt_set_home), ShadowToast.getTextOfLatestToast());
        // A POI is saved as name, address, latitude and longitude, each after an ampersand key and
        // separated by commas.
        assertEquals("&name=世界之窗,&addr=深南大道9037号,&Lat=22.51,&Lng=114.0", AppPref.getPoiData("poi_home"));
        show.findViewById(R.id.btn_set_company).performClick();
        assertEquals("&name=世界之窗,&addr=深南大道9037号,&Lat=22.51,&Lng=114.0", AppPref.getPoiData("poi_company"));

        // With the HUD connected the POI goes to it as the destination.
        assertEquals(show.getString(R.string.route), ((Button) show.findViewById(R.id.ib_kld_navi)).getText().toString());
        show.findViewById(R.id.ib_kld_navi).performClick();
        // In frame 0x5012, longitude and latitude are 8-byte doubles at offsets 1 and 9, and the
        // name starts at 17.
        HudSimulator.Frame dest = Navi.frame(hud, 0x5012);
        assertEquals(114.0, dest.f64(1), 1e-9);
        assertEquals(22.51, dest.f64(9), 1e-9);
        assertEquals("世界之窗", dest.text(17));
        // Sending the destination closes the POI screen.
        assertTrue(show.isFinishing());
    }

    private static void assertAt(double lat, double lng, LatLng at) {
        assertEquals(lat, at.latitude, 1e-6);
        assertEquals(lng, at.longitude, 1e-6);
    }

    /** The one marker on the map, in degrees. */
    private static LatLng marker() {
        Marker found = null;
        // Asserts that the custom overlays hold at most one Marker.
        for (Object o : CldCustomMarkManager.getInstatnce().getOverlayListCustom()) {
            if (o instanceof Marker) {
                assertTrue(found == null);
                found = (Marker) o;
            }
        }
        // The marker's stored position is converted back to degrees before it is compared.
        return CoordinateConverter.CldConverLatLng(found.getLatLng());
    }

    /** area.zip as a download leaves it (B_h6.md §3.2), already unpacked once. */
    private static void areaZip() throws Exception {
        File db = new File(Navi.app().getCacheDir(), "area.db");
        SQLiteDatabase area = SQLiteDatabase.openOrCreateDatabase(db, null);
        // Cities link to provinces by provinceid: 44 has two cities and 42 has one.
        area.execSQL("create table TabProvince(name TEXT, provinceid INTEGER)");
        area.execSQL("create table TabCities(name TEXT, provinceid INTEGER)");
        area.execSQL("insert into TabProvince values('广东省', 44), ('湖北省', 42)");
        area.execSQL("insert into TabCities values('深圳市', 44), ('广州市', 44), ('武汉市', 42)");
        area.close();
        File dir = new File(CommonUtils.getDiskCacheDir(Navi.app()), "CarPlayDownLoad");
        dir.mkdirs();
        // The zip holds the database under the entry name area.db, in the download folder of the
        // disk cache.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "area.zip")));
        zip.putNextEntry(new ZipEntry("area.db"));
        zip.write(Files.readAllBytes(db.toPath()));
        zip.close();
        AppPref.setBoolValue("area.db", true);
    }
}
