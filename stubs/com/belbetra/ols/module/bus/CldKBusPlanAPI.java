// Stand-in for the SDK maker's bus route planning service (can't be had): walks straight from start to destination, and rides each line of the search stand-in's data file that passes a station near the start before one near the destination.
package com.belbetra.ols.module.bus;

import com.belbetra.mapapi.search.app.model.CldSearchSpec;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.tools.CldShapeCoords;

import java.util.ArrayList;
import java.util.List;

public class CldKBusPlanAPI {
    /** The planning server cannot be reached. */
    private static final int ERR_NO_SERVER = -1;
    /** No such line or stations. */
    private static final int ERR_NOT_FOUND = -2;

    private static CldKBusPlanAPI instance = null;

    public interface ICldBusRoutePlanListener {
        void onGetResult(int errCode, List<CldSapKRpsParm.CldPtsChangeScheme> schemes);
    }

    public interface ICldPathInfoListener {
        void onGetResult(int errCode, List<CldSapKRpsParm.CldPathInfo> pathInfos);
    }

    /** Departure (minutes after midnight), means of transport and what to favour. */
    public static class CldBusPlanType {
        public int startTime;
        public int planTool;
        public int planFavorite;
    }

    public static synchronized CldKBusPlanAPI getInstance() {
        if (instance == null) {
            instance = new CldKBusPlanAPI();
        }
        return instance;
    }

    private static CldShapeCoords coords(long x, long y) {
        CldShapeCoords c = new CldShapeCoords();
        c.setX(x);
        c.setY(y);
        return c;
    }

    private static CldShapeCoords coords(CldSearchSpec.CldBusStation s) {
        return coords((long) s.location.longitude, (long) s.location.latitude);
    }

    /** Metres between two world points (degrees x 3600000). */
    private static int metres(CldShapeCoords a, CldShapeCoords b) {
        double la1 = Math.toRadians(a.getY() / 3600000.0), la2 = Math.toRadians(b.getY() / 3600000.0);
        double dLo = Math.toRadians((b.getX() - a.getX()) / 3600000.0), dLa = la2 - la1;
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return (int) (2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    private static CldSapKRpsParm.CldWalkSegment walk(CldShapeCoords from, CldShapeCoords to) {
        CldSapKRpsParm.CldWalkSegment w = new CldSapKRpsParm.CldWalkSegment();
        w.listOfShapeCoords.add(from);
        w.listOfShapeCoords.add(to);
        w.distance = metres(from, to);
        return w;
    }

    private static int nearest(List<CldSearchSpec.CldBusStation> stations, CldShapeCoords p) {
        int best = 0;
        for (int i = 1; i < stations.size(); i++) {
            if (metres(coords(stations.get(i)), p) < metres(coords(stations.get(best)), p)) {
                best = i;
            }
        }
        return best;
    }

    private static CldSapKRpsParm.CldStation station(CldSearchSpec.CldBusLine line, int i) {
        CldSearchSpec.CldBusStation s = line.getBusStations().get(i);
        CldSapKRpsParm.CldStation st = new CldSapKRpsParm.CldStation();
        st.id = Long.parseLong(s.id);
        st.x = (long) s.location.longitude;
        st.y = (long) s.location.latitude;
        st.name = s.name;
        return st;
    }

    /** Stations from..to of a line as a ride, with its shape and length. */
    private static CldSapKRpsParm.CldChangeSegment ride(CldSearchSpec.CldBusLine line, int from, int to) {
        CldSapKRpsParm.CldChangeSegment c = new CldSapKRpsParm.CldChangeSegment();
        c.pathLineName = line.name;
        for (int i = from; i <= to; i++) {
            c.listOfStation.add(station(line, i));
            c.listOfShapeCoords.add(coords(line.getBusStations().get(i)));
            if (i > from) {
                c.distance += metres(c.listOfShapeCoords.get(i - from - 1), c.listOfShapeCoords.get(i - from));
            }
        }
        return c;
    }

    /** First the walk alone, then one scheme for each line ridden forward: walk, ride, walk. */
    public void getBusRoutePlan(CldShapeCoords start, CldShapeCoords destination,
            CldBusPlanType type, ICldBusRoutePlanListener listener) {
        List<CldSapKRpsParm.CldPtsChangeScheme> schemes = new ArrayList<CldSapKRpsParm.CldPtsChangeScheme>();
        CldSapKRpsParm.CldPtsChangeScheme direct = new CldSapKRpsParm.CldPtsChangeScheme();
        direct.startP = start;
        direct.destP = destination;
        direct.listOfWScheme.add(walk(start, destination));
        schemes.add(direct);
        List<CldSearchSpec.CldBusLine> lines = CldKSearchAPI.readBusLines();
        for (int n = 0; lines != null && n < lines.size(); n++) {
            CldSearchSpec.CldBusLine line = lines.get(n);
            int on = nearest(line.getBusStations(), start), off = nearest(line.getBusStations(), destination);
            if (on < off) {
                CldSapKRpsParm.CldPtsChangeScheme s = new CldSapKRpsParm.CldPtsChangeScheme();
                s.startP = start;
                s.destP = destination;
                s.listOfWScheme.add(walk(start, coords(line.getBusStations().get(on))));
                s.listOfCScheme.add(ride(line, on, off));
                s.listOfWScheme.add(walk(coords(line.getBusStations().get(off)), destination));
                schemes.add(s);
            }
        }
        listener.onGetResult(0, schemes);
    }

    /** The part of line pathID from station srcID to station destID. */
    public void getPathInfo(int ncid, long pathID, int srcID, int destID,
            ICldPathInfoListener listener) {
        List<CldSearchSpec.CldBusLine> lines = CldKSearchAPI.readBusLines();
        if (lines == null) {
            listener.onGetResult(ERR_NO_SERVER, null);
            return;
        }
        for (CldSearchSpec.CldBusLine line : lines) {
            int from = srcID - (int) (pathID * 1000) - 1, to = destID - (int) (pathID * 1000) - 1;
            if (line.id.equals(String.valueOf(pathID)) && 0 <= from && from < to && to < line.getBusStations().size()) {
                CldSapKRpsParm.CldChangeSegment ride = ride(line, from, to);
                CldSapKRpsParm.CldPathInfo info = new CldSapKRpsParm.CldPathInfo();
                info.pathID = pathID;
                info.pathName = line.name;
                info.distance = ride.distance;
                info.listOfShapeCoords = ride.listOfShapeCoords;
                info.listOfStations = ride.listOfStation;
                for (CldSapKRpsParm.CldStation st : info.listOfStations) {
                    CldSapKRpsParm.CldPassPath pass = new CldSapKRpsParm.CldPassPath();
                    pass.pathName = line.name;
                    pass.numOfStation = line.getBusStations().size();
                    st.listOfPassPath.add(pass);
                }
                List<CldSapKRpsParm.CldPathInfo> infos = new ArrayList<CldSapKRpsParm.CldPathInfo>();
                infos.add(info);
                listener.onGetResult(0, infos);
                return;
            }
        }
        listener.onGetResult(ERR_NOT_FOUND, null);
    }
}
