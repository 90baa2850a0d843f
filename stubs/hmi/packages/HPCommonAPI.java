// Stand-in for the native engine's common API (can't be had): licence check (always refuses), online params and cached versions held in memory.
package hmi.packages;

import java.util.HashMap;
import java.util.Map;

public class HPCommonAPI {
    private final Map<Integer, Object> onlineParams = new HashMap<Integer, Object>();
    private final Map<String, String> versions = new HashMap<String, String>();

    public static class HPCachedVersion { public String sKey, sVersion; }
    public static class HPCamera { public int Distance, SpeedLimit, TypeCode; }
    public static class HPSafety { public int TypeCode; }

    public static class HPOnlineUppositionParams {
        private short gpsTimeIntervalS, gpsPackagePoints;
        public void setGpsTimeIntervalS(short s) { gpsTimeIntervalS = s; }
        public void setGpsPackagePoints(short n) { gpsPackagePoints = n; }
    }

    /** No licence can be validated by the stand-in: always refused. */
    public boolean checkLicense(String license) { return false; }

    /** Engine coordinates are WGS84 scaled to 1/1000 arc-second here, so no shift is applied. */
    public void convertWGS84Coords(HPLocAPI.HPLocGpsData data) { }

    /** Stores a parameter; a HPCachedVersion is kept under its key (read back by getVersion). */
    public synchronized void setOnlineParams(int id, Object param) {
        if (param instanceof HPCachedVersion) {
            HPCachedVersion v = (HPCachedVersion) param;
            versions.put(v.sKey, v.sVersion);
        } else if (param instanceof HPDefine.HPLongResult) {
            onlineParams.put(id, ((HPDefine.HPLongResult) param).getData());
        } else {
            onlineParams.put(id, param);
        }
    }

    public synchronized void getVersion(int id, HPCachedVersion out) {
        if (out != null) {
            out.sVersion = versions.get(out.sKey);
        }
    }

    /** K-code: world x then world y, each in base 36, zero-padded to 6 lower-case characters (12 in all). */
    public HPDefine.HPWPoint kCodeToWorld(String kcode) {
        HPDefine.HPWPoint p = new HPDefine.HPWPoint();
        if (kcode != null && kcode.length() == 12) {
            try {
                p.x = Long.parseLong(kcode.substring(0, 6), 36);
                p.y = Long.parseLong(kcode.substring(6), 36);
            } catch (NumberFormatException e) {
                p.x = p.y = 0;
            }
        }
        return p;
    }

    public String worldToKCode(HPDefine.HPWPoint point) {
        if (point == null || point.x < 0 || point.y < 0) {
            return "";
        }
        return pad36(point.x) + pad36(point.y);
    }

    private static String pad36(long v) {
        String s = Long.toString(v, 36);
        while (s.length() < 6) {
            s = "0" + s;
        }
        return s;
    }

    public String roadNoAppendName(String roadNo, String name) {
        if (roadNo == null || roadNo.length() == 0) {
            return name;
        }
        return name == null || name.length() == 0 ? roadNo : name + "(" + roadNo + ")";
    }
}
