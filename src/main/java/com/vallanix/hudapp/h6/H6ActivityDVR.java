/*
 * Hosts the recorder screen: four tab fragments under a bottom tab bar, a sensor listener that
 * rotates the screen, and a receiver that watches Wi-Fi changes. The fragments are a recorder
 * fragment, two MediaFileContentFragment instances and a settings fragment. Replies from the
 * UNTool service arrive through a callback registered on each resume. Each reply goes out both as
 * a broadcast and as a refreshUI call on every tab fragment. The orientation listener, the back
 * key and the Wi-Fi receiver all act on the static RecorderShowFragment.isPortrait flag, and the
 * Wi-Fi path and the dialog reset it to true. Setup runs in onCreate and initWidgets, and
 * onDestroy undoes it and clears HudApp.sIsEnterDvr.
 */
package com.vallanix.hudapp.h6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.FragmentBase;
import com.vallanix.hudapp.HudApp;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.download.MediaDownloadManager;
import com.vallanix.hudapp.v3.fragment.FragmentTabAdapter;
import com.vallanix.hudapp.v3.fragment.MediaFileContentFragment;
import com.vallanix.hudapp.v3.fragment.RecorderContentFragment;
import com.vallanix.hudapp.v3.fragment.RecorderShowFragment;
import com.vallanix.hudapp.v3.setting.SettingContentFragment;
import com.vallanix.hudapp.v3.util.Utils;
import com.vallanix.hudapp.v3.widget.dialog.MidConfirmDialog;
import com.vallanix.hudapp.v3.wifi.AidriveWifiManager;
import com.vallanix.hudapp.v3.wifi.RecorderWifiManager;
import com.tellelia.btsdk.utils.LogUtils;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNTool;

import java.util.ArrayList;
import java.util.List;

public class H6ActivityDVR extends ActivityBase implements FragmentTabAdapter.OnExtraCheckedChangedListener {
    /**
     * Action and extra key under which RefreshUICallBack broadcasts each tool reply, so receivers
     * outside this activity get the same IOCtrlReturnMsg the tab fragments get.
     */
    public static final String ACTION_RECEIVER_RETURN_MSG = "H6ActivityDVR.action.turnmsg";
    public static final String TAG_IOCTRL_RETURN_MSG = "H6ActivityDVR.IOCtrlReturnMsg";
    private FragmentTabAdapter mTabAdapter;
    private RadioGroup mTabContainer;
    private OrientationEventListener mOrientationListener;
    /**
     * Holds the four tab fragments in the order they are added. onKeyDown pairs index 0 with the
     * recorder fragment, 1 and 2 with the media fragments and 3 with settings, so that order must
     * match the tab bar.
     */
    private List<FragmentBase> mTabFragments;
    private RecorderContentFragment recorderContentFragment;
    private MediaFileContentFragment videoContentFragment;
    private MediaFileContentFragment photoContentFragment;
    private SettingContentFragment settingContentFragment;
    /**
     * Created the first time showWiFiChangeDialog runs and reused after that, so repeated Wi-Fi
     * events show at most one dialog.
     */
    private MidConfirmDialog mConfirmDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raised here and lowered only at the end of onDestroy, marking that the recorder screen
        // is open.
        HudApp.sIsEnterDvr = true;
        // Paired with unBindUNService and deInitTool in onDestroy.
        UNTool.getInstance().initTool(this);
        //初始化监听,使屏幕根据传感器方向设置
        startOrientationListener();
        initWindowparams();
    }

    /**
     * 初始化Windows相关标志位
     * 设置FLAG_KEEP_SCREEN_ON和FLAG_DISMISS_KEYGUARD标志位
     */
    private void initWindowparams() {
        // 获取当前窗口
        Window window = getWindow();
        // 屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置此标志位,窗口显示时解除锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.h6_activity_dvr;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Checks the Wi-Fi state once at start; later changes arrive through mConnectionReceiver,
        // registered at the end of this method.
        AidriveWifiManager.getInstance(this).checkCurrentWifiState(this);
        mTabContainer = findViewById(R.id.bottom_tab_container);
        int position = 0;
        mTabContainer.getChildAt(position).performClick();
        mTabFragments = new ArrayList<>();
        recorderContentFragment = new RecorderContentFragment();
        // The two media fragments differ only by the type code passed to newInstance: 4098 for the
        // video field, 4097 for the photo field.
        videoContentFragment = MediaFileContentFragment.newInstance(4098);
        photoContentFragment = MediaFileContentFragment.newInstance(4097);
        settingContentFragment = new SettingContentFragment();
        mTabFragments.add(recorderContentFragment);
        mTabFragments.add(videoContentFragment);
        mTabFragments.add(photoContentFragment);
        mTabFragments.add(settingContentFragment);
        // The adapter gets the fragment list, the container view id and the tab bar, and reports
        // tab switches back through onExtraCheckedChanged.
        mTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), mTabFragments,
                R.id.activity_fragments_container, mTabContainer);
        mTabAdapter.setOnRgsExtraCheckedChangedListener(this);
        registerWiFiConnectReceiver();
    }

    @Override
    public void setTitle() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume, so tool replies reach mHandler and RefreshUICallBack
        // while this screen is in front.
        UNTool.getInstance().setCallbackListener(mUnTollCallbackListener);
        /** 通知服务端APP已连接 */
        CCGlobal.sendConnectState(1);
    }

    /**
     * 开启方向监听, 以监听到的角度自动将屏幕方向进行切换
     */
    private void startOrientationListener() {
        // Starts locked in portrait; only the sensor callback below or changeScreenOrientation
        // move it out.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Sensor readings are ignored while CCGlobal.isInitDevice is false, so the screen
                // keeps the requested orientation until then.
                if (CCGlobal.isInitDevice == false)
                    return;

                // Rotation is in degrees from 0 to 359, or ORIENTATION_UNKNOWN (-1) when the phone
                // lies flat, which matches no branch. Example: 15 or 340 give portrait, 270 asks
                // for landscape and 90 for reverse landscape. Values such as 50 or 180 fall
                // between the bands and leave the orientation as it is.
                if (((rotation >= 0) && (rotation <= 30))
                        || (rotation >= 330)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (((rotation >= 230) && (rotation <= 310))) {
                    setScreenOrientation(true);
                } else if ((rotation < 100) && (rotation > 80)) {
                    setScreenOrientation(false);
                }
            }
        };
        mOrientationListener.enable();
    }

    /**
     * 在记录仪页面允许时切换为横屏
     *
     * @param isLandscape true为横屏,false为反向横屏
     */
    private void setScreenOrientation(boolean isLandscape) {
        // Landscape is allowed only on tab 0 and only when the recorder fragment agrees; on any
        // other tab a sideways phone stays in its current orientation.
        int currentIndex = mTabAdapter.getCurrentTabIndex();
        if ((currentIndex == 0)) {
            if (recorderContentFragment.couldLandscape()) {
                setRequestedOrientation(
                        isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
    }

    /**
     * 横屏时全屏并隐藏Tab菜单,竖屏时恢复
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ToastUtil.cancelCurrentToast();
        // Orientations other than landscape or portrait leave the window flags and the tab bar
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // FLAG_FULLSCREEN is changed through the attribute object and written back with
            // setAttributes, while FLAG_LAYOUT_NO_LIMITS uses addFlags. The portrait branch undoes
            // both in the same two ways.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // 隐藏Tab菜单
            mTabContainer.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // 展示Tab菜单
            mTabContainer.setVisibility(View.VISIBLE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void handlerMessage(int type) {

    }

    @Override
    public void handlerMessage(int type, Intent data) {

    }

    @Override
    protected void onDestroy() {
        // Stops the sensor and pending messages, then tears down in reverse of setup: service,
        // tool, receiver, then the flag.
        super.onDestroy();
        mOrientationListener.disable();
        mHandler.removeCallbacksAndMessages(null);
        UNTool.getInstance().unBindUNService(this);
        UNTool.getInstance().deInitTool(this);
        unregisterReceiver(mConnectionReceiver);
        HudApp.sIsEnterDvr = false;
    }

    /**
     * 返回键处理: 先退出横屏或各页面的子状态,否则关闭界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handled stays false in the back-key branch. Every other key, and back presses with a
        // repeat count above zero, go to the base class.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            int currentIndex = mTabAdapter.getCurrentTabIndex();
            // The checks run in this order: leaving landscape first, then the sub-state of the
            // current tab, and the activity finishes only when none applies. Passing the current
            // value false makes changeScreenOrientation return to portrait and turn the sensor
            // back on.
            if (!RecorderShowFragment.isPortrait) {
                changeScreenOrientation(RecorderShowFragment.isPortrait);
            } else if (currentIndex == 0 && !recorderContentFragment.isShowVideoFragment()) {
                recorderContentFragment.showVideoFragment(false);
            } else if (currentIndex == 1 && videoContentFragment.isEditMode()) {
                videoContentFragment.changeToNormalModeState();
            } else if (currentIndex == 2 && photoContentFragment.isEditMode()) {
                photoContentFragment.changeToNormalModeState();
            } else if (currentIndex == 3 && !settingContentFragment.isShowSettingMainFragment()) {
                settingContentFragment.showSettingMainFragment();
            } else
                finish();
        } else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    /**
     * 注册WiFi连接的广播
     */
    private void registerWiFiConnectReceiver() {
        // Besides system connectivity, the filter takes the "action.device.wifi.changed" broadcast
        // and the screen-on, screen-off and user-present broadcasts. Only the first two have a
        // case in onReceive.
        IntentFilter intentFilter = new IntentFilter();
        // 网络连接状态广播
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("action.device.wifi.changed");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mConnectionReceiver, intentFilter);
    }

    /**
     * wifi更改后弹出提示对话框
     */
    private void showWiFiChangeDialog(Context context) {
        if (mConfirmDialog == null)
            mConfirmDialog = new MidConfirmDialog(context);
        // The dialog is shown only when not already visible, so back-to-back broadcasts do not
        // reopen it. It is not cancelable, so only the confirm button closes it, and its text and
        // listener are set again on each showing.
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
            mConfirmDialog.setCancelable(false);
            mConfirmDialog.setConfirmContent(R.string.wifi_change_restart_app);
            mConfirmDialog.setConfirmListener(midConfirmListener);
        }
    }

    /**
     * 监听wifi的打开与关闭
     */
    private final BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.i("receiver = " + action);
            switch (action) {
                // 网络状态改变
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    AidriveWifiManager wifiManager = AidriveWifiManager.getInstance(mContext);
                    // Compares the SSID now joined with the recorder SSID saved earlier. Both are
                    // read before the connected or disconnected message is posted.
                    String currentSSId = wifiManager.getSSID();
                    String saveSSId = RecorderWifiManager.getRecorderWifiSSID(context);
                    LogUtils.e("onReceive--->currentSSId = " + currentSSId + "; saveSSId = " + saveSSId);
                    ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Connected is posted only when Wi-Fi is available and the current network is
                    // the device; every other case posts disconnect.
                    if (wifi.isAvailable()) {
                        if (wifiManager.checkCurrentWifiIsDevice())
                            postMsg(Constant.MSG_WIFI_CDR_CONNECTED, null);
                        else
                            postMsg(Constant.MSG_WIFI_CDR_DISCONNECT, null);
                    } else
                        postMsg(Constant.MSG_WIFI_CDR_DISCONNECT, null);

                    //不是离线模式且设备已初始化
                    if (!CCGlobal.isOffLineMode && CCGlobal.isInitDevice) {
                        // wifi不是行车记录仪，提醒用户需要重启程序。
                        if (currentSSId == null || !currentSSId.equals(saveSSId)) {
                            // Reached only in online mode with an initialised device, when the
                            // SSID is null or differs from the saved one. Downloads and recorder
                            // options are reset before the prompt.
                            resetAllConfig();
                            // In landscape the screen is first forced to portrait with the sensor
                            // off. Message 3, one second later, turns the sensor back on and shows
                            // the dialog, so the dialog follows the rotation. In portrait the
                            // dialog is shown at once.
                            if (!RecorderShowFragment.isPortrait) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                RecorderShowFragment.isPortrait = true;
                                mOrientationListener.disable();
                                mHandler.sendEmptyMessageDelayed(3, 1000);
                            } else
                                showWiFiChangeDialog(context);
                        }
                    }
                    break;
                // 改变wififlag
                case "action.device.wifi.changed":
                    // 重置所有选项
                    resetAllConfig();
                    // This broadcast resets and prompts without the SSID and landscape checks of
                    // the connectivity case.
                    showWiFiChangeDialog(context);
                    break;
            }
        }
    };
    /**
     * wifi改变确认按钮事件,关闭对话框
     */
    private View.OnClickListener midConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
                // Closing the dialog also sets the recorder view's flag to portrait, matching the
                // portrait forced by the receiver.
                RecorderShowFragment.isPortrait = true;
            }
        }
    };
    /**
     * Created on the main thread with no looper argument, so messages run on the UI thread.
     * Message 3 re-enables the sensor and shows the wifi dialog; message 4 only re-enables the
     * sensor; message 2468 refreshes the UI with the tool's reply.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    if (mOrientationListener != null)
                        mOrientationListener.enable();
                    showWiFiChangeDialog(H6ActivityDVR.this);
                    break;
                case 4:
                    if (mOrientationListener != null)
                        mOrientationListener.enable();
                    break;
                case 2468:
                    RefreshUICallBack((IOCtrlReturnMsg) msg.obj);
                    break;
            }
        }
    };
    /**
     * UNToolCallbackListener回调接口定义
     */
    private UNTool.UNToolCallbackListener mUnTollCallbackListener = new UNTool.UNToolCallbackListener() {
        @Override
        public void handleUNToolCallback(IOCtrlReturnMsg rtnMsg) {
            Message msg = mHandler.obtainMessage();
            msg.obj = rtnMsg;
            // The reply type becomes msg.what, the value mHandler switches on; only type 2468 is
            // actually sent to it.
            msg.what = rtnMsg.getIOCTRLType();
            // Type -1 is dropped. Type 2468 refreshes the UI through mHandler, and every other type
            // refreshes it on the calling thread.
            if (msg.what == -1)
                return;
            if (rtnMsg.getIOCTRLType() == 2468) {
                mHandler.sendMessage(msg);
            } else {
                RefreshUICallBack(rtnMsg);
            }
        }
    };

    /**
     * 界面刷新参数处理
     */
    private void RefreshUICallBack(IOCtrlReturnMsg rtnMsg) {
        // Every reply is broadcast first, then passed to each tab fragment in list order when the
        // list has entries.
        Intent intent = new Intent(ACTION_RECEIVER_RETURN_MSG);
        intent.putExtra(TAG_IOCTRL_RETURN_MSG, rtnMsg);
        sendBroadcast(intent);
        if (!Utils.isNullOrEmpty(mTabFragments)) {
            for (FragmentBase fragment : mTabFragments) {
                fragment.refreshUI(rtnMsg);
            }
        }
    }

    @Override
    public void onExtraCheckedChanged(RadioGroup group, int checkedId, int index) {
        // Tab switches reported by the adapter are only logged.
        LogUtils.i("checkedId = " + checkedId + " index = " + index);
    }

    public void checkedFileFragment(int type) {
        // Does nothing in landscape. Otherwise it clicks tab 1 first and then passes the type to
        // videoContentFragment.checkedLocalFileFragment.
        if (RecorderShowFragment.isPortrait) {
            mTabContainer.getChildAt(1).performClick();
            videoContentFragment.checkedLocalFileFragment(type);
        }
    }

    public void resetAllConfig() {
        // Clears the download manager's list and the recorder fragment's options. Both Wi-Fi cases
        // of the receiver call this before the restart prompt.
        MediaDownloadManager.getInstance().reSetList();
        recorderContentFragment.resetAllOpts();
    }

    /**
     * 屏幕方向切换
     *
     * @param isPortrait 当前是否为竖屏, true时切换为横屏, false时切换为竖屏
     */
    public void changeScreenOrientation(boolean isPortrait) {
        // The sensor is switched off in both cases and turned back on only on the return to
        // portrait, so a manual landscape is not undone by the sensor's portrait band.
        mOrientationListener.disable();
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mOrientationListener.enable();
        }
    }

    /**
     * 显示或者隐藏RadioGroup
     *
     * @param isShow true 显示，false 隐藏
     */
    public void showOrHideRadioGroup(boolean isShow) {
        if (isShow) {
            // The slide animation starts before the visibility change. Hiding uses GONE, the same
            // state onConfigurationChanged sets in landscape.
            mTabContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
            mTabContainer.setVisibility(View.VISIBLE);
        } else {
            mTabContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
            mTabContainer.setVisibility(View.GONE);
        }
    }


}
