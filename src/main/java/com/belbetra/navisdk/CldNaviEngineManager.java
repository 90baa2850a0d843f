/*
 * Runs navigation engine startup and teardown, and reports progress to a NaviInitListener. init
 * sets up the base context and checks the paths and key through CldMapSdkUtils.initValue. Only
 * when that returns true does it start the asynchronous base engine init, register a connectivity
 * receiver and register the offline search plugin. Engine callbacks record per-step timings and
 * post messages to a Handler. On success the handler sets both init flags, notifies the listener,
 * wires the map, voice and guide listeners, reports timing statistics, and then either runs the
 * auth check or reports the stored auth state. A failure only records its code and clears the
 * shared auth flag. unInitEngine undoes the receiver and the engine and drops the singleton.
 */
package com.belbetra.navisdk;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.broadcase.CldNetChandgeReceiver;
import com.belbetra.mapapi.frame.CldSdkCxt;
import com.belbetra.mapapi.kclan.CldKclanUtil;
import com.belbetra.mapapi.listeners.HotSpotOverlayListener;
import com.belbetra.mapapi.listeners.NoOpOverlayListener;
import com.belbetra.mapapi.misc.sensor.CldSensor;
import com.belbetra.mapapi.misc.statistics.CldNvStaticstics;
import com.belbetra.mapapi.search.app.api.CldSearchOfflinePlugins;
import com.belbetra.mapapi.search.poi.PluginsManager;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.navisdk.listener.CldGuideObserver;
import com.belbetra.navisdk.listener.CldMapUpdateListener;
import com.belbetra.navisdk.listener.CldVoiceListener;
import com.belbetra.nv.frame.CldNvBaseInitParam;
import com.belbetra.nv.frame.CldNvBaseManager;
import com.belbetra.nv.frame.ICldProgressListener;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.map.CldCustomMarkManager;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.CldMapUpdater;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.sound.CldVoiceApi;

public class CldNaviEngineManager {
    /**
     * Volatile for the double-checked locking in getInstance. unInitEngine nulls it, so the next
     * getInstance builds a fresh manager and restarts the start timer.
     */
    public volatile static CldNaviEngineManager engineManager = null;
    /**
     * These are the message codes the handler switches on; msgInitStart and msgInitSuccess are
     * posted by CldProgressListener.
     */
    private final int msgInitStart = 1001;
    private final int msgInitSuccess = 1002;
    private final int msgNaviReady = 1003;
    /**
     * Holds the creation timestamp until initAfterBaseNavi turns it into the total elapsed time.
     * For example, creation at 10,000 ms and success at 12,500 ms gives 2,500.
     */
    private static long initStartTime = 0;
    /**
     * Set by onFailure and reported as the status code whenever no network auth check is run.
     */
    private int initErrCode = 0;
    private boolean engineInitSuccess = false;
    private boolean engineInitFinish = false;
    /**
     * Holds the end time of the previous step. Step 1 is timed from manager creation and later
     * steps from this value; for example, step 1 ending at 11,000 and step 2 at 11,400 gives
     * step2Time = 400.
     */
    private static long lastStepTime = 0;
    private static long step1Time = 0;
    private static long step2Time = 0;
    private static long step3Time = 0;
    private static long step4Time = 0;
    private CldNaviManager.NaviInitListener initListener;
    private Context appContext;
    private String apiKey;
    /**
     * receiverRegistered tracks whether init actually registered this receiver, so unInitEngine
     * never unregisters one that was never registered; Android throws in that case.
     */
    private CldNetChandgeReceiver netChangeReceiver = new CldNetChandgeReceiver();
    private boolean receiverRegistered = false;

    /**
     * Forwards the auth manager's result to the init listener, so init must have set initListener
     * before authentication runs.
     */
    private CldNaviAuthManager.CldAuthManagerListener authListener = new CldNaviAuthManager.CldAuthManagerListener() {
        @Override
        public void onAuthResult(int statusCode, String message) {
            initListener.onAuthResult(statusCode, message);
        }
    };

    public static CldNaviEngineManager getInstance() {
        if (engineManager == null) {
            synchronized (CldNaviEngineManager.class) {
                if (engineManager == null) {
                    initStartTime = System.currentTimeMillis();
                    engineManager = new CldNaviEngineManager();
                }
            }
        }
        return engineManager;
    }

    public CldNaviEngineManager() {

    }

    public void unInitEngine() {
        // Runs only if init got past initValue and registered the receiver.
        if (receiverRegistered && appContext != null && appContext.getApplicationContext() != null) {
            appContext.getApplicationContext().unregisterReceiver(netChangeReceiver);
            receiverRegistered = false;
        }
        CldNvBaseManager.getInstance().unInit();
        engineManager = null;
    }

    /**
     * The listener is stored first, because initValue receives it and the handler calls it later.
     */
    public void init(Context context, String sdkRootPath, String appFolderName, String authValue, CldNaviManager.NaviInitListener listener) {
        appContext = context;
        apiKey = authValue;
        initListener = listener;
        CldSdkCxt.setAppContext(context.getApplicationContext());
        CldBaseParam baseParam = new CldBaseParam();
        baseParam.ctx = appContext.getApplicationContext();
        CldBase.init(baseParam);
        // If this returns false, nothing below runs: no engine init, no receiver and no plugins,
        // so both init flags stay false.
        boolean ret = CldMapSdkUtils.initValue(sdkRootPath, appFolderName, authValue, initListener);
        if (ret) {
            // Fixed settings sent with every init; the key is the same value kept in apiKey for
            // statistics and authentication.
            CldMapUpdater.mapUpdateMode = 1;
            CldNvBaseInitParam initParam = new CldNvBaseInitParam();
            initParam.productId = 31;
            initParam.oemId = 37;
            initParam.extFlag = "SDKAndroid";
            initParam.extValue = 10;
            initParam.context = appContext;
            initParam.appPath = CldSdkCxt.getAppPath();
            initParam.apiKey = authValue;
            // Progress, success and failure come back through CldProgressListener, which hands
            // them to the handler below.
            CldNvBaseManager.getInstance().initBase(initParam, new CldProgressListener());
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            appContext.getApplicationContext().registerReceiver(netChangeReceiver, filter);
            receiverRegistered = true;
            regestPlugins();
        }
    }

    public boolean isEngineInitSuccess() {
        return engineInitSuccess;
    }

    public boolean isEngineInitFinish() {
        return engineInitFinish;
    }

    // 注册离线搜索Plugins
    private void regestPlugins() {
        PluginsManager.regist(new CldSearchOfflinePlugins());
    }

    /**
     * A Handler built without a Looper binds to the thread that creates this manager, so every
     * listener call below runs on that thread, whatever thread the engine reports from.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgInitStart:
                    initListener.initStart();
                    break;
                case msgInitSuccess:
                    // Any route still planned is cleared before the engine is marked ready.
                    if (CldRoute.isPlannedRoute()) {
                        CldRoute.clearRoute();
                    }
                    // This is the only place either flag becomes true, so a failure that is never
                    // followed by success leaves both false.
                    engineInitSuccess = true;
                    engineInitFinish = true;
                    initListener.initSuccess();
                    initAfterBaseNavi();
                    mainUiTaskInit();
                    // The network check runs only if no earlier failure cleared the flag and a
                    // connection exists. Otherwise the stored state is reported: offline with no
                    // failure gives code 0 and the success text, while after onFailure(5) it gives
                    // code 5 and the failure text.
                    if (CldNaviAuthManager.getInstance().isAuthStatus() && CldPhoneNet.isNetConnected()) {
                        CldNaviAuthManager.getInstance().authenticate(authListener, apiKey);
                    } else {
                        initListener.onAuthResult(initErrCode, (CldNaviAuthManager.getInstance().isAuthStatus()) ? "鉴权成功" : "鉴权失败");
                    }
                    CldLog.logWithTag("CldInitMapView", "memoryInfo,getNativeHeapSize:" + Debug.getNativeHeapSize() + ",getNativeHeapAllocatedSize:" + Debug.getNativeHeapAllocatedSize() + ",getNativeHeapFreeSize:" + Debug.getNativeHeapFreeSize());
                    break;
                default:
                    break;
            }
        }
    };

    private class CldProgressListener implements ICldProgressListener {
        @Override
        public void onStart() {
            handler.sendEmptyMessage(msgInitStart);
        }

        @Override
        public void updateProgress(int current, int max) {
            CldLog.e("CldNvBaseManager init update: " + current + "/" + max);
            // Only steps 1 to 4 are timed; any other step number is logged and ignored.
            switch (current) {
                case 1:
                    step1Time = System.currentTimeMillis() - initStartTime;
                    lastStepTime = System.currentTimeMillis();
                    break;
                case 2:
                    step2Time = System.currentTimeMillis() - lastStepTime;
                    lastStepTime = System.currentTimeMillis();
                    break;
                case 3:
                    step3Time = System.currentTimeMillis() - lastStepTime;
                    lastStepTime = System.currentTimeMillis();
                    break;
                case 4:
                    step4Time = System.currentTimeMillis() - lastStepTime;
                    lastStepTime = System.currentTimeMillis();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSuccess() {
            // 引擎初始化成功
            CldLog.e("CldNvBaseManager init success!");
            handler.sendEmptyMessage(msgInitSuccess);
        }

        @Override
        public void onFailure(int error, String detail) {
            // 引擎初始化失败
            initErrCode = error;
            if (error != 0) {
                CldNaviAuthManager.getInstance().setAuthStatus(false);
            }
        }

        @Override
        public void onCancel() {

        }
    }

    private void initAfterBaseNavi() {
        CldMapController.getInstatnce().mapUpdateListener = new CldMapUpdateListener();// 地图升级监听
        CldHotSpotManager.getInstatnce().setHotSpotListener(new HotSpotOverlayListener());
        CldCustomMarkManager.getInstatnce().customMarkListener = new NoOpOverlayListener();
        // 统计
        CldNvStaticstics.load(apiKey);
        // Overwrites the start timestamp with the elapsed total. The int casts below truncate
        // values beyond the int range.
        initStartTime = System.currentTimeMillis() - initStartTime;
        CldNvStaticstics.launch((int) initStartTime, (int) step1Time, (int) step2Time, (int) step3Time, (int) step4Time);
    }

    /**
     * Called from the handler right after initAfterBaseNavi, so guide and voice listeners are set
     * only after the engine reports success.
     */
    private void mainUiTaskInit() {
        CldKclanUtil.initKclan();
        CldVoiceApi.voiceListener = new CldVoiceListener();
        CldGuide.setApproachDestDistance(1000);
        CldSensor.getInstance().onInit();
        CldGuide.setGuideObserver(new CldGuideObserver());
    }

}
