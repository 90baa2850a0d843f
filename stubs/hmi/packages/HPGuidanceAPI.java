// Stand-in for the native engine's turn-by-turn guidance (can't be had): progress of the car along the planned straight legs, arrival at pass points and destination; no manoeuvres or junction views; settings held in memory.
package hmi.packages;

public class HPGuidanceAPI {
    /** Average speed (m/s) the stand-in uses to estimate times. */
    private static final int SPEED_MPS = 10;
    private final HPGDVoiceSettings voiceSettings = new HPGDVoiceSettings();
    private final HPGDJVStatus jvStatus = new HPGDJVStatus();
    private volatile HPGuidanceListener listener;
    private volatile short outputDest;
    /** Metres within which a pass point or the destination counts as reached, and off the route beyond which the car is not on it. */
    private static final int REACHED_M = 20, ON_ROUTE_M = 50;
    private int routeVersion = -1, nextPoint, done;
    /** Where the car was when the route was taken up: a fix from before does not count as driving it. */
    private HPDefine.HPWPoint staleCar;

    public interface HPOnNotifyInterface {
        boolean onNotify(int type, Object param);
    }

    public static class HPGuidanceListener {
        private HPOnNotifyInterface notify;
        public void setOnNotifyListener(HPOnNotifyInterface l) { notify = l; }
    }

    public static class HPGDInfo {
        public int lRemDistance, lTotalDistance, lRemTime, lTotalTime;
        private final HPGDJV jv = new HPGDJV();
        public HPGDJV getJv() { return jv; }
    }

    public static class HPGDJV {
        public int blFartherSAPins, eType, ucNumber, eDirection, b5NumOfLanes;
        private final byte[] laneStates = new byte[16];
        private final HPGDPinInfo[] pins = { new HPGDPinInfo(), new HPGDPinInfo(), new HPGDPinInfo() };
        public HPGDPinInfo getPinInfo(int i) { return pins[Math.max(0, Math.min(pins.length - 1, i))]; }
        public byte getByteLaneStates(int i) { return i >= 0 && i < laneStates.length ? laneStates[i] : 0; }
    }

    public static class HPGDPinInfo {
        public byte combinedIdx;
        public int blCombined, blDirectionName, eDirection, eHWGPType, eSPGPType, lRemLength, lTotalLength;
        public String uiName1, uiName2, uiRoadNo;
        private final HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        public HPDefine.HPWPoint getPoint() { return point; }
    }

    public static class HPGDPinExInfo {
        public int eType, lCode, lSpeedLimit;
    }

    public static class HPGDRDInfo {
        public boolean blPassed;
        public int eIconType, eRoadType, lLength, ePulledOutRoadType;
        public String uiName, uiRoadNo;
        private final HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        public HPDefine.HPWPoint getPoint() { return point; }
    }

    public static class HPGDJVStatus { public boolean blNormalPic, blSpecPic, blZV; }

    public static class HPGDVoiceSettings {
        public int b4LongDistHint, uiAddressBook, uiHighWay, uiNormalWay, uilExpressWay;
        public boolean blBridge, blCamera, blChangeRoad, blCustomCamera, blDistrictTips, blExpressWay, blFar1, blFar2;
        public boolean blFerry, blGpsStatus, blHighWay, blJVDemoVoice, blMiddle, blNear, blNormalWay, blOldRoadName;
        public boolean blRedLightCamera, blSA, blSafety, blStraight, blTG, blTmc, blTunnel, blTurn;
    }

    private static HPDefine.HPWPoint[] route() {
        return HPAppEnv.getSysEnv().getRoutePlanAPI().getRouteShape();
    }

    private static int leg(HPDefine.HPWPoint[] r, int i) {
        return (int) HPRoutePlanAPI.metres(r[i], r[i + 1]);
    }

    private static int length(HPDefine.HPWPoint[] r) {
        int sum = 0;
        for (int i = 0; i + 1 < r.length; i++) sum += leg(r, i);
        return sum;
    }

    /**
     * Guidance info: total and remaining length of the planned legs, the car's progress taken from its current
     * position while it is on the route, from its first fix after the route was taken up (no manoeuvres: ucNumber 0). Reaching a pass point or the destination is
     * notified here (types 0 and 1), once per route.
     */
    public HPGDInfo getInfo(boolean engineRecall) {
        HPSysEnv env = HPAppEnv.getSysEnv();
        HPDefine.HPWPoint car = env.getLocAPI().getCurrentPosition().getPosition();
        HPRoutePlanAPI rp = env.getRoutePlanAPI();
        HPDefine.HPWPoint[] r = route();
        HPGDInfo info = new HPGDInfo();
        int from, to;
        synchronized (this) {
            if (routeVersion != rp.getRouteVersion()) {
                routeVersion = rp.getRouteVersion();
                nextPoint = 1;
                done = 0;
                staleCar = car;
            }
            if (car != null && staleCar != null && car.x == staleCar.x && car.y == staleCar.y) {
                car = null;
            } else {
                staleCar = null;
            }
            double[] at = car != null ? rp.project(car) : null;
            if (at != null && at[1] <= ON_ROUTE_M) {
                done = (int) at[0];
            }
            info.lTotalDistance = length(r);
            info.lRemDistance = Math.max(0, info.lTotalDistance - done);
            info.lTotalTime = info.lTotalDistance / SPEED_MPS;
            info.lRemTime = info.lRemDistance / SPEED_MPS;
            from = nextPoint;
            int upTo = 0;
            for (int i = 1; i < r.length; i++) {
                upTo += leg(r, i - 1);
                if (i == nextPoint && done >= upTo - REACHED_M) nextPoint++;
            }
            to = nextPoint;
        }
        HPOnNotifyInterface l = listener != null ? listener.notify : null;
        for (int i = from; l != null && i < to; i++) {
            l.onNotify(i == r.length - 1 ? 1 : 0, r[i]);
        }
        return info;
    }

    /** Takes the route up afresh, as a new trip on it (the emulator's start). */
    synchronized void restart() { routeVersion = -1; }

    public int getTotalDistanceAndTime(int condition, HPDefine.HPLongResult distance, HPDefine.HPLongResult time) {
        HPDefine.HPWPoint[] r = route();
        int len = length(r);
        distance.setData(len);
        time.setData(len / SPEED_MPS);
        return r.length > 1 ? 0 : -1;
    }

    /** One route-detail item per route point: the start (icon 2), each pass point (1), the destination (0). */
    public int getRDCount() { return route().length; }

    /** lLength is the distance from the start along the legs. */
    public void getRDItem(int index, HPGDRDInfo out) {
        HPDefine.HPWPoint[] r = route();
        String[] names = HPAppEnv.getSysEnv().getRoutePlanAPI().getRouteNames();
        if (out != null && index >= 0 && index < r.length && index < names.length) {
            out.uiName = names[index];
            out.eIconType = index == 0 ? 2 : index == r.length - 1 ? 0 : 1;
            out.lLength = 0;
            for (int i = 0; i < index; i++) out.lLength += leg(r, i);
            out.getPoint().x = r[index].x;
            out.getPoint().y = r[index].y;
        }
    }

    public void getRDUIDs(int index, HPRoutePlanAPI.HPRoadUID[] out, HPDefine.HPLongResult inOutNum) { inOutNum.setData(0); }
    public void getFartherSAPins(HPGDPinInfo[] out, HPDefine.HPLongResult inOutNum) { inOutNum.setData(0); }
    public void getPinItem(byte index, HPGDPinInfo out) { }
    public int setAvoidedRoadByRDItem(int index) { return -1; }

    /** No junction-view pictures are available: -1. */
    public int getJVImageData(byte[] buffer, HPDefine.HPLongResult size, int type, HPDefine.HPLongResult w,
            HPDefine.HPLongResult h, HPDefine.HPLongResult format, HPDefine.HPLongResult reserved) { return -1; }

    public synchronized void getVoiceSettings(HPGDVoiceSettings out) { HPEngine.copy(voiceSettings, out); }
    public synchronized void setVoiceSettings(HPGDVoiceSettings in) { HPEngine.copy(in, voiceSettings); }
    public synchronized void setJVStatus(HPGDJVStatus in) { HPEngine.copy(in, jvStatus); }
    public void setGuidanceListener(HPGuidanceListener l) { listener = l; }
    public void hwOutputDest(short dest) { outputDest = dest; }
}
