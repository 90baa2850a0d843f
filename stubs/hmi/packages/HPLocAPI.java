// Stand-in for the native engine's positioning (can't be had): keeps the last queued valid fix (blGPRMC 1) as the car position (no map matching); off route past 50 m from a planned route it has been on; reads NMEA $GPRMC/$GPGGA.
package hmi.packages;

public class HPLocAPI {
    private final HPLocGpsData lastGps = new HPLocGpsData();
    private final HPDefine.HPSysTime lastTime = new HPDefine.HPSysTime();
    private final HPLocGpsSatellite lastSatellite = new HPLocGpsSatellite();
    private int lastValidSatellites, lastGPRMC, refreshType;
    private HPDefine.HPWPoint position;
    private int followedVersion = -1;

    public static class HPLocGpsData {
        public int X, Y, Z, OriginX, OriginY, OriginZ, GPSTime, GPSSpeed, DriveSpeed, GyroSpeed;
        public int SatelliteNum, ValidateDataStatus;
        public short GPSCourse;
    }

    public static class HPLocGpsMsgParams {
        private final HPLocGpsData locator = new HPLocGpsData();
        public HPLocGpsData getLocator() { return locator; }
    }

    public static class HPLocMsgParams {
        private HPLocGpsMsgParams gps = new HPLocGpsMsgParams();
        private int queueType;
        public void setLocSignal(HPLocGpsMsgParams p) { if (p != null) gps = p; }
        public void setMsgQueueType(int type) { queueType = type; }
        public HPLocGpsMsgParams getGpsMsgParam() { return gps; }
    }

    public static class HPLocData {
        public int blGPRMC, iValidSatellites;
        private final HPLocMsgParams msgParams = new HPLocMsgParams();
        private final HPDefine.HPSysTime localDateTime = new HPDefine.HPSysTime();
        public HPLocMsgParams getMsgParams() { return msgParams; }
        public HPDefine.HPSysTime getLocalDateTime() { return localDateTime; }
    }

    public static class HPLocGpsSatelliteItem {
        public byte ucSatelliteID;
        public short iNSRate, iAngleOfElevation, iAzimuth;
    }

    public static class HPLocGpsSatellite {
        public short iSatellitesInView;
        private final HPLocGpsSatelliteItem[] items = new HPLocGpsSatelliteItem[16];
        public HPLocGpsSatellite() {
            for (int i = 0; i < items.length; i++) items[i] = new HPLocGpsSatelliteItem();
        }
        public HPLocGpsSatelliteItem[] getItems() { return items; }
    }

    public static class HPLocCurrentPosition {
        private HPDefine.HPWPoint position;
        public HPDefine.HPWPoint getPosition() { return position; }
    }

    public static class HPLocRefreshResult {
        public boolean blNeedToReplan;
        public int eDisturbedType;
    }

    public static class HPLOCFormatNmeaResult {
        private HPLocGpsData raw = new HPLocGpsData();
        private HPDefine.HPSysTime time;
        private HPLocGpsSatellite satellite;
        public void setRawPosition(HPLocGpsData d) { if (d != null) raw = d; }
        public HPLocGpsData getRawPosition() { return raw; }
        public void setLocalDateTime(HPDefine.HPSysTime t) { time = t; }
        public void setSatellite(HPLocGpsSatellite s) { satellite = s; }
    }

    public void initGpsRawPosition(HPLocGpsData data) { }

    /** Takes a record: it becomes the last info and, when it is a fix (blGPRMC 1) with a position, the car (navigation) centre. */
    public void addDataToQueue(HPLocData data, HPLocGpsSatellite satellite) {
        if (data == null) {
            return;
        }
        HPLocGpsData gps = data.getMsgParams().getGpsMsgParam().getLocator();
        HPDefine.HPWPoint p = null;
        synchronized (this) {
            HPEngine.copy(gps, lastGps);
            HPEngine.copy(data.getLocalDateTime(), lastTime);
            HPEngine.copy(satellite, lastSatellite);
            lastValidSatellites = data.iValidSatellites;
            lastGPRMC = data.blGPRMC;
            if (data.blGPRMC == 1 && gps.X > 0 && gps.Y > 0) {
                p = new HPDefine.HPWPoint();
                p.x = gps.X;
                p.y = gps.Y;
                position = p;
            }
        }
        if (p != null) {
            HPAppEnv.getSysEnv().getMapView().setCenter(0, p);
        }
    }

    public synchronized void getLastInfo(HPDefine.HPIntResult validSatellites, HPDefine.HPIntResult gprmc,
            HPDefine.HPSysTime time, HPLocGpsSatellite satellite, HPLocGpsMsgParams gps, Object reserved) {
        if (validSatellites != null) validSatellites.setData(lastValidSatellites);
        if (gprmc != null) gprmc.setData(lastGPRMC);
        HPEngine.copy(lastTime, time);
        HPEngine.copy(lastSatellite, satellite);
        if (gps != null) HPEngine.copy(lastGps, gps.getLocator());
    }

    public synchronized HPLocCurrentPosition getCurrentPosition() {
        HPDefine.HPWPoint p = null;
        if (position != null) {
            p = new HPDefine.HPWPoint();
            p.x = position.x;
            p.y = position.y;
        }
        HPLocCurrentPosition cur = new HPLocCurrentPosition();
        cur.position = p;
        return cur;
    }

    /**
     * Asks for a replan when the car, known and once on the planned route (within 50 m) since it
     * was planned, is more than 50 m off it.
     */
    public void refreshNavigation(HPLocRefreshResult out) {
        if (out == null) {
            return;
        }
        HPDefine.HPWPoint p = getCurrentPosition().getPosition();
        HPRoutePlanAPI rp = HPAppEnv.getSysEnv().getRoutePlanAPI();
        HPDefine.HPLongResult off = new HPDefine.HPLongResult();
        boolean replan = false;
        if (p != null && rp.getNumOfRoutes() > 0) {
            int v = rp.getRouteVersion();
            rp.getPointToStartDistance(p, 0, null, off);
            if (off.getData() <= 50) {
                followedVersion = v;
            }
            replan = followedVersion == v && off.getData() > 50;
        }
        out.blNeedToReplan = replan;
        out.eDisturbedType = 0;
    }

    public void setRefreshType(int type) { refreshType = type; }
    public void saveCurrentPosition() { }
    public boolean isHighWay() { return false; }
    public boolean isTunnel() { return false; }

    /**
     * Reads one NMEA sentence into out's raw position: a valid $GPRMC (position, speed in km/h,
     * course) gives 2, a $GPGGA with a fix (position, satellites) gives 1, anything else 0.
     */
    public int formatNmeaText(int type, String text, int length, HPLOCFormatNmeaResult out, Object reserved) {
        String[] f = text == null ? new String[0] : text.trim().split("\\*")[0].split(",", -1);
        try {
            HPLocGpsData d = out.getRawPosition();
            if (f.length > 8 && f[0].endsWith("RMC") && "A".equals(f[2])) {
                d.X = nmeaUnits(f[5], f[6]);
                d.Y = nmeaUnits(f[3], f[4]);
                d.GPSSpeed = f[7].length() > 0 ? (int) Math.round(Double.parseDouble(f[7]) * 1.852) : 0;
                d.GPSCourse = f[8].length() > 0 ? (short) Math.round(Double.parseDouble(f[8])) : 0;
                d.ValidateDataStatus = 1;
                return 2;
            }
            if (f.length > 7 && f[0].endsWith("GGA") && f[6].length() > 0 && Integer.parseInt(f[6]) > 0) {
                d.X = nmeaUnits(f[4], f[5]);
                d.Y = nmeaUnits(f[2], f[3]);
                d.SatelliteNum = f[7].length() > 0 ? Integer.parseInt(f[7]) : 0;
                return 1;
            }
        } catch (NumberFormatException e) {
            // a garbled sentence is skipped
        }
        return 0;
    }

    /** (d)ddmm.mmmm and hemisphere to world units (1/1000 arc-second). */
    private static int nmeaUnits(String value, String hemisphere) {
        double v = Double.parseDouble(value);
        double deg = Math.floor(v / 100) + (v % 100) / 60.0;
        return (int) Math.round(("S".equals(hemisphere) || "W".equals(hemisphere) ? -deg : deg) * HPEngine.UNITS_PER_DEGREE);
    }
}
