/*
 * Receives one page of bus station results with an error code.
 */
package com.belbetra.mapapi.search.busline;

public interface OnBusStationSearchResultListener {
    void onGetBusStationResult(int errCode, BusStationResult result);
}
