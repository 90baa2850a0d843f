// Stand-in for the SDK maker's position service (can't be had): no other users are ever found.
package com.belbetra.ols.module.position;

import java.util.List;

public class CldKPositionAPI {
    /** The position server cannot be reached. */
    private static final int ERR_NO_SERVER = -1;

    private static CldKPositionAPI instance = null;

    public interface ICldViewKFellowListener {
        void onGetViewKFellowsResult(int errCode, List<CldSapKPositionParm.CldKFellow> fellows);
    }

    public interface ICldRoadKFellowListener {
        void onGetRoadKFellowsResult(int errCode, List<CldSapKPositionParm.CldKFellow> fellows);
    }

    public static synchronized CldKPositionAPI getInstance() {
        if (instance == null) {
            instance = new CldKPositionAPI();
        }
        return instance;
    }

    /** Users inside the world rectangle left/top - right/bottom at map scale zoom. */
    public void getViewKFellows(long left, long top, long right, long bottom, int zoom, int type,
            ICldViewKFellowListener listener) {
        if (listener != null) {
            listener.onGetViewKFellowsResult(ERR_NO_SERVER, null);
        }
    }

    /** Users on the num roads whose UIDs are joined by "-" in uids. */
    public void getRoadKFellows(int num, String uids, ICldRoadKFellowListener listener) {
        if (listener != null) {
            listener.onGetRoadKFellowsResult(ERR_NO_SERVER, null);
        }
    }
}
