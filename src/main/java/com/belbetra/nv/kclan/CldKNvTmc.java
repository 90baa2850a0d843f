/*
 * Connects the app to the online traffic (TMC) module, a single shared instance, which it
 * configures and polls, and turns its route events and road statuses into lists the app can show
 * and speak. init sets up the module, server addresses, GPS upload and update timing, and
 * setKNvTmcListener installs an adapter whose OnUpdateResult feeds updateResultDealWith. startTask
 * runs a one-second timer that tracks network state, asks for an update every 300 ticks and counts
 * failures into checkUpdateFailure. Query methods move event and road-status distances from the
 * route start to the vehicle position, drop entries already passed, convert road statuses into
 * CldEventInfo, merge duplicates and sort them. The timer thread and the update-result callback
 * share the static counters updateTicks and failureCount and the tmcUpdateOk and mapUpdateOk
 * flags.
 */
package com.belbetra.nv.kclan;

import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.kclan.env.CldSvrAddrCfg;
import com.belbetra.kclan.ktmc.CldEventDesc;
import com.belbetra.kclan.ktmc.CldEventDetail;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.kclan.ktmc.CldKtmc;
import com.belbetra.kclan.ktmc.CldKtmcInitParam;
import com.belbetra.kclan.ktmc.CldRoadStatus;
import com.belbetra.kclan.ktmc.CldRoadUID;
import com.belbetra.kclan.ktmc.ICldKtmcListener;
import com.belbetra.log.CldLog;
import com.belbetra.nv.util.IntArrayUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.ols.env.config.CldKConfigAPI;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPKintrAPI;
import hmi.packages.HPSysEnv;
import hmi.packages.HPTMCAPI;
import hmi.packages.HPVoiceAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 处理在线播报回调，语音、地图播报
 */
public class CldKNvTmc {

    /** 实例 */
    private static CldKNvTmc instance;

    /** 定时任务计数（秒） */
    public static long updateTicks = 1;

    /** 更新失败计数（秒） */
    public static int failureCount = 1;

    public static int pendingCount = 0;

    /**
     * Holds the result of the last update whose property was not 2, as set in
     * updateResultDealWith; the timer sets it back to true when the network returns.
     */
    public static boolean mapUpdateOk = true;

    /**
     * Holds the result of the last property-2 update; while it is false, each online timer tick
     * adds one to failureCount.
     */
    public static boolean tmcUpdateOk = true;

    public static boolean unusedFlag = false;

    /** 事件消息监听 */
    private ICldKNvTmcListener tmcListener;

    /** 网络是否连接 */
    private boolean netConnected;

    /** 规划路线连堵的最高等级 */
    private int routeRcStatus = -1;

    /** 规划路线上的事件个数 */
    private int routeEventCount = 0;

    /**
     * Time of the last update attempt in milliseconds; an automatic update within 10000 ms of it
     * is skipped.
     */
    private long lastUpdateUtc = 0;

    /**
     * Stays true until the first update result arrives, so onUpdateUTmcFailed or
     * onUpdateUTmcSuccess is sent only once per instance.
     */
    private boolean firstUpdate = true;

    /**
     * Not null while the polling task is scheduled; startTask uses it to avoid scheduling a second
     * timer.
     */
    private Timer timer = null;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private CldKNvTmc() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static CldKNvTmc getInstance() {
        if (instance == null) {
            instance = new CldKNvTmc();
        }
        return instance;
    }

    /**
     * 开启开关
     * 
     */
    public void enableTmc(boolean bEnable) {
        // The engine stores a closed flag rather than an enabled flag, so the value is inverted.
        boolean blClosed = !bEnable;
        HPSysEnv sHpSysEnv = CldNvBaseEnv.getHpSysEnv();
        // 在线动作设置
        HPTMCAPI pHpTmcApi = sHpSysEnv.getTMCAPI();
        HPTMCAPI.HPTMCUserSettings out_pUserSettings = new HPTMCAPI.HPTMCUserSettings();
        // Reads the current settings first, so writing them back changes only blClosed and keeps
        // every other field.
        pHpTmcApi.getUserSettings(out_pUserSettings);
        out_pUserSettings.blClosed = blClosed;
        pHpTmcApi.setUserSettings(out_pUserSettings);
    }

    public void init() {
        CldKtmcInitParam initParam = new CldKtmcInitParam();
        // 过滤货车事件
        initParam.FilterTruckEvt = 1;
        // The module is set up here before the server addresses and online parameters below are
        // written.
        CldKtmc.getInstance().init(initParam);
        // 设置服务器地址
        setSvrAddr(CldKConfigAPI.getInstance().getSvrDomain(14),
                CldKConfigAPI.getInstance().getSvrDomain(10),
                CldKConfigAPI.getInstance().getSvrDomain(15));

        // The package point count is rate 1 divided by rate 0; for example, 60 and 5 give 12
        // points. A rate 0 of zero would throw ArithmeticException at this division.
        int iGpsTimeInterval = CldKConfigAPI.getInstance().getSvrRate(0);
        int iGpsCoordtimes = CldKConfigAPI.getInstance().getSvrRate(1)
                / iGpsTimeInterval;

        // 设置GPS上传参数
        HPCommonAPI.HPOnlineUppositionParams onlineParam = new HPCommonAPI.HPOnlineUppositionParams();
        // Both values are cast to short, as the engine parameter requires.
        onlineParam.setGpsTimeIntervalS((short) iGpsTimeInterval);
        onlineParam.setGpsPackagePoints((short) iGpsCoordtimes);
        // Online parameter key 9 takes the GPS upload settings built above.
        CldNvBaseEnv.getHpSysEnv().getCommonAPI().setOnlineParams(9, onlineParam);
        // 设置TMC更新超时
        HPKintrAPI.setTMCTimeOut(120);
        // 设置TMC更新间隔时间
        HPDefine.HPLongResult UpdateTmcIntervel = new HPDefine.HPLongResult();
        // 30 is written as the update interval under online parameter key 13.
        UpdateTmcIntervel.setData(30);
        CldNvBaseEnv.getHpSysEnv().getCommonAPI().setOnlineParams(13, UpdateTmcIntervel);

        // The kclan settings are initialised last, after the engine parameters are in place.
        CldKclanSetting.init();
    }

    /**
     * 设置监听及注册监听
     */
    public void setKNvTmcListener(ICldKNvTmcListener listener) {
        // Both branches register a new adapter. With null, the adapter has no app listener, so
        // OnTMCDataChanged goes nowhere, but OnUpdateResult still reaches updateResultDealWith on
        // the singleton.
        if (listener != null) {
            tmcListener = listener;
            CldKtmcListener instance = new CldKtmcListener();
            instance.setCldNvKTmcListener(listener);
            CldKtmc.getInstance().setListener(instance);
        } else {
            tmcListener = null;
            CldKtmcListener instance = new CldKtmcListener();
            CldKtmc.getInstance().setListener(instance);
        }

        // Each call also resets the map icon settings: view type 0, with the icon count taken from
        // CldKNvClanBase.
        setIconSettings(0, CldKNvClanBase.getInstance().getTMCIconNums());
    }

    public void unInit() {
        CldKtmc.getInstance().unInit();
    }

    /**
     * 启动定时更新任务
     */
    public void startTask() {
        // The null check stops repeated calls from starting several timers.
        if (timer == null) {
            timer = new Timer();
            // The task first runs after 2000 ms and then every 1000 ms on the Timer's own thread,
            // so one tick is about one second.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // While the traffic-event setting is off, ticks do nothing, so no failures are
                    // counted and updateTicks does not advance.
                    if (!CldKclanSetting.isRcEventOpen()) {
                        return;
                    }
                    // Offline: the listener hears about the lost network only on the change from
                    // connected. netConnected starts false, so a device that is offline from the
                    // start gets no notice, but every offline tick still counts as a failure.
                    if (!IntArrayUtils.isNetworkAvailable()) {
                        if (netConnected) {
                            CldLog.info("tmc", "Net is not Connected!");
                            if (tmcListener != null) {
                                tmcListener.onNetStatusExcept();
                            }
                        }
                        netConnected = false;
                        failureCount++;
                        checkUpdateFailure();
                        return;
                    } else {
                        // The first online tick, or the first one after an outage, notifies the
                        // listener, asks for an update and resets the tick and failure counters.
                        if (!netConnected) {
                            if (tmcListener != null) {
                                tmcListener.onNetStatusNormal();
                            }
                            // Not manual, so the 10-second limit in update can still skip this
                            // request.
                            update(false);
                            updateTicks = 1;
                            failureCount = 1;
                            tmcUpdateOk = true;
                            mapUpdateOk = true;
                            netConnected = true;
                            CldLog.info("tmc", "Net is  Connected!");
                        }

                        // A failed last TMC update counts as a failure on every online tick until
                        // a successful result arrives.
                        if (!tmcUpdateOk ) {
                            failureCount++;
                            checkUpdateFailure();
                        }

                        // updateTicks is reset to 1 and then increased after this check, so the
                        // periodic update fires when it reaches 300, 600 and so on, about every
                        // five minutes.
                        if (updateTicks % 300 == 0) {
                            update(false);
                        }
                        updateTicks++;
                    }
                }
            }, 2000, 1000);
        }
    }

    /**
     * 关闭定时更新任务
     */
    public void stopTask() {
        // Purging and then cancelling stops further runs; clearing the field lets startTask create
        // a new timer later.
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Adapter that passes engine callbacks on: update results go to the singleton, data changes go
     * to the stored app listener.
     */
    public static class CldKtmcListener implements ICldKtmcListener {
        private ICldKNvTmcListener tmcListener;

        public void setCldNvKTmcListener(ICldKNvTmcListener l) {
            // A null argument is ignored and any earlier listener stays.
            if (l != null) {
                tmcListener = l;
            }
        }

        @Override
        public void OnUpdateResult(int ResultCode, int SvrStatus, int Property) {
            CldLog.info("tmc", "OnUpdateResult, ResultCode : " + ResultCode + ", SvrStatus : " + SvrStatus + ", Property: " + Property);
            // Goes to the shared instance, not to tmcListener, so failure counting works even with
            // no app listener.
            getInstance().updateResultDealWith(ResultCode, SvrStatus, Property);
        }

        /**
         * Roam broadcast, report, status change, guidance and audit-event callbacks are received
         * and left empty.
         */
        @Override
        public void OnUpdateRoamBroadcastResult(int ResultCode, int RoamEvtCount) {
        }

        @Override
        public void OnAuditResult(int ResultCode, int SvrStatus) {
            CldLog.info("tmc", "OnAuditResult, ResultCode : " + ResultCode + ", SvrStatus : " + SvrStatus);
        }

        @Override
        public void OnGetEventDetailResult(int ResultCode, int SvrStatus) {
            CldLog.info("tmc", "OnGetEventDetailResult, ResultCode : " + ResultCode + ", SvrStatus : " + SvrStatus);
        }

        @Override
        public void OnReportEventResult(int ResultCode, int SvrStatus) {
        }

        @Override
        public void OnUpdateStatusChanged(int Property, int UpdateStatus) {
        }

        @Override
        public void OnEventGuidance(String GuideText, CldEventInfo eventInfo) {
        }

        @Override
        public void OnAuditEvent(int AuditMode, CldEventInfo eventInfo) {
        }

        @Override
        public void OnTMCDataChanged() {
            CldLog.info("tmc", "OnTMCDataChanged!!! ");
            // Without an app listener the change is only logged.
            if (tmcListener != null) {
                tmcListener.OnTMCDataChanged();
            }
        }
    }

    /**
     * kclan更新接口
     */
    public void update(boolean bManul) {
        // An update needs the traffic-event setting to be on and kclan update mode to be active.
        if (!CldKclanSetting.isRcEventOpen()) {
            return;
        }
        if (!CldKNvClanBase.getInstance().isKClanUpdateMode()) {
            return;
        }
        long curUtc = System.currentTimeMillis();
        // A manual request skips the 10 s limit. abs also treats a clock that moved backwards as
        // recent; for example, last 100000 and now 108000 differ by 8000, so an automatic call
        // returns.
        if (!bManul && Math.abs(curUtc - lastUpdateUtc) <= 10000) {
            return;
        }
        // The time is recorded before the map view check, so an attempt dropped for a missing map
        // view still starts a new 10-second window.
        lastUpdateUtc = curUtc;

        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        if (pMapView == null) {
            return;
        }
        // The request carries the current map scale value, read for the current scale index.
        int lScale = pMapView.getScaleValue(pMapView.getScaleIndex());
        int ret = CldKtmc.getInstance().update(2, 1, 0, lScale);
        CldLog.verbose("tmc", "CldKtmc.update ret:" + ret);
    }

    /**
     * 本地更新
     */
    public void localUpdate() {
        // Unlike update, this has no rate limit and no update-mode check; it only needs the
        // setting on and a map view.
        if (!CldKclanSetting.isRcEventOpen()) {
            return;
        }
        HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        if (pMapView == null) {
            return;
        }
        int lScale = pMapView.getScaleValue(pMapView.getScaleIndex());
        CldKtmc.getInstance().localUpdate(lScale);
    }

    /**
     * 获取规划路线事件、拥堵
     * 
     * @return
     */
    public CldEventInfo[] getRouteRcEvent() {
        // Returns null, not an empty array, when there is no planned route and also when nothing
        // is found.
        if (!CldRoute.isPlannedRoute()) {
            // 无路线状态
            return null;
        }
        List<CldEventInfo> mRouteRcEventList = new ArrayList<CldEventInfo>();
        // 事件
        List<CldEventInfo> routeEvent = getRouteEvent();
        // getRouteEvent has already filtered these and rebased them to the vehicle position.
        if (routeEvent.size() > 0) {
            mRouteRcEventList.addAll(routeEvent);
        }
        // 拥堵
        List<CldRoadStatus> rtmcList = getRouteRc();
        // Each road status is turned into an event object so that both kinds can be sorted
        // together by distance.
        for (int i = 0; i < rtmcList.size(); i++) {
            CldRoadStatus rc = rtmcList.get(i);
            CldEventInfo cld = rcConvertEvent(rc);
            mRouteRcEventList.add(cld); // 转为事件对象
        }
        if (mRouteRcEventList.size() > 0) {
            CldEventInfo[] mRouteRcEventInfo = new CldEventInfo[mRouteRcEventList.size()];
            // The array allocated above is replaced by the one from getArrayByList; the sort then
            // orders it by ascending Distance. Unlike getBeHeavyRouteRcEvent, nothing is merged or
            // removed here.
            mRouteRcEventInfo = getArrayByList(mRouteRcEventList);
            mRouteRcEventInfo = getDataShorting(mRouteRcEventInfo);
            return mRouteRcEventInfo;
        }

        return null;
    }

    /**
     * 获取地图点选事件、拥堵
     * 
     * @param x
     * @param y
     * @return
     */
    public List<CldEventInfo> getClickAreaRC(float x, float y) {
        List<CldEventInfo> listAreaRC = new LinkedList<CldEventInfo>();
        HPDefine.HPPoint in_ptPoint = new HPDefine.HPPoint();
        in_ptPoint.setXY(x, y);
        // Room for at most 10 hit event IDs at the tapped point.
        HPDefine.HPLongResult[] pEventID = new HPDefine.HPLongResult[10];
        for (int i = 0; i < pEventID.length; i++) {
            pEventID[i] = new HPDefine.HPLongResult();
        }
        HPDefine.HPLongResult out_pEventNum = new HPDefine.HPLongResult();
        // The count starts at the buffer capacity so the engine knows how many slots it may fill.
        out_pEventNum.setData(pEventID.length);
        int ret = CldNvBaseEnv.getHpSysEnv().getTMCAPI().hittestEvent(in_ptPoint, pEventID, out_pEventNum);
        // On a non-zero result the list stays empty, and sorting it changes nothing.
        if (ret == 0) {
            // 获取事件详情
            List<CldEventInfo> listImportantRc = new LinkedList<CldEventInfo>();
            List<CldEventInfo> listOrdinaryRc = new LinkedList<CldEventInfo>();
            List<CldEventInfo> listReport = new LinkedList<CldEventInfo>();
            CldEventInfo pEventInfo;
            for (int i = 0; i < out_pEventNum.getData(); i++) {
                pEventInfo = new CldEventInfo();
                CldKtmc.getInstance().getEventInfo(pEventID[i].getData(), pEventInfo);
                // Source 0 marks reported events. Other events with Level 1 count as important and
                // the rest as ordinary; the groups are joined as important, ordinary, then
                // reported.
                if (pEventInfo.Source == 0) {
                    listReport.add(pEventInfo); // 上报的事件
                } else if (1 == pEventInfo.Level) {
                    listImportantRc.add(pEventInfo); // 重要连堵事件
                } else {
                    listOrdinaryRc.add(pEventInfo); // 普通拥堵事件
                }
            }
            listAreaRC.addAll(listImportantRc);
            listAreaRC.addAll(listOrdinaryRc);
            listAreaRC.addAll(listReport);
        }
        // sortEvent then reorders the joined list by reason rank through EventComparator.
        sortEvent(listAreaRC);
        return listAreaRC;
    }

    /**
     * Sorts the given list in place and returns the same list; null is returned unchanged.
     */
    public List<CldEventInfo> sortEvent(List<CldEventInfo> lstOfRcEvent) {
        if (lstOfRcEvent != null) {
            Collections.sort(lstOfRcEvent, new EventComparator());
        }
        return lstOfRcEvent;
    }

    /**
     * 事件优先级比较器
     */
    public class EventComparator implements Comparator<CldEventInfo> {

        @Override
        public int compare(final CldEventInfo ev1, final CldEventInfo ev2) {
            // A null on either side compares as 0.
            if (ev1 == null || ev2 == null) {
                return 0;
            }
            // The lower rank from mapReasonToCode comes first; for example, reason 8 (rank 1)
            // against reason 1 (rank 5) returns -1. Equal ranks return 1.
            if (mapReasonToCode(ev1.Reason) < mapReasonToCode(ev2.Reason)) {
                // The log line reads eventDesc.EventDesc on both events, so both must have
                // eventDesc set or this throws.
                CldLog.info("rc", ev1.eventDesc.EventDesc + "优先级高于" + ev2.eventDesc.EventDesc);
                return -1;
            }
            return 1;
        }
    }

    /**
     * 事件原因对应的排序优先级，值越小越靠前
     */
    private int mapReasonToCode(int reason) {
        // Lower values sort earlier. Reasons not listed, such as 4, 9, 10 or 12, get 12 and go
        // after all listed ones; reason 8 ranks first and reason 5 last of the listed ones.
        switch (reason) {
            case 1:
                return 5;
            case 2:
                return 8;
            case 3:
                return 3;
            case 5:
                return 11;
            case 6:
                return 10;
            case 7:
                return 2;
            case 8:
                return 1;
            case 11:
                return 9;
            case 13:
                return 6;
            case 14:
                return 7;
            case 15:
                return 4;
            default:
                return 12;
        }
    }

    /**
     * App callbacks: checkUpdateFailure sends onUpdateTmcFailed, the timer sends the net status
     * calls, the first update result sends one of the first-update calls, each successful result
     * sends onUpdateSucessToUpdateMap, and the adapter forwards OnTMCDataChanged.
     */
    public interface ICldKNvTmcListener {

        /**
         * 在线数据发生更新时发送
         */
        public void OnTMCDataChanged();

        /**
         * 连续三分钟更新失败，回调
         * 
         */
        public void onUpdateTmcFailed();

        /**
         * 网络异常
         */
        public void onNetStatusExcept();

        /**
         * 网络正常
         */
        public void onNetStatusNormal();

        /**
         * 首次更新失败回调
         */
        public void onUpdateUTmcFailed();

        /**
         * 首次更新成功回调
         */
        public void onUpdateUTmcSuccess();

        /**
         * 更新成功，提示重新绘制地图
         */
        public void onUpdateSucessToUpdateMap();
    }

    /**
     * getEventDetail calls it from a new background thread, so code run by onGetResult is not on
     * the caller's thread.
     */
    public interface IKtmcEvDetailListener {
        /**
         * 获取事件详情结果
         * 
         * @param errCode
         * @param eventDetail
         */
        public void onGetResult(int errCode, CldEventDetail eventDetail);
    }

    /**
     * 设置服务器地址
     * 
     * @param kCloudSvr
     *            kCloud地址
     * @param kPositionSvr
     *            定位报点地址
     * @param kRTISvr
     *            实时交通地址
     */
    public void setSvrAddr(String kCloudSvr, String kPositionSvr, String kRTISvr) {
        CldSvrAddrCfg svrAddrCfg = new CldSvrAddrCfg();
        svrAddrCfg.mKCloudSvr = kCloudSvr;
        svrAddrCfg.mKPositionSvr = kPositionSvr;
        svrAddrCfg.mKRTISvr = kRTISvr;
        // The statistics server always comes from domain index 18, whatever arguments are passed.
        svrAddrCfg.mStatisticSvr = CldKConfigAPI.getInstance().getSvrDomain(18);
        // All four addresses are set in one call to the kclan environment, then logged.
        CldKclanEnv.getInstanc().SetSvrAddr(svrAddrCfg);
        CldLog.print("svrAddrCfg.mKCloudSvr:" + svrAddrCfg.mKCloudSvr);
        CldLog.print("svrAddrCfg.mKPositionSvr:" + svrAddrCfg.mKPositionSvr);
        CldLog.print("svrAddrCfg.mKRTISvr:" + svrAddrCfg.mKRTISvr);
        CldLog.print("svrAddrCfg.mStatisticSvr:" + svrAddrCfg.mStatisticSvr);
    }

    /**
     * 是否显示EICON
     * 
     * @param isDisplayEIcon
     */
    public void setEIconDisplayLocation(boolean isDisplayEIcon) {
        HPSysEnv sHpSysEnv = CldNvBaseEnv.getHpSysEnv();
        // 在线动作设置
        HPTMCAPI pHpTmcApi = sHpSysEnv.getTMCAPI();
        HPTMCAPI.HPTMCUserSettings out_pUserSettings = new HPTMCAPI.HPTMCUserSettings();
        // Read-modify-write, so only blDisplayEIcon changes.
        pHpTmcApi.getUserSettings(out_pUserSettings);
        out_pUserSettings.blDisplayEIcon = isDisplayEIcon;
        pHpTmcApi.setUserSettings(out_pUserSettings);
    }

    /**
     * 设置是否可以在地图上绘制上报事件
     * 
     * @param isDisplayReportIcon
     */
    public void setBlDisplayREIcon(boolean isDisplayReportIcon) {
        HPSysEnv sHpSysEnv = CldNvBaseEnv.getHpSysEnv();
        // 在线动作设置
        HPTMCAPI pHpTmcApi = sHpSysEnv.getTMCAPI();
        HPTMCAPI.HPTMCUserSettings out_pUserSettings = new HPTMCAPI.HPTMCUserSettings();
        // Read-modify-write, so only blDisplayREIcon changes.
        pHpTmcApi.getUserSettings(out_pUserSettings);
        out_pUserSettings.blDisplayREIcon = isDisplayReportIcon;
        pHpTmcApi.setUserSettings(out_pUserSettings);
    }

    /**
     * 设置router接口是否播放tmc语音
     * 
     * @param bPlay
     */
    public void setIsPlayTmcVoice(boolean bPlay) {
        HPSysEnv sHpSysEnv = CldNvBaseEnv.getHpSysEnv();
        // 诱导动作设置
        HPGuidanceAPI pGuidanceAp = sHpSysEnv.getGuidanceAPI();
        HPGuidanceAPI.HPGDVoiceSettings out_pVoiceSettings = new HPGuidanceAPI.HPGDVoiceSettings();
        // Uses the guidance voice settings, not the TMC settings, and only changes blTmc.
        pGuidanceAp.getVoiceSettings(out_pVoiceSettings);
        out_pVoiceSettings.blTmc = bPlay;
        pGuidanceAp.setVoiceSettings(out_pVoiceSettings);
    }

    /**
     * 获取rc描述
     * 
     * @param status
     * @return
     */
    public String getRcDescByStatus(int status) {
        String description = "";
        // Status 3 is closed, 2 is congested, and 1 and any other value, including 0, get the
        // slow-traffic text.
        switch (status) {
            case 3: // 封闭
                description = "道路封闭";
                break;
            case 2: // 拥堵
                description = "车多拥堵";
                break;
            case 1: // 缓行
                description = "车多缓行";
                break;
            default:
                description = "车多缓行";
                break;
        }
        return description;
    }

    /**
     * 获取rc原因
     * 
     * @param status
     * @return
     */
    public int getRcReasonByStatus(int status) {
        int reason = 0;
        // Status 3 gives reason 8 and any other status gives 2. In mapReasonToCode, 8 ranks 1 and
        // 2 ranks 8, so closures converted from road statuses sort ahead of congestion.
        switch (status) {
            case 3: // 封闭
                reason = 8;
                break;
            case 2: // 拥堵
            case 1: // 缓行
                reason = 2;
                break;
            default:
                reason = 2;
                break;
        }
        return reason;
    }

    /**
     * 将Rc转换成Event
     * 
     * @param rc
     * @return
     */
    public CldEventInfo rcConvertEvent(CldRoadStatus rc) {
        // Returns null for null input; callers such as getBeHeavyRouteRcEvent add the result
        // without checking.
        if (rc == null)
            return null;
        CldEventInfo event = new CldEventInfo();
        event.ID = rc.RoadUID;
        // Converted road statuses get the fixed Type 10000, which differs from the Type 1 that
        // deleteRcByEvent matches.
        event.Type = 10000;
        // A non-zero EventType is used as the reason directly; otherwise the reason comes from the
        // road status.
        if(rc.EventType == 0x0)
            event.Reason = getRcReasonByStatus(rc.Status);
        else
            event.Reason = rc.EventType;
        event.Level = rc.Degree;
        event.Direction = 0;
        // Property keeps the original road status, so later code can still read 1, 2 or 3.
        event.Property = rc.Status;
        event.IsOnRoad = 0;
        // Source 1 keeps converted statuses out of the reported-event handling used elsewhere,
        // which tests Source 0.
        event.Source = 1;
        event.SubSource = 0;
        event.RefCount = 0;
        event.Start = rc.Start;
        event.End = rc.End;
        event.StartTime = 0;
        event.Expired = 0;
        event.Length = rc.Length;
        event.Distance = rc.Distance;
        event.ShapePointNum = 0;
        // UIDNum holds CellID, and getUidByEventId uses UIDNum to size its array.
        event.UIDNum = rc.CellID;
        // eventDesc
        CldEventDesc eventDesc = new CldEventDesc();
        eventDesc.EventID = rc.RoadUID;
        // The description's Distance holds the segment length, while event.Distance above is the
        // distance ahead.
        eventDesc.Distance = rc.Length;
        eventDesc.DistDesc = rc.CityName;
        eventDesc.RoadDesc = rc.RoadName;
        eventDesc.StartDesc = rc.StartDesc;
        eventDesc.EndDesc = rc.EndDesc;
        eventDesc.EventDesc = getRcDescByStatus(rc.Status);
        event.eventDesc = eventDesc;
        return event;
    }

    /**
     * 将List转换成数组
     * @param mRouteRcList
     * @return
     */
    public CldEventInfo[] getArrayByList(List<CldEventInfo> mRouteRcList){
        // Copies in list order; a null list throws here.
        CldEventInfo[] mRouteRcEventInfo = new CldEventInfo[mRouteRcList.size()];
        for (int i = 0; i < mRouteRcList.size(); i++) {
            mRouteRcEventInfo[i] = (CldEventInfo) (mRouteRcList.get(i));
        }
        return mRouteRcEventInfo;
    }
    
    /**
     * 按距离排序
     * 
     * @param mRouteRcEventInfo
     * @return
     */
    public CldEventInfo[] getDataShorting(CldEventInfo[] mRouteRcEventInfo){
        if (mRouteRcEventInfo.length > 0 && mRouteRcEventInfo != null) {
            Arrays.sort(mRouteRcEventInfo, new Comparator<CldEventInfo>() {
                @Override
                public int compare(CldEventInfo object1, CldEventInfo object2) {
                    // Sorts ascending by Distance; for example, 500 against 1200 returns -700, so
                    // 500 comes first. Null entries compare as equal.
                    return (object1 != null && object2 != null) ? (object1.Distance - object2.Distance)
                            : 0;
                }
            });
        }
        return mRouteRcEventInfo;
    }

    /**
     * 获取规划路线RC Guideline状态
     * 
     * @return
     */
    public int getRouteStatus() {
        // routeRcStatus of -1, meaning no road status below 4 was kept, becomes 4. With events
        // still on the route, 4 becomes 0. These values match the KTMCWgtSwhStatus codes, and the
        // result depends on the last getRouteRc and getRouteEvent calls.
        int routeStatus = routeRcStatus;
        if (routeRcStatus == -1) {
            routeStatus = 4;
        }
        if (4 == routeStatus && routeEventCount > 0) {
            // 无拥堵但有事件
            routeStatus = 0;
        }
        return routeStatus;
    }

    /**
     * 播放声音
     * 
     * @param contetStr
     * @param iNum
     * @param iLevel
     */
    private void playVoices(String[] contetStr, int iNum, int iLevel) {
        HPSysEnv sHpSysEnv = CldNvBaseEnv.getHpSysEnv();
        HPVoiceAPI pVoiceApi = sHpSysEnv.getVoiceAPI();
        // iNum sets the array size, so contetStr must have at least iNum entries or this throws.
        HPVoiceAPI.HPVoiceId[] ids = new HPVoiceAPI.HPVoiceId[iNum];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new HPVoiceAPI.HPVoiceId();
            // Each entry is spoken as plain text.
            ids[i].blUText = true;
            ids[i].setText(contetStr[i]);
        }
        pVoiceApi.play(ids, iNum, iLevel);
    }

    /**
     * 失败满180次时回调，之后每1800次回调一次
     */
    private void checkUpdateFailure() {
        // failureCount starts at 1, so the first alert comes after 179 failed ticks, when it
        // reaches 180. Later alerts come at 1980, 3780 and so on, every 1800 ticks, about 30
        // minutes at one tick per second.
        int intervalTime = failureCount - 180;
        if (intervalTime >= 0) {
            if (failureCount == 180 || intervalTime % 1800 == 0) {
                CldLog.info("updateTMCfailTimeCount", String.valueOf(failureCount));
                if (tmcListener != null) {
                    tmcListener.onUpdateTmcFailed();
                }
            }
        }
    }

    private void setIconSettings(int iconViewType, int numOfIcons) {
        // 地图图标设置
        HPTMCAPI pHPTMCAPI = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
        HPTMCAPI.HPTMCSysSettings pSysSettings = new HPTMCAPI.HPTMCSysSettings();
        pHPTMCAPI.getSysSettings(pSysSettings);
        // Both values are cast to byte, so counts above 127 wrap.
        pSysSettings.iconViewType = (byte) iconViewType;
        pSysSettings.numOfIcons = (byte) numOfIcons;
        pHPTMCAPI.setSysSettings(pSysSettings);
    }

    /**
     * 根据开关打开或关闭在线路况
     * 
     * @param isOpen
     */
    public void openOrCloseKtmcByConditions(boolean isOpen) {
        // Switches the engine first and then sets icon display. When opening, both icon kinds
        // follow the traffic-event setting; when closing, both are hidden.
        enableTmc(isOpen);
        if (isOpen) {
            setBlDisplayREIcon(CldKclanSetting.isRcEventOpen());
            setEIconDisplayLocation(CldKclanSetting.isRcEventOpen());
        } else {
            setEIconDisplayLocation(false);
            setBlDisplayREIcon(false);
        }
        // Both update intervals are set each time, whichever branch ran above.
        setUpdateRouteInterval(isOpen);
        setUpdateRoamInterval(isOpen);
    }
    
    public void clearTmcCache() {
        // Online parameter key 4 is written with a null value.
        CldNvBaseEnv.getHpSysEnv().getCommonAPI().setOnlineParams(4, null);
        CldLog.warn("tmc", "clear TmcCache !!!");
    }

    /**
     * 设置路线更新间隔
     * 
     * @param isUpdateRoute
     */
    private void setUpdateRouteInterval(boolean isUpdateRoute) {
        HPTMCAPI pHPTMCAPI = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
        HPTMCAPI.HPTMCUserSettings myHpTmcUserSettings = new HPTMCAPI.HPTMCUserSettings();
        pHPTMCAPI.getUserSettings(myHpTmcUserSettings);
        // 路线更新间隔
        int iRouting = isUpdateRoute ? 300 : 900;
        myHpTmcUserSettings.updateRouteIntervalS = (short) iRouting;
        pHPTMCAPI.setUserSettings(myHpTmcUserSettings);
    }

    /**
     * 设置漫游更新间隔
     */
    private void setUpdateRoamInterval(boolean isUpdateRoam) {
        int iRoming = 0;
        HPTMCAPI pHPTMCAPI = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
        HPTMCAPI.HPTMCUserSettings myHpTmcUserSettings = new HPTMCAPI.HPTMCUserSettings();
        pHPTMCAPI.getUserSettings(myHpTmcUserSettings);
        // Writes 0 as updateRoamIntervalS.
        myHpTmcUserSettings.updateRoamIntervalS = (short) iRoming;
        pHPTMCAPI.setUserSettings(myHpTmcUserSettings);
    }

    /**
     * 获取已走的距离
     * 
     * @param sHpSysEnv
     * @return
     */
    private int getPassedDistance(HPSysEnv sHpSysEnv) {
        HPGuidanceAPI pGdApi = sHpSysEnv.getGuidanceAPI();
        HPGuidanceAPI.HPGDInfo sGdInfo = pGdApi.getInfo(false);
        // Driven distance is total minus remaining, floored at 0; for example, 10000 and 3500 give
        // 6500.
        int passDistance = sGdInfo.lTotalDistance - sGdInfo.lRemDistance;
        if (passDistance < 0) {
            passDistance = 0;
        }
        return passDistance;
    }

    /**
     * 路线距离减去已走的距离
     * 
     * @param totalDistance
     *            传入的距离
     * @param passedDistance
     *            已经走过的距离
     * @return
     */
    private int subtractDistance(int totalDistance, int passedDistance) {
        // Floors at 0, so any point already passed reads as distance 0.
        int remainedDistance = totalDistance - passedDistance;
        if (remainedDistance < 0) {
            remainedDistance = 0;
        }
        return remainedDistance;
    }

    /**
     * 获取剩余距离
     * 
     * @param sHpSysEnv
     * @return
     */
    private int getRemainDistance(HPSysEnv sHpSysEnv) {
        HPGuidanceAPI pGdApi = sHpSysEnv.getGuidanceAPI();
        HPGuidanceAPI.HPGDInfo sGdInfo = pGdApi.getInfo(false);
        int remainDistance = sGdInfo.lRemDistance;
        // A negative remaining distance is treated as 0.
        if (remainDistance < 0) {
            remainDistance = 0;
        }
        return remainDistance;
    }

    public int getRouteUpdateStatus() {
        // Passes 1 to getUpdateStatus and returns the engine's value unchanged.
        return CldKtmc.getInstance().getUpdateStatus(1);
    }

    public int getRoadStatusDepth() {
        return CldKtmc.getInstance().getRoadStatusDepth();
    }

    /**
     * 获取规划路线事件
     * 
     * @return
     */
    public List<CldEventInfo> getRouteEvent() {
        List<CldEventInfo> routeEventList = new ArrayList<CldEventInfo>();
        // Asks for at most 30 route events.
        int eventnum = CldKtmc.getInstance().getRouteItemCount(1); // 事件
        eventnum = (eventnum < 30) ? eventnum
                : 30;
        // Reset first, so any early exit leaves the count at 0 for getRouteStatus.
        routeEventCount = 0;
        if (eventnum > 0) {
            Integer evnum = new Integer(0);
            CldEventInfo[] mRouteEventInfo = new CldEventInfo[eventnum];
            for (int i = 0; i < eventnum; i++) {
                mRouteEventInfo[i] = new CldEventInfo();
            }
            int ret = CldKtmc.getInstance().getRouteEvents(1, mRouteEventInfo, evnum);
            // Goes on only when the engine returns 0 and the count object is positive.
            if (ret == 0 && evnum > 0 && mRouteEventInfo != null) {
                eventnum = evnum;
                // 获取已走过的路程
                int passedDistance = getPassedDistance(CldNvBaseEnv.getHpSysEnv());
                int remainedDistance = getRemainDistance(CldNvBaseEnv.getHpSysEnv());
                for (int i = 0; i < eventnum; i++) {
                    CldEventInfo e = mRouteEventInfo[i];
                    if (e == null) {
                        continue;
                    }
                    // Moves the distance from route start to vehicle; for example, Distance 8000
                    // with 6500 driven gives 1500, which is kept if it is above 0 and within the
                    // remaining distance. Events already passed (result 0) or beyond the
                    // destination are dropped.
                    double result = subtractDistance(e.Distance, passedDistance);
                    if (result <= 0 || result > remainedDistance) {
                        continue;
                    } else {
                        e.Distance = (int) result;
                    }
                    // Reported events get their description rebuilt by CldKNvClanBase.
                    if (e.Source == 0) {
                        e.eventDesc.EventDesc = CldKNvClanBase.getInstance().getRcDescByEvent(e, 1);
                    }
                    routeEventList.add(e);
                }
                // The count includes only events that passed the distance filter.
                routeEventCount = routeEventList.size();
            }
        }
        return routeEventList;
    }

    /**
     * 获取规划路线拥堵
     * 
     * @return
     */
    public List<CldRoadStatus> getRouteRc() {
        List<CldRoadStatus> routeRcList = new ArrayList<CldRoadStatus>();
        // Asks for at most 100 route road statuses.
        int rtmcnum = CldKtmc.getInstance().getRouteRoadStatusCount(); // 拥堵
        rtmcnum = (rtmcnum < 100) ? rtmcnum
                : 100;
        // Reset to -1, meaning none found, before filtering; getRouteStatus turns -1 into 4.
        routeRcStatus = -1;
        if (rtmcnum > 0) {
            Integer rtmcnum1 = new Integer(0);
            CldRoadStatus[] mRouteRcInfo = new CldRoadStatus[rtmcnum];
            for (int i = 0; i < rtmcnum; i++) {
                mRouteRcInfo[i] = new CldRoadStatus();
            }
            int ret1 = CldKtmc.getInstance().getRouteRoadStatus(mRouteRcInfo, rtmcnum1);
            if (ret1 == 0 && rtmcnum1 > 0 && mRouteRcInfo != null) {
                rtmcnum = rtmcnum1;
                // 获取已走过的路程
                int passedDistance = getPassedDistance(CldNvBaseEnv.getHpSysEnv());
                int remainedDistance = getRemainDistance(CldNvBaseEnv.getHpSysEnv());
                for (int i = 0; i < rtmcnum; i++) {
                    CldRoadStatus rc = mRouteRcInfo[i];
                    if (rc == null) {
                        continue;
                    }
                    double result = subtractDistance(rc.Distance, passedDistance);
                    // A segment whose start is already passed keeps the part still ahead; for
                    // example, Distance 6000, Length 1000 and 6500 driven give Distance 0 and
                    // Length 500.
                    if(result == 0 && rc.Length >0){
                        double newLength = subtractDistance(rc.Distance + rc.Length, passedDistance);
                        rc.Length = (int) newLength;
                    }
                    // && binds before ||, so a segment is dropped when it is fully passed (result
                    // 0 and no length left) or starts beyond the remaining distance.
                    if (result <= 0 && rc.Length <= 0 || result > remainedDistance) {
                        continue;
                    } else {
                        rc.Distance = (int) result;
                    }
                    routeRcList.add(rc);
                    int rcStatus = rc.Status;
                    // Keeps the highest status below 4 among kept segments; statuses of 4 or more
                    // never set the route level.
                    if (rcStatus < 4 && rcStatus > routeRcStatus) {
                        routeRcStatus = rc.Status;
                    }
                }
            }
        }
        return routeRcList;
    }

    /**
     * 获取事件详情
     * 
     * @param EventID
     * @param listener
     */
    public void getEventDetail(final long EventID, final IKtmcEvDetailListener listener) {
        // A new thread per request keeps the engine call off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CldEventDetail eventDetail = new CldEventDetail();
                int errCode = CldKtmc.getInstance().getEventDetail(EventID, eventDetail);
                if (listener != null) {
                    listener.onGetResult(errCode, eventDetail);
                }
            }
        }).start();
    }

    /**
     * 从UID获取事件详情
     * 
     * @param roadId
     * @return
     */
    public CldEventInfo[] getRcEventByRoadId(int roadId) {
        Integer Count = new Integer(0);
        // At most 6 results are returned in total, events first.
        CldEventInfo[] arrEvnetInfos = new CldEventInfo[6];
        for (int i = 0; i < 6; i++) {
            arrEvnetInfos[i] = new CldEventInfo();
        }
        int ret = CldKtmc.getInstance().getEventsByRoadId(roadId, arrEvnetInfos, Count);
        // A failed call counts as zero events, so only road statuses fill the slots.
        if (ret == 0) {
            Count = Count;
        } else {
            Count = 0;
        }
        List<CldEventInfo> evetList = new ArrayList<CldEventInfo>();
        for (int i = 0; i < Count; i++) {
            evetList.add(arrEvnetInfos[i]);
        }
        // Road statuses fill only the slots events left, 6 minus the event count.
        if (Count < 6) {
            Integer rsCount = new Integer(0);
            CldRoadStatus[] arrRoadStatus = new CldRoadStatus[6 - Count];
            for (int i = 0; i < arrRoadStatus.length; i++) {
                arrRoadStatus[i] = new CldRoadStatus();
            }
            int retRoadStatus = CldKtmc.getInstance().getRoadStatusByRoadId(roadId, arrRoadStatus, rsCount);
            if (retRoadStatus == 0 && rsCount > 0) {
                List<CldRoadStatus> rcList = new ArrayList<CldRoadStatus>();
                for (int i = 0; i < rsCount; i++) {
                    rcList.add(arrRoadStatus[i]);
                }
                // Removes road statuses whose UID lies on a Type 1 event before converting the
                // rest.
                rcList = deleteRcByEvent(evetList, rcList);// 过滤重叠拥堵
                int rcSize = rcList.size();
                for (int i = 0; i < rcSize; i++) {
                    CldEventInfo eventInfo = rcConvertEvent(rcList.get(i));
                    if (eventInfo != null) {
                        evetList.add(eventInfo);
                    }
                }
            }
        }
        CldEventInfo[] resultList = getArrayByList(evetList);
        return resultList;
    }

    /**
     * 获取事件途经的UID列表
     * 
     * @param evtInfo
     * @return
     */
    public CldRoadUID[] getUidByEventId(CldEventInfo evtInfo) {
        // Array size comes from UIDNum, so a negative value throws. eventDesc must not be null,
        // since its EventID is the lookup key.
        CldRoadUID[] roadUIDs = new CldRoadUID[evtInfo.UIDNum];
        Integer count = new Integer(0);
        for (int i = 0; i < evtInfo.UIDNum; i++) {
            roadUIDs[i] = new CldRoadUID();
        }
        CldKtmc.getInstance().getRoadUIDs(evtInfo.eventDesc.EventID, roadUIDs ,count);
        return roadUIDs;

    }

    /**
     * 处理连堵和重复数据
     * 
     * @return
     */
    public List<CldRoadStatus> deleteHeavy(List<CldRoadStatus> roadStatus) {
        // Works on the caller's list in place, and the same list is returned.
        List<CldRoadStatus> roadStatusList = roadStatus;
        if (roadStatusList.size() > 1) {
            for (int i = 0; i < roadStatusList.size(); i++) {
                CldRoadStatus temp1 = roadStatusList.get(i);
                if (i + 1 < roadStatusList.size()) {
                    CldRoadStatus temp2 = roadStatusList.get(i + 1);
                    // Merges two neighbours when road name, start, end and guide texts match and
                    // the first segment's End equals the next one's Start. All four strings must
                    // be non-null.
                    if (temp1.RoadName.equals(temp2.RoadName) && temp1.StartDesc.equals(temp2.StartDesc) && temp1.EndDesc.equals(temp2.EndDesc) && temp1.GuideDesc.equals(temp2.GuideDesc) && (temp1.End.getX() == temp2.Start.getX() && temp1.End.getY() == temp2.Start.getY())) {
                        // The lengths add up. i-- makes the merged entry be checked against its
                        // new neighbour, so three joined segments of 300, 200 and 400 become one
                        // of 900.
                        temp1.Length = temp1.Length + temp2.Length;
                        roadStatusList.set(i, temp1);
                        roadStatusList.remove(temp2);
                        i--;
                    }
                }
            }
        }
        return roadStatusList;
    }

    /**
     * 过滤重叠拥堵
     * 
     * @param eventInfos
     * @param roadStatus
     */
    public List<CldRoadStatus> deleteRcByEvent(List<CldEventInfo> eventInfos, List<CldRoadStatus> roadStatus) {
        // Only events with Type 1 remove road statuses; other events, including converted ones
        // with Type 10000, are skipped.
        for (int i = 0; i < eventInfos.size(); i++) {
            CldEventInfo tempEvt = eventInfos.get(i);
            if (1 == tempEvt.Type) {
                CldRoadUID[] roadUIDs = getUidByEventId(eventInfos.get(i));
                for (int j = 0; j < roadUIDs.length; j++) {
                    for (int k = 0; k < roadStatus.size(); k++) {
                        CldRoadStatus tempRs = roadStatus.get(k);
                        if (tempRs.RoadUID == roadUIDs[j].mUID) {
                            // k-- brings the index back so the element that moved into slot k is
                            // checked too.
                            roadStatus.remove(k);
                            k--;
                        }
                    }
                }
            }
        }
        return roadStatus;
    }

    /**
     * 获取规划路线事件和拥堵，合并重复拥堵并去除与事件重叠的拥堵
     * 
     * @return
     */
    public CldEventInfo[] getBeHeavyRouteRcEvent() {
        // 先取得所有的事件，去除与事件UID重叠的拥堵，再把拥堵转成CldEventInfo

        List<CldEventInfo> eventInfos = getInstance().getRouteEvent();
        // getRouteEvent and getRouteRc also refresh routeEventCount and routeRcStatus, which
        // getRouteStatus reads.
        CldLog.info("rc", "REvent:" + eventInfos.size());

        List<CldRoadStatus> roadStatus = getInstance().getRouteRc();
        CldLog.info("rc", "Rtmc:" + roadStatus.size());

        // Merging comes before the overlap check, so merged segments are judged by the first
        // segment's RoadUID.
        roadStatus = getInstance().deleteHeavy(roadStatus);

        roadStatus = getInstance().deleteRcByEvent(eventInfos, roadStatus);

        CldLog.info("rc", "RtmcDelete:" + roadStatus.size());

        // Road statuses left after filtering become event objects, added after the events.
        for (int i = 0; i < roadStatus.size(); i++) {
            CldRoadStatus rc = roadStatus.get(i);
            CldEventInfo eventInfo = getInstance().rcConvertEvent(rc);
            eventInfos.add(eventInfo);
        }

        CldEventInfo[] evtRoute = getInstance().getArrayByList(eventInfos);
        if (evtRoute == null) {
            CldLog.debug("rc", "evtRoute==null");
        } else {
            CldLog.debug("rc", "evtRoute" + evtRoute.length);
        }
        // Unlike getRouteRcEvent, there is no planned-route check, and an empty array is returned
        // instead of null.
        evtRoute = getInstance().getDataShorting(evtRoute);
        return evtRoute;

    }

    public void updateResultDealWith(int retCode, int serCode, int property) {
        // Property 2 results update tmcUpdateOk; every other property updates mapUpdateOk.
        if (property == 2) {
            tmcUpdateOk = (retCode == 0) ? true : false;
        } else {
            mapUpdateOk = (retCode == 0) ? true : false;
        }

        // A success asks the app to redraw the map.
        if (retCode == 0) {
            if (tmcListener != null) {
                tmcListener.onUpdateSucessToUpdateMap();

            }
            // On success, one of the flags was just set to true, so a success always resets
            // failureCount to 1 and restarts the failure-alert schedule.
            if (tmcUpdateOk || mapUpdateOk) {
                if (failureCount > 1) {
                    failureCount = 1;
                }
            }
        }
        // Runs once, on the first result of any property.
        if (firstUpdate) {
            firstUpdate = false;
            if (retCode != 0) {
                // A failed first update resets the counters, so the periodic update and failure
                // alerts start counting again.
                updateTicks = 1;
                failureCount = 1;
                if (tmcListener != null) {
                    tmcListener.onUpdateUTmcFailed();
                }
            } else {
                // A first success is reported only while the traffic-event setting is on.
                if (tmcListener != null && CldKclanSetting.isRcEventOpen()) {
                    tmcListener.onUpdateUTmcSuccess();
                }
            }
        }
    }

    /**
     * Last widget status handled; starts as STATUSUPD, so a later different status is spoken.
     */
    public KTMCWgtSwhStatus widgetStatus = KTMCWgtSwhStatus.STATUSUPD;

    public void playRcStatusVoice(String contetStr, int iNum, int iLevel, KTMCWgtSwhStatus status) {
        HPVoiceAPI pHpVoiceapi = CldNvBaseEnv.getHpSysEnv().getVoiceAPI();
        // While voice is busy or the setting is off, the new status is recorded without speaking,
        // so that change is never spoken later.
        if (pHpVoiceapi.isPlaying() || !CldKclanSetting.isRcEventOpen()) {
            widgetStatus = status;
            return;
        }
        // Speaks only when the status changes, as one text string at level 13.
        if (status != widgetStatus) {
            playVoices(new String[] { contetStr }, 1, 13);
            widgetStatus = status;
        }
    }

    /**
     * 路况图标状态
     */
    public enum KTMCWgtSwhStatus {
        /**
         * Codes 0 to 4 match the values returned by getRouteStatus; negative codes are widget
         * states with no route level.
         */
        STATUSUPD(-3), 
        STATUSOFF(-2), 
        STATUSNOT(-1), 
        STATUSNON(4), 
        STATUSYEL(1), 
        STATUSRED(2), 
        STATUSGRY(0), 
        STATUSDGY(3), 
        STATUSNO(-5);

        private int statusCode;

        KTMCWgtSwhStatus(int status) {
            this.statusCode = status;
        }

        public int getStatus() {
            return statusCode;
        }

        /**
         * -1, -5 and any unknown code map to STATUSOFF, so this method never returns STATUSNOT or
         * STATUSNO; for example, valueof(-1) gives STATUSOFF.
         */
        public static KTMCWgtSwhStatus valueof(int status) {
            switch (status) {
                case -3:
                    return STATUSUPD;
                case -2:
                    return STATUSOFF;
                case 4:
                    return STATUSNON;
                case 1:
                    return STATUSYEL;
                case 2:
                    return STATUSRED;
                case 0:
                    return STATUSGRY;
                case 3:
                    return STATUSDGY;
                default:
                    return STATUSOFF;
            }
        }

    }

}
