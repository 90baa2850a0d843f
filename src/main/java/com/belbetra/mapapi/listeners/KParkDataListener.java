package com.belbetra.mapapi.listeners;

import com.belbetra.mapapi.kclan.CldKParkUtil;
import com.belbetra.nv.kclan.CldKNvPark;

/**
 * Car park data listener: when the parks change, the parks in view are copied into the hot spots.
 */
public class KParkDataListener implements CldKNvPark.ICldKNvParkListener {

    @Override
    public void onParkDataChanged() {
        CldKParkUtil.updateKParkToHotSpots();
    }

}
