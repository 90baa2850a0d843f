package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.app.model.CldSearchSpec;
import com.belbetra.mapapi.util.CoordinateConverter;
import com.belbetra.mapapi.util.DistanceUtil;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 离线城市检索 over the engine's offline POI search. Searches run one at a time on the search
 * worker, which calls the listener: -1 with a null result when the engine or its data is not
 * there or nothing matches, else 0 with the page (locations in engine world units).
 */
public class CldOfflinePoiSearch {
    private static CldOfflinePoiSearch instance;

    public static synchronized CldOfflinePoiSearch getInstance() {
        if (instance == null) {
            instance = new CldOfflinePoiSearch();
        }
        return instance;
    }

    /** The worker of both offline searches: answers come in order, off the caller's thread. */
    static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "CldOfflineSearch");
            t.setDaemon(true);
            return t;
        }
    });

    /** reserved: not used, pass null. The option is read now (callers reuse it). */
    public void search(CldPoiCitySearchOption option, Object reserved, final CldOnPoiSearchResultListener listener) {
        final boolean hasOption = option != null;
        final String city = hasOption ? option.city : null, keyword = hasOption ? option.keyword : null;
        final int pageNum = hasOption ? option.pageNum : 0, pageCapacity = hasOption ? option.pageCapacity : 0;
        final LatLng location = hasOption ? option.location : null;
        WORKER.execute(new Runnable() {
            public void run() {
                HPPOISearchAPI api = getApi();
                CldSearchResult result = null;
                if (api != null && hasOption) {
                    synchronized (api) {
                        int count = api.searchInCity(city, keyword, pageNum, pageCapacity);
                        if (count >= 0) {
                            result = readPage(api, count, location);
                        }
                    }
                }
                if (listener != null) {
                    listener.onGetPoiSearchResult(result == null ? -1 : 0, result);
                }
            }
        });
    }

    static HPPOISearchAPI getApi() {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        return sysEnv == null ? null : sysEnv.getPOISearchAPI();
    }

    /**
     * The count items of the last search, or null when it matched nothing; distance is the
     * engine's (nearby search) or, with a reference point (world units), measured to it.
     */
    static CldSearchResult readPage(HPPOISearchAPI api, int count, LatLng reference) {
        if (api.getTotalCount() == 0) {
            return null;
        }
        CldSearchResult result = new CldSearchResult();
        result.totalCount = api.getTotalCount();
        LatLng ref = reference == null ? null : CoordinateConverter.CldConverLatLng(reference);
        for (int i = 0; i < count; i++) {
            HPPOISearchAPI.HPPSPoiItem item = new HPPOISearchAPI.HPPSPoiItem();
            if (api.getItem(i, item) != 0) {
                continue;
            }
            CldSearchSpec.CldPoiInfo poi = new CldSearchSpec.CldPoiInfo();
            poi.name = item.name;
            poi.address = item.address;
            poi.city = item.city;
            poi.uid = String.valueOf(item.id);
            poi.location = new LatLng(item.getPoint().y, item.getPoint().x);
            poi.distance = item.distance;
            if (ref != null) {
                poi.distance = (int) Math.round(DistanceUtil.getDistance(ref,
                        new LatLng(item.latitude, item.longitude)));
            }
            result.pois.add(poi);
        }
        return result;
    }
}
