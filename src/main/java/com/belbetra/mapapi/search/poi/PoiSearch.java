package com.belbetra.mapapi.search.poi;

/**
 * 城市内兴趣点检索. The search runs in the offline plugin; its result reaches the single
 * listener (the latest set) on the main thread, after the total has been stored here.
 */
public class PoiSearch {
    private static PoiSearch instance;
    private OnPoiSearchResultListener listener;
    private int totalCount;

    public static synchronized PoiSearch getInstance() {
        if (instance == null) {
            instance = new PoiSearch();
        }
        return instance;
    }

    public void setOnPoiSearchListner(OnPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Reports -1 with a null result when no offline plugin is registered. */
    public void searchInCity(PoiCitySearchOption option) {
        AbsSearchOfflinePlugins plugins = PluginsManager.getOfflinePlugins();
        if (plugins != null) {
            plugins.searchPoi(listener, option);
        } else if (listener != null) {
            listener.onGetPoiSearchResult(-1, null);
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /** Total hits of the latest search (all pages). */
    public int getTotalCount() {
        return totalCount;
    }
}
