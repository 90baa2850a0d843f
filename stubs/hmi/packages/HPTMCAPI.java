// Stand-in for the native engine's traffic display API (can't be had): settings held in memory; no traffic events.
package hmi.packages;

public class HPTMCAPI {
    private final HPTMCSysSettings sys = new HPTMCSysSettings();
    private final HPTMCUserSettings user = new HPTMCUserSettings();

    public static class HPTMCSysSettings { public byte iconViewType, numOfIcons; }

    public static class HPTMCUserSettings {
        public boolean blClosed, blDisplayEIcon, blDisplayREIcon;
        public short updateRoamIntervalS, updateRouteIntervalS;
    }

    public synchronized void getSysSettings(HPTMCSysSettings out) { HPEngine.copy(sys, out); }
    public synchronized void setSysSettings(HPTMCSysSettings in) { HPEngine.copy(in, sys); }
    public synchronized void getUserSettings(HPTMCUserSettings out) { HPEngine.copy(user, out); }
    public synchronized void setUserSettings(HPTMCUserSettings in) { HPEngine.copy(in, user); }

    /** No traffic events are shown, so none is hit: count 0. */
    public int hittestEvent(HPDefine.HPPoint point, HPDefine.HPLongResult[] outIds, HPDefine.HPLongResult inOutNum) {
        if (inOutNum != null) {
            inOutNum.setData(0);
        }
        return -1;
    }
}
