/*
 * Makes sure the files under the APK assets folder res are present in the app path. init marks the
 * model initialized, reports 0 of 2, and hands a task to CldTask that skips the copy when the
 * resources are current and otherwise copies each asset, then reports 1 of 2. The other lifecycle
 * methods only return 0.
 */
package com.belbetra.nv.frame;

import android.content.res.AssetManager;

import com.belbetra.file.CldDirectory;
import com.belbetra.file.CldFile;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;
import com.belbetra.utils.CldTask;

import java.io.File;
import java.io.InputStream;

public class CldNvResource extends CldBaseModel {

	private final String versionKey = "NAVI_RES_VERSION";
	private ICldProgressListener listener = null;
	
	public CldNvResource(ICldProgressListener listener){
		this.listener = listener;
	}
	@Override
	public int init(Object param) {
		CldLog.info("nv resource init!");
		// Later calls return 0 without queuing another copy.
		if(!initialized){
			initialized = true;
			if(listener != null){
				listener.onStart();
				listener.updateProgress(0, 2);
			}
			CldTask.add(new Runnable(){
				public void run(){
					boolean bRes = isResourceUpToDate();
					if(bRes) {
						if(listener != null){
							listener.updateProgress(1, 2);
						}
					} else {
						AssetManager am = CldNvBaseEnv.getAppContext().getAssets();
						// 从assets 框里往外读文件
						try {
							String strDestPath = CldNvBaseEnv.getAppPath();
							String targetPath = "res";
							String[] fileList = am.list(targetPath);
							int tryNum = 0;
							// A size mismatch repeats the same file via i--, but tryNum is shared
							// by all files, so at most 10 retries happen in total; an exception
							// stops the remaining files while progress is still reported.
							for (int i = 0; i < fileList.length; i++) {
								InputStream in = am
										.open(targetPath + File.separator+ fileList[i]);
								if(in!=null){
									// available is taken as the asset's full length.
									long srcLen=in.available();
									CldFile.copy(in, fileList[i],strDestPath);
									in.close();
									long destLen=CldFile.getSize(strDestPath + File.separator +fileList[i]);
									if ( srcLen != destLen) {
										if(tryNum < 10){
											i--;
											tryNum++;
										}
									}
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(listener!=null){
							listener.updateProgress(1, 2);
						}
					}
				}
			});
		}
		return 0;
	}

	@Override
	public int unInit() {
		return 0;
	}

	@Override
	public Object getParams() {
		return null;
	}

	@Override
	public int setParams(Object params) {
		return 0;
	}

	@Override
	public int loadData() {
		return 0;
	}
	
	@Override
	public int loadDefaultData() {
		return 0;
	}

	/***
	 * 检查资源是否最新
	 * 
	 * @return true:最新、false:不是最新（有更新）
	 */
	private boolean isResourceUpToDate() {
		// Returns true only when COMMON_RES is in the app path, the saved version equals the app's
		// version code, and each asset's length matches the file on disk, or there are no assets.
		try {
			int versionCode = CldPackage.getAppVersionCode();
			File dest = new File(CldNvBaseEnv.getAppPath());
			if (CldDirectory.findFileInDirectory(dest, CldNvBaseEnv.COMMON_RES)) {
				int ver = CldSetting.getInt(versionKey, 0);
				if (ver == versionCode) {
					AssetManager am = CldNvBaseEnv.getAppContext().getAssets();
					String[] fileList = am.list("res");
					if (fileList.length == 0) {
						return true;
					}
					InputStream in = null;
					for (int i = 0; i < fileList.length; i++) {
						String fileName = fileList[i];
						if (fileName != null) {
							in = am.open("res" + File.separator + fileName);
						}
						long resLen = CldFile.getSize(CldNvBaseEnv.getAppPath() + File.separator + fileName);
						if(in!=null){
							long inLen=in.available();
							in.close();
							if (inLen != resLen) {
								return false;
							}
						}
					}
					return true;
				}
			}
			// Reached when COMMON_RES is missing or the version differs: the new version is saved
			// before the copy runs, so later checks rest on the size comparison.
			CldSetting.put(versionKey, versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
