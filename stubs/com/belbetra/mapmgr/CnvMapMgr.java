// Stand-in for the SDK maker's native map manager / map download service (can't be had): keeps the version state only.
package com.belbetra.mapmgr;

public class CnvMapMgr {
    private static CnvMapMgr instance = null;
    private String mapVersion = null;
    private String newMapVersion = null;
    private int newSp = 0;
    private int updateFlag = 0;

    public static synchronized CnvMapMgr getInstance() {
        if (instance == null) {
            instance = new CnvMapMgr();
        }
        return instance;
    }

    public synchronized void initMapMgr(String mapVer, int mode) {
        mapVersion = mapVer;
    }

    /** Records a newer map version (updateFlag: which parts changed); it becomes a pending task. */
    public synchronized void setNewMapVersion(String mapVer, int sp, int flag) {
        newMapVersion = mapVer;
        newSp = sp;
        updateFlag = flag;
    }

    /** The patch list lives on the download service, which is not there: null (nothing to fetch). */
    public String getPatchListUrl(String ver, int sp) {
        return null;
    }

    /** True while a recorded new version differs from the loaded one. */
    public synchronized boolean hasNewTask() {
        return newMapVersion != null && updateFlag > 0 && !newMapVersion.equals(mapVersion);
    }
}
