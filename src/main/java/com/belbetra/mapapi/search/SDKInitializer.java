package com.belbetra.mapapi.search;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.CoordinateConverter;

/**
 * Search-side helpers.
 */
public class SDKInitializer {
    public static class CoordinateConvert {
        /** Degrees to engine world units (a world point is kept); null stays null. */
        public static LatLng latLng2Cld(LatLng latLng) {
            return latLng == null ? null : CoordinateConverter.LatLngConvertCld(latLng);
        }
    }
}
