/*
 * Application subclass that sets up process-wide services once at startup and holds static state
 * that fragments read and write. onCreate installs a crash handler, trims and creates the log
 * folder, then initializes preferences, speech, location, the cloud backend with push, and the
 * image loader. The static connection flags coordinate the connect button across all FragmentBase
 * screens, and the location listener keeps the static coordinates and city current.
 */
package com.vallanix.hudapp;

import android.app.Application;
import android.content.Context;

import cn.bmob.push.BmobPush;
import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobConfig;
import cn.bmob.v3.BmobInstallation;

import com.vallanix.hudapp.exceptions.BaseExceptionHandler;
import com.vallanix.hudapp.exceptions.LocalFileHandler;
import com.vallanix.hudapp.utils.ActivityStackManager;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.CommonUtils;
import com.tellelia.btsdk.utils.LogUtils;
import com.belbetra.location.CldLocation;
import com.belbetra.location.CldLocationClient;
import com.belbetra.location.CldLocationOption;
import com.belbetra.location.ICldLocationListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.meltelin.un.tool.util.CCGlobal;

import java.io.File;
import java.io.IOException;

public class HudApp extends Application {
	public static Context sContext = null;
	public static ActivityStackManager sActivityStack;
	/**
	 * Set by FragmentBase.onClick when a connect or disconnect starts, and cleared by its receiver
	 * when the state becomes connected or unconnected.
	 */
	public static boolean sIsConnectting = false;
	public static boolean sIsDisconnectting = false;
	public static boolean sIsPreview = false;
	public static boolean sIsEnterDvr = false;
	
	public CldLocationClient locationManager;
	/**
	 * Written by the location listener, and keep their last values when a callback delivers null.
	 */
	public static double sLatitude,sLongitude;
	public static String sCity;
	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		
		// Either branch installs a new LocalFileHandler built on the application context.
		if (getDefaultUncaughtExceptionHandler() == null)
			Thread.setDefaultUncaughtExceptionHandler(new LocalFileHandler(sContext));
		else
			Thread.setDefaultUncaughtExceptionHandler(getDefaultUncaughtExceptionHandler());
		File file = new File(CommonUtils.getDiskCacheDir(sContext) + "/log");
		String path = file.getAbsolutePath();
		double fileSize = CommonUtils.getFileOrFolderSize(path);
		// Once the reported size of the log folder passes 3 * 1024 = 3072, deleteAll clears it.
		// The exists check below recreates the directory if it was removed.
		if (fileSize > 3 * 1024) {
			CommonUtils.deleteAll(path);
		}
        if (!file.exists()) {
        	if (file.mkdirs())
        		LogUtils.i("Make Dirs success");
        	else 
        		LogUtils.i("Make Dirs Fail");
        }
        // Must run before location() starts, because the location listener writes the city through
        // AppPref.
        AppPref.init(getApplicationContext());
		sActivityStack = ActivityStackManager.getInstance();
		SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
		Setting.setShowLog(false);
		
		location(4, 0);
		/**
		 * 设置请求超时的时间，在SDK初始化之前调用
		 * */
		BmobConfig config =new BmobConfig.Builder()
		.setConnectTimeout(100)
		//上传文件分片大小（单位：字节）
		.setBlockSize(500 * 1024)
		.build();
		Bmob.getInstance().initConfig(config);
		
		Bmob.initialize(this,"YOUR_BMOB_APPLICATION_ID");
		// The current installation is saved before push work starts.
		BmobInstallation installation = BmobInstallation.getCurrentInstallation(this);
		installation.save();
		BmobPush.startWork(this);
		Bmob.getInstance().synchronizeTime(this);
		initImageLoader(getApplicationContext());
	}
	/**
	 * Five loader threads run at NORM_PRIORITY - 2 (priority 3). LIFO loads the newest requests
	 * first, and only one size per image is kept in memory.
	 */
	private static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPoolSize(5)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
			.diskCacheSize(50 * 1024 * 1024)
			.diskCache(createThumbDiskCache())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
		// initialize image loader with configuration
		ImageLoader.getInstance().init(config);
	}
	/**
	 * On IOException from opening the thumbnail directory, this returns null instead of throwing.
	 * The cache is capped at 52,428,800 bytes.
	 */
	private static DiskCache createThumbDiskCache() {
		try {
			return new LruDiscCache(new File(CCGlobal.THUMB_DIR), new Md5FileNameGenerator(), 50 * 1024 * 1024);
		} catch (IOException e) {
			return null;
		}
	}
	/**
	 * The client is created once and reused, and it is stopped before the new option is applied.
	 * Each call registers another listener and then starts the client.
	 */
	private void location(int locationMode, int scanSpan) {
		if (null == locationManager)//初始化位置获取
			locationManager = new CldLocationClient(this);
		if (locationManager.isStarted()) {
			locationManager.stop();
		}
		final CldLocationOption option = new CldLocationOption();
		option.setLocationMode(locationMode);
        option.setNetworkScanSpan(scanSpan);
		locationManager.setLocOption(option);
		locationManager.registerLocationListener(new ICldLocationListener() {
	
			@Override
			public void onReceiveLocation(CldLocation location) {
				if (location != null) {
					sLatitude = location.getLatitude();
					sLongitude = location.getLongitude();
					sCity = location.getCity();
					AppPref.setNaviCity(sCity);
				} 
			}
		});
		locationManager.start();
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Asks the runtime for a garbage collection after the system's low-memory callback.
		System.gc();
	}
	/**
	 * Returns a fresh LocalFileHandler on every call.
	 */
	public BaseExceptionHandler getDefaultUncaughtExceptionHandler() {
		return new LocalFileHandler(sContext);
	}
}
