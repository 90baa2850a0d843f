// Stand-in for the SDK maker's bus route planning service (can't be had): every request fails with no result.
package com.belbetra.ols.module.bus;

import com.belbetra.ols.tools.CldShapeCoords;

import java.util.List;

public class CldKBusPlanAPI {
    /** The planning server cannot be reached. */
    private static final int ERR_NO_SERVER = -1;

    private static CldKBusPlanAPI instance = null;

    public interface ICldBusRoutePlanListener {
        void onGetResult(int errCode, List<CldSapKRpsParm.CldPtsChangeScheme> schemes);
    }

    public interface ICldPathInfoListener {
        void onGetResult(int errCode, List<CldSapKRpsParm.CldPathInfo> pathInfos);
    }

    /** Departure (minutes after midnight), means of transport and what to favour. */
    public static class CldBusPlanType {
        public int startTime;
        public int planTool;
        public int planFavorite;
    }

    public static synchronized CldKBusPlanAPI getInstance() {
        if (instance == null) {
            instance = new CldKBusPlanAPI();
        }
        return instance;
    }

    public void getBusRoutePlan(CldShapeCoords start, CldShapeCoords destination,
            CldBusPlanType type, ICldBusRoutePlanListener listener) {
        if (listener != null) {
            listener.onGetResult(ERR_NO_SERVER, null);
        }
    }

    public void getPathInfo(int ncid, long pathID, int srcID, int destID,
            ICldPathInfoListener listener) {
        if (listener != null) {
            listener.onGetResult(ERR_NO_SERVER, null);
        }
    }
}
