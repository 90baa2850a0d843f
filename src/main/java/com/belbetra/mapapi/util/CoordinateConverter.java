package com.belbetra.mapapi.util;

import com.belbetra.mapapi.model.LatLng;

/**
 * Converts between degrees and the engine's world units (thousandths of an arc-second, as
 * nv CoordConverter.toNaviPoint scales). Both directions leave a point that is already in the
 * target unit as it is, so a point may safely be converted twice.
 */
public class CoordinateConverter {
    private static final double WORLD_PER_DEGREE = 3600000.0;

    /** A value out of the degree range (|lat| > 90 or |lon| > 180) is taken as world units. */
    public static boolean isWorldCoord(LatLng ll) {
        return Math.abs(ll.latitude) > 90 || Math.abs(ll.longitude) > 180;
    }

    /** 经纬度 -> 引擎世界坐标; null gives (0,0). */
    public static LatLng LatLngConvertCld(LatLng ll) {
        if (ll == null) {
            return new LatLng();
        }
        if (isWorldCoord(ll)) {
            return new LatLng(ll.latitude, ll.longitude);
        }
        return new LatLng((long) (ll.latitude * WORLD_PER_DEGREE), (long) (ll.longitude * WORLD_PER_DEGREE));
    }

    /** 引擎世界坐标 -> 经纬度; null gives (0,0). */
    public static LatLng CldConverLatLng(LatLng ll) {
        if (ll == null) {
            return new LatLng();
        }
        if (!isWorldCoord(ll)) {
            return new LatLng(ll.latitude, ll.longitude);
        }
        return new LatLng(ll.latitude / WORLD_PER_DEGREE, ll.longitude / WORLD_PER_DEGREE);
    }
}
