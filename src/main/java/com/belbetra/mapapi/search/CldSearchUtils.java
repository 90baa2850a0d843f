package com.belbetra.mapapi.search;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

/**
 * District lookups in the offline data.
 */
public class CldSearchUtils {
    /**
     * A district by id: {id, district name, name of the enclosing district of the given level
     * (2 = city)}. Names the offline data does not hold are empty.
     */
    public static Object[] getSingleDistrict(int id, int level) {
        String name = "";
        String upperName = "";
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPPOISearchAPI api = sysEnv == null ? null : sysEnv.getPOISearchAPI();
        if (api != null && id > 0) {
            HPPOISearchAPI.HPPSDistrictInfo info = new HPPOISearchAPI.HPPSDistrictInfo();
            api.getDistrictInfo(id, info, null);
            if (info.ID == id && info.name != null) {
                name = info.name;
                // Walk up the parents (at most a few levels) to the asked level.
                for (int i = 0; i < 8 && info.ID > 0 && info.level > level; i++) {
                    int parentID = info.parentID;
                    info = new HPPOISearchAPI.HPPSDistrictInfo();
                    api.getDistrictInfo(parentID, info, null);
                }
                if (info.ID > 0 && info.level == level && info.name != null) {
                    upperName = info.name;
                }
            }
        }
        return new Object[] {id, name, upperName};
    }
}
