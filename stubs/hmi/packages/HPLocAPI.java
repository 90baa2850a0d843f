// Stand-in for the native engine's positioning (can't be had): keeps the last queued fix as the car position (no map matching, no NMEA parsing).
package hmi.packages;

public class HPLocAPI {
    private final HPLocGpsData lastGps = new HPLocGpsData();
    private final HPDefine.HPSysTime lastTime = new HPDefine.HPSysTime();
    private final HPLocGpsSatellite lastSatellite = new HPLocGpsSatellite();
    private int lastValidSatellites, lastGPRMC, refreshType;
    private HPDefine.HPWPoint position;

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

    /** Takes a fix: it becomes the last info and, when it has a position, the car (navigation) centre. */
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
            if (gps.X > 0 && gps.Y > 0) {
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

    /** No map matching: never asks for a replan. */
    public void refreshNavigation(HPLocRefreshResult out) {
        if (out != null) {
            out.blNeedToReplan = false;
            out.eDisturbedType = 0;
        }
    }

    public void setRefreshType(int type) { refreshType = type; }
    public void saveCurrentPosition() { }
    public boolean isHighWay() { return false; }
    public boolean isTunnel() { return false; }

    /** NMEA text is not parsed by the stand-in: 0 (nothing to queue). */
    public int formatNmeaText(int type, String text, int length, HPLOCFormatNmeaResult out, Object reserved) { return 0; }
}
