// Stand-in for the native engine's offline POI/district search (can't be had): POIs are read from <map data folder = engine execute path = SDK app folder>/offline_poi.txt, UTF-8, one per line: name<TAB>address<TAB>city<TAB>longitude<TAB>latitude (decimal degrees; blank lines and lines starting with # skipped); no district data.
package hmi.packages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HPPOISearchAPI {
    public static final String POI_FILE = "offline_poi.txt";
    private final HPPSSysSettings sysSettings = new HPPSSysSettings();
    private List<HPPSPoiItem> pois = new ArrayList<HPPSPoiItem>();
    private String loadedFile;
    private long loadedStamp;
    private final List<HPPSPoiItem> page = new ArrayList<HPPSPoiItem>();
    private int totalCount;

    public static class HPPSSysSettings { public short eOnline; }
    /** District info; the stand-in has no district data, so lookups leave it empty. */
    public static class HPPSDistrictInfo {
        public int ID, parentID, level;
        public String name;
    }

    public interface HPPSGetNearestInfoInterface {
        void OnGetNearestInfo(int lRet, int ulParam, String name, int districtId);
    }

    /** One POI: id = its line number in the file; coordinates in degrees and as a world point (1/1000 arc-second); distance in metres (nearby search). */
    public static class HPPSPoiItem {
        public int id;
        public String name, address, city;
        public double longitude, latitude;
        public int distance;
        private final HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        public HPDefine.HPWPoint getPoint() { return point; }
    }

    public synchronized void getSysSettings(HPPSSysSettings out) { HPEngine.copy(sysSettings, out); }
    public synchronized void setSysSettings(HPPSSysSettings in) { HPEngine.copy(in, sysSettings); }

    /**
     * POIs of the city (same name ignoring case, or one name holding the other) whose name holds the
     * keyword, in file order. pageNum counts from 0. Returns the number of items on the page, or -1 when
     * the data file is missing.
     */
    public synchronized int searchInCity(String city, String keyword, int pageNum, int pageSize) {
        if (!load()) {
            return fail();
        }
        List<HPPSPoiItem> hits = new ArrayList<HPPSPoiItem>();
        String c = city == null ? "" : city.trim().toLowerCase();
        for (HPPSPoiItem p : pois) {
            String pc = p.city.toLowerCase();
            if (c.length() > 0 && (pc.contains(c) || (pc.length() > 0 && c.contains(pc))) && matches(p, keyword)) {
                hits.add(copy(p));
            }
        }
        return setPage(hits, pageNum, pageSize);
    }

    /**
     * POIs within radius metres (radius <= 0: any distance) of the world point whose name holds the
     * keyword (null or empty: all), nearest first. Returns as searchInCity.
     */
    public synchronized int searchNearby(HPDefine.HPWPoint center, int radius, String keyword, int pageNum, int pageSize) {
        if (center == null || !load()) {
            return fail();
        }
        List<HPPSPoiItem> hits = new ArrayList<HPPSPoiItem>();
        for (HPPSPoiItem p : pois) {
            double d = HPEngine.distance(center.x, center.y, p.point.x, p.point.y);
            if ((radius <= 0 || d <= radius) && matches(p, keyword)) {
                HPPSPoiItem h = copy(p);
                h.distance = (int) Math.round(d);
                hits.add(h);
            }
        }
        Collections.sort(hits, new Comparator<HPPSPoiItem>() {
            @Override
            public int compare(HPPSPoiItem a, HPPSPoiItem b) {
                return a.distance < b.distance ? -1 : (a.distance == b.distance ? 0 : 1);
            }
        });
        return setPage(hits, pageNum, pageSize);
    }

    /** Matches of the last search over all pages. */
    public synchronized int getTotalCount() { return totalCount; }

    /** Items on the page of the last search. */
    public synchronized int getItemCount() { return page.size(); }

    /** Copies item index of the last page into out: 0, or -1 for a bad index. */
    public synchronized int getItem(int index, HPPSPoiItem out) {
        if (out == null || index < 0 || index >= page.size()) {
            return -1;
        }
        HPEngine.copy(page.get(index), out);
        return 0;
    }

    private static boolean matches(HPPSPoiItem p, String keyword) {
        return keyword == null || keyword.trim().length() == 0
                || p.name.toLowerCase().contains(keyword.trim().toLowerCase());
    }

    private static HPPSPoiItem copy(HPPSPoiItem p) {
        HPPSPoiItem c = new HPPSPoiItem();
        HPEngine.copy(p, c);
        return c;
    }

    private int fail() {
        page.clear();
        totalCount = 0;
        return -1;
    }

    private int setPage(List<HPPSPoiItem> hits, int pageNum, int pageSize) {
        totalCount = hits.size();
        page.clear();
        int size = pageSize > 0 ? pageSize : Math.max(1, hits.size());
        int from = Math.max(0, pageNum) * size;
        for (int i = from; i < hits.size() && i < from + size; i++) {
            page.add(hits.get(i));
        }
        return page.size();
    }

    /** (Re)reads the POI file when it changed; false when there is none. */
    private boolean load() {
        String dir = HPEngine.dataPath;
        if (dir == null) {
            return false;
        }
        File f = new File(dir, POI_FILE);
        if (!f.isFile()) {
            return false;
        }
        long stamp = f.lastModified() ^ (f.length() << 20);
        if (f.getPath().equals(loadedFile) && stamp == loadedStamp) {
            return true;
        }
        List<HPPSPoiItem> list = new ArrayList<HPPSPoiItem>();
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            int lineNo = 0;
            for (String line; (line = r.readLine()) != null;) {
                lineNo++;
                String[] c = line.split("\t");
                if (line.trim().length() == 0 || line.startsWith("#") || c.length < 5) {
                    continue;
                }
                try {
                    HPPSPoiItem p = new HPPSPoiItem();
                    p.id = lineNo;
                    p.name = c[0].trim();
                    p.address = c[1].trim();
                    p.city = c[2].trim();
                    p.longitude = Double.parseDouble(c[3].trim());
                    p.latitude = Double.parseDouble(c[4].trim());
                    p.point.x = Math.round(p.longitude * HPEngine.UNITS_PER_DEGREE);
                    p.point.y = Math.round(p.latitude * HPEngine.UNITS_PER_DEGREE);
                    list.add(p);
                } catch (NumberFormatException e) {
                    // a line with bad coordinates is skipped
                }
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (r != null) {
                try { r.close(); } catch (IOException e) { }
            }
        }
        pois = list;
        loadedFile = f.getPath();
        loadedStamp = stamp;
        return true;
    }

    /** No district data: reports -1 (not found) to the callback. */
    public void asyncGetDistrictIDByCoord(HPDefine.HPWPoint point, int range, HPPSGetNearestInfoInterface cb, int param) {
        if (cb != null) {
            cb.OnGetNearestInfo(-1, param, null, 0);
        }
    }

    public void getDistrictInfo(int id, HPPSDistrictInfo out, Object reserved) { }

    /** No district data: no child district matches (0). */
    public int searchChildrenDistrict(String name, int level, int parentId) { return 0; }

    public void getDCItem(int index, HPPSDistrictInfo out, Object reserved) { }
}
