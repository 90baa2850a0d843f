/*
 * Lets the user pick a Wi-Fi network from a scan list that refreshes while the fragment is
 * visible, then connect with a stored or typed password and return to the parent recorder
 * fragment. One Handler drives three flows: message 0 rescans every five seconds, message 1 polls
 * the connection result once a second after a Wi-Fi state broadcast, and message 3 closes the
 * waiting dialog and enters the main view. A tapped SSID either enters the main view directly,
 * reconnects with the credentials kept by RecorderWifiManager, or opens a password dialog. A
 * successful connection writes the SSID and password back to RecorderWifiManager.
 */
package com.vallanix.hudapp.v3.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanix.hudapp.FragmentBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.adapter.WifiExpendableListAdapter;
import com.vallanix.hudapp.v3.model.X1WiFi;
import com.vallanix.hudapp.v3.util.Utils;
import com.vallanix.hudapp.v3.util.guava.Lists;
import com.vallanix.hudapp.v3.widget.AidriveLoadingLayout;
import com.vallanix.hudapp.v3.widget.dialog.ConfirmLoadingDialog;
import com.vallanix.hudapp.v3.widget.dialog.MidTipsDialog;
import com.vallanix.hudapp.v3.wifi.AidriveWifiManager;
import com.vallanix.hudapp.v3.wifi.RecorderWifiManager;
import com.vallanix.hudapp.widgets.CustomDlg;
import com.tellelia.btsdk.utils.LogUtils;
import com.meltelin.un.tool.util.CCGlobal;

import java.util.List;

public class WifiSelectFragment extends FragmentBase {

    private AidriveLoadingLayout mLoadingLayout;
    private ExpandableListView mExpListView;
    private AidriveWifiManager mAWifiManager;
    /**
     * Set on each child click; isSelectedWifiConnect compares the connected SSID against it, and
     * the timeout toast names it.
     */
    private String mSelectSSID;//当前选择的SSID
    private String mCurrentSSID;//当前已连接的WIFI-SSID

    private ConfirmLoadingDialog mWaitingConWiFiDialog;//连接WIFI 等待对话框
    private WifiExpendableListAdapter mAdapter;
    /**
     * Cleared and refilled in place on every scan, in step with searchedWiFisSSIDs, rather than
     * replaced by a new list.
     */
    private List<X1WiFi> searchedWiFis;
    /**
     * Holds the SSIDs of the latest scan; handleChildClick refuses any SSID not in it.
     */
    private List<String> searchedWiFisSSIDs;
    private MidTipsDialog mMidTipsDialog;

    // Wi-Fi 连接、断开状态监听
    private WiFiConnectChangedReceiver mWifiReceiver;
    /**
     * Base delay in milliseconds: rescans run every 5000, polling starts 2000 after a state
     * broadcast, polls repeat every 1000, and entry waits 3500 after success.
     */
    private final int REFRESH_TM = 1000;
    /**
     * Number of polls since the last WIFI_STATE_CHANGED broadcast; the receiver resets it to 0.
     */
    private int mConnectCount = 0;
    private String mSavedSSID;//保存的记录仪SSID
    /**
     * Compared with mConnectCount, so the attempt fails on the 16th unsuccessful poll, about 17
     * seconds after the last state broadcast (2 s first delay plus 15 one-second polls).
     */
    private final int OVER_CONN_TM = 15;// WiFi连接超时 15秒
    /**
     * Password for the pending connection, filled from storage or the dialog and saved only once
     * the connection succeeds.
     */
    private String connectPwd;
    /**
     * Keeps the open-Wi-Fi prompt from being set up again while it is showing; either button
     * resets it.
     */
    private boolean isShowOpenWifiDialog = false;


    /**
     * Built with no looper argument, so messages run on the thread that creates the fragment;
     * every timer in this class goes through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 刷新wifi list
                    // Rescheduled before scanning so the loop continues until message 0 is removed
                    // on pause, on hide, when Wi-Fi is off, or when a connection starts.
                    mHandler.sendEmptyMessageDelayed(0, REFRESH_TM * 5);
                    scanWiFiOption();
                    break;
                case 1://检查Wi-Fi连接结果
                    checkWiFiConnect();
                    break;
                case 3://关闭连接WIFI 对话框，并跳转
                    dismissDialogAndEnterMainView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wifi_select;
    }

    @Override
    protected View initWidgets(View view) {
        mLoadingLayout = (AidriveLoadingLayout) view.findViewById(R.id.wifi_laoding_layout);
        mExpListView = (ExpandableListView) view
                .findViewById(R.id.wifi_expand_listview);
        initExpListView(mExpListView);
        TextView headview = (TextView) view.findViewById(R.id.tv_head_left);
        headview.setVisibility(View.VISIBLE);
        headview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back header returns to the parent without asking it to send a message.
                showRecordFragment(false);
            }
        });
        return view;
    }


    private void showRecordFragment(boolean needSendMessage) {
        // Navigation goes through the parent fragment; with no parent, nothing happens.
        RecorderContentFragment recordFragment = (RecorderContentFragment) getParentFragment();
        if (recordFragment != null) {
            recordFragment.showVideoFragment(needSendMessage);
        }
    }

    private void initExpListView(ExpandableListView expListView) {
        expListView.setGroupIndicator(null);
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Consuming group clicks keeps groups from collapsing, so the expansion done in
                // refreshList stays in place.
                return true;
            }
        });
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                mSelectSSID = (String) mAdapter.getChild(groupPosition, childPosition);
                // Only SSIDs accepted by CCGlobal.isWifiAvailable go on to connect; any other SSID
                // only shows a toast.
                if (CCGlobal.isWifiAvailable(mSelectSSID)) {
                    handleChildClick(mSelectSSID);
                } else {
                    ToastUtil.showMessage(mContext, R.string.connect_wifi_unavailable);
                }

                return false;
            }
        });
    }

    @Override
    protected void setTitle() {
        tvTitle.setText(R.string.fragment_wifi_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts scanning on resume only while the fragment is visible, since setUserVisibleHint
        // handles visibility changes itself.
        if (isVisibleToUser) {
            startRefreshWifiList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeMessages(0);
    }

    @Override
    public void onDestroy() {
        // Drops pending scans, polls and the delayed entry so no callback runs after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (mWifiReceiver != null && getActivity() != null) {
            // The receiver may already have been unregistered by checkWiFiConnect or never
            // registered, so that exception is ignored.
            try {
                getActivity().unregisterReceiver(mWifiReceiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isAdded guard is needed because the refresh path uses getContext, which an
        // unattached fragment cannot supply.
        if (isVisibleToUser && isAdded()) {//不可见不能初始化
            startRefreshWifiList();
        } else {
            mHandler.removeMessages(0);
        }
    }

    public void startRefreshWifiList() {
        mHandler.removeMessages(0);
        startScanWifis();
        // The scan message is only queued above, so the saved SSID read here is already set when
        // the first scan builds the adapter.
        mSavedSSID = RecorderWifiManager.getRecorderWifiSSID(getContext());
    }

    private void startScanWifis() {
        if (mAWifiManager == null) {
            mAWifiManager = AidriveWifiManager.getInstance(getContext());
        }
        // Any other state, such as enabling or disabling, starts neither a scan nor a prompt.
        if (mAWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {// WIFI关闭
            showConfirmOpenWiFiDailog();
        } else if (mAWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {//WIFI开启状态
            mHandler.sendEmptyMessage(0);
        }

    }

    /**
     * 扫描wifi列表
     */
    private void scanWiFiOption() {
        if (mAWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {// WIFI开启
            // Re-read on every scan and passed to the adapter so the connected network is marked.
            mCurrentSSID = mAWifiManager.getSSID();
            if (mAdapter != null)
                mAdapter.setCurrentSSID(mCurrentSSID);
            mAWifiManager.startScan();
            List<ScanResult> wifiList = mAWifiManager.getScanResultList();
            if (wifiList == null) {
                wifiList = Lists.newArrayList();
            }
            // Each X1WiFi built here carries an empty password.
            String ssidpwd = "";
            if (searchedWiFisSSIDs == null) {
                searchedWiFisSSIDs = Lists.newArrayList();
            } else {
                searchedWiFisSSIDs.clear();
            }
            if (searchedWiFis == null) {
                searchedWiFis = Lists.newArrayList();
            } else {
                searchedWiFis.clear();
            }


            for (ScanResult r : wifiList) {
                String ssid = r.SSID;
                // Networks with an empty SSID are skipped; an SSID heard from several access
                // points adds one entry for each.
                if (!TextUtils.isEmpty(ssid)) {

                    String auth = r.capabilities;
                    boolean isSecured;
                    // WPA and WPA2 are tested before WEP, so a network advertising both is
                    // labelled WPA_WPA2; one that matches none is labelled OPEN and treated as
                    // unsecured.
                    if (auth.contains(X1WiFi.WEP) || auth.contains(X1WiFi.WPA) || auth.contains(X1WiFi.WPA2)) {
                        isSecured = true;
                        if (auth.contains(X1WiFi.WPA) || auth.contains(X1WiFi.WPA2)) {
                            auth = X1WiFi.WPA_WPA2;
                        } else if (auth.contains(X1WiFi.WEP)) {
                            auth = X1WiFi.WEP;
                        }
                    } else {
                        isSecured = false;
                        auth = X1WiFi.OPEN;
                    }
                    // The raw level is reduced to one of four strength steps by the manager.
                    int strength = mAWifiManager.calculateSignalLevel(r.level, 4);
                    X1WiFi tmpwifi = new X1WiFi(ssid, ssidpwd, strength, auth, isSecured);
                    searchedWiFisSSIDs.add(ssid);
                    searchedWiFis.add(tmpwifi);
                }
            }
            refreshList();
        } else {
            // Wi-Fi has been turned off: periodic scanning stops and the user is asked to turn it
            // on.
            mHandler.removeMessages(0);
            showConfirmOpenWiFiDailog();
        }
    }


    private void refreshList() {
        if (searchedWiFis == null) {
            searchedWiFis = Lists.newArrayList();
        }
        // The loading view is swapped for the list only once a scan returns something; an empty
        // result leaves the loading view up.
        if (!Utils.isNullOrEmpty(searchedWiFis)) {
            mLoadingLayout.setVisibility(View.GONE);
            mExpListView.setVisibility(View.VISIBLE);
        }
        // The adapter is created on the first refresh with the current and saved SSIDs known at
        // that time; later refreshes only notify it.
        if (mAdapter == null) {
            mAdapter = new WifiExpendableListAdapter(getContext(), mCurrentSSID, searchedWiFis, mSavedSSID);
            mExpListView.setAdapter(mAdapter);
            mExpListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        mAdapter.notifyDataSetChanged();
        // Every group is expanded again after each refresh.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (mExpListView != null) mExpListView.expandGroup(i);
        }
    }

    private void showConfirmOpenWiFiDailog() {
        if (!isShowOpenWifiDialog) {
            if (mMidTipsDialog == null) {
                mMidTipsDialog = new MidTipsDialog(getContext());
            }
            mMidTipsDialog.show();
            mMidTipsDialog.setConfirmType(true);
            mMidTipsDialog.setTipsTitle(R.string.dialog_tips);
            mMidTipsDialog.setTipsContent(R.string.wifi_closed_sure_open);
            mMidTipsDialog.cancelOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMidTipsDialog.dismiss();
                    isShowOpenWifiDialog = false;
                    showRecordFragment(false);
                }
            });
            mMidTipsDialog.confirmOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMidTipsDialog.dismiss();
                    isShowOpenWifiDialog = false;
                    openWifiState();
                }
            });
            // Set once the dialog is shown and wired; both buttons clear it before acting.
            isShowOpenWifiDialog = true;
        }


    }

    private void openWifiState() {
        ToastUtil.showMessage(mContext, R.string.opening_wifi);
        // Any queued scan is dropped and the next one is delayed five seconds so the radio can
        // come up; if it is still not enabled by then, scanWiFiOption prompts again.
        mAWifiManager.openWifi();
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, REFRESH_TM * 5);
    }

    /****************************************
     * 功能描述：Wifi-List Item单击事件
     *
     * @return 无返回值
     * @参数：@param ssid
     ****************************************/
    private void handleChildClick(String ssid) {
        // The tapped SSID must appear in the latest scan, otherwise the user is told it is
        // offline.
        if (Utils.isNullOrEmpty(searchedWiFisSSIDs) || !searchedWiFisSSIDs.contains(ssid)) {
            ToastUtil.showMessage(mContext, R.string.connect_wifi_offline);
            return;
        }
        LogUtils.i("mCurrentSSID = " + mCurrentSSID + " ssid = " + ssid + " mSavedSSID = " + mSavedSSID);
        String savedPWD = RecorderWifiManager.getRecorderWifiPwd(getContext());
        // Three cases: already connected to the tapped SSID with any stored password, enter
        // directly; tapped SSID equals the stored recorder SSID, reconnect with the stored
        // password; otherwise ask for a password.
        if (!TextUtils.isEmpty(mCurrentSSID) && mCurrentSSID.equals(ssid) && !TextUtils.isEmpty(savedPWD)) {
            enterMainView();
        } else if (!TextUtils.isEmpty(mSavedSSID) && mSavedSSID.equals(ssid)) {
            // The receiver is registered before connecting so the state broadcast that starts
            // polling is not missed.
            registerWiFiConnectReceiver();
            showWaittingConWiFiDialog(ssid);
            connectPwd = savedPWD;
            connectDeviceWifi(ssid, savedPWD);
        } else {
            showPwdInputDialog(ssid);
        }
    }

    /**
     * 保存已连接的WIFI 名称与密码
     *
     * @param ssid
     * @param ssidpwd
     */
    private void saveDevicePwd(String ssid, String ssidpwd) {
        // Stores the pair only for an SSID accepted by isWifiAvailable and a non-empty password.
        if (CCGlobal.isWifiAvailable(ssid)
                && !TextUtils.isEmpty(ssidpwd)) {
            RecorderWifiManager.setRecorderWifiSSID(getActivity(), ssid);
            RecorderWifiManager.setRecorderWifiPwd(getActivity(), ssidpwd);
        }
    }

    /**
     * 清除已连接的WIFI 名称与密码
     */
    public void clearDevicePwd() {
        // Writing empty strings makes the isEmpty checks in handleChildClick skip both
        // stored-credential branches.
        RecorderWifiManager.setRecorderWifiSSID(getActivity(), "");
        RecorderWifiManager.setRecorderWifiPwd(getActivity(), "");
    }

    /**
     * 进入主页 ( 录播/回看)
     */
    private void enterMainView() {
        // Clears the offline flag first; navigation happens only if the currently connected SSID
        // passes isWifiAvailable.
        CCGlobal.isOffLineMode = false;
        if (CCGlobal.isWifiAvailable(mAWifiManager.getSSID())) {
            showRecordFragment(true);
        }
    }


    /********************************************
     * 功能描述：注册Wi-Fi状态变化监听
     *
     * @return 无返回值
     ********************************************/
    private void registerWiFiConnectReceiver() {
        IntentFilter recWiFiListener = new IntentFilter();
        recWiFiListener.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        recWiFiListener.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        recWiFiListener.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (mWifiReceiver == null) {
            mWifiReceiver = new WiFiConnectChangedReceiver();
        }
        // Called for each connection attempt and reuses the same receiver instance.
        getActivity().registerReceiver(mWifiReceiver, recWiFiListener);
    }

    /**
     * 功能描述：连接指定的Wi-Fi
     *
     * @return 无返回值
     * @参数：@param SSID
     * @参数：@param password
     */
    public void connectDeviceWifi(String SSID, String password) {
        // Requests Wi-Fi on, blocks the calling thread in 100 ms steps while the state is
        // ENABLING, then adds the network.
        mAWifiManager.openWifi();
        while (mAWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
            try {
                Thread.currentThread();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtils.i(" SSID = " + SSID);
        mAWifiManager.addNetwork(SSID, password, 3);
    }

    /**
     * 功能描述：监听Wi-Fi 连接状态
     *
     * @return 无返回值
     */
    private class WiFiConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Of the three filtered actions, only the Wi-Fi state change acts: it resets the count
            // and restarts polling two seconds later.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                mConnectCount = 0;
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, REFRESH_TM * 2);
            }
        }
    }


    private void checkWiFiConnect() {
        // Each poll counts one attempt; a new state broadcast restarts the count.
        mConnectCount++;
        boolean ret = isSelectedWifiConnect();
        LogUtils.e("isWifiConnect:" + ret + " count = " + mConnectCount);
        if (ret) {
            LogUtils.e("WiFi Connect Success!");
            // On success the receiver is removed, polling stops, the now-connected SSID is saved
            // with connectPwd, and the main view opens 3.5 seconds later through message 3.
            getActivity().unregisterReceiver(mWifiReceiver);
            mHandler.removeMessages(1);
            saveDevicePwd(mAWifiManager.getSSID(), connectPwd);
            mWaitingConWiFiDialog.setConfirmContent(R.string.wifi_connecting);
            mHandler.sendEmptyMessageDelayed(3, REFRESH_TM * 3 + 500);
        } else if (mConnectCount > OVER_CONN_TM) {//连接失败 - 超时
            LogUtils.e("WiFi Connect Over Time!");
            getActivity().unregisterReceiver(mWifiReceiver);
            mHandler.removeMessages(1);
            dismissWaittingConWiFiDialog();
            String tips = getResources().getString(R.string.connect_wifi_overtime, mSelectSSID);
            ToastUtil.showMessage(mContext, tips);
            // Scanning was stopped when the waiting dialog opened and resumes one second after the
            // timeout.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            mHandler.sendEmptyMessageDelayed(1, REFRESH_TM);
        }
    }

    /*************************************
     * 功能描述：判断选择的Wi-Fi 是否连接成功
     *
     * @return 是否已连接到所选的Wi-Fi
     ***************************************/
    private boolean isSelectedWifiConnect() {
        boolean isWifiConnect = mAWifiManager.isWifiConnectAndAvailable(getActivity());
        String ssid = mAWifiManager.getSSID();
        // True only when the manager reports a usable connection and the connected SSID is
        // non-empty and equal to the selected one.
        return isWifiConnect && !TextUtils.isEmpty(ssid) && ssid.equals(mSelectSSID);
    }

    /**
     * 功能描述：显示连接Wi-Fi 等待对话框
     *
     * @param ssid
     * @return 无返回值
     */
    private void showWaittingConWiFiDialog(String ssid) {
        if (mWaitingConWiFiDialog == null) {
            mWaitingConWiFiDialog = new ConfirmLoadingDialog(getActivity());
        }
        mWaitingConWiFiDialog.show();
        // Not cancelable, so the dialog stays until the success path or the timeout closes it.
        mWaitingConWiFiDialog.setCancelable(false);
        String contentString = getResources().getString(R.string.connectting_wifi, ssid);
        mWaitingConWiFiDialog.setConfirmContent(contentString);
        // Periodic rescans are stopped for the duration of the connection attempt.
        mHandler.removeMessages(0);
    }

    /****************************************
     * 功能描述：关闭连接Wi-Fi 的提示对话框，进入操作界面
     *
     * @return 无返回值
     ***************************************/
    private void dismissDialogAndEnterMainView() {
        dismissWaittingConWiFiDialog();
        enterMainView();
    }

    private void dismissWaittingConWiFiDialog() {
        if (mWaitingConWiFiDialog != null && mWaitingConWiFiDialog.isShowing()) {
            mWaitingConWiFiDialog.dismiss();
        }
    }

    @Override
    public void handlerMessage(int what) {
        switch (what) {
            // Recorder connect and disconnect messages update the status indicator; any other
            // value is ignored.
            case Constant.MSG_WIFI_CDR_CONNECTED:
                changeConnectStatus(R.drawable.wifi_normal, R.string.connected);
                break;
            case Constant.MSG_WIFI_CDR_DISCONNECT:
                changeConnectStatus(R.drawable.wifi_disable, R.string.unconnected);
                break;
        }
    }

    @Override
    public void handlerMessage(int what, Intent intent) {

    }

    /**
     * 功能描述：显示Wi-Fi 密码输入对话框
     *
     * @param ssid
     * @return 无返回值
     */
    private void showPwdInputDialog(final String ssid) {
        CustomDlg.Builder builder = new CustomDlg.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated against a throwaway LinearLayout so layout parameters resolve without attaching
        // the view to it.
        final View vFreqInput = inflater.inflate(R.layout.dialog_wifi_pwd, new LinearLayout(mContext), false);
        builder.setTitle(ssid);
        builder.setContentView(vFreqInput);
        builder.setPositiveButton(R.string.connect,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        EditText etPwd = (EditText)
                                vFreqInput.findViewById(R.id.et_freq);
                        // The password is trimmed first; an empty password or one under 8
                        // characters, for example "abc1234" with 7, clears the field and shows a
                        // hint instead of connecting.
                        connectPwd = etPwd.getText().toString().trim();
                        if (TextUtils.isEmpty(connectPwd)) {
                            etPwd.setText("");
                            etPwd.setHint(getResources().getString(R.string.wifi_not_null));
                            etPwd.setFocusable(true);
                        } else if (connectPwd.length() < 8) {
                            etPwd.setText("");
                            etPwd.setHint(getResources().getString(R.string.wifi_length_short));
                            etPwd.setFocusable(true);
                        } else {//连接WiFI
                            // Same order as the stored-credential branch: receiver, waiting
                            // dialog, then connect.
                            registerWiFiConnectReceiver();
                            showWaittingConWiFiDialog(ssid);
                            connectDeviceWifi(ssid, connectPwd);
                        }

                    }
                });

        builder.setNegativeButton(R.string.dialog_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
        builder.create().show();

    }
}
