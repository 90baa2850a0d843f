/*
 * Shows parking spots as the map hot-spot group "CldKPark". updateKParkToHotSpots runs only when
 * the park switch is on and the scale index is at most 10. It builds one marker per non-null
 * visible park, then adds or replaces the group and redraws the map. showOrHidePark reacts only to
 * scale changes and removes the group above index 10. setKParkSwitch stores the switch, then shows
 * or removes the markers.
 */
package com.belbetra.mapapi.kclan;

import android.graphics.drawable.Drawable;

import com.belbetra.log.CldLog;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.njits.CldSzCarPark;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.kclan.CldKNvPark;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;
import com.belbetra.nv.map.overlay.impl.CldParkMarker;
import com.belbetra.nv.setting.CldKclanSetting;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * K车队-停车点相关接口
 *
 */
public class CldKParkUtil {
    /**
     * Starts at -1 so the first showOrHidePark call always acts.
     */
    private static int lastScaleIndex = -1;

	public static void updateKParkToHotSpots(){
	    // When skipped here, any existing group on the map is left as it is.
	    if(!CldKclanSetting.isParkOpen() || !isKParkVisibleAtScale()){
	        return;
	    }

		ArrayList<Overlay> hotKParkList = new ArrayList<Overlay>();
		List<CldSzCarPark> kCarParksList = CldKNvPark.getInstance().getVisibleParks();
		
		if(kCarParksList != null){
			HPDefine.HPWPoint pos;

			for (int i = 0; i < kCarParksList.size(); i++) {
				CldSzCarPark park = kCarParksList.get(i);
				if (park == null) {
					continue;
				}
				pos = new HPDefine.HPWPoint();
				pos.x  = park.x;
				pos.y = park.y;

				// Both the icon and the priority depend on zoom level. At levels 0–7 the icon is
				// 57070, the image data is 5707000 and the priority is 1. At 8–10 the icon is
				// 57050 and the priority is 0. Any other level gives icon 0.
				int idIndexKFellow = getKParkIconId();
				int index = CldMapApi.getZoomLevel();
                MapMarker.MarkImageDesc desc;
                int Priority;
                if (0 <= index && index <= 7) {
                    desc = new MapMarker.MarkImageDesc();
                    desc.setImageData(new Integer(idIndexKFellow * 100));
                    Priority = 1;
                } else {
                    desc = new MapMarker.MarkImageDesc();
                    desc.setImageData(new Integer(idIndexKFellow * 100));
                    Priority = 0;
                }
				CldParkMarker overlay = new CldParkMarker(pos, desc, Priority,
						CldKclanUtil.getKFellowScale(), park);
				overlay.setScal(1.0f);
				overlay.setzIndex(10);
				hotKParkList.add(overlay);
			}
		}else{
			// A null list still reaches the replace step with an empty list, which clears the
			// shown markers.
			CldLog.a("KPark", "null");
		}
		
		// The first call creates the group; later calls replace its contents.
		if(!CldHotSpotManager.getInstatnce().isContainsHotspots("CldKPark")){
			CldHotSpotManager.getInstatnce().addHotSpotGroup(
					"CldKPark", 10, hotKParkList);
		}else{
			CldHotSpotManager.getInstatnce().replaceHotSpotGroup("CldKPark", hotKParkList);			
		}
		CldMapController.getInstatnce().updateMap(true);
	}

	// 是否在所属显示比例尺下
	private static boolean isKParkVisibleAtScale() {

		int curScaleId = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();

		// Index 10 itself still counts as visible.
		if(curScaleId > 10){
		    return false;
		}
		return true;
	 }
	 
	/**
	 * 获取停车场图标ID
	 * @return
	 */
	private static int getKParkIconId(){
        int index = CldMapApi.getZoomLevel();
        int iconId = 0;
        if (0 <= index && index <= 7) {
             iconId = 57070;
        } else if (8 <= index && index <= 10) {
             iconId = 57050;
        }
        return iconId;
	}

	/**
	 * 移除停车场信息
	 */
	public static void removeKPark(){
	    CldHotSpotManager.getInstatnce().removeHotSpotGroup("CldKPark");
	    CldMapController.getInstatnce().updateMap(true);
	}

    public static void showOrHidePark() {
        int curScaleId = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
        // Repeated calls at an unchanged scale do nothing, even if park data has changed
        // meanwhile.
        if(lastScaleIndex == curScaleId){
            return;
        }else{
            lastScaleIndex = curScaleId;
        }
        if(curScaleId > 10){
            removeKPark();
        }else{
            updateKParkToHotSpots();
        }
    }
	
    public static void setKParkSwitch(boolean bo) {
		CldKclanSetting.setParkOpen(bo);	
		if(!bo){
			removeKPark();
		}else{
			updateKParkToHotSpots();
		}
		// Markers are first drawn from the current park data; an update is then requested.
		if(bo){
			CldKNvPark.getInstance().requestUpdate();
		}
	}

    public static boolean isParkOpen() {
		return CldKclanSetting.isParkOpen();
	}
	
	public static Drawable getParkIcon(){
		// Same image ID as the icon used at zoom levels 0–7.
		return CldNaviSdkUtils.getDrawableByID(57070);
	}
}
