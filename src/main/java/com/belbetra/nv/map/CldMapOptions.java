package com.belbetra.nv.map;

import hmi.packages.HPDefine;

/**
 * Map start and restore options. The default centre is the engine's own default position
 * (Tian'anmen) and the default scale index is the one the engine starts with.
 */
public class CldMapOptions {
	public HPDefine.HPWPoint mapCenter;
	public int zoomLevel = 2;
	public int mapCursorMode = 0;
	public int mapViewMode = 0;
	public int mapRenderMode = 0;
	public boolean isHaveRoute = false;

	public CldMapOptions() {
		mapCenter = new HPDefine.HPWPoint();
		mapCenter.x = 419364588L;
		mapCenter.y = 143908600L;
	}
}
