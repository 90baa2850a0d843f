package com.belbetra.ols.module.search.parse;

/**
 * Common parts of the search service's protocol.
 */
public class ProtCommon {

    /** A world point. */
    public static class GeoPoint {
        public int x;
        public int y;
    }

    public enum SortType {
        SORT_BY_DEFAULT
    }

    /** A named value sent with a result (e.g. the subway lines at a station). */
    public static class KVPair {
    }

    /** Province, city and district of a result. */
    public static class PCD {
    }
}
