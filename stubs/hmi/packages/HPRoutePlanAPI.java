// Stand-in for the native engine's route planner (can't be had): no road network, so a plan is the straight legs start -> pass points -> destination.
package hmi.packages;

import java.util.ArrayList;
import java.util.List;

public class HPRoutePlanAPI {
    private final HPRPPosition start = new HPRPPosition(), destination = new HPRPPosition();
    private final List<HPRPPosition> passed = new ArrayList<HPRPPosition>(), avoided = new ArrayList<HPRPPosition>();
    private HPDefine.HPWPoint[] route = new HPDefine.HPWPoint[0];
    private String[] routeNames = new String[0];
    private int selected, onlineType, lastError, version;
    private final HPOSALDefine.HPTruckSetting truck = new HPOSALDefine.HPTruckSetting();

    public static class HPRPPosition {
        public String uiName;
        private final HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        public HPDefine.HPWPoint getPoint() { return point; }
        public void setPoint(HPDefine.HPWPoint p) { if (p != null) { point.x = p.x; point.y = p.y; } }
    }

    public static class HPRPErrorInfo {
        public int lRpRet, routes;
        public int[] getLpMissingCityIDs() { return new int[0]; }
    }

    public static class HPRoadUID { public int CellID, UID; }

    private static HPRPPosition pos(HPDefine.HPWPoint p, String name) {
        HPRPPosition r = new HPRPPosition();
        r.setPoint(p);
        r.uiName = name;
        return r;
    }

    private static void copyPos(HPRPPosition from, HPRPPosition to) {
        if (to != null) {
            to.setPoint(from.getPoint());
            to.uiName = from.uiName;
        }
    }

    public synchronized void setStarted(HPDefine.HPWPoint p, String name) { copyPos(pos(p, name), start); }
    public synchronized void getStarted(HPRPPosition out) { copyPos(start, out); }
    public synchronized void setDestination(HPDefine.HPWPoint p, String name) { copyPos(pos(p, name), destination); }
    public synchronized void getDestination(HPRPPosition out) { copyPos(destination, out); }
    public synchronized void addPassed(HPDefine.HPWPoint p, String name) { passed.add(pos(p, name)); }
    public synchronized int getPassedCount() { return passed.size(); }
    public synchronized void addAvoided(HPDefine.HPWPoint p, String name) { avoided.add(pos(p, name)); }
    public synchronized int getAvoidedCount() { return avoided.size(); }

    public synchronized void getPassed(int index, HPRPPosition out) {
        if (index >= 0 && index < passed.size()) {
            copyPos(passed.get(index), out);
        }
    }

    public synchronized void getAvoided(int index, HPRPPosition out) {
        if (index >= 0 && index < avoided.size()) {
            copyPos(avoided.get(index), out);
        }
    }

    /** Bits: 1 start, 2 destination, 4 avoided points, 8 pass points. */
    public synchronized void clearParams(int flags) {
        if ((flags & 1) != 0) copyPos(new HPRPPosition(), start);
        if ((flags & 2) != 0) copyPos(new HPRPPosition(), destination);
        if ((flags & 4) != 0) avoided.clear();
        if ((flags & 8) != 0) passed.clear();
    }

    /** Plans the straight legs; 0 on success, -1 (error info lRpRet -1) when start or destination is missing. */
    public synchronized int plan(int mode, int option) {
        HPDefine.HPWPoint s = start.getPoint(), d = destination.getPoint();
        if (s.x <= 0 || s.y <= 0 || d.x <= 0 || d.y <= 0) {
            lastError = -1;
            return -1;
        }
        List<HPRPPosition> pts = new ArrayList<HPRPPosition>();
        pts.add(start);
        pts.addAll(passed);
        pts.add(destination);
        route = new HPDefine.HPWPoint[pts.size()];
        routeNames = new String[pts.size()];
        for (int i = 0; i < route.length; i++) {
            route[i] = new HPDefine.HPWPoint();
            route[i].x = pts.get(i).getPoint().x;
            route[i].y = pts.get(i).getPoint().y;
            routeNames[i] = pts.get(i).uiName;
        }
        selected = 1;
        lastError = 0;
        version++;
        return 0;
    }

    /** Plans again from the car's current position (when known) through the pass points still ahead. */
    public int replan(boolean yawing) {
        HPDefine.HPWPoint car = HPAppEnv.getSysEnv().getLocAPI().getCurrentPosition().getPosition();
        synchronized (this) {
            double[] at = car != null ? project(car) : null;
            if (at != null) {
                for (int i = passed.size() - 1; i >= 0; i--) {
                    if (i + 1 <= at[2]) passed.remove(i);
                }
                copyPos(pos(car, start.uiName), start);
            }
            return plan(0, 0);
        }
    }

    public synchronized void clearRoute() {
        route = new HPDefine.HPWPoint[0];
        routeNames = new String[0];
        selected = 0;
        version++;
    }

    /** Changes whenever a route is planned or cleared. */
    synchronized int getRouteVersion() { return version; }

    /** Metres from a to b along the earth. */
    static double metres(HPDefine.HPWPoint a, HPDefine.HPWPoint b) { return HPEngine.distance(a.x, a.y, b.x, b.y); }

    /** Nearest point of the route to p: {metres along the legs to it, metres from p to it, index of its leg}; null without a route. */
    synchronized double[] project(HPDefine.HPWPoint p) {
        double[] best = null;
        double sum = 0;
        for (int i = 0; i + 1 < route.length; i++) {
            HPDefine.HPWPoint a = route[i], b = route[i + 1];
            double kx = HPEngine.unitsPerMeterX(a.y), ky = HPEngine.unitsPerMeterY();
            double bx = (b.x - a.x) / kx, by = (b.y - a.y) / ky, px = (p.x - a.x) / kx, py = (p.y - a.y) / ky;
            double len2 = bx * bx + by * by, t = len2 > 0 ? Math.max(0, Math.min(1, (px * bx + py * by) / len2)) : 0;
            double off = Math.hypot(px - t * bx, py - t * by), len = metres(a, b);
            if (best == null || off < best[1]) best = new double[] { sum + t * len, off, i };
            sum += len;
        }
        return best;
    }

    /** Metres along all legs of the route. */
    synchronized double length() {
        double sum = 0;
        for (int i = 0; i + 1 < route.length; i++) sum += metres(route[i], route[i + 1]);
        return sum;
    }

    /** The point the given metres along the route (its end beyond it); null without a route. */
    synchronized HPDefine.HPWPoint pointAlong(double m) {
        for (int i = 0; i + 1 < route.length; i++) {
            double len = metres(route[i], route[i + 1]);
            if (m <= len || i + 2 == route.length) {
                double t = len > 0 ? Math.max(0, Math.min(1, m / len)) : 1;
                HPDefine.HPWPoint p = new HPDefine.HPWPoint();
                p.x = route[i].x + Math.round(t * (route[i + 1].x - route[i].x));
                p.y = route[i].y + Math.round(t * (route[i + 1].y - route[i].y));
                return p;
            }
            m -= len;
        }
        return null;
    }

    /** Points of the planned route (empty when there is none). */
    public synchronized HPDefine.HPWPoint[] getRouteShape() { return route.clone(); }

    synchronized String[] getRouteNames() { return routeNames.clone(); }

    public synchronized int getNumOfRoutes() { return route.length > 0 ? 1 : 0; }
    public synchronized int getCurSelectedCondition() { return route.length > 0 ? selected : 0; }
    public synchronized void select(int condition) { selected = condition; }
    public synchronized void highlight(int condition) { selected = condition; }
    public int display(int condition) { return 0; }
    public int cancelRouteCalc() { return 0; }
    public boolean containFerry(int mode) { return false; }
    public void saveParams() { }
    public synchronized int getOnlineType() { return onlineType; }
    public synchronized int switchOnline(int mode) { onlineType = mode; return 0; }
    public synchronized void setTruckParams(HPOSALDefine.HPTruckSetting t) { HPEngine.copy(t, truck); }

    public synchronized void getErrorInfo(HPRPErrorInfo out) {
        if (out != null) {
            out.lRpRet = lastError;
            out.routes = getNumOfRoutes();
        }
    }

    public synchronized void getEachConditionByIdx(int idx, HPDefine.HPLongResult condition, HPDefine.HPLongResult avoid) {
        condition.setData(idx == 0 ? selected : 0);
        avoid.setData(0);
    }

    /** Multi-route hit test: the single straight route is never hit (0 = none). */
    public int hittestMultiRoute(HPDefine.HPLPoint p, int size, int radius, HPDefine.HPLRect clip) { return 0; }

    /** Metres from the start along the legs to the point of the route nearest p, and from p to that point. */
    public void getPointToStartDistance(HPDefine.HPWPoint p, int flag, HPDefine.HPLongResult dist, HPDefine.HPLongResult offRoute) {
        double[] at = project(p);
        if (dist != null) dist.setData(at != null ? (int) at[0] : 0);
        if (offRoute != null) offRoute.setData(at != null ? (int) at[1] : 0);
    }

    // No road network: road UIDs, TMC states and shape points of roads are not available.
    public void getARoadUIDs(HPRoadUID[] out, HPDefine.HPLongResult inOutNum) { inOutNum.setData(0); }
    public int setARoadUIDs(HPRoadUID[] uids, short num, short flag) { return 0; }
    public int getUIDs(int radius, int maxDis, HPRoadUID[] out, HPDefine.HPLongResult inOutNum) { inOutNum.setData(0); return -1; }
    public int getNearestRoadUIDByPoint(HPDefine.HPWPoint p, int radius, HPRoadUID out) { return -1; }
    public int getRoadUIDByLinkID(int cellId, short linkId, short num, HPRoadUID[] out) { return 0; }
    public int getShapePointsOfRoadUID(HPRoadUID uid, HPDefine.HPWPoint[] out, HPDefine.HPLongResult inOutNum) { inOutNum.setData(0); return -1; }
    public int getShapePointsOfRoadUIDEx(HPRoadUID[] uids, int n, HPDefine.HPWPoint[] out, HPDefine.HPLongResult inOutNum) { inOutNum.setData(0); return -1; }
    public int getRpRoadTMCStateNum() { return 0; }
    public int getRpRoadTMCStateItem(int index, HPDefine.HPLongResult info, HPOSALDefine.NaviMdRPRoadTmcStateItem out) { return -1; }
}
