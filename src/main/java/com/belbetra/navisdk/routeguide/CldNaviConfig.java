package com.belbetra.navisdk.routeguide;

/**
 * Keys of the Bundle given to CldNavigator.init.
 */
public class CldNaviConfig {
    /** boolean: true for real navigation, false for simulated navigation. */
    public static final String KEY_NAVIMODEL_RELNAVI = "navimodel_relnavi";
}
