/*
 * Handles the result of the online map-version check. On a background thread, in order, it
 * reconciles the offline map version and its patch level, refreshes the cached online map version,
 * refreshes the TMC cache version, sets online parameter 3 to 1, and then checks whether a new
 * symbol pack should be downloaded over Wi-Fi. The map and TMC steps share one pattern: read the
 * cached version by key, clear that cache through setOnlineParams when it is missing or differs,
 * then store the new version with parameter 7.
 */
package com.belbetra.nv.update;

import android.content.Intent;
import android.text.TextUtils;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.net.CldFileDownloader;
import com.belbetra.nv.util.IntArrayUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.ols.module.pub.CldKCommonAPI;
import com.belbetra.ols.module.pub.CldSapKCommonParm;
import com.belbetra.setting.CldSetting;
import com.belbetra.typecode.CldTypeCode;
import com.belbetra.utils.CldAlg;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;

public class CldCheckMapVerListener implements CldKCommonAPI.ICldKCheckMapVerListener {
	/** Where symbol packs are downloaded from (a setting; the version and /symbol.ndz follow). */
	public static String symbolServer = "https://download.example/data/";

	@Override
	public void onGetVersionResult(final int errCode) {
		// errCode is not examined; the work runs on a new thread for every result.
		new Thread(new Runnable() {

			@Override
			public void run() {
				updateMapVersion();
				updateTmcVersion();
				
				HPDefine.HPLongResult pParams = new HPDefine.HPLongResult();
				pParams.setData(1);
				CldNvBaseEnv.getHpSysEnv().getCommonAPI().setOnlineParams(3, pParams);
				updateSymbolFile();
			}
		}).start();
	}

	private void updateMapVersion() {
		HPCommonAPI commonapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
		HPCommonAPI.HPCachedVersion version = new HPCommonAPI.HPCachedVersion();
		version.sKey = "OLMAPVER";
		commonapi.getVersion(3, version);
		String cacheVer = version.sVersion;

		CldSapKCommonParm.CldVersionInfo ver = CldKCommonAPI.getInstance().getMapVerInfo();
		String mapver = ver.getVer();
		// The map version must be exactly 16 characters; anything else is only logged as an error.
		if (!TextUtils.isEmpty(mapver) && (mapver.length() == 16)) {
			CldMapLoader.updateMapInfo(ver);
			String patver = ver.getPatchMap();
			String spver = ver.getPatchSp();
			// shortv is characters 0–2 plus 7–10 of mapver, e.g. "ABCDEFGHIJKLMNOP" gives
			// "ABCHIJK".
			String shortv = new StringBuilder()
					.append(mapver.substring(0, 3))
					.append(mapver.substring(7, 11)).toString();
			// The remote sp value is only used when the patch map equals shortv; otherwise it is
			// forced to "0".
			if (TextUtils.isEmpty(patver) || !shortv.equals(patver)) {
				spver = "0";
			}
			int remoteSp = IntArrayUtils.parseIntSafe(spver);
			int localSp = CldMapMgrUtil.getSpCode();

			// When the base patch for that sp already exists locally, it becomes the local sp and
			// the version is registered with flag 0.
			if (CldMapLoader.isBasePatchExist(shortv.toLowerCase(), remoteSp)) {
				localSp = remoteSp;
				CnvMapMgr.getInstance().setNewMapVersion(mapver, remoteSp, 0);
			}
			CldLog.info(String.format("map:%s,patver:%s,rmote sp:%s,local sp:%s,olver:%s", mapver, patver,
					remoteSp, localSp, ver.getOnlinever()));
			
			// Because remoteSp is 0 from here on, the patch list download below runs only when
			// localSp is negative, and it then adds bit 0x02 to updateFlag.
			remoteSp = 0;
			// 是否有地图更新
			int updateFlag = 0;
			int verCmp = CldMapMgrUtil.compareWithCurrentMapver(mapver);
			CldLog.info(new StringBuilder("verCmp: ").append(verCmp).toString());
			// A positive comparison marks a map update (0x01); a negative one re-registers mapver
			// with the local sp and flag 0.
			if (verCmp > 0) {
				updateFlag = 0x01; // 地图更新
			} else if (verCmp < 0) {
				remoteSp = 0;
				CnvMapMgr.getInstance().setNewMapVersion(mapver, localSp, 0);
			}
			
			if (localSp >= 0 && (updateFlag != 0x01 || remoteSp <= 0)) {
			   // no additional update
			} else {
				updateFlag |= 0x02;
				String url = CnvMapMgr.getInstance().getPatchListUrl(shortv.toLowerCase(), remoteSp);
				String target = CldNvBaseEnv.getAppPath();
				CldFileDownloader dl = new CldFileDownloader();
				dl.download(url, target, false, null);
				CldLog.info(new StringBuilder("sp file: ").append(url).append(", target:").append(target).toString());
			}

			// Only when some update bit is set is the new offline version flagged, registered and
			// saved under ONLINE_MAP_VERSION; the current map version is set in every case.
			if (updateFlag > 0) {
				CldMapMgrUtil.setNewOffLineMapVer(true);
				CnvMapMgr.getInstance().setNewMapVersion(mapver, remoteSp, updateFlag);
				CldSetting.put("ONLINE_MAP_VERSION", mapver);
			}
			CldMapMgrUtil.setCurrentMapVer(mapver);
			if (CnvMapMgr.getInstance().hasNewTask()) {
				CldNvBaseEnv.getAppContext().sendBroadcast(new Intent("CnvMapMgr_has_newDownTask"));
			}
			
			String olver = ver.getOnlinever();
			if (!TextUtils.isEmpty(olver)) {
				// A missing or different cached OLMAPVER clears the online map cache (parameter 1)
				// before the new version is cached under the same key.
				if (TextUtils.isEmpty(cacheVer) || !cacheVer.equals(olver)) {
					String intVer = Integer.toHexString(CldAppUtilJni.getIntVersion());
					commonapi.setOnlineParams(1, null);
					CldLog.warn(String.format("checkOnlineMapVerion clear cache!!! app ver: %s(%s), map ver: %s",
                                    CldNvBaseEnv.getAppVersion(), intVer, CldMapMgrUtil.getCurrentMapVer()));
				}
				version.sVersion = olver;
				commonapi.setOnlineParams(7, version);
			}
		} else {
			CldLog.error("map version error !!:" + mapver);
		}
	}

	private void updateTmcVersion() {
		String tmcVer = CldKCommonAPI.getInstance().getKrtiVersion();
		CldLog.info("handleTmcCache get online tmc version: " + tmcVer);
		if (!TextUtils.isEmpty(tmcVer)) {
			HPCommonAPI commonapi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
			HPCommonAPI.HPCachedVersion version = new HPCommonAPI.HPCachedVersion();
			version.sKey = "TMC_DATA";
			commonapi.getVersion(3, version);
			String cacheVer = version.sVersion;
			
			// The same cache check as for the map version, but with key TMC_DATA and clear
			// parameter 4.
			if (TextUtils.isEmpty(cacheVer) || !cacheVer.equals(tmcVer)) {
				String intVer = Integer.toHexString(CldAppUtilJni.getIntVersion());
				commonapi.setOnlineParams(4, null);
				CldLog.warn("handleTmcCache clear cache!!! app ver: " + CldNvBaseEnv.getAppVersion() + "(" + intVer + "), tmc ver: " + tmcVer);
			}
			version.sVersion = tmcVer;
			commonapi.setOnlineParams(7, version);
		}
	}

	private void updateSymbolFile() {
		// Both the symbol version and its MD5 must be present before anything is parsed.
		if (CldPhoneNet.isWifiConnected()) { // 仅wifi环境自动下载
			CldSapKCommonParm.CldVersionInfo ver = CldKCommonAPI.getInstance().getMapVerInfo();
			String expver = ver.getSymbolVer();
			String expmd5 = ver.getSymbolMd5();
			CldLog.info(expver + ", md5:" + expmd5);
			if (!TextUtils.isEmpty(expver) && !TextUtils.isEmpty(expmd5)) {
				boolean bUpdate = false;
				
				// e.g. "12,345,000" becomes "12345000", with flag "000" and version "12345".
				// Only the trailing flag is removed, not other occurrences of it.
				expver = expver.trim().replace(",", ""); // 去掉expver中的逗号
				// Versions of 4 characters or fewer after comma removal leave bUpdate false, so
				// nothing is downloaded.
				if (expver.length() > 4) { // 末三位为版本标志
					String exver = expver.substring(expver.length() - 3);
					expver = expver.substring(0, expver.length() - 3);
					CldLog.info("expver: " + expver + "[" + exver + "]");
					bUpdate = isSymbolUpdateNeeded(expver, exver);
				}
				if (bUpdate) {
					String url = symbolServer + expver + "/symbol.ndz";
					String target = CldNvBaseEnv.getAppDownloadFilePath();
					CldLog.info("symbol file: " + url + ", target:" + target);
					CldFileDownloader dl = new CldFileDownloader();
					dl.download(url, target, false, null);
					String fileName = target + "/symbol.ndz";
					// The MD5 check is case-insensitive; on a match the file is renamed into the
					// app path as symbol.ndz_new, and on a mismatch it stays in the download
					// folder.
					String md5 = CldAlg.getMd5(fileName);
					if (expmd5.equalsIgnoreCase(md5)) {
						target = CldNvBaseEnv.getAppPath() + "/symbol.ndz_new";
						CldFile.rename(fileName, target);
					} else {
						CldLog.error("symbol download fail!, md5: " + md5 + ", expmd5: " + expmd5);
					}
				}
			}
		}
	}
	
	/**
	 * Returns false if any input is empty. An update needs a local version that does not contain
	 * ver, a 3-character flag, and a local prefix (of ver's length) that sorts at or below ver;
	 * localVer must be at least that long or substring throws.
	 */
	private boolean isSymbolUpdateNeeded(String ver, String verFlag) {
        boolean ret = false;
        String localVer = CldTypeCode.getSymbolVersion();
        if (TextUtils.isEmpty(localVer) || TextUtils.isEmpty(ver) || TextUtils.isEmpty(verFlag)) {
            return false;
        }
        
        if (!localVer.contains(ver) && (verFlag.length() == 3) 
                        && (localVer.substring(0, ver.length()).compareTo(ver) <= 0)) {
            if (verFlag.equals("000")) {
                ret = true;
            } else {
                String mapVer = CldMapMgrUtil.getCurrentMapVer();
                // Weighs raw character codes, not digit values: a flag of "0AB" gives
                // 65*36+66=2406, and map version characters 'A','C' give 2407, so an update is
                // needed. The current map version needs at least 11 characters.
                int olver = verFlag.charAt(1) * 36 + verFlag.charAt(2);
                int mpver = mapVer.charAt(9) * 36 + mapVer.charAt(10);
                if (mpver > olver) {
                    ret = true;
                }
            }
        }
        return ret;
    }

}
