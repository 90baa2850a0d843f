package com.belbetra.mapapi.search.poi;

/**
 * 兴趣点检索结果监听; errCode 0 is success.
 */
public interface OnPoiSearchResultListener {
    void onGetPoiSearchResult(int errCode, PoiResult result);
}
