package com.belbetra.ols.module.search.parse;

import com.belbetra.mapapi.search.app.model.CldSearchSpec;

import java.util.List;

/**
 * Answer of the search service.
 */
public class ProtSearch {

    public static class SearchResult {
        /** This page's bus lines and the total count. */
        public List<CldSearchSpec.CldBusLine> buslines;
        public int busline_count;
        /** This page's POIs and the total count. */
        public List<CldSearchSpec.CldPoiInfo> pois;
        public int count;
    }
}
