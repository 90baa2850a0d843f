// Stand-in for the SDK maker's online search service (can't be had): every search fails with no result.
package com.belbetra.ols.module.search;

import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;

public class CldKSearchAPI {
    /** The search server cannot be reached. */
    private static final int ERR_NO_SERVER = -1;

    public interface ICldSearchResultListener {
        void onResult(int errCode, ProtSearch.SearchResult result);
    }

    /** What to search for: keyword in city (or around center / inside ldPoint-ruPoint), paged. */
    public static class CldOlsSearchParam {
        public String keyword;
        public String city;
        public int count;
        public int start;
        public ProtCommon.SortType sortType;
        public ProtCommon.GeoPoint center;
        public ProtCommon.GeoPoint ruPoint;
        public ProtCommon.GeoPoint ldPoint;
    }

    public static void searchBusLine(CldOlsSearchParam param, ICldSearchResultListener listener) {
        if (listener != null) {
            listener.onResult(ERR_NO_SERVER, null);
        }
    }

    public static void searchBusLineDetail(CldOlsSearchParam param,
            ICldSearchResultListener listener) {
        if (listener != null) {
            listener.onResult(ERR_NO_SERVER, null);
        }
    }
}
