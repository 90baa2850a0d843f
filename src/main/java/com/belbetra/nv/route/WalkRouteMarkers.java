/*
 * Builds non-clickable turn markers for a walking route from CldGuide's road-detail items and
 * keeps them as one hotspot group under the key CldRoute_walkroutekey, shown only at zoom levels
 * up to visibleZoomLevel. The static overlays list is shared state: showWalkRouteTurnMarkers
 * appends to it, while clearWalkRoute empties it and removes the group, so clearing first keeps
 * markers from an earlier route from accumulating.
 */
package com.belbetra.nv.route;

import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.MapMarker;
import com.belbetra.nv.map.Overlay;

import hmi.packages.HPGuidanceAPI;

import java.util.ArrayList;

public class WalkRouteMarkers {

	private static ArrayList<Overlay> overlays  = new ArrayList<Overlay>();
	/**
	 * The group is visible when the current zoom level is at most this value; with 5, level 3
	 * shows the markers and level 6 hides them.
	 */
	static int visibleZoomLevel = 5;
	public static void clearWalkRoute() {
		CldHotSpotManager.getInstatnce().removeHotSpotGroup("CldRoute_walkroutekey");
		overlays.clear();
	}
	
	
	public static void updateWalkRouteVisibility() {
		// 走路线路
		int curScal = CldMapApi.getZoomLevel();
		CldHotSpotManager.getInstatnce().setHotSpotGroupVisibleByKey("CldRoute_walkroutekey", curScal <= visibleZoomLevel);
		// Requests a map update after the visibility flag changes.
		CldMapController.getInstatnce().updateMap(true);
	}
	
	public static void showWalkRouteTurnMarkers() {
		int ipoiNum = CldGuide.getRDCount();
		// With no road-detail items the group is neither added nor made visible.
		if (ipoiNum > 0) {
			for (int i = 0; i < ipoiNum; i++) {
				HPGuidanceAPI.HPGDRDInfo rdInfo = CldGuide.getRDItem(i);
				if (rdInfo != null) {
					// Icon types 17, 18 and 19 each get their own marker image at the item's
					// point; every other type is skipped.
					switch (rdInfo.eIconType) {
					case 17: {
						MapMarker m1 = new MapMarker();
						m1.setImageDesc(new MapMarker.MarkImageDesc(1087000));
						m1.setPosition(rdInfo.getPoint());
						m1.setCanClick(false);
						overlays.add(m1);
					}
						break;
					case 18: {
						MapMarker m1 = new MapMarker();
						m1.setImageDesc(new MapMarker.MarkImageDesc(1088000));
						m1.setCanClick(false);
						m1.setPosition(rdInfo.getPoint());
						overlays.add(m1);
					}

						break;
					case 19: {
						MapMarker m1 = new MapMarker();
						m1.setCanClick(false);
						m1.setImageDesc(new MapMarker.MarkImageDesc(1097000));
						m1.setPosition(rdInfo.getPoint());
						overlays.add(m1);
					}

						break;
					default:
						break;
					}
				}
			}
			// 添加轨迹
			CldHotSpotManager.getInstatnce().addHotSpotGroup("CldRoute_walkroutekey", 12, overlays);
			updateWalkRouteVisibility();
		}		
	}
}
