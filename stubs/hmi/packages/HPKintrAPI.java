// Stand-in for the native engine's online interaction layer (can't be had): settings held in memory, no server is contacted.
package hmi.packages;

public class HPKintrAPI {
    private static volatile HPKintrStatistListener statistListener;
    private static volatile String naviDomain, tmcDomain;
    private static volatile int invalidNetWork, tmcTimeOut, truckParam;

    public interface HPKintrStatistListener {
        void onStatistRecall(int type, int up, int down);
    }

    public static int init(long flags, String duid) { return 0; }
    public static void uninit() { statistListener = null; }
    public static void setDomain(String navi, String tmc) { naviDomain = navi; tmcDomain = tmc; }
    public static void setInvalidNetWork(int invalid) { invalidNetWork = invalid; }
    public static void setStatistListener(HPKintrStatistListener l) { statistListener = l; }
    public static void setTMCTimeOut(int timeout) { tmcTimeOut = timeout; }
    public static void setTruckParam(int param) { truckParam = param; }
}
