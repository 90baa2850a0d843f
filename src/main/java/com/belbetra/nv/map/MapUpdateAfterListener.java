/*
 * Engine callback run after the master map update. For the given view handle it draws bus lines,
 * hot spots and custom marks in a fixed order. Along the way it calls the app's
 * IMapUpdateListener.onAfter twice: first with true, before the hot spots, and last with false.
 */
package com.belbetra.nv.map;

import com.belbetra.log.CldLog;
import com.belbetra.nv.route.CldBusLine;

import hmi.mapctrls.HPMapListener;

/**
 * 引擎绘制完成调用（在Onbefore之后）
 * 
 *
 */
public class MapUpdateAfterListener implements HPMapListener.HPOnMasterAfterUpdateInterface {

    @Override
    public int OnMasterAfterUpdate(Object in_ptScreen, int hVSN) {
        try {
            IMapUpdateListener mapUpdateListener = CldMapController.getInstatnce().mapUpdateListener;

            long time_start = System.currentTimeMillis();

            // ====================================================================
            // 自定义绘制部分放到mapUpdateListener.onAfter(in_ptScreen,true)之后，一是公交数据，二是地图数据首先绘制，自定义覆盖其上
            
			/* 1、公交路线绘制 */
            CldBusLine busline = CldBusLine.getInstance();
            if (busline != null)
            	busline.drawBusLine(hVSN);         			  
			 
			/* 2、地图主线程数据 */
            if (mapUpdateListener != null)
                mapUpdateListener.onAfter(in_ptScreen, true, hVSN);

            /* 3、绘制美食等POI数据 */
            CldHotSpotManager.getInstatnce().drawHotSpot(hVSN);
            
            /* 4、绘制自定义Marker数据 */
            
            CldCustomMarkManager.getInstatnce().drawCustomMark(hVSN);
			
			/* 5、地图从线程数据 */
            if (mapUpdateListener != null) {
                mapUpdateListener.onAfter(in_ptScreen, false, hVSN);
            }

        } catch (NullPointerException e) {
            // Only a NullPointerException is caught; it stops the remaining steps for this frame
            // and is logged. The method returns 0 either way.
            e.printStackTrace();
            CldLog.log("e", "OnMasterAfterUpdate NullPointerException!!!");
        }

        return 0;
    }

}
