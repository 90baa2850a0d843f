/*
 * Gives the application one entry point to the shared client environment: base setup and teardown,
 * protocol and server configuration, logging and log reporting, server time, map file download and
 * version lookup, and session and credential settings. Each method passes its arguments unchanged
 * to the CldKclanEnvJni singleton and returns the native result as is, so the class keeps no state
 * beyond its singleton reference. The callback given to setCallBack is what CldKclanEnvJni
 * consults for paths, device data and versions.
 */
package com.belbetra.kclan.env;

public class CldKclanEnv {
    private static CldKclanEnv mInstance = null;

    private CldKclanEnv() {
    }

    /**
     * Lazy singleton. The unsynchronized null check is only a shortcut; SyncInit repeats it under
     * the class lock, so concurrent first callers still create just one instance.
     */
    public static CldKclanEnv getInstanc() {
        if (mInstance == null)
            SyncInit();

        return mInstance;
    }

    private static synchronized void SyncInit() {
        if (mInstance == null)
            mInstance = new CldKclanEnv();
    }

    /**
     * Until a callback is set, CldKclanEnvJni answers host queries with fallbacks such as a fixed
     * execution path, null or 0.
     */
    public void setCallBack(ICldKclanCallBack callback) {
        CldKclanEnvJni.getInstance().setCallBack(callback);
    }

    public int initBaseEnv() {
        return CldKclanEnvJni.getInstance().initKclanBaseEnv();
    }

    public int initProtocol(CldProtocolCfg ProtocolCfg) {
        return CldKclanEnvJni.getInstance().initProtocol(ProtocolCfg);
    }

    public int uninitBaseEnv() {
        return CldKclanEnvJni.getInstance().uninitBaseEnv();
    }

    public int getDataFlow(int Type, CldDataFlow dataFlow) {
        return CldKclanEnvJni.getInstance().getDataFlow(Type, dataFlow);
    }

    public int log(int Level, String text) {
        return CldKclanEnvJni.getInstance().log(Level, text);
    }

    public int reportLogData() {
        return CldKclanEnvJni.getInstance().reportLogData();
    }

    public int reportOnlineStats(CldOnlineStatItem[] statItems) {
        return CldKclanEnvJni.getInstance().reportOnlineStats(statItems);
    }

    public long getSvrUTC() {
        return CldKclanEnvJni.getInstance().getSvrUTC();
    }

    public int setCurUTC(long CurUTCTime) {
        return CldKclanEnvJni.getInstance().setCurUTC(CurUTCTime);
    }

    public int downloadMapFile(int MapFileType, String SavePath) {
        return CldKclanEnvJni.getInstance().downloadMapFile(MapFileType,
                SavePath);
    }

    public String getOnlineMapVersion() {
        return CldKclanEnvJni.getInstance().getOnlineMapVersion();
    }

    public int setLogFile(String FilePath, int MaxFileSize) {
        return CldKclanEnvJni.getInstance().setLogFile(FilePath, MaxFileSize);
    }

    public String getSvrAddr(int SvrType) {
        return CldKclanEnvJni.getInstance().getSvrAddr(SvrType);
    }

    public int CheckClearCache(String ProVer, String MapVer) {
        return CldKclanEnvJni.getInstance().CheckClearCache(ProVer, MapVer);
    }

    public int SetSvrAddr(CldSvrAddrCfg svrAddrCfg) {
        return CldKclanEnvJni.getInstance().SetSvrAddr(svrAddrCfg);
    }

    public int SetAuthentToken(String Token) {
        return CldKclanEnvJni.getInstance().SetAuthentToken(Token);
    }

    public int SetUserMobileNumber(String MobileNumber) {
        return CldKclanEnvJni.getInstance().SetUserMobileNumber(MobileNumber);
    }

    public int getSession(CldSession session) {
        return CldKclanEnvJni.getInstance().getSession(session);
    }

    public int setSession(CldSession session) {
        return CldKclanEnvJni.getInstance().setSession(session);
    }
}
