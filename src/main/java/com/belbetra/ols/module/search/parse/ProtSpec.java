package com.belbetra.ols.module.search.parse;

/**
 * Extra information the search service sends for some kinds of POI.
 */
public class ProtSpec {

    public static class DeepInfo {
        /** Kind of the extra information, e.g. "hotel" or "house"; null if there is none. */
        public String deep_type;
    }

    public static class DeepDetail {
    }
}
