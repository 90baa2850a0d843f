/*
 * Engine map-view update callback: in update mode 1 it first posts the engine update callback, and
 * then it forwards the flag to the app listener if one is set.
 */
package com.belbetra.nv.map;

import hmi.mapctrls.HPGlobalVars;

public class MapUpdateListener implements HPGlobalVars.HPMapViewUpdateInterface {

    @Override
    public void OnUpdate(boolean blNeedUpdateMap) {
        if (CldMapUpdater.mapUpdateMode == 1) {
            CldMapUpdater.postEnginUpdateCallBack();
        }
        IMapUpdateListener mapUpdateListener = CldMapController.getInstatnce().mapUpdateListener;
        if (mapUpdateListener != null) {
            mapUpdateListener.onUpdate(blNeedUpdateMap);
        }
    }

}
