/*
 * Boots the navigation base: loads native libraries at class load, then initBase sets the app
 * context and data path, configures logging by version type, initializes the native app utilities,
 * registers three models with a shared model manager, runs their init in order and starts
 * location. Resource and engine progress is forwarded through inner listeners to the single caller
 * listener held in a field, with steps rescaled onto one total.
 */
package com.belbetra.nv.frame;

import android.text.TextUtils;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.device.CldPhoneStorage;
import com.belbetra.file.CldFile;
import com.belbetra.location.CldLocationManager;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.util.IntArrayUtils;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.utils.CldPackage;

import java.util.List;

public class CldNvBaseManager extends CldBaseModel{

	private static CldNvBaseManager instance = null;
	private static CldBaseModelManager modelManager = null;
	
	static {
        try {
            System.loadLibrary("navione");
            System.loadLibrary("hmi_opengl_android");
            System.loadLibrary("cldbase");
            System.loadLibrary("hmi_package_android");
            System.loadLibrary("hmi_facade_android");
            System.loadLibrary("kclan_jni");
            System.loadLibrary("navicm_misc_v1.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * The model manager is created with the instance, so unInit, loadData and loadDefaultData need
	 * getInstance to have run.
	 */
	public static CldNvBaseManager getInstance() {
		if(instance == null){
			instance = new CldNvBaseManager();
			modelManager = new CldBaseModelManager();
		}
		return instance;
	}
	
	private ICldProgressListener listener = null;
	public int initBase(final CldNvBaseInitParam p, ICldProgressListener listener) {
		this.listener = listener;
		if(this.listener != null){
			this.listener.onStart();
		}
		if(TextUtils.isEmpty(p.appPath)){
			// 若没有传入naviOne路径则调用系统接口
			p.appPath = getDefaultPath();
		}
		
		// 设置app上下文
    	CldNvBaseEnv.setAppContext(p.context.getApplicationContext());
		// 设置目前使用的naviOne路径
		CldNvBaseEnv.saveNaviOnePath(p.appPath);
		
		// Comes after saveNaviOnePath so the log folder resolves under p.appPath.
		CldLog.setLogFile(CldNvBaseEnv.getAppLogFilePath() + "/" +"cldlog.txt");
        if (IntArrayUtils.isBasicVersion()) {
				CldLog.setLogEnabled(true);
				CldLog.setFileLogEnabled(true);
				String Kintr = CldNvBaseEnv.getAppPath() + "/Kintr.log";
				if (CldFile.isExist(Kintr)) {
					// The limit is 10*1024*1024*2 = 20,971,520 bytes (20 MiB).
					if (CldFile.getSize(Kintr) > 10 * 1024 * 1024 * 2) {
						CldFile.create(Kintr, true);// 控制文件的大小
					}
				} else {
					CldFile.create(Kintr, false);
				}
				
			
        }else{
        	CldLog.setLogEnabled(false);
        	CldLog.setFileLogEnabled(false);
        }
		// A nonzero result is reported to the listener but startup continues; this code is the
		// only value initBase returns.
		int ret = CldAppUtilJni.init(CldNvBaseEnv.getAppPath(), p.appUtilParam, CldPackage.getSafeCodeMD5());

		if(ret != 0) {
			CldLog.error("CldAppUtilJni.init ret = " + ret);
			if(listener!=null){
				listener.onFailure(ret, "apputil jni init fail");
			}
		}
		// Registration order is init order: resource, then the CldNvBaseModel, then the engine,
		// each receiving what its interface supplies.
		registModel(new CldNvResource(new CldResProgressListener()));
		CldNvBaseModel olsModel = new CldNvBaseModel();
		olsModel.mInterface = new CldBaseModel.ICldModelInterface() {
			
			@Override
			public Object getInitParams() {
				return p;
			}
		};
		registModel(olsModel);
		final CldEngine engine = CldEngine.getInstance();
		engine.mInterface = new CldBaseModel.ICldModelInterface(){

			@Override
			public Object getInitParams() {
				return new CldProgressListener();
			}
		};
		registModel(engine);
		
		initModels();
		// The location URL is the configured server domain with loc appended.
		String locUrl= CldKConfigAPI.getInstance().getSvrDomain(24) + "loc";
		CldLog.tagInfo("locUlr:", locUrl);
		CldLocationManager.getInstance().setLocUrl(locUrl);
		CldLocator.startLocation(CldNvBaseEnv.getAppContext());
		return ret;
	}

	@Override
	public int init(Object param) {
		int ret = 0;
		// initialized is set even if initBase fails, so a second call does nothing until unInit.
		if (!initialized) {
			CldNvBaseInitParam p = (CldNvBaseInitParam) param;
			ret = initBase(p,p.progressListener);
			initialized = true;
		}
		return ret;
	}
	

	private class CldResProgressListener implements ICldProgressListener {

		@Override
		public void onStart() {
			CldLog.info("res init start!");
		}

		@Override
		public void updateProgress(int currentStep, int totalStep) {
			// Resource progress is mapped onto a total of 5, so its 0 and 1 of 2 become 0 and 1 of
			// 5.
			if (listener != null) {
				listener.updateProgress(currentStep, 5);
			}
		}

		@Override
		public void onSuccess() {
			// Success is only logged; the caller's onSuccess comes from the engine listener.
			CldLog.info("res init success!");
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			if (listener != null) {
				listener.onFailure(errCode, errMsg);
			}
		}

		@Override
		public void onCancel() {
			if (listener != null) {
				listener.onCancel();
			}
		}

	}
	
	private class CldProgressListener implements ICldProgressListener {

		@Override
		public void onStart() {
			CldLog.info("engine init start!");
		}

		@Override
		public void updateProgress(int currentStep, int totalStep) {
			// E.g. engine step 1 of 3 reaches the caller as 3 of 5.
			if (listener != null) {
				// res中占两个步骤，所以这里加在一起
				listener.updateProgress(currentStep + 2, totalStep + 2);
			}
		}

		@Override
		public void onSuccess() {
			CldLog.info("engine init success!");
			if (listener != null) {
				listener.onSuccess();
			}
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			if (listener != null) {
				listener.onFailure(errCode, errMsg);
			}
		}

		@Override
		public void onCancel() {
			if (listener != null) {
				listener.onCancel();
			}
		}

	}

	@Override
	public int unInit() {
		int ret = 0;
		if (initialized) {
			// The flag drops before teardown, and location stops even when the manager reports
			// failure.
			initialized = false;
			ret = modelManager.unInit();
			
			CldLocator.stopLocation();
		}
		return ret;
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
		return modelManager.loadData();
	}

	@Override
	public int loadDefaultData() {
		return modelManager.loadDefaultData();
	}
	
	private void registModel(CldBaseModel model){
		modelManager.regist(model);
	}
	
	private void initModels(){
		modelManager.init();
	}
	 
	/***
	 * 获取默认地址
	 * 
	 * @return 地址
	 */
	private String getDefaultPath() {
		String path = "/mnt/sdcard";
		CldPhoneStorage storage = CldPhoneStorage.getInstance();
		List<String> paths = storage.getStorageCardPaths();
		// With no storage card the bare fallback is returned without the NaviOne.CM suffix.
		if (paths.size() > 0) {
			path = CldNvBaseEnv.getNaviOnePath(paths.get(0));
		}
		return path;
	}
}
