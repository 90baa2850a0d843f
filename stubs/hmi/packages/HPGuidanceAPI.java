// Stand-in for the native engine's turn-by-turn guidance (can't be had): distances from the planned straight legs, no manoeuvres or junction views; settings held in memory.
package hmi.packages;

public class HPGuidanceAPI {
    /** Average speed (m/s) the stand-in uses to estimate times. */
    private static final int SPEED_MPS = 10;
    private final HPGDVoiceSettings voiceSettings = new HPGDVoiceSettings();
    private final HPGDJVStatus jvStatus = new HPGDJVStatus();
    private volatile HPGuidanceListener listener;
    private volatile short outputDest;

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
        return (int) HPEngine.distance(r[i].x, r[i].y, r[i + 1].x, r[i + 1].y);
    }

    private static int length(HPDefine.HPWPoint[] r) {
        int sum = 0;
        for (int i = 0; i + 1 < r.length; i++) sum += leg(r, i);
        return sum;
    }

    /** Guidance info: total and remaining length of the planned legs (no manoeuvres: ucNumber 0). */
    public HPGDInfo getInfo(boolean engineRecall) {
        HPGDInfo info = new HPGDInfo();
        info.lTotalDistance = info.lRemDistance = length(route());
        info.lTotalTime = info.lRemTime = info.lTotalDistance / SPEED_MPS;
        return info;
    }

    public int getTotalDistanceAndTime(int condition, HPDefine.HPLongResult distance, HPDefine.HPLongResult time) {
        HPDefine.HPWPoint[] r = route();
        int len = length(r);
        distance.setData(len);
        time.setData(len / SPEED_MPS);
        return r.length > 1 ? 0 : -1;
    }

    /** One route-detail item per straight leg. */
    public int getRDCount() { return Math.max(0, route().length - 1); }

    public void getRDItem(int index, HPGDRDInfo out) {
        HPDefine.HPWPoint[] r = route();
        String[] names = HPAppEnv.getSysEnv().getRoutePlanAPI().getRouteNames();
        if (out != null && index >= 0 && index + 1 < r.length && index + 1 < names.length) {
            out.uiName = names[index + 1];
            out.lLength = leg(r, index);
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
