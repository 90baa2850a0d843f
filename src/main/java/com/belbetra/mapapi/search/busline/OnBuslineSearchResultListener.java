/*
 * Receives one BuslineResult page with an error code.
 */
package com.belbetra.mapapi.search.busline;

public interface OnBuslineSearchResultListener {
    void onGetBuslineSearchResult(int errCode, BuslineResult result);
}
