package com.belbetra.nv.mapmgr;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPPOISearchAPI;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * State of the local map data: the loaded map version, whether district packs are present, and
 * whether a point is covered by a loaded region pack.
 */
public class CldMapMgrUtil {

	private static String currentMapVer = null;
	private static boolean districtFileExist = false;
	private static boolean usePartMapData = false;
	private static boolean newOffLineMapVer = false;

	public static String getCurrentMapVer() {
		return currentMapVer;
	}

	public static void setCurrentMapVer(String mapVer) {
		currentMapVer = mapVer;
	}

	/**
	 * Map versions are fixed-width strings of digits and letters, so they order as text
	 * (case ignored). A null version is older than any other. Returns &gt;0 when ver1 is newer.
	 */
	public static int compareMapver(String ver1, String ver2) {
		if (ver1 == null || ver2 == null) {
			return (ver1 == null ? 0 : 1) - (ver2 == null ? 0 : 1);
		}
		return ver1.compareToIgnoreCase(ver2);
	}

	public static int compareWithCurrentMapver(String mapVer) {
		return compareMapver(mapVer, currentMapVer);
	}

	/** Service-provider code of this build; negative while unknown. */
	public static int getSpCode() {
		return CldAppUtilJni.getSpCode();
	}

	public static boolean isDistrictFileExist() {
		return districtFileExist;
	}

	public static void setDistrictFileExist(boolean exist) {
		districtFileExist = exist;
	}

	public static void setUsePartMapData(boolean usePart) {
		usePartMapData = usePart;
	}

	public static void setNewOffLineMapVer(boolean hasNew) {
		newOffLineMapVer = hasNew;
	}

	/**
	 * Whether the region pack covering the point is loaded. The point's district (6-digit
	 * administrative code) is asked of the engine and its province part (code / 10000) is the
	 * pack id (with the full data set any id counts as loaded). Waits at most one second for the
	 * engine's answer and counts no answer as not covered.
	 */
	public static boolean isOfflineMapExist(HPWPoint point, Object param) {
		if (point == null) {
			return false;
		}
		final int[] district = { -1 };
		final CountDownLatch done = new CountDownLatch(1);
		HPPOISearchAPI poiApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
		poiApi.asyncGetDistrictIDByCoord(point, 20, new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
			@Override
			public void OnGetNearestInfo(int lRet, int ulParam, String out_puiName, int lDistrictID) {
				if (lRet >= 0) {
					district[0] = lDistrictID;
				}
				done.countDown();
			}
		}, 1010);
		try {
			done.await(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			return false;
		}
		return district[0] > 0 && CldMapLoader.isInstalled(district[0] / 10000);
	}
}
