/*
 * Decides from a POI's deep type and type code whether the POI counts as needing cleaning, and
 * tests for the "hotel" and "house" deep types.
 */
package com.belbetra.mapapi.search.app.model;

import android.text.TextUtils;

public class CldEPoiDeepType {
    
    private static String[] deepTypes = new String[]{"house", "hotel"};
    
    /**
     * Returns false when deep_type is "house" or "hotel", or when the type code's decimal text
     * starts with "11", and true otherwise; for example, an empty deep type with type code 5000
     * gives true, and type code 110101 gives false.
     */
    public static boolean isNeedClean(CldSearchSpec.CldPoiInfo mPoiSpec) {
        String deepName = mPoiSpec.deepInfo.deep_type;
        // Concatenation turns the type code into its string form so the prefix can be tested.
        String typeCode = mPoiSpec.typeCode + "";
        
        boolean clean = true;
        if (TextUtils.isEmpty(deepName) && !typeCode.startsWith("11")){
            return clean;
        }
        if (deepTypes != null && deepName != null) {
            for (int i = 0; i < deepTypes.length; i++) {
                if (deepName.equals(deepTypes[i])) {
                    clean = false;
                }
            }
        }
        
        if (clean) {
            if (typeCode.startsWith("11")) {
                clean = false;
            }
        }
        return clean;
    }
    
    public static boolean isHotelType(CldSearchSpec.CldPoiInfo mPoiSpec) {
        
        if (mPoiSpec != null) {
            // A null POI gives false, but deepInfo itself must be non-null.
            return "hotel".equals(mPoiSpec.deepInfo.deep_type);
        } else {
            return false;
        }
    }

    public static boolean isHouseType(CldSearchSpec.CldPoiInfo mPoiSpec) {
        
        if (mPoiSpec != null) {
            return "house".equals(mPoiSpec.deepInfo.deep_type);
        } else {
            return false;
        }
    }
}
