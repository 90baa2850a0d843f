/*
 * Runs a nearby POI search on CldOfflinePoiSearch's shared single worker. The location goes to the
 * engine as a world point, the page is read back through readPage, and the listener is called on
 * that worker thread.
 */
package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.util.CldMapSdkUtils;

import hmi.packages.HPPOISearchAPI;

/**
 * 离线周边检索: POIs within the radius of the option's location, nearest first. Runs like
 * CldOfflinePoiSearch, on its worker (-1 with a null result when nothing matches); no location
 * also gives -1.
 */
public class CldOfflinePoiNearSearch {
    private static CldOfflinePoiNearSearch instance;

    public static synchronized CldOfflinePoiNearSearch getInstance() {
        if (instance == null) {
            instance = new CldOfflinePoiNearSearch();
        }
        return instance;
    }

    public void search(final CldPoiNearSearchOption option, final CldOnPoiSearchResultListener listener) {
        CldOfflinePoiSearch.WORKER.execute(new Runnable() {
            public void run() {
                HPPOISearchAPI api = CldOfflinePoiSearch.getApi();
                CldSearchResult result = null;
                if (api != null && option != null && option.location != null) {
                    // Locking the engine API keeps this search and the reading of its items from
                    // interleaving with another search on the same object.
                    synchronized (api) {
                        int count = api.searchNearby(CldMapSdkUtils.convertLatLng2Point(option.location), option.radius,
                                option.keyword, option.pageNum, option.pageCapacity);
                        if (count >= 0) {
                            // With a null reference each distance stays the engine's own; readPage
                            // also returns null when the total is 0, which reports -1.
                            result = CldOfflinePoiSearch.readPage(api, count, null);
                        }
                    }
                }
                if (listener != null) {
                    listener.onGetPoiSearchResult(result == null ? -1 : 0, result);
                }
            }
        });
    }
}
