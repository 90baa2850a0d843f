// Stand-in for the SDK maker's online search service (can't be had): answers bus line and station searches from a plain text file of lines in the SDK's data folder; no file means no server (-1).
package com.belbetra.ols.module.search;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.app.model.CldSearchSpec;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CldKSearchAPI {
    /** The search server cannot be reached. */
    private static final int ERR_NO_SERVER = -1;
    /**
     * Bus lines, one a line, TAB-separated: id (a number), name, city, then the stations in order as
     * name,longitude,latitude (degrees) joined by ";". Blank lines and lines starting with # are skipped.
     */
    public static final String BUS_FILE = "bus_lines.txt";

    public interface ICldSearchResultListener {
        void onResult(int errCode, ProtSearch.SearchResult result);
    }

    /** What to search for: keyword in city (or around center / inside ldPoint-ruPoint), paged. */
    public static class CldOlsSearchParam {
        public String keyword;
        public String city;
        public int count;
        public int start;
        public ProtCommon.SortType sortType;
        public ProtCommon.GeoPoint center;
        public ProtCommon.GeoPoint ruPoint;
        public ProtCommon.GeoPoint ldPoint;
    }

    /**
     * The lines of the data file, points in world units (degrees x 3600000); a station's id is the line id
     * x 1000 + its number on the line (from 1). Null when there is no file.
     */
    public static List<CldSearchSpec.CldBusLine> readBusLines() {
        File file = new File(CldOlsEnv.getInstance().getAppPath(), BUS_FILE);
        if (!file.isFile()) {
            return null;
        }
        List<CldSearchSpec.CldBusLine> lines = new ArrayList<CldSearchSpec.CldBusLine>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String text;
                while ((text = reader.readLine()) != null) {
                    String[] f = text.split("\t");
                    if (text.trim().length() == 0 || text.startsWith("#") || f.length < 4) {
                        continue;
                    }
                    CldSearchSpec.CldBusLine line = new CldSearchSpec.CldBusLine();
                    line.id = f[0].trim();
                    line.name = f[1].trim();
                    line.city = f[2].trim();
                    List<LatLng> way = new ArrayList<LatLng>();
                    String[] stations = f[3].split(";");
                    for (int i = 0; i < stations.length; i++) {
                        String[] s = stations[i].split(",");
                        CldSearchSpec.CldBusStation station = new CldSearchSpec.CldBusStation();
                        station.id = String.valueOf(Long.parseLong(line.id) * 1000 + i + 1);
                        station.name = s[0].trim();
                        station.location = new LatLng(Math.round(Double.parseDouble(s[2].trim()) * 3600000),
                                Math.round(Double.parseDouble(s[1].trim()) * 3600000));
                        line.addBusStation(station);
                        way.add(station.location);
                    }
                    line.setWayPoints(way);
                    lines.add(line);
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return null;
        }
        return lines;
    }

    private static boolean matches(String text, String part) {
        return part == null || part.length() == 0 || (text != null && text.toLowerCase().contains(part.toLowerCase()));
    }

    private static boolean inCity(String lineCity, String city) {
        return city == null || city.length() == 0 || matches(lineCity, city) || matches(city, lineCity);
    }

    /**
     * Lines of the city whose name holds the keyword (buslines, busline_count), and the stations of the city's
     * lines whose name holds it (pois, count), both a page of count from start.
     */
    public static void searchBusLine(CldOlsSearchParam param, ICldSearchResultListener listener) {
        List<CldSearchSpec.CldBusLine> all = readBusLines();
        if (all == null) {
            listener.onResult(ERR_NO_SERVER, null);
            return;
        }
        List<CldSearchSpec.CldBusLine> lines = new ArrayList<CldSearchSpec.CldBusLine>();
        List<CldSearchSpec.CldPoiInfo> stations = new ArrayList<CldSearchSpec.CldPoiInfo>();
        for (CldSearchSpec.CldBusLine line : all) {
            if (!inCity(line.city, param.city)) {
                continue;
            }
            if (matches(line.name, param.keyword)) {
                lines.add(line);
            }
            for (CldSearchSpec.CldBusStation s : line.getBusStations()) {
                if (matches(s.name, param.keyword)) {
                    CldSearchSpec.CldPoiInfo poi = new CldSearchSpec.CldPoiInfo();
                    poi.uid = s.id;
                    poi.name = s.name;
                    poi.city = line.city;
                    poi.location = s.location;
                    stations.add(poi);
                }
            }
        }
        ProtSearch.SearchResult result = new ProtSearch.SearchResult();
        result.busline_count = lines.size();
        result.buslines = page(lines, param);
        result.count = stations.size();
        result.pois = page(stations, param);
        listener.onResult(0, result);
    }

    private static <T> List<T> page(List<T> list, CldOlsSearchParam param) {
        int from = Math.max(0, Math.min(list.size(), param.start));
        int to = param.count > 0 ? Math.min(list.size(), from + param.count) : list.size();
        return new ArrayList<T>(list.subList(from, to));
    }

    /** The line whose id is the keyword. */
    public static void searchBusLineDetail(CldOlsSearchParam param, ICldSearchResultListener listener) {
        List<CldSearchSpec.CldBusLine> all = readBusLines();
        if (all == null) {
            listener.onResult(ERR_NO_SERVER, null);
            return;
        }
        ProtSearch.SearchResult result = new ProtSearch.SearchResult();
        result.buslines = new ArrayList<CldSearchSpec.CldBusLine>();
        for (CldSearchSpec.CldBusLine line : all) {
            if (line.id.equals(param.keyword)) {
                result.buslines.add(line);
            }
        }
        result.busline_count = result.buslines.size();
        listener.onResult(0, result);
    }
}
