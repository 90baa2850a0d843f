/*
 * Contract of an offline search plugin: PluginsManager hands it out only while isEnable returns
 * true, and PoiSearch and PoiNearSearch pass it their listener and option.
 */
package com.belbetra.mapapi.search.poi;

import com.belbetra.mapapi.search.app.api.CldPoiSearchOption;

/**
 * An offline search plugin, registered through PluginsManager.
 */
public abstract class AbsSearchOfflinePlugins {
    public abstract boolean isEnable();

    public abstract void searchPoi(OnPoiSearchResultListener listener, CldPoiSearchOption option);

    public abstract void searchNearBy(OnPoiSearchResultListener listener, PoiNearSearchOption option);
}
