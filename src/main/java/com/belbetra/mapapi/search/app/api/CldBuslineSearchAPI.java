/*
 * Adapts the base bus line search to the Cld result type. The overridden hooks receive line,
 * detail and station answers. This singleton turns each line or detail answer into a
 * CldBuslineResult and passes it to the listener set for that kind. Each kind holds one listener,
 * replaced by every set call. An answer that arrives while its listener is null is dropped, and
 * station answers are always dropped.
 */
package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldBuslineResult;
import com.belbetra.mapapi.search.busline.AbsBuslineResult;
import com.belbetra.mapapi.search.busline.AbsBuslineSearch;
import com.belbetra.mapapi.search.busline.BusStationResult;
import com.belbetra.mapapi.search.busline.BuslineResult;

/**
 * Bus line searches delivering CldBuslineResult to one list and one detail listener.
 */
public class CldBuslineSearchAPI extends AbsBuslineSearch {
    private static CldBuslineSearchAPI instance;
    private CldOnBuslineSearchResultListener buslineListener;
    private CldOnBuslineSearchResultListener buslineDetailListener;

    public static synchronized CldBuslineSearchAPI getInstance() {
        if (instance == null) {
            instance = new CldBuslineSearchAPI();
        }
        return instance;
    }

    public void setOnBuslineSearchResultListener(CldOnBuslineSearchResultListener listener) {
        buslineListener = listener;
    }

    public void setOnBuslineDetailSearchResultListener(CldOnBuslineSearchResultListener listener) {
        buslineDetailListener = listener;
    }

    /**
     * A null result gives an empty CldBuslineResult with totalCount 0. The line list is the
     * source's own list, not a copy. totalCount is filled only for a BuslineResult, so any other
     * subclass keeps 0.
     */
    private CldBuslineResult convert(AbsBuslineResult result) {
        CldBuslineResult res = new CldBuslineResult();
        if (result != null) {
            res.buslines = result.getBuslines();
            if (result instanceof BuslineResult) {
                res.totalCount = ((BuslineResult) result).totalCount;
            }
        }
        return res;
    }

    @Override
    protected void onBusLineResult(int error, AbsBuslineResult result) {
        if (buslineListener != null) {
            buslineListener.onGetBuslineSearchResult(error, convert(result));
        }
    }

    @Override
    protected void onBusLineDetailResult(int error, AbsBuslineResult result) {
        if (buslineDetailListener != null) {
            buslineDetailListener.onGetBuslineSearchResult(error, convert(result));
        }
    }

    @Override
    protected void onBusStationResult(int error, BusStationResult result) {
        // No station listener is offered here.
    }
}
