/*
 * Picks online or offline search; only these two values exist.
 */
package com.belbetra.mapapi.model;

/**
 * 搜索方式
 */
public enum SearchPattern {
    SEARCH_ONLINE, SEARCH_OFFLINE
}
