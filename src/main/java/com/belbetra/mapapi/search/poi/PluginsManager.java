package com.belbetra.mapapi.search.poi;

/**
 * Holds the offline search plugin; the latest registration wins.
 */
public class PluginsManager {
    private static AbsSearchOfflinePlugins offlinePlugins;

    public static void regist(AbsSearchOfflinePlugins plugins) {
        offlinePlugins = plugins;
    }

    /** The registered plugin if it is enabled, else null. */
    public static AbsSearchOfflinePlugins getOfflinePlugins() {
        return (offlinePlugins != null && offlinePlugins.isEnable()) ? offlinePlugins : null;
    }
}
