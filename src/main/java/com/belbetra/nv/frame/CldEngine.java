/*
 * Boots the navigation engine, configures it stage by stage, and tears it down again. init hands a
 * Runnable to CldTask that fetches the engine's system environment and runs appInit twice, each
 * time with a CoreInitListener whose OnInitTask routes numbered engine stages to the private
 * helpers: packs and screen parameters, OS-extension hooks, map data and file paths, map, voice
 * and POI settings, online parameters and licensing, and picture resources. After both passes,
 * initKclan sets up the online protocol layer, and the outcome goes to the ICldProgressListener
 * given to init. The fields sysEnv, progressListener, mapOptions and coreInitOk are shared between
 * the caller, that task and the engine callbacks. unInit releases globals, the render thread, the
 * SDK, OpenGL and the map, then saves settings, so init can run again.
 */
package com.belbetra.nv.frame;

import android.util.DisplayMetrics;
import android.view.Display;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.device.CldPhoneManager;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldFile;
import com.belbetra.file.CldIniFile;
import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.kclan.env.CldProtocolCfg;
import com.belbetra.log.CldLog;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.nv.datastruct.CldBaseVars;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.CldMapOptions;
import com.belbetra.nv.map.IMapUpdateListener;
import com.belbetra.nv.map.MapUpdateAfterListener;
import com.belbetra.nv.map.MapUpdateBeforeListener;
import com.belbetra.nv.map.MapUpdateListener;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.online.CldKclanCallBack;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldAuthInfo;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.setting.SettingFlags;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.nv.update.UpdateScheduler;
import com.belbetra.nv.util.IntArrayUtils;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.init.CldOlsBase;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;
import com.belbetra.utils.CldTask;

import hmi.facades.HWDrawableLauncher;
import hmi.facades.HWMediaPlayer;
import hmi.facades.HWOpenGLFactory;
import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMainEntry;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapListener;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGLAPI;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPInitAPI;
import hmi.packages.HPKintrAPI;
import hmi.packages.HPMapWarperGL;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPOSEXAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;
import hmi.packages.HPVoiceAPI;
import hmi.packages.HPWindowManager;

import java.io.File;

/**
 * Singleton engine model; most fields below are written by init or by engine callbacks made during
 * appInit, and read by the public accessors.
 */
public class CldEngine extends CldBaseModel {
    /**
     * Created on the first getInstance call and never cleared, so after unInit the same object is
     * reused by the next init.
     */
    private static CldEngine instance;                      // 引擎对象
    /**
     * Static so it can be set before or after init; HPKintrStatistic reads it on every callback,
     * and while it is null the traffic statistics are dropped.
     */
    private static HPKintrAPI.HPKintrStatistListener flowListener = null;     // k+sdk流量统计监听器
    /**
     * Replaced on each init; its callback ignores every progress report from appInit.
     */
    private HPOnInitProgress onInitProgress = null;         // 引擎初始化进度监听
    /**
     * Null until the first init, so registering or removing engine listeners before then does
     * nothing; HMIOSEXMessage dispatches engine messages through it.
     */
    private CldEngineNotifier notifier = null;              // 引擎消息通知
    /**
     * Assigned inside the init task and stays null if the base environment has none; unInit checks
     * it before stopping the render thread, and stages 15 and 16 helpers read this field rather
     * than their argument.
     */
    private HPSysEnv sysEnv ;                                  //HpSysEnv
    /**
     * The object passed to init, cast without checks; it may be null, so every report is guarded.
     * Steps reported are 0 at stage 17, 1 at stage 14 and 2 after both appInit passes, each out of
     * progressTotal.
     */
    private ICldProgressListener progressListener;          // 进度监听器
    /**
     * Denominator for every updateProgress call: 3 steps, numbered 0 to 2.
     */
    private int progressTotal = 3;                          // 进度阶段总步数 
    /**
     * Becomes true at the end of stage 14 and false again in unInit.
     */
    private boolean coreInitOk;                             // 引擎核心初始化是否完成
    /**
     * Read during stages 12 and 14, so changes must be made before the engine reaches them; a null
     * value switches both to their fallback paths.
     */
    private CldMapOptions mapOptions = new CldMapOptions();

    /**
     * Lazy creation on first call, with no locking; later calls return the same object.
     */
    public static CldEngine getInstance(){
        if (null == instance){
            instance = new CldEngine();
        }
        return instance;
    }

    public CldMapOptions getMapOptions() {
        return mapOptions;
    }

    /**
     * Null is accepted: setMapSettings then uses a fixed default center and view/render mode 0,
     * and stage 14 restores saved settings instead of resetting them.
     */
    public void setMapOptions(CldMapOptions mapOptions) {
        this.mapOptions = mapOptions;
    }
    @Override
    public int init(Object param) {
        if (!initialized){
            progressListener = (ICldProgressListener) param;
            // The notifier exists before the task starts, so engine listeners can be registered as
            // soon as init returns.
            notifier = new CldEngineNotifier();
            onInitProgress = new HPOnInitProgress();
            if (progressListener != null){
                // onStart is reported on the calling thread, before any engine work in the
                // Runnable.
                progressListener.onStart();
            }
            CldTask.add(new Runnable() {
                @Override
                public void run() {
                    HPMainEntry mHpMainEntry = new HPMainEntry();
                    sysEnv = CldNvBaseEnv.getHpSysEnv();
                    // Without a system environment, onFailure(-1) is reported and initialized
                    // stays true, so init will not retry until unInit is called.
                    if (sysEnv == null){
                        if (progressListener != null){
                            progressListener.onFailure(-1, "system env null!");
                        }
                    } else {
                        // 分两次初始化
                        mHpMainEntry.appInit(null, sysEnv, 0, onInitProgress, new CoreInitListener(1));
                        int err = mHpMainEntry.appInit(null, sysEnv, 0, onInitProgress, new CoreInitListener(2));
                        if (progressListener != null){
                            // Step 2 of 3 is reported whether or not the second pass failed.
                            progressListener.updateProgress(2, progressTotal);
                        }
                        // The online layer is set up before the final report and even when appInit
                        // returned an error; it uses the map version stored during stage 14.
                        initKclan();
                        if (progressListener != null){
                            // Any nonzero code from the second pass becomes onFailure with that
                            // code; 0 becomes onSuccess.
                            if (err != 0){
                                progressListener.onFailure(err, "engine appInit fail!");
                            } else {
                                progressListener.onSuccess();
                            }
                        }
                    }
                   
                }
            });
            initialized = true;
        }
        return 0;
    }
    
    @Override
    public int unInit() {
        // Acts only after init; the render thread is destroyed only when the init task set sysEnv.
        // Both flags are cleared so init can run again.
        if (initialized){
            CldBaseVars hmiGvp = CldBaseVars.getInstance();
            // Global HMI variables are released first, before the engine objects they may refer
            // to.
            hmiGvp.destroy();
            // 销毁渲染线程的资源
            if (sysEnv != null) {
                sysEnv.getMapView().getMapWarper().destroyThread();
            }
            // 反初始化K+ NV SDK
            HPKintrAPI.uninit();
            // 反初始化OpenGL ES
            HWOpenGLFactory.UninitOpenGL();
            HPMapWarperGL.reset();
            // 销毁地图
            CldMapApi.destroy();
            CldMapController.getInstatnce().destroy();
            // 保存设置信息
            SettingFlags.saveSettings();
            CldNvSetting.saveParams();
            initialized = false;
            coreInitOk = false;
        }
        return 0;
    }

    /**
     * Base-model hooks with no work in this class: getParams returns null and the others return 0.
     */
    @Override
    public Object getParams() {
        return null;
    }

    @Override
    public int setParams(Object param) {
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
    
    /**
     * Polling this can show true before onSuccess, since stage 14 finishes during appInit and
     * initKclan still runs afterwards.
     */
    public boolean isCoreInitOK() {
        return coreInitOk;
    }
    
    /**
     * 注册引擎消息通知监听器
     * @param listener
     */
    public void registEngineListener(ICldEngineMsgListener listener){
        if (notifier != null){
            notifier.registListener(listener);
        }
    }
    
    /**
     * 移除引擎消息通知监听器
     * @param listener
     */
    public void removeEngineListener(ICldEngineMsgListener listener){
        if (notifier != null){
            notifier.removeListener(listener);
        }
    }
    
    /**
     * Takes effect on the next statistics callback, because HPKintrStatistic reads the static
     * field each time.
     */
    public static void setFlowListener(HPKintrAPI.HPKintrStatistListener listener){
        flowListener = listener;
    }

    /**
     * Configures the online protocol layer: version type 1 normally and 0 in test mode, the
     * callback, the base environment, the auth token and protocol config, then a log file with a
     * limit argument of 4 * 1024 * 1024 = 4,194,304, then version updates, traffic, map manager
     * and the update scheduler, in that order.
     */
    private void initKclan() {
        int iAppType = CldOlsEnv.getInstance().getApptype();
        int iVerType = 1;
        if (IntArrayUtils.isTestMode()) {
            iVerType = 0;
        }
        String extVer = CldPackage.getAppVersion();
        CldKclanEnv kclanEnv = CldKclanEnv.getInstanc();
        final CldKclanCallBack kclanCallBack = new CldKclanCallBack(CldNvBaseEnv.getAppContext());
        kclanEnv.setCallBack(kclanCallBack);
        kclanEnv.initBaseEnv();
        kclanEnv.SetAuthentToken(
                IntArrayUtils.getAuthentToken());
        CldProtocolCfg cldCfg = new CldProtocolCfg(iAppType, iVerType, extVer);
        cldCfg.BussinessID = CldOlsEnv.getInstance().getBussinessid();
        CldLog.write("kclan", "initKclan:AppType=" + cldCfg.AppType
                + ",BussinessID=" + cldCfg.BussinessID + ",ExternalVer="
                + cldCfg.ExternalVer + ",VersionType=" + cldCfg.VersionType);
        kclanEnv.initProtocol(cldCfg);
        kclanEnv.setLogFile(CldNvBaseEnv.getAppLogFilePath() + "/kclan.txt",
                4 * 1024 * 1024);

        String curMapVer = CldMapMgrUtil.getCurrentMapVer();
        CldOlsEnv.CldOlsUpdateParam param = new CldOlsEnv.CldOlsUpdateParam();
        // The app version is built from three pieces: the first 12 characters of the project info,
        // then characters 0 to 2 of the map version, then characters 7 to 10. A map version
        // "ABCDEFGHIJK" contributes "ABC" + "HIJK", for a 19-character result. A project info
        // shorter than 12 characters or a map version shorter than 11 throws
        // StringIndexOutOfBoundsException.
        param.appver = CldAppUtilJni.getProjectInfo().substring(0, 12).concat(curMapVer.substring(0, 3)).concat(curMapVer.substring(7, 11));  
        param.mapver = CldMapMgrUtil.getCurrentMapVer();
        CldOlsBase.getInstance().updateBaseEnv(param);
        CldKNvTmc.getInstance().init();
        // The map manager gets the same version string read above; the 0 is passed through
        // unchanged.
        CnvMapMgr.getInstance().initMapMgr(curMapVer, 0);
        UpdateScheduler.start();
    }
    
    /** 配置路径 */
    private void initOsexPaths(HPSysEnv sysEnv) {
        HPOSEXAPI osexAPI = sysEnv.getOSEXAPI();
        String path = CldNvBaseEnv.getAppPath();   
        osexAPI.setExecutePath(path);
                
        osexAPI.setFileApi(1);
    }
    /**
     * Stage 17 helper: installs one HWPicresAPI and a drawable launcher built on it, which
     * setPicresParams and initSymbolResource later fetch again through sysEnv.getPicresAPI().
     */
    private void initPicresAndLayout(HPSysEnv sysEnv, Object pParams) {
        
        // 资源
        initOsexPaths(sysEnv);
        if (null != sysEnv) {
           HWPicresAPI picresApI = new HWPicresAPI();
           sysEnv.setPicresAPI(picresApI);
           HWDrawableLauncher launcher = new HWDrawableLauncher(picresApI);
           sysEnv.setDrawableLauncher(launcher);
           
           logMessage("setDrawableLauncher:" + launcher);
        }
        // pParams must be an HPStringResult or null; when present it receives the layout
        // directory, e.g. app path "/data/app" gives "/data/app/lay/720x1280/".
        HPDefine.HPStringResult pFileName = (HPDefine.HPStringResult)pParams;
        if (pFileName != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(CldNvBaseEnv.getAppPath());
            sb.append("/lay/720x1280/");
            pFileName.setArrayList(sb.toString());
        }
    }
    /** 加载地图 */
    private int loadMapData(HPSysEnv sysEnv) {
        String sCdtFile = CldNvBaseEnv.getAppPath() + "/" + "NaviDBuf.CDT";
        String sCdxFile = CldNvBaseEnv.getAppPath() + "/" + "NaviDBuf.CDX";
        
        if (!CldFile.isExist(sCdtFile) || !CldFile.isExist(sCdxFile)){
            CldFile.delete(sCdtFile);
            CldFile.delete(sCdxFile);
        }
     
        return CldMapLoader.loadData(sysEnv);
    }
    /** 设置文件路径 */
    private void setFilePaths(Object params) {
        HPInitAPI.HPFilePath filePathInfo = (HPInitAPI.HPFilePath)params;
        if (filePathInfo != null) {
            // 地图文件:
            String sDir = CldNvBaseEnv.getAppPath();
            // 参数文件
            String paramsUserPath = CldNvBaseEnv.getUserParamFilePath();

            // Per-user parameter directory: the user parameter path plus "/" plus the stored
            // lastUserId, e.g. ".../params/0" when no user was saved; mkdirs creates it if absent.
            String sParams = paramsUserPath + "/" + (CldSetting.getLong("lastUserId", 0L));
            File f = new File(sParams);
            if (!f.exists()) {
                f.mkdirs();
            }

            // TTS发音文件:
            sDir = CldNvBaseEnv.getAppPath();
            
            // 本地参数文件目录
            String sLocParams = sParams;

            // wave.tmp文件
            String sWaveTempDir = getWaveTempPath();
            // Map and TTS data both point at the app path, local parameters share the per-user
            // directory, and wave temp files go to the app cache directory.
            filePathInfo.sMap = sDir;
            filePathInfo.sParams = sParams;
            filePathInfo.sTTS = sDir;
            filePathInfo.sLocParams = sLocParams;
            filePathInfo.sWaveTemp = sWaveTempDir;
        }
    }
    /**
     * Absolute path of the application's cache directory, used for the wave temp files.
     */
    private String getWaveTempPath() {
        String sWavePath = CldNvBaseEnv.getAppContext().getCacheDir().getAbsolutePath();
        return sWavePath;
    }
    /**
     * 地图设置
     * 
     * @param sysEnv
     */
    private void setMapSettings(HPSysEnv sysEnv) {
        HPMapAPI.HPMapBeforeInit hpMapInit = new HPMapAPI.HPMapBeforeInit();
        HPMapAPI.HPMapSysSettings hpMapSettings = new HPMapAPI.HPMapSysSettings();
        HPMapAPI.HPMapUserSettings hpUserSettings = new HPMapAPI.HPMapUserSettings();
        if (sysEnv != null) {
            HPMapView mapView = sysEnv.getMapView();
            if (mapView != null) {
                // 获取系统设置信息
                mapView.getSysSettings(hpMapSettings, hpMapInit);
                hpMapSettings.b5HWScaleIndex = 4;
                hpMapSettings.blHighWayScale = true;
                hpMapSettings.blFullScreenJV = true;
                hpMapSettings.blResetCenter = true;
                hpMapSettings.blZoomNormalJV = false;
                hpMapSettings.blSyncScale = true;
                
                // The default position comes from mapOptions.mapCenter, otherwise from fixed
                // fallback coordinates.
                if (mapOptions != null) {
                    hpMapSettings.getDefaultPos().x = mapOptions.mapCenter.x;
                    hpMapSettings.getDefaultPos().y = mapOptions.mapCenter.y;
                }else {
                    hpMapSettings.getDefaultPos().x = 419364588L;
                    hpMapSettings.getDefaultPos().y =  143908600L;
                }
                hpMapSettings.uiDefaultName = "天安门";

                mapView.getUserSettings(hpUserSettings);

                hpUserSettings.eJVASMode = 1;
                hpUserSettings.eCursorMode = 0;
                hpUserSettings.eViewMode = (short) (mapOptions != null ? mapOptions.mapViewMode : 0);
                hpUserSettings.eRenderMode = (short) (mapOptions != null ? mapOptions.mapRenderMode : 0);

                // A window from 07:00 to 19:00 is set through the start and end hour/minute
                // fields.
                hpUserSettings.b5StartHourOfDay = 7;
                hpUserSettings.b6StartMinuteOfDay = 0;
                hpUserSettings.b5EndHourOfDay = 19;
                hpUserSettings.b6EndMinuteOfDay = 0;
                hpUserSettings.blDisplayJV = true;
                hpUserSettings.b5ScaleIndex = 2;
                hpUserSettings.b5ScaleIndexOf3D = 2;
                
                hpUserSettings.b9Direction = 0;
                hpUserSettings.blDynamicRoadName = true;
                hpUserSettings.eDisplayRouteMode = 1;
                
             // 设置地图显示中心
                hpUserSettings.getWpCurrentCenter().x = hpMapSettings.getDefaultPos().x;
                hpUserSettings.getWpCurrentCenter().y = hpMapSettings.getDefaultPos().y;

                // DPI
                HPWindowManager windowMan = new HPWindowManager(CldNvBaseEnv.getAppContext());
                Display display = windowMan.getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                // DPI is capped at 320 and the rest becomes a scale factor: 240 dpi gives fDpi 240
                // and scaling 1.0, while 480 dpi gives fDpi 320 and scaling 480 / 320 = 1.5.
                float fDpi = 320 > outMetrics.densityDpi ? outMetrics.densityDpi : 320;// DPI 上限为 320
                float fScaling = (float) outMetrics.densityDpi / fDpi;
                
                // Horizontal and vertical DPI both get the capped value.
                hpMapInit.uiHDPI = (int) (fDpi);
                hpMapInit.uiVDPI = (int) (fDpi);
                hpMapInit.fScaling = fScaling;
                hpMapInit.lJuncViewScale = 4000;
                hpMapInit.lpNotDisMapLabelPoi = null;
                hpMapInit.iMaxOfNotDisMapLabelPoi = 0;
                hpMapInit.sugArrowSpaceDis = 50;
                hpMapInit.slaveSugArrowSpaceDis = 50;
                hpMapInit.ucNormalTextSizeOffsetIn3D = 0;
                hpMapInit.ucFarTextSizeOffsetIn3D = 4;

                hpMapInit.b2DisplayPOIPicSize = 2;
                hpMapInit.eDisplayMetroPolygon = 2;
                hpMapInit.blUnselectedRouteTmc = true;  //未选路线显示路况 
             // 图层
                hpMapInit.eMapBGMode = 1; 
                hpMapInit.eLabelingType = 2;
                // 设置信息到地图
                mapView.setSysSettings(hpMapSettings, hpMapInit);
                mapView.setUserSettings(hpUserSettings);
            }
        }
    }
    /**
     * 语音设置
     * 
     * @param sysEnv
     */
    protected void setVoiceSettings(HPSysEnv sysEnv) {
        // 语音设置：
        HPVoiceAPI.HPVoiceSysSettings pVoiceSysSettings = new HPVoiceAPI.HPVoiceSysSettings();
        HPVoiceAPI hpVoiceAPI = sysEnv.getVoiceAPI();
        hpVoiceAPI.getSysSettings(pVoiceSysSettings);
        pVoiceSysSettings.lTTSBufferBytes = 2800 * 1024;
        pVoiceSysSettings.iTTSSpeed = 3276;
        hpVoiceAPI.setSysSettings(pVoiceSysSettings);
        hpVoiceAPI.setDigitReadType(0);
    }
    /**
     * Sets the POI search online flag to 1 or 0 by read-modify-write; skipped when the engine has
     * no POI search API. Stage 12 always passes true.
     */
    private void setPoiOnline(HPSysEnv sysEnv, boolean blOnline) {
        // 在线POI搜索：
        HPPOISearchAPI poiApi = sysEnv.getPOISearchAPI();
        if (null != poiApi) {
            HPPOISearchAPI.HPPSSysSettings out_pSysSettings = new HPPOISearchAPI.HPPSSysSettings();
            poiApi.getSysSettings(out_pSysSettings);

            out_pSysSettings.eOnline = (short) (blOnline ? 1 : 0);

            poiApi.setSysSettings(out_pSysSettings);
        }
    }
    // 加载通用数据包
    private int addCommonPack(HPSysEnv sysEnv) {
        StringBuilder sb = new StringBuilder();
        sb.append(CldNvBaseEnv.getAppPath());
        sb.append("/");
        sb.append("commdata.ndz");
        HPOSEXAPI osexAPI = sysEnv.getOSEXAPI();
        int hml_err_code = osexAPI.addPack(sb.toString());
        return hml_err_code;
    }
    /**
     * 设置引擎参数信息
     * 
     * @param sysEnv
     * @param pParams
     */
    private void setInitParams(HPSysEnv sysEnv, Object pParams) {
        HPInitAPI.HPInitParams initParams = (HPInitAPI.HPInitParams)pParams;
        if (initParams != null) {
            HPWindowManager windowMan = new HPWindowManager(CldNvBaseEnv.getAppContext());
            Display display = windowMan.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            
            int statusHeight = 0;
            initParams.iScreenWidth = (short) outMetrics.widthPixels;
            initParams.iScreenHeight = (short) (outMetrics.heightPixels - statusHeight);
            initParams.iFBWidth = (short) outMetrics.widthPixels;
            initParams.iFBHeight = (short) (outMetrics.heightPixels - statusHeight);
            // The map pool defaults to 12 MB (12,582,912 bytes), becomes 16 MB above 320 dpi and
            // 20 MB above 400 dpi. Tablets replace this with six 2-byte-per-pixel screens, e.g.
            // 1920 x 1200 * 2 = 4,608,000 bytes, times 6 = 27,648,000.
            int MAX_MAP_POOL_SIZE = 12 * 1024 * 1024;
            display.getMetrics(outMetrics);
            if (outMetrics.densityDpi > 400) {
                MAX_MAP_POOL_SIZE = 20 * 1024 * 1024;
            } else if (outMetrics.densityDpi > 320) {
                MAX_MAP_POOL_SIZE = 16 * 1024 * 1024;
            }
            if(CldPhoneManager.isTabletDevice(CldNvBaseEnv.getAppContext())){
                int oneScreenMemory = outMetrics.heightPixels * outMetrics.widthPixels * 2;
                MAX_MAP_POOL_SIZE = 6 * oneScreenMemory;
            }
            initParams.lMapPoolSize = MAX_MAP_POOL_SIZE;
            initParams.lSizeOfDetailRouteBuff = 1024 * 1024;
            initParams.iScreenColorDepth = 32;
            initParams.b6FBColorDepth = 32;
            // 是否单线程模型
            initParams.blSingleThread = true;
            initParams.ulMinOfMsg = 1024;
            initParams.blOnline = true;
            sysEnv.setDrawingMode(1);
            initParams.iMaxOfAddressBookItems = 500;
            initParams.iMaxOfAddressBookGroups = 22;
            initParams.iMaxGroupOfItem = 200;
            initParams.iMaxOfHistoryTrackItems = 15;
            initParams.iMaxOfOffenUsedItems = 8;
            initParams.blIgnore3DCityImageFile = true;
            initParams.iMaxOfHistoryPositionItems = 100;
            initParams.iMaxOfCustomCameraItems = 500;

            initParams.blMultiRoute = true;
            initParams.blMRDynamicMem = true;
            initParams.iMaxOfRpAvoided = 2;
            initParams.iMaxOfRpJamLinks = 64;
            initParams.iMaxOfRpPassed = 20;
            initParams.iMaxOfRpRS = 100;
            initParams.iNumOfRpRSPerPage = 6;

            initParams.blSupportedDepth = true;
            initParams.lSizeOfDetailRouteBuff = 4 * 1024 * 1024;

            initParams.blTMC = true;
            initParams.blKTmc = true;
            initParams.blKCloud = true;
            
            // The map buffer is sized from the width, height and 32-bit depth stored above, so
            // those assignments must come first.
            sysEnv.initMapBuffer(initParams.iScreenWidth, initParams.iScreenHeight, initParams.iScreenColorDepth);
            
            // 用户信息
            initParams.sDeviceID = CldAuthInfo.getInstance().getDeviceId(); 
            initParams.sLicense = CldAuthInfo.getInstance().getLicense(); 
            initParams.blKCloud = true;

            CldBaseVars hmi_gvp = CldBaseVars.getInstance();
            hmi_gvp.viewRect.left = 0;
            hmi_gvp.viewRect.top = 0;
            // Right and bottom are the last pixel of the size rounded down to an even number: a
            // width of 1081 becomes 1080, then 1079; a width of 720 gives 719.
            hmi_gvp.viewRect.right = ((outMetrics.widthPixels) >> 1 << 1) - 1;
            hmi_gvp.viewRect.bottom = ((outMetrics.heightPixels) >> 1 << 1) - 1;
            
        }
    }
    
    /**
     * 设置绘图监听
     * 
     * @param sysEnv
     */
    protected void setGraphicListener(HPSysEnv sysEnv) {
        HPGraphicAPI.HPGraphicListener grListener = new HPGraphicAPI.HPGraphicListener();
        grListener.setOnCopyScreenToTargetListener(new HMIGRCopyScreenToTargetListener());
        grListener.setOnScaleJpegToRgb565Listener(new HMIScaleJpegToRgb565Interface(sysEnv));
        grListener.setOnScaleRgb565Listener(new HMIScaleRgb565Interface(sysEnv));
        HPGraphicAPI grAPI = sysEnv.getGraphicAPI();
        grAPI.setGraphicListener(grListener);
    }
    
    /**
     * 设置地图监听
     * @param sysEnv
     */
    protected void setMapListener(HPSysEnv sysEnv) {
       HPGlobalVars hp_gvp = sysEnv.getGlobalVars();
       HPMapListener mapListener = new HPMapListener();
       mapListener.setOnBeforeUpdate(new MapUpdateBeforeListener());
       mapListener.setOnMasterAfterUpdate(new MapUpdateAfterListener());
       mapListener.setOnSlaveAfterUpdate(new HMIOnSlaveAfterUpdateInterface(sysEnv));
       mapListener.setDrawAlongRoutePinEx(new HPMapListener.HPOnDrawAlongRoutePinExInterface() {
            @Override
            public boolean OnDrawAlongRoutePinEx(Object pPinExInfo,
                    Object pPinExDetail, Object pPoint, short hVsn) {
                boolean isDraw = false;
                IMapUpdateListener mapListener = CldMapController.getInstatnce().mapUpdateListener;
                if (mapListener != null) {
                    // Only the screen point is cast, to HPPoint; the pin info and details are
                    // passed through as plain objects.
                    mapListener.onDrawAlongRoutePinEx(pPinExInfo, pPinExDetail, (HPDefine.HPPoint) pPoint, hVsn);
                    isDraw = true;
                }
                return isDraw;
            }
        });
       
       mapListener.setDrawCamera(new HPMapListener.HPOnDrawCameraInterface() {
            @Override
            public boolean OnDrawCamera(Object camera, Object screenPoint,
                    Object screenPointBroadcast, byte isCustomCamra,
                    byte isPlaying, short hVsn) {
                boolean isDraw = false;
                IMapUpdateListener mapListener = CldMapController.getInstatnce().mapUpdateListener;
                if (mapListener != null) {
                    mapListener.onDrawCamera((HPCommonAPI.HPCamera)camera, (HPDefine.HPPoint)screenPoint, (HPDefine.HPPoint)screenPointBroadcast, isCustomCamra, isPlaying, hVsn);
                    isDraw = true;
                }
                return isDraw;
            }
        });
       
       mapListener.setDrawSafety(new HPMapListener.HPOnDrawSafetyInterface() {
           
           @Override
           public boolean OnDrawSafety(Object safety, Object screenPoint,
                   byte isPlaying, short hVsn) {
               boolean isDraw = false;
               IMapUpdateListener mapListener = CldMapController.getInstatnce().mapUpdateListener;
               if (mapListener != null) {
                   mapListener.onDrawSafety((HPCommonAPI.HPSafety)safety, (HPDefine.HPPoint)screenPoint, isPlaying, hVsn);
                   isDraw = true;
               }
               return isDraw;
           }
       });
       
       // The map listener and a view-update listener are both installed on the engine's global
       // variables.
       hp_gvp.setMapListener(mapListener);
       hp_gvp.setMapViewUpdateListener(new MapUpdateListener());
    }
    
    /**
     * 设置语音监听
     * @param sysEnv
     */
    protected void setVoiceListener(HPSysEnv sysEnv) {
        HPVoiceAPI hpVoiceAPI = sysEnv.getVoiceAPI();
        HPVoiceAPI.HPVoiceListener listener = new HPVoiceAPI.HPVoiceListener();
        CldBaseVars hmiGvp = CldBaseVars.getInstance();
        listener.setOnPlaySoundListener(new HMIVoicePlaySoundListener(hmiGvp.getMediaPlayer()));
        listener.setOnReplaceTextListener(new HPVoiceAPI.HPReplaceTextInterface()
        {
            @Override
            public int OnReplaceText(int lVoiceID, String in_puiText, Object out_puiText, Object in_out_lpWords)
            {
                // Voice IDs 162 and 163 also trigger the overspeed handler, whether or not a voice
                // listener is registered.
                if (162 == lVoiceID || 163 == lVoiceID) {
                    CldGuide.onOverSpeed(); 
                }
                // Returns 0 when no voice listener is set; otherwise returns the listener's
                // result. out_puiText is cast to HPString for logging as well as for the call.
                int ret = 0;
                CldVoiceApi.IVoiceListener iv = CldVoiceApi.voiceListener;
                if (iv != null) {

                    CldLog.debug("Voice", "lVoiceID:" + lVoiceID + "in_puiText:" + in_puiText + "out_puiText:" + ((HPDefine.HPString) out_puiText).getData());
                    ret = iv.onTextReplace(lVoiceID, in_puiText, (HPDefine.HPString) out_puiText);
                }
                return ret;
            }
            
        });
        
        listener.setOnStartListener(new HPVoiceAPI.HPVoiceStartInterface()
        {
            @Override
            public void OnStart() {
                CldVoiceApi.IVoiceListener iv = CldVoiceApi.voiceListener;
                if (iv != null) {
                    iv.onStart();
                }
            }
        });
        
        listener.setOnStopListener(new HPVoiceAPI.HPVoiceStopInterface() {
            
            @Override
            public void OnStop() {
                
                CldVoiceApi.IVoiceListener iv = CldVoiceApi.voiceListener;
                if (iv != null) {
                    iv.OnStop();
                }
            }
        });


        hpVoiceAPI.setVoiceListener(listener);
    }
    /**
     * osex设置
     * @param sysEnv
     */
    private void initOsexSettings(HPSysEnv sysEnv) {
        HPOSEXAPI osexAPI = sysEnv.getOSEXAPI();
        osexAPI.setMagicCode(CldAuthInfo.getInstance().getMagicCode());
        HMIOSEXMessage messager = new HMIOSEXMessage();
        osexAPI.setMsgApi(messager, messager);
        
        int[] fontTable = { 9, 10, 12, 15, 18, 22, 24, 30 };
        osexAPI.setFreetypeMapTable(fontTable);
        
        setGraphicListener(sysEnv);
        setMapListener(sysEnv);
        setVoiceListener(sysEnv);
    }
    
    /**
     * The result is only logged; init continues whether the check passes or fails.
     */
    private void checkLicense(HPSysEnv sysEnv) {
        HPCommonAPI commonAPI = sysEnv.getCommonAPI();
        boolean res = commonAPI.checkLicense(CldAuthInfo.getInstance().getLicense());
        if (res){
            CldLog.info("check license succeed!");
        } else {
            CldLog.error("check license failed!");
        }
    }
    /**
     * 地图显示级别设置
     * 
     * @param sysEnv
     */
    void setMapDisplayControl(HPSysEnv sysEnv) {
        HPMapAPI.HPMapDisCtrl mapDicCtrl = new HPMapAPI.HPMapDisCtrl();
        if (sysEnv != null) {
            HPMapView mapView = sysEnv.getMapView();
            mapView.getDisCtrl(mapDicCtrl);
            // 2D显示的俯仰视图显示级别
            mapDicCtrl.lpMapScaleTableBirdview = mapDicCtrl.lpMapScaleTable;
            mapDicCtrl.ucNumOfSacleTableBirdView = 5;
                        mapDicCtrl.blDisableARoad = true;
                        mapDicCtrl.blUse2DRender = true;
                        mapDicCtrl.blNewLookDownAngle = true;
                        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                        // If either coordinate of the current center is 0 or negative, a fixed
                        // fallback center is written back before the display settings are applied.
                        mapView.getCenter(0,point);
                        if((point.x <= 0)||(point.y <= 0)) {
                            point.x = 410817200;
                            point.y = 81362500;
                            mapView.setCenter(0, point);
                        }
                        
                        // Five height values, one per z level.
                        float pfZLevelHeight[] = { 6, 4, 3, 2, 2, };
                        mapDicCtrl.pfZLevelHeight = pfZLevelHeight;
                        mapDicCtrl.ucMaxRoadNameLenIn3D = 10;
                        
                        // 阴影
                        mapDicCtrl.ucShadowAlpha = 128;
                        mapDicCtrl.lTilePngMinScaleValue = mapDicCtrl.lpMapScaleTable[10];
                        mapDicCtrl.eIconScalesSwitch = 11;
                        // 3D屏幕上图标的大小
                        mapDicCtrl.fIconWidthScales = 1.0f;
                        mapDicCtrl.fIconHeightScales = 1.0f;

                        mapDicCtrl.eDisplayMetroMode = 1;
                        mapDicCtrl.floorHeightCM = 100;
                        mapDicCtrl.lBuildingMaxScaleValue = 4777;
                        mapDicCtrl.blDepthBuffer = true;
                        mapDicCtrl.ucNumOfSacleTableBirdView = 17;
                        
                        mapView.setDisCtrl(mapDicCtrl);
  
                        //获取当前需加载的地图包的信息 
                        HPOSALDefine.HPManifestInfo out_manifest_v2 = new HPOSALDefine.HPManifestInfo();  
                        // The manifest is read through the global environment; its map version is
                        // stored in CldMapMgrUtil and saved to file, and initKclan later builds
                        // its version strings from it.
                        CldNvBaseEnv.getHpSysEnv().getOSEXAPI().getManifestGetInfo(out_manifest_v2);
                        CldMapMgrUtil.setCurrentMapVer(out_manifest_v2.strMapVersion2);
                        CldMapLoader.updateMapInfo(out_manifest_v2);
                        CldMapLoader.saveMapVer2File(out_manifest_v2.strMapVersion2);
        }
    }
    
    /*
     * 加载矢量控件资源
     */
    private void initSymbolResource(HPSysEnv sysEnv) {
                
        String sDir = CldNvBaseEnv.getAppPath();
        
        HWPicresAPI picResApi = (HWPicresAPI) sysEnv.getPicresAPI();
        StringBuilder sb = new StringBuilder();
        sb.append(sDir);
        sb.append("/carelandpicsymbol.dll");
        String symbolFileName = sb.toString();
        
        if (picResApi != null) {
            
            int result = picResApi.initSymbol(symbolFileName);
            if (result == 0) {
                CldLog.info("init resource succeed!");
            } else {
                CldLog.error("init resource failed!");
            }
       }
    }
    /**
     * 设置导航HDI输出
     * @param sysEnv
     */
    private void setHwOutputDest(HPSysEnv sysEnv) {
        HPGuidanceAPI mGuidance = this.sysEnv.getGuidanceAPI();
        mGuidance.hwOutputDest((short) 1);
    }
    
    /**
     * Stage 15 helper: turns normal and special pictures on and ZV off; skipped if the guidance
     * API is null.
     */
    private void setJVStatus(HPSysEnv sysEnv,boolean param) {
        HPGuidanceAPI mGuidance = this.sysEnv.getGuidanceAPI();
        if(mGuidance != null) {
            HPGuidanceAPI.HPGDJVStatus optJvStatus = new HPGuidanceAPI.HPGDJVStatus();
            optJvStatus.blNormalPic=true;
            optJvStatus.blSpecPic=true;
            optJvStatus.blZV=false;
            mGuidance.setJVStatus(optJvStatus);
        }
    }
   
    /**
     * Adds resdata.ndz only if the file exists: the result is 0 when it is absent, otherwise the
     * addPack code, which stage 17 ignores.
     */
    protected int addResData() {
        int hml_err_code = 0;
        StringBuilder sb = new StringBuilder();
        sb.append(CldNvBaseEnv.getAppPath());
        sb.append("/resdata.ndz");
        HPOSEXAPI osexAPI = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
        File file = new File(sb.toString());
        if (file.exists()) {
            hml_err_code = osexAPI.addPack(sb.toString());
            logMessage("osexAPI.addPack :resdata.ndz：hml_err_code=" + hml_err_code);
        }
        return hml_err_code;
    }
    
    /**
     * Stage 13 helper; it is also public. View modes 0 and 1 count as 2D.
     */
    public void init3DControlParam(){
        HPGLAPI.HPGLControlParams  GLCtrlParams = new HPGLAPI.HPGLControlParams();
        HPOSALDefine.CNV_GL_NODISLAYERID pNoDisLayerId = GLCtrlParams.getNoDisLayer();
        HPGLAPI hpGLAPI = CldNvBaseEnv.getHpSysEnv().getGLAPI();
        
        int viewModel = CldMapApi.getMapAngleView();
        boolean is2DModel = (viewModel == 0) || (viewModel == 1);
        
        //2D模式下不显示建筑物
        if(is2DModel) {
           int iPre = 0;
           int numOfId = 0;
           int iLayer = 0;
            
            // The no-display list is overwritten with a single entry, layer 11, and its count set
            // to 1, then sent as control parameter 41; the result is only logged.
            int[] iLayerId = pNoDisLayerId.getLayerId();
            iPre = pNoDisLayerId.numOfLayerId;
            iLayer = 11;
            iLayerId[0] = iLayer;
            numOfId = 0;
            numOfId += 1;
            pNoDisLayerId.numOfLayerId = (short) numOfId;
            int result = hpGLAPI.setContrlParam(GLCtrlParams, 41);
            CldLog.debug("setBuildShowMode：ret=", result + "");
        }
        
        // In every view mode the overpass junction-view parameters are read, their data version
        // cleared to null, and written back.
        HPGLAPI.HPGlSugRouteOverPassJVParams pSugRouteOverpassJVParams = new HPGLAPI.HPGlSugRouteOverPassJVParams();
        hpGLAPI.getSugRouteOverpassJVParams(pSugRouteOverpassJVParams);
        pSugRouteOverpassJVParams.sDataVersion = null;
        hpGLAPI.setSugRouteOverpassJVParams(pSugRouteOverpassJVParams);
    }

    /**
     * Stage 17 helper. The resource file for the current orientation is loaded first and the other
     * orientation's file added second, then the common file, giving indices 0, 1 and 2; both
     * mappings point private 0 and 1 to common 2.
     */
    private void setPicresParams(HPSysEnv sysEnv, int iScreenRotation) {
        HPWindowManager windowMan = new HPWindowManager(CldNvBaseEnv.getAppContext());
        Display display = windowMan.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);       
        String str = "";
        
        if (outMetrics.heightPixels >= 800 && outMetrics.widthPixels >= 480) {
            str = CldNvBaseEnv.getAppPath() + "/dll/720x1280";
        } else {
            str = CldNvBaseEnv.getAppPath() + "/dll/720x1280";
        }
        String publicPath = CldNvBaseEnv.getAppPath() + "/dll/common";
        HWPicresAPI picResApi = (HWPicresAPI) sysEnv.getPicresAPI();
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append("/");
        sb.append("CarelandNaviMain.dll");
        String privteRes_V = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append(str);
        sb2.append("/");
        sb2.append("CarelandNaviMain_h.dll");
        String privteRes_H = sb2.toString();
        StringBuilder sb1 = new StringBuilder();
        sb1.append(publicPath);
        sb1.append("/");
        sb1.append("common_2x.dll");
        String publicRes_Common = sb1.toString();
        int result;
        // initResource always receives the shorter side first: landscape 1280 x 720 calls it with
        // (720, 1280) and the horizontal file, portrait 720 x 1280 with (720, 1280) and the
        // vertical file.
        if (outMetrics.widthPixels > outMetrics.heightPixels) {        
            result = picResApi.initResource(outMetrics.heightPixels, outMetrics.widthPixels,
                    privteRes_H, 1);
            picResApi.addResourceFile(privteRes_V);
        } else {
            result = picResApi.initResource(outMetrics.widthPixels, outMetrics.heightPixels,
                    privteRes_V, 1);
            picResApi.addResourceFile(privteRes_H);
        }
        picResApi.addResourceFile(publicRes_Common);
        HWPicresAPI.HWResourceMapping oResMapping[] = new HWPicresAPI.HWResourceMapping[2];
        oResMapping[0] = new HWPicresAPI.HWResourceMapping();
        oResMapping[0].iPrivateIndex = 0;
        oResMapping[0].iCommonIndex = 2;
        oResMapping[1] = new HWPicresAPI.HWResourceMapping();
        oResMapping[1].iPrivateIndex = 1;
        oResMapping[1].iCommonIndex = 2;
        picResApi.setResourceMappings(oResMapping, 2);
        // Only initResource's result is checked; the failures of the addResourceFile and mapping
        // calls are not seen here.
        if (result == 0) {
            CldLog.info("init resource succeed!");
        } else {
            CldLog.error("init resource failed!");
        }
        logMessage("setPicresParams result：=" + result);
    }
    
    
    
    //// -------------------- 内部接口实现 -----------------------
    
    private class HPOnInitProgress implements HPInitAPI.HPOnInitProgressInterface {
        @Override
        public void OnInitProgress(int eProgress, Object pSysEnv,
                Object pParams) {
            
        }
    }
    
    /**
     * One instance per appInit pass; the engine calls OnInitTask with stage numbers in its own
     * order, and each call returns 0 whatever the helpers report.
     */
    private class CoreInitListener implements HPInitAPI.HPOnInitTaskInterface {
        private int type = 1;

        public CoreInitListener(int type) {
            super();
            this.type = type;
        }

        @Override
        public int OnInitTask(int eTask, Object pSysEnv, Object pParams) {
            
            CldLog.trace("OnInitTask: " + eTask);
            logMessage("OnInitTask：eTask=" + eTask);
            
            switch (eTask) {
            // The common pack is added before the init parameters and its error code is discarded.
            case 4: // 加载通用数据包
                addCommonPack((HPSysEnv)pSysEnv);
                setInitParams((HPSysEnv) pSysEnv, pParams);
                break;
            case 5: // 初始化操作系统层扩展包
                initOsexSettings((HPSysEnv) pSysEnv);
                break;
            case 10: // 加载CDT数据
                // Map data loads before file paths are written into the HPFilePath from pParams.
                int result = loadMapData((HPSysEnv) pSysEnv);
                logMessage("initMapData result：=" + result);
                setFilePaths(pParams);
                break;
            case 11: // 初始化剩余模块
                // pParams must be an HPLong here; 0 is written back to the engine.
                HPDefine.HPLong out_Payback = (HPDefine.HPLong)pParams;
                out_Payback.setData(0);
                break;
            case 12: // 加载引擎参数
                setMapSettings((HPSysEnv) pSysEnv);
                setVoiceSettings((HPSysEnv) pSysEnv);
                setPoiOnline((HPSysEnv) pSysEnv, true);
                break;
            case 13: // 完成
                init3DControlParam();
                break;
            case 14: // 设置数据加载策略
                // Step 1 of 3 is reported at the start of this stage.
                if (progressListener != null){
                    progressListener.updateProgress(1, progressTotal);
                }
                
                // A single result object is reused, and each setData precedes its own
                // setOnlineParams call: 3 for key 6, 4 for key 17, 20000 for key 5, and later 0
                // for key 3.
                HPDefine.HPLongResult pParam = new HPDefine.HPLongResult();
                pParam.setData(3);
                HPCommonAPI hm_api = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
                hm_api.setOnlineParams(6, pParam);
                pParam.setData(4);
                hm_api.setOnlineParams(17, pParam);
                pParam.setData(20000);
                hm_api.setOnlineParams(5, pParam);
                
                // 授权检测
                checkLicense((HPSysEnv)pSysEnv);
                // 地图显示级别
                setMapDisplayControl((HPSysEnv)pSysEnv);
                // 流量统计
                int hv_as = HPKintrAPI.init(0L, CldKDeviceAPI.getDuid());
                CldLog.write("HPKintrAPI.init", "result:" + hv_as + "duid: "+ CldKDeviceAPI.getDuid());
                
                // Network state is sampled once here: 0 when connected, 1 when not.
                if (CldPhoneNet.isNetConnected()) {
                    HPKintrAPI.setInvalidNetWork(0);
                } else {
                    HPKintrAPI.setInvalidNetWork(1);
                }
                
                pParam.setData(0);
                hm_api.setOnlineParams(3, pParam);
                HPKintrAPI.setStatistListener(new HPKintrStatistic());
                
                // Default domains come from config entries 7 and 15; in test mode or E mode the
                // [config] navi and tmc keys of nvconfig.ini replace them, and the defaults are
                // kept for missing keys.
                String naviAddr = CldKConfigAPI.getInstance().getSvrDomain(7);
                String tmcAddr = CldKConfigAPI.getInstance().getSvrDomain(15);
                
                if (IntArrayUtils.isTestMode() || CldNvBaseEnv.isEMode()) {
                    StringBuilder sInfo = new StringBuilder();
                    sInfo.append(CldNvBaseEnv.getAppPath());
                    sInfo.append("/nvconfig.ini");
                    CldIniFile mIniFile = new CldIniFile(sInfo.toString());
                    naviAddr = (String) mIniFile.getValue("config",
                            "navi", naviAddr);
                    tmcAddr = (String) mIniFile.getValue("config",
                            "tmc", tmcAddr);
                }
                HPKintrAPI.setDomain(naviAddr, tmcAddr);
                CldLog.verbose("HPKintrAPI.setDomain: " + naviAddr + ",tmc: "+ tmcAddr);
                HPPOISearchAPI.HPPSDistrictInfo out_pDistrictInfo = new HPPOISearchAPI.HPPSDistrictInfo();
                CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().getDistrictInfo(440304, out_pDistrictInfo, null);
                initSymbolResource((HPSysEnv)pSysEnv);
                // Route and guide modules start after the license check and display setup.
                CldRoute.init((HPSysEnv)pSysEnv);
                CldGuide.init((HPSysEnv)pSysEnv);
                // The field starts non-null, so resetting to defaults is the usual path; restoring
                // saved settings happens only after setMapOptions(null).
                if (mapOptions == null) {
                    CldNvSetting.initParams();
                    SettingFlags.restoreSettings();
                }else {
                    CldNvSetting.resetParams();
                    SettingFlags.resetToDefaults();
                }
                
                coreInitOk = true;
                break;
            case 15:
                // Both helpers read the sysEnv field, not pSysEnv.
                setJVStatus(sysEnv, CldNvSetting.isSupportOnline());
                setHwOutputDest(sysEnv);
                break;
            case 17: // 加载矢量资源
                // The picture API must be installed before setPicresParams fetches it; the
                // resource pack is added in between, and step 0 of 3 is reported before resources
                // load.
                initPicresAndLayout((HPSysEnv)pSysEnv, pParams);
                addResData();
                if (progressListener != null){
                    progressListener.updateProgress(0, progressTotal);
                }
                setPicresParams((HPSysEnv)pSysEnv, 0);
                break;
            case 18: // 查询是否让引擎初始化HC
                 // pParams must be an HPIntResult; it receives 1 or 2 according to which appInit
                 // pass this listener belongs to.
                 HPDefine.HPIntResult out_init_HC = (HPDefine.HPIntResult)pParams;
                 out_init_HC.setData(type);
                 CldLog.info("init AskingForInitHC :" + type);
                break;
            default:
                break;
            }
            return 0;
        }
    }
    
    /**
     * Returns 0 without copying anything.
     */
    private class HMIGRCopyScreenToTargetListener implements HPGraphicAPI.HPCopyScreenToTargetInterface {
        @Override
        public int OnCopyScreenToTarget(int hVSN, int iBitCount, byte[] in_pSrc, HPDefine.HPIRect in_pIRtSRect, int iSrcWidth, int iSrcHeight, HPDefine.HPIRect in_pIRtDect) {
            return 0;
        }
    }
    
    /**
     * Forwards each statistic to the static flowListener when one is set.
     */
    private class HPKintrStatistic implements HPKintrAPI.HPKintrStatistListener {
        @Override
        public void onStatistRecall(int eType, int ulDownloadSize, int ulElapsedTime) {
            if (flowListener != null){
                flowListener.onStatistRecall(eType, ulDownloadSize, ulElapsedTime);
            }
        }
    }
    
    /**
     * Scales RGB565 data through the OS-extension API; does nothing when created with a null
     * sysEnv.
     */
    private class HMIScaleRgb565Interface implements HPGraphicAPI.HPScaleRgb565Interface {
        HPSysEnv sysEnv = null;

        public HMIScaleRgb565Interface(HPSysEnv sysEnv) {
            this.sysEnv = sysEnv;
        }

        @Override
        public void OnScaleRgb565(Object in_pSrcRgb565Data, int lSrcW, int lSrcH, Object out_pDestRgb565Data, int lDestW, int lDestH, int lRgbFilterColor, boolean blDayToNight) {
            if (sysEnv != null) {
                HPOSEXAPI osexApi = sysEnv.getOSEXAPI();
                int result = 0;
                // For day-to-night, the source buffer is converted first; scaling runs only if
                // that returned 0, so a failed conversion leaves the destination untouched.
                if (blDayToNight) {
                    result = osexApi.day2NightJV((byte[]) in_pSrcRgb565Data, lSrcW, lSrcH, 480, 60, 230, 80, 35, 0);
                    CldLog.info("day2NightJV result = " + result);
                }
                if(result == 0){
                    result = osexApi.scaleRGB565JV((byte[]) in_pSrcRgb565Data, lSrcW, lSrcH, (byte[]) out_pDestRgb565Data, lDestW, lDestH, lRgbFilterColor);
                    CldLog.info("scaleRGB565JV result = " + result);
                }
                
            }
        }
    }
   
    /**
     * Every engine message goes to the notifier, and message 1034 is also logged; it returns 0
     * either way.
     */
    private class HMIOSEXMessage implements HPOSEXAPI.HPOSEXMessageInterface {
        @Override
        public int onTransferMessage(Object hHandle, int ulMsg, int lParam, int wParam) {
            if (notifier != null){
                notifier.dispatchMessage(ulMsg, lParam, wParam);
                if (1034 == ulMsg){
                    CldLog.write("SR", "ulMsg:" + ulMsg);
                }
            }
            return 0;
        }
    }
    
    /**
     * Accepts sysEnv but keeps nothing; the slave-view update hook returns 0.
     */
    protected class HMIOnSlaveAfterUpdateInterface implements HPMapListener.HPOnSlaveAfterUpdateInterface {
        
        public HMIOnSlaveAfterUpdateInterface(HPSysEnv sysEnv) {
        }
        
        @Override
        public int OnSlaveAfterUpdate(Object ptScreen, int hVsn) {
            return 0;
        }
    }
    
    /**
     * A single scale call with the day-to-night flag passed as 1 or 0; does nothing if the
     * environment or its OS-extension API is null, and the result is only logged.
     */
    private class HMIScaleJpegToRgb565Interface implements HPGraphicAPI.HPScaleJpegToRgb565Interface {
        HPSysEnv sysEnv = null;

        public HMIScaleJpegToRgb565Interface(HPSysEnv sysEnv) {
            this.sysEnv = sysEnv;
        }

        @Override
        public void OnScaleJpegToRgb565(Object in_pJpegData, int lJpegBytes, Object out_pRgb565Data, int lDestW, int lDestH, Object out_lpWidth, Object out_lpHeight, boolean blDayToNight) {
            if (sysEnv != null) {
                HPOSEXAPI osexApi = sysEnv.getOSEXAPI();
                if (osexApi != null) {
                    int result = osexApi.scaleJPEGJV((byte[]) in_pJpegData, lJpegBytes, (byte[]) out_pRgb565Data, lDestW, lDestH, (HPDefine.HPIntResult) out_lpWidth, (HPDefine.HPIntResult) out_lpHeight, 1, blDayToNight ? 1 : 0, 480, 60, 230, 80, 35, 0);
                    CldLog.info("OnScaleJpegToRgb565 result = " + result);
                }
            }
        }
    }
    
    /**
     * Plays a sound only when a player exists and voice playback is enabled in settings; it
     * returns 0 either way.
     */
    protected class HMIVoicePlaySoundListener implements HPVoiceAPI.HPVoicePlaySoundInterface {
        private HWMediaPlayer player = null;
        public HMIVoicePlaySoundListener(HWMediaPlayer player) {
            this.player = player;
        }
        @Override
        public int OnPlaySound(String wave, boolean bMixing) {
            if (player != null) {
                if (CldNvSetting.isPlayVoice()) {
                    player.play(wave, bMixing);
                }
            }
            return 0;
        }
    }
    
    /**
     * Logs only when both the engine's own flag and the global log switch are on.
     */
    private void logMessage(String content){
        if (CldBaseVars.logEnabled && CldLog.isLogEnabled()){
            CldLog.info(CldBaseVars.logTag, content);
        }
    }

	
}
