/*
 * Runs in the background as the hub between the HUD's Bluetooth SPP link and the phone. SPP
 * callbacks start two polling threads that drive PresenterBtSpp's send and receive queues.
 * Navigation data, from the remote-visitor SDK callbacks or from broadcasts carrying HUD protocol
 * bytes, is turned into PresenterNAVI updates. Internal work travels as EventBus Messages that
 * postMsg posts and onEventMainThread dispatches, covering voice commands, POI search results and
 * a query, confirm, download and copy sequence for Bmob files. Shared fields such as navitype,
 * guideStatus, startInnerNavi and bIsNaviOpen tie the callbacks, receivers, GPS listener and
 * detection thread together.
 */
package com.vallanix.hudapp;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.DownloadFileListener;
import cn.bmob.v3.listener.FindStatisticsListener;

import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.h6.H6NaviListViewPOIData;
import com.vallanix.hudapp.h6.model.HUDProtocolData;
import com.vallanix.hudapp.h6.presenter.PresenterBtSpp;
import com.vallanix.hudapp.h6.presenter.PresenterHUD;
import com.vallanix.hudapp.h6.presenter.PresenterIFlyVoice;
import com.vallanix.hudapp.h6.presenter.PresenterNAVI;
import com.vallanix.hudapp.javabeen.BDManeuver;
import com.vallanix.hudapp.javabeen.DownloadFile;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.AssetsDatabaseManager;
import com.vallanix.hudapp.utils.CommonUtils;
import com.vallanix.hudapp.utils.IFlyPOI;
import com.vallanix.hudapp.utils.ServiceMath;
import com.vallanix.hudapp.v3.util.FileUtils;
import com.tellelia.btsdk.OnBtSppListener;
import com.tellelia.btsdk.utils.BluetoothUtils;
import com.tellelia.btsdk.utils.LogUtils;
import com.baidu.navisdk.hudsdk.BNRemoteMessage;
import com.baidu.navisdk.hudsdk.client.BNRemoteVistor;
import com.baidu.navisdk.hudsdk.client.HUDSDkEventCallback;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.poi.OnPoiSearchResultListener;
import com.belbetra.mapapi.search.poi.PoiCitySearchOption;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.mapapi.search.poi.PoiSearch;
import com.belbetra.mapapi.util.DistanceUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BtSppService extends Service implements OnBtSppListener, OnPoiSearchResultListener{
    /**
     * Actions matched by mHomeKeyEventReceiver. HOME_ACTION shows the notification that reopens
     * ActivityConnect, and SHOW_ACTION cancels every notification of this service.
     */
    public static final String SHOW_ACTION = "com.tellelia.notificationservice.show";
    public static final String HIDE_ACTION = "com.tellelia.notificationservice.hide";
    public static final String HOME_ACTION = "com.tellelia.notificationservice.home";
    /**
     * ACTION_HUD_REQUEST is sent by CldHudBroadcast. The next four actions are received by
     * cldBroadcastReceiver, which also listens for the navi-changed literal registered in
     * h6ActivityFilter.
     */
    public static final String ACTION_HUD_REQUEST = "cld.hud.navi.request";
    public static final String ACTION_CLD_HUD = "cld.hud.navi.data";
    public static final String ACTION_CLD_AUTH = "cld.hud.auth.result";
    public static final String ACTION_GUIDE_STATUS = "cld.bluetooth.guide";
    public static final String ACTION_CONNECT_CLD_HUD = "BtSppService.ACTION_CONNECT_CLD_HUD";
    /**
     * Loop flag for SendThread and RevThread. It is set true once in onSppConnected before they
     * start, and cleared in onSppDisconnected and onDestroy, so both loops stop at their next
     * check; the accompanying interrupt cuts a running sleep short.
     */
    private boolean isRunning = false;
	private Thread mSendbufferThread = null;
	private Thread mRevThread = null;
    /**
     * version and bmobFile hold the result of the last download query: the server's maximum
     * version and the file handle. MSG_DOWNLOAD_START and MSG_DOWNLOAD_PROCESS_DB reuse them, so a
     * newer query for another file replaces what the next download or copy works on.
     */
    private int version = 0;
    private BmobFile bmobFile;
    /**
     * Poll periods: SendThread waits 15 ms and RevThread waits 30 ms between presenter calls.
     */
    private static final int SEND_DATA_DELAY_30 = 30;// 30ms
    private static final int SEND_DATA_DELAY_15 = 15;// 15ms
    /**
     * detectNaviRunningThread counts seconds against these bounds. It retries only on counts 11 to
     * 14, which are above DETECT_HUD_START and below DETECT_HUD_MAX, and it gives up at 15.
     */
    private final int DETECT_HUD_START = 10;//10s
    private final int DETECT_HUD_MAX = 15;//15S
    /**
     * Selected navigation source, read from the navi_setting preference in onCreate and on the
     * navi-changed broadcast. Its getType value (BaiDu 0, CLD 1) is passed to every PresenterNAVI
     * call and to both mapping helpers.
     */
    private naviType navitype = naviType.BaiDu;
    /**
     * True once the navigation side is confirmed, either by the remote-visitor onConnected
     * callback or by a successful CLD auth broadcast. It is cleared by onClose and by a new
     * connect request. detectNaviRunningThread stops as soon as it reads true.
     */
    private boolean bIsNaviOpen = false;
    private int detectHudCnt = 0;
    /**
     * Holds the newest detection thread. A connect request interrupts the previous thread before
     * replacing it, and onDestroy interrupts whatever is stored.
     */
    private Thread openNaviHudThread = null;
    /**
     * Credentials delivered by MSG_HUD_KLD_NAVI_AUTHENTICATION and forwarded in every
     * CldHudBroadcast. They stay null until that message arrives.
     */
    private String deviceID = null;
    private String licenseID = null;
    private String programVersion = null;
    private BluetoothUtils mUtils;
    private NotificationManager notificationManager;
    private static final String CONNECTED_SERVER = "Connected";
    private static final String DISCONNECTED_SERVER = "Disconnected";
    /**
     * Tracks the remote-visitor link as CONNECTED_SERVER or DISCONNECTED_SERVER. It is written
     * only by mConnectCallback and is read only for logging and its own reset check.
     */
    private String connectBdState = DISCONNECTED_SERVER;
    /**
     * Rows of the last POI search, rebuilt on each result and handed out as the SearchedPOI list.
     */
    private ArrayList<H6NaviListViewPOIData> mList;
    private short cldOldType = 0;//导航状前方道路类型
    private LocationManager locationManager = null;
    /**
     * Guide state from ACTION_GUIDE_STATUS or the SDK start and end callbacks: -1 unknown, 1
     * running, 3 pause, 4 exit. HUD protocol content is parsed only while it equals 1.
     */
    private int guideStatus = -1;
    /**
     * Set when navi_start arrives as 1; while true, the GPS listener sends no speed of its own. It
     * is cleared when a navigation start or a running guide status is reported.
     */
    private boolean startInnerNavi = false;

    /**
     * mPresenterHUD and mPresenterNavi come from getInstance, while the SPP and voice presenters
     * are created in onCreate for this service alone.
     */
    private PresenterBtSpp mPresenterBtSpp;
    private PresenterHUD mPresenterHUD;
    private PresenterNAVI mPresenterNavi;
    private PresenterIFlyVoice mIFlyVoice;

    public BtSppService() {
    }

    /**
     * Camera types 2, 3 and 4 go to the limit-speed channel of PresenterNAVI. Every other non-zero
     * type goes to the special-road channel.
     */
    private boolean isNaviLimitSpeed(short type) {
        return type == 2 || type == 3 || type == 4;
    }

    /**
     * Binding is not offered. The service only runs when started, so onBind returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The SPP listener is attached before the adapter is initialised and opened. EventBus is
     * registered before any later step can call postMsg. A navi_setting other than baidu or kld
     * leaves navitype at its BaiDu default, while the kld default selects CLD. Auto-connect runs
     * only when an earlier onSppConnected stored once_the_connection as true.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i("BtSppService---onCreate");
        mUtils = BluetoothUtils.getInstance(BtSppService.this);
        mUtils.setOnBtSppListener(this);
        mUtils.initBluetoothAdpter();
        // enable is requested only when the adapter reports off, and open is called right after in
        // either case.
        if (!mUtils.isEnabled()) {
            //打开BT
            mUtils.enable();
        }
        mUtils.open();

        mPresenterHUD =  PresenterHUD.getInstance(getApplicationContext());
        mPresenterNavi = PresenterNAVI.getInstance(getApplicationContext());
        mPresenterBtSpp = new PresenterBtSpp(getApplicationContext());
        mIFlyVoice = new PresenterIFlyVoice(getApplicationContext());

        EventBus.getDefault().register(this);
        NaviInit();
        this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        this.registerReceiver(this.mHomeKeyEventReceiver, getFilter());

        this.registerReceiver(this.cldBroadcastReceiver, h6ActivityFilter());
        String navi = AppPref.getStringValue("navi_setting", "kld");
        if(navi.equals("baidu")) {
            navitype = naviType.BaiDu;
        }else if(navi.equals("kld")) {
            navitype = naviType.CLD;
        }

        onInitGps();
        // setAutoConnect(false) is applied before autoConnect is called, so a phone that has never
        // linked does not try to reconnect at start.
        boolean btOnce = AppPref.getBoolValue("once_the_connection", false);
        if(btOnce) {
            mUtils.setAutoConnect(false);
            mUtils.autoConnect();
        }
    }

    /**
     * Requests GPS fixes every 1000 ms with no minimum distance. When the provider is off, the
     * location settings screen is opened first, but the request is made either way.
     */
    private void onInitGps() {
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        if(!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            //GPS没有打开 打开GPS
            openGPS();
        }
        String LocateType = LocationManager.GPS_PROVIDER;
        locationManager.requestLocationUpdates(LocateType, 1000, 0, locationListener);
    }

    /**
     * The activity is started from a Service, so FLAG_ACTIVITY_NEW_TASK is required for
     * startActivity.
     */
    private void openGPS() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is included so a Home key press can be told apart by its reason
     * extra.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter ();
        filter.addAction(HIDE_ACTION);
        filter.addAction(HOME_ACTION);
        filter.addAction(SHOW_ACTION);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        return filter;
    }

    /**
     * Tells the CLD side to switch off, then closes and uninitialises the remote visitor and stops
     * the detection thread. It ends the SPP loops by clearing isRunning and interrupting, closes
     * Bluetooth and location updates, and finally unregisters EventBus and both receivers. Each
     * receiver registered in onCreate is unregistered exactly once here, since a second unregister
     * throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        // Sends navi_switch false with the stored credentials and no content bytes.
        CldHudBroadcast(false);
        onBdHudUninit();
        this.unregisterReceiver(this.cldBroadcastReceiver);
        if(openNaviHudThread != null) {
            openNaviHudThread.interrupt();
            openNaviHudThread = null;
        }
        super.onDestroy();
        LogUtils.i("BtSppService---onDestroy");
        // isRunning is cleared before the interrupts, so a loop that is between sleeps also exits
        // at its next while check.
        isRunning = false;
        if (mSendbufferThread != null) {
            mSendbufferThread.interrupt();
            mSendbufferThread = null;
        }
        if (mRevThread != null) {
            mRevThread.interrupt();
            mRevThread = null;
        }
        mUtils.close();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        mIFlyVoice.destroyUnderstander();
        EventBus.getDefault().unregister(this);
        notificationManager.cancelAll();
        this.unregisterReceiver(this.mHomeKeyEventReceiver);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onBondStateChange(BluetoothDevice device) {
        LogUtils.i("----onBondStateChange");
    }

    @Override
    public void onCancelPair() {
        LogUtils.i("----onCancelPair");
    }

    @Override
    public void onCancelSearch() {
        LogUtils.i("----onCancelSearch");
    }

    /**
     * Raw SPP bytes go straight to PresenterBtSpp.preprocessSppData. RevThread separately calls
     * processSppRevList every 30 ms while the link is up.
     */
    @Override
    public void onDataReceived(byte[] buffer, int size) {
        mPresenterBtSpp.preprocessSppData(buffer, size);
    }

    @Override
    public void onFoundNewDevice(BluetoothDevice dev) {
        LogUtils.i("----onFoundNewDevice device = "+dev.getAddress()+" name = "+dev.getName());
    }

    @Override
    public void onHandshake() {
        LogUtils.i("----onHandshake");
    }

    @Override
    public void onPairFail() {
        LogUtils.i("----onPairFail");
    }

    @Override
    public void onSearchFinish() {
        LogUtils.i("----onSearchFinish");
    }

    @Override
    public void onSearching() {
        LogUtils.i("----onSearching");
    }

    @Override
    public void onSppConnectFail() {
        LogUtils.i("----onSppConnectFail");
    }

    /**
     * The isRunning guard keeps a repeated connect callback from starting a second pair of polling
     * threads. After that, the HUD is told the link is up and its model is requested. The
     * connection state is set to connected, and once_the_connection is stored so later starts
     * auto-connect.
     */
    @Override
    public void onSppConnected() {
        LogUtils.i("----onSppConnected");

        if(!isRunning) {
            isRunning = true;
            mSendbufferThread = new Thread(new SendThread());
            mSendbufferThread.start();
            mRevThread = new Thread(new RevThread());
            mRevThread.start();
        }

        /*蓝牙连接成功发送给HUD*/
        PresenterHUD.getInstance(getApplicationContext()).sendBtConnectSuccess();
        PresenterHUD.getInstance(getApplicationContext()).getHudModel();
        mUtils.changeConnectionState(BluetoothUtils.HudConnectionState.STATE_CONNECTED);
        AppPref.setBoolValue("once_the_connection", true);
    }

    /**
     * Stops both polling threads and marks the link as disconnecting. Because isRunning is false
     * again, a later onSppConnected starts fresh threads.
     */
    @Override
    public void onSppDisconnected() {
        LogUtils.i("----onSppDisconnected");
        isRunning = false;
        if (mSendbufferThread != null) {
            mSendbufferThread.interrupt();
            mSendbufferThread = null;
        }
        if (mRevThread != null) {
            mRevThread.interrupt();
            mRevThread = null;
        }
        mUtils.changeConnectionState(BluetoothUtils.HudConnectionState.STATE_DISCONNECTING);
    }

    @Override
    public void onSwitchStateChange(int state) {
        LogUtils.i("----onSwitchStateChange state = "+state);
    }

    /**
     * Calls processSppSendList every 15 ms until isRunning is false. An interrupt during the sleep
     * breaks out at once, without a final send pass.
     */
    private class SendThread implements Runnable {
        public void run() {
            while (isRunning) {
                try {
                    Thread.sleep(SEND_DATA_DELAY_15);
                } catch (InterruptedException e) {
                  break;
                }
                mPresenterBtSpp.processSppSendList();
            }
            LogUtils.e("exit send thread");
        }
    }

    /**
     * Same loop as SendThread with a 30 ms period, calling processSppRevList instead.
     */
    private class RevThread implements Runnable {
        public void run() {
            while (isRunning) {
                try {
                    Thread.sleep(SEND_DATA_DELAY_30);
                } catch (InterruptedException e) {
                    break;
                }
                mPresenterBtSpp.processSppRevList();
            }
            LogUtils.e("RevThread is exit");
        }
    }

    private void sendMsg(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    /**
     * EventBus calls this on the main thread for every Message posted on the default bus,
     * including the ones postMsg posts from this service. A Message with no obj goes to the
     * one-argument handler. Otherwise obj is cast to Intent and its extras feed the two-argument
     * handler. Unknown what values fall into the default branches.
     */
    public void onEventMainThread(Message msg) {
        int what = msg.what;
        Intent intent = (Intent)msg.obj;
         if(intent == null) {
             handlerMessage(what);
         }else {
             handlerMessage(what, intent);
         }
    }

    /**
     * Handles commands that need no data: remote-visitor init and connect, voice start, cancel,
     * stop and contact sync, and the download steps. The three download ids map to fixed file
     * names, which also serve as the preference keys for their stored versions.
     */
    private void handlerMessage(int what) {
        switch (what) {
            case Constant.MSG_HUD_INIT_BD:
                onBdHudInit();
                break;

            case Constant.MSG_HUD_CONNECT_BD:
                onConnectBd();
                break;

            case Constant.MSG_IDRIVER_VOICE_INPUT:
            case Constant.MSG_IFLY_START:
                mIFlyVoice.startUnderstander();
                break;

            case Constant.MSG_IFLY_CANCEL:
                mIFlyVoice.cancelUnderstander();
                break;

            case Constant.MSG_IFLY_STOP:
                mIFlyVoice.stopUnderstander();
                break;

            case Constant.MSG_IFLY_ASYNC_CONTACTS:
                mIFlyVoice.asyncContacts();
                break;

            case Constant.MSG_DOWNLOAD_CARDB:
                createDownloadThread("hud.zip");
                break;

            // bmobFile and version are set only when the last query found a newer version and
            // posted MSG_DOWNLOAD_CONFIRM.
            case Constant.MSG_DOWNLOAD_START:
                downloadFile(bmobFile, version);
                break;

            case Constant.MSG_DOWNLOAD_AREADB:
                createDownloadThread("area.zip");
                break;

            case Constant.MSG_DOWNLOAD_COMBINER:
                createDownloadThread("H6-F0.bin");
                break;

            default:
                break;
        }
    }

    /**
     * Handles commands whose parameters arrive as Intent extras.
     */
    private void handlerMessage(int what, Intent data) {
        switch (what) {
            case Constant.MSG_HUD_NAVI_START:
                // navi_start 1 sets startInnerNavi and switches the phone source off: CLD gets
                // navi_switch false, and an open remote-visitor link is closed with code 400.
                // navi_start 0, which is also the value when the extra is missing, sends CLD
                // navi_switch true or reconnects the remote visitor.
                byte navi = data.getByteExtra("navi_start", (byte) 0);
                startInnerNavi = navi == 1 ? true : false;
                LogUtils.i("navi = " + navi);
                if (navitype == naviType.CLD) {
                    CldHudBroadcast(navi == 0 ? true : false);
                } else {
                    if (navi == 1) {
                        if (BNRemoteVistor.getInstance().isConnect()) {
                            BNRemoteVistor.getInstance().close(400, "User Exit");
                        }
                    } else {
                        onConnectBd();
                    }
                }

                break;

            case Constant.MSG_HUD_KLD_NAVI_AUTHENTICATION:
                LogUtils.i("MSG_HUD_KLD_NAVI_AUTHENTICATION ");
                // The values stored here are forwarded only by CldHudBroadcast.
                deviceID = data.getStringExtra("device_id");
                licenseID = data.getStringExtra("license_id");
                programVersion = data.getStringExtra("program_version");
                LogUtils.i("deviceID = " + deviceID + " programVersion = " + programVersion);
                break;

            case Constant.MSG_IFLY_ROUTE:
                // Both parcelables must be present. Their fields are logged, and route then
                // searches using the end city and address.
                IFlyPOI sIFPoi = data.getParcelableExtra("SPoi");
                IFlyPOI eIFPoi = data.getParcelableExtra("EPoi");
                String sCity = sIFPoi.getCity();
                String sAddr = sIFPoi.getAddress();
                String sKey = sIFPoi.getKeyword();
                String eCity = eIFPoi.getCity();
                String eAddr = eIFPoi.getAddress();
                String eKey = eIFPoi.getKeyword();
                LogUtils.i("Start City : " + sCity + " Addr : " + sAddr + " Key : " + sKey);
                LogUtils.i("End City : " + eCity + " Addr : " + eAddr + " Key : " + eKey);
                route(sCity, sAddr, sKey, eCity, eAddr, eKey);
                break;

            case Constant.MSG_IFLY_POSITION:
                String pAddr = data.getStringExtra("Address");
                String pKey = data.getStringExtra("Keyword");
                LogUtils.i("Pos Addr : " + pAddr + " Key : " + pKey);
                position(pAddr, pKey);
                break;

            case Constant.MSG_IFLY_CALL:
                String name = data.getStringExtra("Name");
                String code = data.getStringExtra("Code");
                phoneCall(name, code);
                break;

            case Constant.MSG_IFLY_SEND_MSG:
                String mName = data.getStringExtra("Name");
                String mCode = data.getStringExtra("Code");
                String mContent = data.getStringExtra("Content");
                sendMessage(mName, mCode, mContent);
                break;

            case Constant.MSG_IFLY_VIEW_MSG:
                String which = data.getStringExtra("View");
                viewMsg(which);
                break;

            case Constant.MSG_IFLY_VOICE_CMD:
                String vcmd = data.getStringExtra("VCMD");
                LogUtils.i("Voice CMD : " + vcmd);
                break;

            case Constant.MSG_IFLY_PLAY_WELCOME:
                // The welcome text is spoken only when it is being enabled, but the flag is saved
                // in both cases.
                boolean welcome = data.getBooleanExtra("open_welcome", false);
                LogUtils.i("welcome = " + welcome);
                if (welcome) {
                    mIFlyVoice.playText(getString(R.string.tts_welcome));
                }
                AppPref.setBoolValue("open_welcome", welcome);
                break;

            case Constant.MSG_DOWNLOAD_PROCESS_DB:
                // Copies the downloaded archive into the databases folder. copyDB does nothing
                // unless DBZip matches the name of the pending bmobFile.
                String DBZip = data.getStringExtra("DBZip");
                String DB = data.getStringExtra("DB");
                copyDB(bmobFile, version, DBZip, DB);
                break;

            default:
                break;
        }
    }

    /**
     * Runs a city POI search for the end point only, on the first page. The result comes back
     * through onGetPoiSearchResult.
     */
    private void route(String sCity, String sAddr, String sKeyword, String eCity, String eAddr, String eKeyword) {
        search(eCity, eAddr, 0);
    }

    private void position(String address, String keyword) {
    }

    /**
     * Dials only when a number is present. ACTION_CALL places the call directly and needs the
     * CALL_PHONE permission. NEW_TASK is required because the activity is started from a service.
     */
    private void phoneCall(String name, String code) {
        if(!TextUtils.isEmpty(code)) {
            LogUtils.i("name : " + name + " code : " + code);
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + code));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void sendMessage(String name, String code, String content) {
    }

    private void viewMsg(String which) {
        if("unused".equals(which)) {

        }
    }
    //////////////////NAVI INIT////////////////////////////////////////////
    private void NaviInit() {
        // The list is created before the POI listener is attached, because onGetPoiSearchResult
        // clears it on every result.
        mList = new ArrayList<H6NaviListViewPOIData>();
        PoiSearch.getInstance().setOnPoiSearchListner(this);
       
    }

    /**
     * Asks PoiSearch for the given zero-based page of results in city, 10 per page. It re-attaches
     * this service as the listener on every call.
     */
    private void search(String city, String poi, int page) {
        PoiCitySearchOption option = new PoiCitySearchOption();
        option.city = city;
        option.keyword = poi;
        option.pageCapacity = 10;
        option.pageNum = page;         // 页索引
        PoiSearch.getInstance().setOnPoiSearchListner(this);
        PoiSearch.getInstance().searchInCity(option); // 发起搜索
    }


    /**
     * On an error code or a null result, the list holds one placeholder row and the method returns
     * without posting anything. Otherwise each POI is sent to the HUD through NaviPoiSend with its
     * zero-based index, the total count, its coordinates and its integer distance from HudApp's
     * stored position. Each POI is also added to mList with a kilometre string of at most two
     * decimals. Finally the list is posted as MSG_IFLY_SHOW_POI.
     */
    @Override
    public void onGetPoiSearchResult(int errCode, PoiResult result) {
        mList.clear();
        if (errCode != 0 || result == null) {
            LogUtils.e("Can't find the POI");
            H6NaviListViewPOIData pOIData = new H6NaviListViewPOIData();
            pOIData.strPOIName = "未找到结果";
            pOIData.strPOIDistance = "";
            pOIData.strAddress = "";
            mList.add(pOIData);
            return;
        }
        byte nIndex = 0;
        LatLng mCurrentLocation = new LatLng(HudApp.sLatitude, HudApp.sLongitude);

        for (PoiInfo pinfo : result.getPoiInfos()) {
            LogUtils.i("名字：" + pinfo.name + "地址：" + pinfo.address);
            LogUtils.i("经纬度：" + pinfo.location.longitude + ":" + pinfo.location.latitude);

            // Count and index are bytes. search() asks for 10 results per page, so both stay far
            // below the byte limit of 127.
            byte nCount = (byte)result.getPoiInfos().size();
            final H6NaviListViewPOIData pOIData = new H6NaviListViewPOIData();
            pOIData.strPOIName = pinfo.name;
            pOIData.dblLat = pinfo.location.latitude;
            pOIData.dblLng = pinfo.location.longitude;
            // Example: a distance of 1234.5 becomes 1.2345 and is shown as 1.23 followed by the
            // unit. The HUD copy a few lines below gets the truncated int 1234.
            double dbl_distance = DistanceUtil.getDistance(pinfo.location, mCurrentLocation)/ 1000;
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            pOIData.strPOIDistance = df.format(dbl_distance) + "千米";
            pOIData.strAddress = pinfo.address;
            
            int n_distance  = (int)DistanceUtil.getDistance(pinfo.location, mCurrentLocation);
            mPresenterNavi.NaviPoiSend(nIndex, nCount, pOIData.dblLng, pOIData.dblLat, n_distance, pOIData.strPOIName, pinfo.address);

            nIndex++;
            mList.add(pOIData);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("Position", 0);
        bundle.putParcelableArrayList("SearchedPOI", mList);

        Intent data = new Intent();
        data.putExtra("PoiList", bundle);
        LogUtils.i("Service Post POI List");
        // Receivers find the rows in the PoiList bundle under SearchedPOI, with Position starting
        // at 0.
        postMsg(Constant.MSG_IFLY_SHOW_POI, data);
    }
    // //////////////////////////////////////////////////////////////////////////////////////
////////////////////DOWNLOAD////////////////////////////////////////////
    private void createDownloadThread(final String zip_name) {
    	
        // Runs off the main thread. If the file is no longer in the CarPlayDownLoad cache folder,
        // its stored version is reset to 0. The query that follows then treats any server version
        // of 1 or more as newer and offers the download again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strDiskCahePath = CommonUtils.getDiskCacheDir(BtSppService.this);

                String strFilePath = strDiskCahePath + File.separator + "CarPlayDownLoad" +
                        File.separator + zip_name;
                if (!FileUtils.fileExists(strFilePath)) {
                    //文件不存在下载更新下载记录
                	AppPref.setIntValue(zip_name, 0);
                }
                downloadBmobFiel(zip_name);
            }
        }).start();
    }
    private void updateLocationFile(String name) {
        postMsg(Constant.MSG_DOWNLOAD_NONEED, null);
    }
    // 通过文件名获取下载地址
    private void downloadBmobFiel(final String zip_name) {
        // Asks Bmob for rows whose name equals the file name, grouped by url and size, with the
        // maximum version of each group; only the first row of the answer is used. If the stored
        // version is at least that maximum, MSG_DOWNLOAD_NONEED is posted. Otherwise bmobFile is
        // built from the row's url and MSG_DOWNLOAD_CONFIRM carries the size. Example: a stored 3
        // and a _maxVersion of 5 lead to a confirm, and a finished download stores 5, so the next
        // query reports no need.
        BmobQuery<DownloadFile> query = new BmobQuery<>();
        query.addWhereEqualTo("name", zip_name);
        query.max(new String[]{"version"});
        query.groupby(new String[]{"url", "size"});
        query.findStatistics(getApplicationContext(), DownloadFile.class, new FindStatisticsListener() {
            @Override
            public void onSuccess(Object object) {
                JSONArray ary = (JSONArray) object;
                // An empty array makes getJSONObject(0) throw JSONException, which posts
                // MSG_DOWNLOAD_STATE_FAIL just like a missing field does. A null result posts
                // nothing.
                if (ary != null) {
                    try {
                        JSONObject obj = ary.getJSONObject(0);
                        LogUtils.i("name = " + zip_name + " obj = " + obj);
                        // version is written here even when no download follows, so a later
                        // MSG_DOWNLOAD_START or MSG_DOWNLOAD_PROCESS_DB uses the value from the
                        // latest query.
                        version = obj.getInt("_maxVersion");
                        int size = obj.getInt("size");

                        int hudVer = AppPref.getIntValue(zip_name, 0);
                        if (hudVer >= version) {
                            //no need to download
                            postMsg(Constant.MSG_DOWNLOAD_NONEED, null);
                        } else {
                            String url = obj.getString("url");
                            LogUtils.i(" url = " + url);
                            bmobFile = new BmobFile(zip_name, "", url);
                            Intent intent = new Intent();
                            intent.putExtra("size",size);
                            postMsg(Constant.MSG_DOWNLOAD_CONFIRM,intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        postMsg(Constant.MSG_DOWNLOAD_STATE_FAIL, null);
                    }

                }

            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.i("----------onFailure");
                postMsg(Constant.MSG_DOWNLOAD_STATE_FAIL, null);
            }
        });

    }

    /**
     * Saves into the same CarPlayDownLoad cache folder that createDownloadThread checks, under the
     * file's own name. Progress is forwarded as MSG_DOWNLOAD_RATE. On failure, any partial file is
     * removed, so the existence check resets the stored version on the next attempt.
     */
    private void downloadFile(BmobFile file, int ver) {
        String strDiskCahePath = CommonUtils.getDiskCacheDir(this);
        strDiskCahePath = strDiskCahePath + File.separator + "CarPlayDownLoad" +
                File.separator;
        final File saveFile = new File(strDiskCahePath, file.getFilename());
        final int fVer = ver;
        file.download(this, saveFile, new DownloadFileListener() {
            @Override
            public void onStart() {
                LogUtils.i("开始下载...");
                postMsg(Constant.MSG_DOWNLOAD_STATE_START, null);
            }

            @Override
            public void onSuccess(String savePath) {
                LogUtils.i("下载成功,保存路径:" + savePath + " file name = " + file.getFilename());
                // Stored under the file name, which is the same key that createDownloadThread
                // resets and downloadBmobFiel compares against.
                AppPref.setIntValue(file.getFilename(), fVer);
                postMsg(Constant.MSG_DOWNLOAD_STATE_FINISH, null);
                // The match is on the saved path containing hud.zip. Only that archive also
                // deletes the bitmap folder in the disk cache.
                if(savePath.contains("hud.zip")){
                    String strDiskCahePath = CommonUtils.getDiskCacheDir(BtSppService.this) + File.separator + "bitmap" ;
                    CommonUtils.deleteAll(strDiskCahePath);
                }

            }

            @Override
            public void onProgress(Integer value, long networkSpeed) {
                LogUtils.i("下载进度：" + value);
                postDownloadRate(value);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.i("下载失败：" + code + "," + msg);

                //失败就删除文件
                String strDiskCahePath = CommonUtils.getDiskCacheDir(getApplicationContext());
                strDiskCahePath = strDiskCahePath + File.separator + "CarPlayDownLoad" +
                        File.separator + file.getFilename();
                File dbFile = new File(strDiskCahePath);
                if(dbFile.exists()) {
                    boolean del = dbFile.delete();
                    if (del) {
                        LogUtils.i("Delete success");
                    } else {
                        LogUtils.i("Delete Fail");
                    }
                }
                postMsg(Constant.MSG_DOWNLOAD_STATE_FAIL, null);
            }
        });
    }
    /**
     * Acts only when zip_name names the file of the last query; otherwise nothing is posted, not
     * even MSG_DOWNLOAD_PROCESS_DONE. The db_name flag is cleared first and set true only after a
     * successful copy. A failed copy therefore leaves the flag false while DONE is still posted.
     */
    private void copyDB(BmobFile file, int ver, String zip_name, String db_name) {
        if (file.getFilename().equals(zip_name)) {
            AppPref.setBoolValue(db_name, false);

            String strFilePath = getApplicationContext().getFilesDir().getPath();
            // The databases folder sits beside the files folder. For a files path of
            // /data/data/pkg/files, the cut at the last slash gives /data/data/pkg, and the result
            // is /data/data/pkg/databases.
            String strFileFolderPath = strFilePath.substring(0, strFilePath.lastIndexOf("/")) + "/databases";
            File fileDir = new File(strFileFolderPath);
            // mkdirs also returns false when the folder already exists, so the fail log is
            // expected on every run after the first.
            boolean mkdir = fileDir.mkdirs();
            if(mkdir) {
                LogUtils.i("Make Dirs success");
            }else {
                LogUtils.i("Make Dirs Fail");
            }
            strFilePath = strFileFolderPath + "/" + db_name;

            File dbFile = new File(strFilePath);
            if(dbFile.exists()) {
                boolean del = dbFile.delete();
                if(del) {
                    LogUtils.i("Delete success");
                }else {
                    LogUtils.i("Delete Fail");
                }
            }

            AssetsDatabaseManager.initManager(getApplicationContext());
            AssetsDatabaseManager mg = AssetsDatabaseManager.getAssetsDatabaseManager();
            // The archive name is passed as the source and the full database path as the target.
            boolean copied = mg.copyAssetsToFilesystem(zip_name, strFilePath );
            if(copied) {
                AppPref.setBoolValue(db_name, true);
            }
            postMsg(Constant.MSG_DOWNLOAD_PROCESS_DONE, null);
        }
    }
    // //////////////////////////////////////////////////////////////////////////////////////
    private void postDownloadRate(int rate) {
        final Intent data = new Intent();
        data.putExtra("Rate", rate);
        postMsg(Constant.MSG_DOWNLOAD_RATE, data);
    }

    /**
     * Wraps an id and an optional Intent into a new Message and posts it on the default EventBus,
     * where this service's onEventMainThread receives it. obj is left null when data is null,
     * which selects the one-argument handler.
     */
    private void postMsg(int msgId, Intent data) {
        Message MsgToAP = new Message();

        MsgToAP.what = msgId;
        if(data != null) {
            MsgToAP.obj = data;
        }
        EventBus.getDefault().post(MsgToAP);
    }

 // //////////////////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("deprecation")
    private void showNotification(Context mContext) {
        // Builds a notification that reopens ActivityConnect as a launcher entry, with NEW_TASK
        // and RESET_TASK_IF_NEEDED. The fixed id 0 means repeated calls replace one notification,
        // and auto-cancel removes it when tapped.
        LogUtils.i("showNotification");
        final CharSequence title = getText(R.string.app_name);
        final CharSequence text = getText(R.string.app_back);
        Notification.Builder builder = new Notification.Builder(this);


        Intent intent = new Intent(this, ActivityConnect.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pending = PendingIntent.getActivity(mContext, 0, intent, 0);
        builder.setContentIntent(pending);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(text);
        Notification notification = builder.build();
        notificationManager.notify(0, notification);
    }

    /**
     * A Home key press arrives as ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey and shows the
     * notification, as HOME_ACTION does. A recentapps reason triggers nothing, and SHOW_ACTION
     * clears every notification.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {

        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.i(action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序直接进到后台  home
                    showNotification(BtSppService.this);
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表 LONG HOME
                }
            } else if (action.equals(HOME_ACTION)) {//退出显示通知
                showNotification(BtSppService.this);
            } else if (action.equals(SHOW_ACTION)) {//需要关闭通知
                notificationManager.cancelAll();
            } else if (action.equals(HIDE_ACTION)) {
            }
        }
    };

    /**
     * Asks the CLD side, through ACTION_HUD_REQUEST, to switch HUD output on or off. Only the on
     * request carries the content bytes built by HUDProtocolData.getSetData. Both requests carry
     * navi_switch and the three credentials, which are null until MSG_HUD_KLD_NAVI_AUTHENTICATION
     * has arrived.
     */
    private void CldHudBroadcast(boolean b) {
        Intent intent = new Intent();
        intent.setAction(ACTION_HUD_REQUEST);
        if (b) {
            LogUtils.i("send cld hud open");
            int param = 63;
            byte[] content = HUDProtocolData.getSetData(param);
            intent.putExtra("content", content);
        }
        intent.putExtra("deviceID", deviceID);
        intent.putExtra("licenseID", licenseID);
        intent.putExtra("programVersion", programVersion);
        intent.putExtra("navi_switch", b);

        BtSppService.this.sendBroadcast(intent);
    }

    /**
     * Actions for cldBroadcastReceiver. The last entry is the literal it matches for a changed
     * navi_setting.
     */
    private IntentFilter h6ActivityFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CLD_HUD);
        intentFilter.addAction(ACTION_CONNECT_CLD_HUD);
        intentFilter.addAction(ACTION_CLD_AUTH);
        intentFilter.addAction(ACTION_GUIDE_STATUS);
        intentFilter.addAction("com.vallanix.hud.navi.changed.action");
        return intentFilter;
    }

    /**
     * Converts a source direction into the value PresenterNAVI expects. For type 0 the direction
     * passes through, except 0, which becomes 1. For type 1, values 0 to 4 are raised by one, 5
     * becomes 7, 6 becomes 8, and anything else falls back to 1. Any other type yields 0. Example:
     * CLD (type 1) direction 5 gives 7.
     */
    private int getNaviTypeDirection(int type, int direction) {
        int n_type = 0;
        if(type == 0) {
            switch (direction) {
                case 0:
                    n_type = 1;
                    break;

                default:
                    n_type = direction;
                    break;
            }
        }else if(type == 1) {
            switch (direction) {
                case 0:
                    n_type = 1;
                    break;
                case 1:
                    n_type = 2;
                    break;
                case 2:
                    n_type = 3;
                    break;
                case 3:
                    n_type = 4;
                    break;
                case 4:
                    n_type = 5;
                    break;
                case 5:
                    n_type = 7;
                    break;
                case 6:
                    n_type = 8;
                    break;
                default:
                    n_type = 1;
                    break;
            }
        }
        return n_type;
    }

    /**
     * Maps a camera type for NaviSpecialRoadUpdate. Type 0 passes the value through. Type 1 uses
     * the table, where unlisted values, including 0, give 0. Any other type gives 0. Several
     * inputs share an output: 11, 27 and 28 all give 7, and 13 and 26 both give 12.
     */
    private int getNaviTypeCameraSafety(int type, int camera) {
        int csType = 0;
        if(type == 0) {
            csType = camera;
        }else if(type == 1) {
            switch (camera) {
                case 0:
                    break;
                case 1:
                    csType = 9;
                    break;
                case 5:
                    csType = 9;
                    break;
                case 6:
                    csType = 37;
                    break;
                case 7:
                    csType = 38;
                    break;
                case 8:
                    csType = 19;
                    break;
                case 9:
                    csType = 32;
                    break;
                case 10:
                    csType = 20;
                    break;
                case 11:
                    csType = 7;
                    break;
                case 12:
                    csType = 27;
                    break;
                case 13:
                    csType = 12;
                    break;
                case 21:
                    csType = 21;
                    break;
                case 22:
                    csType = 22;
                    break;
                case 23:
                    csType = 23;
                    break;
                case 24:
                    csType = 24;
                    break;
                case 25:
                    csType = 15;
                    break;
                case 26:
                    csType = 12;
                    break;
                case 27:
                    csType = 7;
                    break;
                case 28:
                    csType = 7;
                    break;
                case 29:
                    csType = 26;
                    break;
                case 30:
                    csType = 11;
                    break;
                case 31:
                    csType = 6;
                    break;
                case 32:
                    csType = 28;
                    break;
                case 33:
                    csType = 29;
                    break;
                case 34:
                    csType = 30;
                    break;
                case 36:
                    csType = 32;
                    break;
                case 37:
                    csType = 33;
                    break;
                case 38:
                    csType = 34;
                    break;
                case 39:
                    csType = 35;
                    break;
                case 40:
                    csType = 36;
                    break;
                default:
                    break;
            }
        }
        return csType;
    }

    /**
     * Looks for the running process of the selected source by its process name. The result is only
     * logged, by detectNaviRunningThread.
     */
    private Boolean naviIsRunning() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pros = am.getRunningAppProcesses();
        String naviPag;
        if(navitype == naviType.BaiDu) {
            naviPag =  "com.baidu.navi:remote";
        }else {
            naviPag = "cld.navi.mainframe";
        }
        for(ActivityManager.RunningAppProcessInfo info : pros) {
            if(info.processName.equals(naviPag)) {
                return true;
            }
        }
        return false;
    }

    ///////////////////HUD 百度相关/////////////////////////////////////////
    private HUDSDkEventCallback.OnConnectCallback mConnectCallback = new HUDSDkEventCallback.OnConnectCallback() {
        // Connection callbacks of the remote visitor. onConnected sets bIsNaviOpen, which ends
        // detectNaviRunningThread. onClose clears it and, for codes 402 or 406 while BaiDu is
        // selected, reconnects at once through onConnectBd.
        @Override
        public void onConnected() {
            LogUtils.i("connect to server success");
            connectBdState = CONNECTED_SERVER;
            bIsNaviOpen = true;
        }

        @Override
        public void onReConnected() {
            LogUtils.i("reConnect to server success");
            connectBdState = CONNECTED_SERVER;
        }

        @Override
        public void onClose(int ec, String reason) {
            LogUtils.i(".................onClose() disconnect, error code : " + ec +" reason = "+reason);
            LogUtils.i("Connect state : "+connectBdState);
            bIsNaviOpen = false;
            if((ec == 402 || ec == 406) && navitype == naviType.BaiDu) {
                onConnectBd();
            }
            // connectBdState is set back to disconnected only if it was connected.
            if(CONNECTED_SERVER.equals(connectBdState)) {
                connectBdState = DISCONNECTED_SERVER;
            }
        }

        @Override
        public void onAuth(BNRemoteMessage.BNRGAuthSuccess authSuccess) {
            LogUtils.i("auth success, serverVer = " + authSuccess.getServerVersion());
        }

        @Override
        public void onStartLBSAuth() {
        }


        @Override
        public void onEndLBSAuth(int res, String message) {
            LogUtils.i("End BDLBS Auth,result : " + res + " Resson : " + message);
        }
    };
    /**
     * Route guidance callbacks from the remote visitor, each forwarded to PresenterNAVI tagged
     * with navitype's type. Paired status events use 0 for start or normal and 1 for end or loss:
     * GPS normal 0 and lost 1, cruise start 0 and end 1, yawing 0 and complete 1, navigation start
     * 0 and end 1.
     */
    private HUDSDkEventCallback.OnRGInfoEventCallback mRGEventCallback = new HUDSDkEventCallback.OnRGInfoEventCallback() {
        @Override
        public void onManeuver(BNRemoteMessage.BNRGManeuver manv) {
            LogUtils.i("onManeuver...........name = " + manv.getManeuverName() + ", distance = " + manv.getManeuverDistance() + ",nextRoadName = "+manv.getNextRoadName());
            // Within 1000 m, the maneuver name is matched against the BDManeuver entries, and the
            // direction of the first match is sent; with no match, nothing is sent. Beyond 1000 m,
            // direction 1 is sent with the distance, so 1500 m gives direction 1.
            if(manv.getManeuverDistance()<=1000)
            {
                for (BDManeuver bdm : BDManeuver.values())
                {
                    if (bdm.getManeuver().equals(manv.getManeuverName()))
                    {
                        mPresenterNavi.NaviTurnAdviseUpdate(navitype.getType(), bdm.getDirection(), manv.getManeuverDistance(), manv.getNextRoadName());
                        return ;
                    }
                }

            }
            else
            {
                mPresenterNavi.NaviTurnAdviseUpdate(navitype.getType(), 1, manv.getManeuverDistance(),manv.getNextRoadName());
            }
        }

        @Override
        public void onServiceArea(BNRemoteMessage.BNRGServiceArea service) {
            LogUtils.i("onServiceArea............name = " + service.getServiceAreaName() + ", distance = " + service.getServiceAreaDistance());

            mPresenterNavi.NaviServiceAreaChangeUpdate(navitype.getType(), service.getServiceAreaDistance(), service.getServiceAreaName());
        }

        @Override
        public void onAssistant(BNRemoteMessage.BNRGAssistant assistant) {
            LogUtils.i("onAssistant......distance = " + assistant.getAssistantDistance() + ", type = " + assistant.getAssistantType());

            int n_distance = assistant.getAssistantDistance();
            if(n_distance > 0)
            {
                int assistant_type = 0;
                switch (assistant.getAssistantType())
                {
                    case 0:
                        break;
                    case 1:
                        assistant_type = 1;
                        break;
                    case 2:
                        assistant_type = 2;
                        break;
                    case 3:
                        assistant_type = 3;
                        break;
                    case 4:
                        assistant_type = 4;
                        break;
                    case 5:
                        assistant_type = 5;
                        break;
                    case 6:
                        assistant_type = 6;
                        break;
                    case 7:
                        assistant_type = 7;
                        break;
                    case 8:
                        assistant_type = 8;
                        break;
                    case 9:
                        assistant_type = 9;
                        break;
                    case 10:
                        assistant_type = 10;
                        break;
                    case 11:
                        assistant_type = 11;
                        break;
                    case 12:
                        assistant_type = 12;
                        break;
                    case 13:
                        assistant_type = 13;
                        break;
                    case 14:
                        assistant_type = 14;
                        break;
                    case 15:
                        assistant_type = 15;
                        break;
                    case 16:
                        assistant_type = 16;
                        break;
                    case 17:
                        assistant_type = 17;
                        break;
                    case 18:
                        assistant_type = 18;
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onRemainInfo(BNRemoteMessage.BNRGRemainInfo remain) {
            LogUtils.i("onRemainInfo....remainDistance = " + remain.getRemainDistance() + ", time = " + remain.getRemainTime());

            mPresenterNavi.NaviRemainInfoUpdate(navitype.getType(), remain.getRemainDistance(), remain.getRemainTime());
        }

        @Override
        public void onCurrentRoad(BNRemoteMessage.BNRGCurrentRoad currentRoad) {
            LogUtils.i("onCurrentRoad...........curRoadName = " + currentRoad.getCurrentRoadName());
            String mCurrentRoad = currentRoad.getCurrentRoadName();
            mPresenterNavi.NaviCurrentRoadUpdate(navitype.getType(),mCurrentRoad);
        }

        @Override
        public void onNextRoad(BNRemoteMessage.BNRGNextRoad mBNRGNextRoad) {
            LogUtils.i("onNextRoad...........nextRoadName = " + mBNRGNextRoad.getNextRoadName());
        }

        @Override
        public void onGPSLost(BNRemoteMessage.BNRGGPSLost gpsLost) {
            LogUtils.i("onGPSLost....");
            mPresenterNavi.NaviGpsStatusUpdate(navitype.getType(), 1);
        }

        @Override
        public void onGPSNormal(BNRemoteMessage.BNRGGPSNormal gpsNormal) {
            LogUtils.i("onGPSNormal....");

            mPresenterNavi.NaviGpsStatusUpdate(navitype.getType(), 0);
        }

        @Override
        public void onNaviStart(BNRemoteMessage.BNRGNaviStart naviStart) {
            LogUtils.i("Navi Start...........");
            // Navigation start also sets guideStatus to 1, which the CLD content parser checks. It
            // also clears startInnerNavi, so GPS speed updates resume.
            startInnerNavi = false;
            mPresenterNavi.NaviStatusUpdate(navitype.getType(), 0);
            guideStatus = 1;
        }

        @Override
        public void onNaviEnd(BNRemoteMessage.BNRGNaviEnd end) {
            LogUtils.i("Navi End...........");

            mPresenterNavi.NaviStatusUpdate(navitype.getType(), 1);
            // guideStatus 4 stops CLD content parsing until a new start or a running guide status
            // arrives.
            guideStatus = 4;
        }

        @Override
        public void onCruiseStart(BNRemoteMessage.BNRGCruiseStart start) {
            LogUtils.i("cruise start");
            mPresenterNavi.NaviCruiseStatusUpdate(navitype.getType(), 0);
        }

        @Override
        public void onCruiseEnd(BNRemoteMessage.BNRGCruiseEnd end) {
            LogUtils.i("cruise end");
            mPresenterNavi.NaviCruiseStatusUpdate(navitype.getType(), 1);
        }

        @Override
        public void onRoutePlanYawing(BNRemoteMessage.BNRGRPYawing yawing) {
            LogUtils.i("onRoutePlanYawing............");

            mPresenterNavi.NaviRouteYawingUpdate(navitype.getType(), 0);
        }

        @Override
        public void onRoutePlanYawComplete(BNRemoteMessage.BNRGRPYawComplete complete) {
            LogUtils.i("onRoutePlanYawComplete............");

            mPresenterNavi.NaviRouteYawingUpdate(navitype.getType(), 1);
        }

        @Override
        public void onEnlargeRoad(BNRemoteMessage.BNEnlargeRoad enlargeRoad) {
            LogUtils.i("onEnlargeRoad......enlargeRoad = " + enlargeRoad);
        }

        @Override
        public void onCarInfo(BNRemoteMessage.BNRGCarInfo carInfo) {
            LogUtils.i("onCarInfo...... ");
        }

        @Override
        public void onCarFreeStatus(BNRemoteMessage.BNRGCarFreeStatus bnrgCarFreeStatus) {
            LogUtils.i("onCarFreeStatus...... ");
        }

        @Override
        public void onCarTunelInfo(BNRemoteMessage.BNRGCarTunelInfo bnrgCarTunelInfo) {
            LogUtils.i("onCarTunelInfo...... ");
        }

        @Override
        public void onDestInfo(BNRemoteMessage.BNRGDestInfo bnrgDestInfo) {
            LogUtils.i("onDestInfo...... ");
        }

        @Override
        public void onRouteInfo(BNRemoteMessage.BNRGRouteInfo bnrgRouteInfo) {
            LogUtils.i("onRouteInfo...... ");
        }

        @Override
        public void onCurShapeIndexUpdate(BNRemoteMessage.BNRGCurShapeIndexUpdate bnrgCurShapeIndexUpdate) {
            LogUtils.i("onCurShapeIndexUpdate...... ");
        }

        @Override
        public void onNearByCamera(BNRemoteMessage.BNRGNearByCameraInfo bnrgNearByCameraInfo) {
            LogUtils.i("onNearByCamera...... ");
        }
    };

    ///////////////////////百度相关 END//////////////
    private void onBdHudInit() {
        // Must run before onConnectBd opens the link. It hands over the package name, its version
        // name and both callback objects, and it is triggered by MSG_HUD_INIT_BD.
        LogUtils.i("BD HUD SDK Init");
        BNRemoteVistor.getInstance().init(getApplicationContext(), getPackageName(), CommonUtils.getAppVersionName(this, getPackageName()), mRGEventCallback, mConnectCallback);
        BNRemoteVistor.getInstance().setShowLog(true);
    }

    /**
     * Closes an open link with code 400 before calling unInit. Called from onDestroy.
     */
    private void onBdHudUninit() {
        LogUtils.i("BD HUD SDK unInit");
        if (BNRemoteVistor.getInstance().isConnect()) {
            BNRemoteVistor.getInstance().close(400, "User Exit");
        }
        BNRemoteVistor.getInstance().unInit();
    }

    /**
     * Opens the link with a null server address, and the outcome arrives through mConnectCallback.
     * Called on MSG_HUD_CONNECT_BD, on navi start requests, on close codes 402 or 406, and by
     * detectNaviRunningThread.
     */
    private void onConnectBd() {
        LogUtils.i("BD HUD SDK Connecting....");
        BNRemoteVistor.getInstance().setServerIPAddr(null);
        BNRemoteVistor.getInstance().open();
    }
    /**
     * Receives the GPS fixes requested in onInitGps; only onLocationChanged acts on them.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        // getSpeed is in metres per second, so multiplying by 3.6 gives km/h: 10 m/s becomes 36.0.
        // The value is formatted with zero digits, parsed as an int and sent only while
        // startInnerNavi is false.
        @Override
        public void onLocationChanged(Location location) {
            float speed = (float) (location.getSpeed() * 3.6);
            if(!startInnerNavi) {
                //未开启导航 更新速度到HUD
                int n_speed = Integer.parseInt(ServiceMath.getDecimalFormat(speed,0));
                mPresenterNavi.NaviSpeedUpdate(navitype.getType(), n_speed);
            }
        }
    };
    /**
     * Navigation source, with the numeric type that PresenterNAVI and the mapping helpers receive:
     * BaiDu 0, CLD 1.
     */
    private enum naviType {
            BaiDu(0), CLD(1);
        private int type;

         naviType(int type) {
            this.type = type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Started by ACTION_CONNECT_CLD_HUD. Once per second it increments the shared detectHudCnt. On
     * counts 11 to 14 it retries the selected source through onConnectBd or CldHudBroadcast(true),
     * so there are at most four retries. It ends at count 15, when it reads bIsNaviOpen as true at
     * the top of the loop, or when it is interrupted during its sleep.
     */
    private class detectNaviRunningThread implements Runnable {

        public void run() {
            while (true) {
                if(bIsNaviOpen) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                    detectHudCnt++;
                    LogUtils.i("run = " + naviIsRunning() + " cnt = " + detectHudCnt);
                    if(detectHudCnt > DETECT_HUD_START && detectHudCnt < DETECT_HUD_MAX) {
                        LogUtils.i("detectNaviRunningThread navitype = " + navitype);
                        if(navitype == naviType.BaiDu) {
                            onConnectBd();
                        }else {
                            CldHudBroadcast(true);
                        }
                    }
                    if(detectHudCnt >= DETECT_HUD_MAX) {
                        LogUtils.i("Connect timeout");
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Receives the CLD-side and settings broadcasts listed in h6ActivityFilter.
     */
    private BroadcastReceiver cldBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    // A connect request asks the HUD for CLD authentication when CLD is selected.
                    // It marks navigation as running and resets the detection state to count 0 and
                    // bIsNaviOpen false. It then interrupts any earlier detection thread before
                    // starting a new one, so only the newest thread keeps retrying.
                    case ACTION_CONNECT_CLD_HUD:
                        postMsg(Constant.MSG_HUD_OPEN_NAVI, null);
                        if (navitype == naviType.CLD) {
                            mPresenterHUD.getKldNaviAuthentication();
                        }
                        startInnerNavi = false;
                        mPresenterNavi.NaviStatusUpdate(navitype.getType(), 0);
                        guideStatus = 1;
                        detectHudCnt = 0;
                        bIsNaviOpen = false;
                        if(openNaviHudThread != null) {
                            openNaviHudThread.interrupt();
                        }
                        openNaviHudThread = new Thread(new detectNaviRunningThread());
                        openNaviHudThread.start();
                        LogUtils.i("navi is not running.....navitype = "+navitype);

                        break;

                    case ACTION_CLD_AUTH:
                        // Only auth_result 0 counts as success; a missing extra reads as 2 and
                        // clears bIsNaviOpen. On success, the detection thread is interrupted and
                        // dropped.
                        int auth_type = intent.getIntExtra("auth_result", 2);
                        bIsNaviOpen = auth_type == 0;//success
                        if (bIsNaviOpen) {
                            LogUtils.i("CLD Navi Open");
                            if(openNaviHudThread != null) {
                                openNaviHudThread.interrupt();
                                openNaviHudThread = null;
                            }
                        }
                        break;

                    case ACTION_CLD_HUD:
                        byte[] content = intent.getByteArrayExtra("content");
                        if (content != null) {
                            try {
                            HUDProtocolData.ProtocolHead protocolHead = new HUDProtocolData.ProtocolHead();
                            protocolHead.setData(content);
                            HUDProtocolData.DataPakHead dataPakHead = new HUDProtocolData.DataPakHead();
                            dataPakHead.setData(content);
                            int offset = 0;
                            // Both headers are read from the start of content. The body is parsed
                            // only for protocol version 1 while guideStatus is 1, so nothing is
                            // shown before navigation runs or after it pauses or exits.
                            if (protocolHead.getProtVer() == 1 && guideStatus == 1) {//协议版本号
                                offset += protocolHead.getData().length;
                                offset += dataPakHead.getData().length;
                                // Blocks follow the two headers in guide-type bit order 0x01,
                                // 0x02, 0x04, 0x08, 0x10, 0x20. Each block that is present is read
                                // at offset and then skipped by its own length, so the checks must
                                // keep this order. Example: with guide type 0x03 and headers of
                                // total length H, the navi block is read at H and the camera block
                                // at H plus the navi block length.
                                if ((dataPakHead.getDataType() & 0x0B) != 0) {
                                    HUDProtocolData.KGuideType guideType = new HUDProtocolData.KGuideType();
                                    guideType.setData(content, offset);
                                    offset += guideType.getData().length;
                                    if ((guideType.getType() & 0x01) != 0) {
                                        HUDProtocolData.KNaviGuide naviGuide = new HUDProtocolData.KNaviGuide();
                                        naviGuide.setData(content, offset);
                                        offset += naviGuide.getData().length;
                                        int remDis = naviGuide.getRemDistance(); //总剩余距离,单位米
                                        int dir = naviGuide.getDirection();      //0~直行,1~左转,2~右转
                                                                                //3~左前方 4~右前方
                                                                                //5~左后方 6~右后方
                                                                                //7~掉头
                                        int dis = naviGuide.getDistance();       //转向距离,单位米
                                        int remTime = naviGuide.getRemTime();    //剩余时间,单位秒
                                        String roadName = naviGuide.getRoadName();  //目标名, 最大32字节(8汉字/16字符)
                                        int speed = naviGuide.getSpeed();        //车速,单位公里每小时
                                        long time = naviGuide.getTime();         //时间戳
                                        // The direction is mapped for the current source, so CLD
                                        // direction 3 becomes 4. The road name sent is a fixed
                                        // literal, not roadName.
                                        mPresenterNavi.NaviTurnAdviseUpdate(navitype.getType(), getNaviTypeDirection(navitype.getType(), dir), dis, "空");
                                        mPresenterNavi.NaviRemainInfoUpdate(navitype.getType(), remDis, remTime);
                                    }
                                    if ((guideType.getType() & 0x02) != 0) {
                                        HUDProtocolData.KCameraInfo cameraInfo = new HUDProtocolData.KCameraInfo();
                                        cameraInfo.setData(content, offset);
                                        offset += cameraInfo.getData().length;
                                        int dis = cameraInfo.getDistance();         //距离,单位米
                                        int remdis = cameraInfo.getRangeDistance(); //剩余距离,单位米
                                        int rangeSpeed = cameraInfo.getRangeSpeed();//区间测速
                                        short speed = cameraInfo.getSpeed();        //车速,单位公里每小时
                                        short cameraType = cameraInfo.getType();    //测速类型

                                        String strContent = "GUIDE_CAMERA 距离  " + dis +
                                                " 剩余距离  " + remdis +
                                                " 区间测速  " + rangeSpeed +
                                                " 速度  " + speed +
                                                " cameraType = " + cameraType;
                                        LogUtils.i(strContent);
                                        // cldOldType remembers the previous camera type, so a
                                        // change can clear the old display first. Examples:
                                        // previous 2 and now 0 sends limit speed 0, 0. Previous 0
                                        // and now 6 under CLD sends special road 37 at distance
                                        // dis. Previous 6 and now 3 first clears special road 37,
                                        // then sends the limit speed.
                                        if(cameraType == 0) {
                                            if(cldOldType != 0) {
                                                //检查以前是什么
                                                if(isNaviLimitSpeed(cldOldType)) {
                                                    mPresenterNavi.NaviLimitSpeedUpdate(navitype.getType(), 0, 0);
                                                }else {
                                                    mPresenterNavi.NaviSpecialRoadUpdate(navitype.getType(), getNaviTypeCameraSafety(navitype.getType(), cldOldType), 0);
                                                }
                                            }

                                        }else {
                                            if (isNaviLimitSpeed(cameraType)) {
                                                // When the previous type was 0, this clears the
                                                // special road with mapped type 0 under CLD.
                                                if(!isNaviLimitSpeed(cldOldType)) {
                                                    mPresenterNavi.NaviSpecialRoadUpdate(navitype.getType(), getNaviTypeCameraSafety(navitype.getType(), cldOldType), 0);
                                                }
                                                //限速相机测速
                                                mPresenterNavi.NaviLimitSpeedUpdate(navitype.getType(), dis, speed);
                                            } else {
                                                if(isNaviLimitSpeed(cldOldType)) {
                                                    mPresenterNavi.NaviLimitSpeedUpdate(navitype.getType(), 0, 0);
                                                }
                                                //其它测速类型
                                                mPresenterNavi.NaviSpecialRoadUpdate(navitype.getType(), getNaviTypeCameraSafety(navitype.getType(), cameraType), dis);
                                            }
                                        }
                                        cldOldType = cameraType;
                                    }
                                    if ((guideType.getType() & 0x04) != 0) {
                                        // Parsing this block moves offset past it, and every later
                                        // block depends on that. The same holds for each block
                                        // after it.
                                        HUDProtocolData.KLaneInfo laneInfo = new HUDProtocolData.KLaneInfo();
                                        laneInfo.setData(content, offset);
                                        offset += laneInfo.getData().length;
                                        int count = laneInfo.getCount();                      //车道数量
                                        byte[] laneList = laneInfo.getLaneList(); //车道数组
                                    }
                                    if ((guideType.getType() & 0x08) != 0) {
                                        HUDProtocolData.KJVInfo jvInfo = new HUDProtocolData.KJVInfo();
                                        jvInfo.setData(content, offset);
                                        offset += jvInfo.getData().length;
                                        int id = jvInfo.getId();    //放大图ID
                                        int index = jvInfo.getIndex();  //放大图序号 0~N-1
                                    }
                                    if ((guideType.getType() & 0x10) != 0) {
                                        HUDProtocolData.KTTSInfo ttsInfo = new HUDProtocolData.KTTSInfo();
                                        ttsInfo.setData(content, offset);
                                        offset += ttsInfo.getData().length;
                                        int type = ttsInfo.getType();
                                        String text = ttsInfo.getText();
                                        String strInfo = "tts类型" + type + " tts文本" + text + " ";
                                    }
                                    if ((guideType.getType() & 0x20) != 0) {
                                        HUDProtocolData.KSAInfo saInfo = new HUDProtocolData.KSAInfo();
                                        saInfo.setData(content, offset);
                                        offset += saInfo.getData().length;
                                        int count = saInfo.getCount();
                                        int dis1 = saInfo.getDistance1();
                                        int dis2 = saInfo.getDistance2();
                                        String name1 = saInfo.getName1();
                                        String name2 = saInfo.getName2();
                                        StringBuilder strInfo = new StringBuilder();
                                        if (count == 1) {
                                            strInfo.append("服务区数目" + count + " ");
                                            strInfo.append("距离1" + dis1 + " ");
                                            strInfo.append("服务区名称1" + name1 + " ");
                                        } else if (count == 2) {
                                            strInfo.append("服务区数目" + count + " ");
                                            strInfo.append("距离1" + dis1 + " ");
                                            strInfo.append("服务区名称1" + name1 + " ");

                                            strInfo.append("距离2" + dis2 + " ");
                                            strInfo.append("服务区名称2" + name2);
                                        }
                                    }
                                }
                            }
                            } catch (RuntimeException e) {
                                // Any RuntimeException raised while parsing the content is logged
                                // here instead of leaving onReceive.
                                LogUtils.e("Malformed HUD content: " + e);
                            }
                        }
                        break;

                    case "com.vallanix.hud.navi.changed.action":
                        // Same mapping as onCreate. A value other than baidu or kld keeps the
                        // current navitype.
                        String navi = AppPref.getStringValue("navi_setting", "kld");
                        LogUtils.i("NAVI_CHANGED_ACTION navi = " + navi);
                        if (navi.equals("baidu")) {
                            navitype = naviType.BaiDu;
                        } else if (navi.equals("kld")) {
                            navitype = naviType.CLD;
                        }
                        break;

                    case ACTION_GUIDE_STATUS:
                        // The value is -1 when the extra is missing, and the stored value also
                        // gates HUD content parsing, which needs 1. Values 3 and 4 report status 1
                        // to the HUD. Value 1 reports 0 and clears startInnerNavi so GPS speed
                        // updates resume.
                        guideStatus = intent.getIntExtra("guide_status", -1);
                        LogUtils.i("guide status = " + guideStatus);
                        switch (guideStatus) {
                            case 4://exit
                            case 3://pause
                                mPresenterNavi.NaviStatusUpdate(navitype.getType(), 1);
                                break;

                            case 1://running
                                startInnerNavi = false;
                                mPresenterNavi.NaviStatusUpdate(navitype.getType(), 0);
                                break;

                            default:
                                break;
                        }
                        break;
                }
            }
        }
    };
}
