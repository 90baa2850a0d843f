/*
 * Singleton entry for nearby POI search. searchNearby hands the option and the current listener to
 * the enabled offline plugin. When no plugin is enabled, it reports -1 with a null result.
 */
package com.belbetra.mapapi.search.poi;

/**
 * 周边兴趣点检索, run like PoiSearch through the offline plugin; results nearest first.
 */
public class PoiNearSearch {
    private static PoiNearSearch instance;
    private OnPoiSearchResultListener listener;
    /**
     * Changes only through setTotalCount; this class never updates it on its own.
     */
    private int totalCount;

    public static synchronized PoiNearSearch getInstance() {
        if (instance == null) {
            instance = new PoiNearSearch();
        }
        return instance;
    }

    public void setOnPoiSearchListner(OnPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is passed when the search starts, so a later setOnPoiSearchListner does not
     * redirect this search.
     */
    public void searchNearby(PoiNearSearchOption option) {
        AbsSearchOfflinePlugins plugins = PluginsManager.getOfflinePlugins();
        if (plugins != null) {
            plugins.searchNearBy(listener, option);
        } else if (listener != null) {
            listener.onGetPoiSearchResult(-1, null);
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
