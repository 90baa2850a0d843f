/*
 * Shows a recorder's live video and drives its basic controls: finding and connecting to the
 * device over Wi-Fi, starting and stopping the stream, photos, recording, sound, camera switching
 * and orientation. Nearly all work passes through mHandler. Device replies arrive through
 * refreshUI as message 5 and are dispatched in handleRefreshUI, outgoing commands are queued as
 * message 4 and sent by UNTool, and stream start and stop are messages 0 and 1. The connected
 * device lives in the shared static CCGlobal.device, and CCGlobal.isOffLineMode,
 * CCGlobal.isInitDevice and this class's static flags hold connection and stream state that other
 * classes can read. A connection moves from search (message 7) to connect, then to the config
 * request, then to stream start.
 */
package com.vallanix.hudapp.v3.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.hudapp.FragmentBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.h6.H6ActivityDVR;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.AidriveConstants;
import com.vallanix.hudapp.v3.activity.ShowPhotosActivity;
import com.vallanix.hudapp.v3.adas.AdasFileDwonLoadManager;
import com.vallanix.hudapp.v3.animation.AnimationManager;
import com.vallanix.hudapp.v3.model.X1Device;
import com.vallanix.hudapp.v3.model.X1File;
import com.vallanix.hudapp.v3.provider.dao.FacturerVersionDao;
import com.vallanix.hudapp.v3.provider.dao.entity.FacturerVersionEntity;
import com.vallanix.hudapp.v3.setting.AidriveSharePreManager;
import com.vallanix.hudapp.v3.util.AppUtils;
import com.vallanix.hudapp.v3.util.FileUtils;
import com.vallanix.hudapp.v3.util.StringUtils;
import com.vallanix.hudapp.v3.util.Utils;
import com.vallanix.hudapp.v3.util.guava.Lists;
import com.vallanix.hudapp.v3.widget.AidriveLoadingLayout;
import com.vallanix.hudapp.v3.widget.dialog.MidConfirmDialog;
import com.vallanix.hudapp.v3.widget.dialog.RecorderAdasDialog;
import com.vallanix.hudapp.v3.widget.dialog.VideoLanOptDialog;
import com.vallanix.hudapp.v3.wifi.AidriveWifiManager;
import com.vallanix.hudapp.v3.wifi.RecorderWifiManager;
import com.tellelia.btsdk.utils.LogUtils;
import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNTool;
import com.meltelin.un.tool.video.UNVideoViewHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * AIDrive行车记录仪视频显示fragment
 */
public class RecorderShowFragment extends FragmentBase implements UNVideoViewHelper.UNVideoViewListener {

    /**
     * Posted by videoViewShow when the helper reports that frames are showing. Its value stays
     * apart from the other handler codes, which run from 0 to 16.
     */
    private final static int VIDEO_BEGIN_SHOW = 100;//开始传输数据

    private RelativeLayout  mVideoContainerLayuout;
    private RelativeLayout  mVideoParentLayout;
    private RelativeLayout  mVideoOptLayout;
    private AidriveLoadingLayout mVideoLoadingLayout;
    /**
     * True from videoViewShow until a stop is sent, videoViewEnd runs or a reset happens. With the
     * two flags below it forms the stream state: startVideoStream sends a start only when all
     * three are false.
     */
    public static boolean isStartVideoStream = false;
    /**
     * Set when a start request is sent and cleared in videoViewShow. While it is set,
     * stopVideoStream retries every second instead of sending a stop.
     */
    private boolean isStartingVideoStream = false;
    /**
     * Set when a stop request is sent and cleared in videoViewEnd. While it is set,
     * startVideoStream retries every second instead of sending a start.
     */
    private boolean isStopingVideoStream = false;
    private ImageButton     mVideoButton;
    private ImageButton     mCaptureButton;
    private ImageView       mAdasRegulateView;
    private ImageView       mChangeCarmea;
    private ImageView       mChangeFullScreen;
    private RelativeLayout rlTop;

    /**
     * Thumbnail of the last shot, shown for 3.5 s after each capture. Tapping it opens the photo
     * viewer.
     */
    private ImageView       mVideoShotcutIV;

    private ImageView       mBaselineView;

    /**
     * Bitmap handed over by the video helper after a shot. This class recycles it when the
     * thumbnail is cleared or the fragment is destroyed.
     */
    private Bitmap          mVideoShotCut;

    /**
     * File path created before each shot. It is used for saving the bitmap and for the viewer.
     */
    private String          mShotCutName;

    private UNVideoViewHelper mUNVideoViewHelper;

    private AidriveWifiManager mAWifiManager;

    private TextView        mVideoRecodingTV;

    /**
     * Updated only by changeToLandscape and changeToPortrait. It decides between ToastUtil and a
     * plain Toast, and whether the landscape overlay dialog may open.
     */
    public static boolean	isPortrait = true;//竖屏状态

    /**
     * Mirrors the device record switch through refreshRecordSwitch. cancelAllOpts reads it before
     * clearing the local recording state.
     */
    public static boolean	isRecording = false;

    /**
     * Message 7 increments the count before testing it. Counts 1 through 10 each send a search,
     * and the 11th posts message 6, which shows the timeout dialog.
     */
    private final int SEARCH_MX_COUNT = 10;

    /**
     * Set when a search reply arrives. It gates the stream restart on resume, further search
     * broadcasts and checkDeviceOnline. It is cleared on connect failure, when another phone holds
     * the device, and in resetAllOpts.
     */
    private boolean         mHasSearchDev = false;

    /**
     * Number of search rounds so far. It is reset to zero in the over-limit branch (message 6).
     */
    private int             mSearchDeviceCount = 0;

    /**
     * Landscape overlay whose capture, record and sound buttons route back to onClick. It is
     * created lazily and then reused.
     */
    private VideoLanOptDialog  lanOptDialog;

    private MidConfirmDialog connectOverTMDialog;

    /**
     * Recording may start only when the reported remaining capacity is strictly greater than this
     * value, in the device's own units.
     */
    private final int       DEV_LIMIT_SIZE = 10;
    
    /**
     * Incremented by each isSavedWifiConnect call during message-16 polling. It is reset whenever
     * a new connection attempt starts.
     */
    private int 			mConnectCount = 0;
    
    /**
     * Message 16 repeats every second, so 30 failed checks give roughly a 30-second auto-connect
     * window before giving up.
     */
    private final int       OVER_CONN_TM = 30;//连接超时时间 （s）

    /**
     * Built once in setViewsLayoutParams. The landscape objects are new, with screen width and
     * height swapped. The portrait objects are the views' own inflated params, patched in place.
     */
    private LinearLayout.LayoutParams landscapeShotParams;

    private LinearLayout.LayoutParams portraitShotParams;

    private RelativeLayout.LayoutParams portraitVideoParams;

    private RelativeLayout.LayoutParams portraitShotCutParams;
    private RelativeLayout.LayoutParams landscapeVideoParams;
    /**
     * A new instance is made each time the ADAS baseline is switched on.
     */
    private RecorderAdasDialog         mAdasDialog;
    
    @Override
	protected int getLayoutId() {
		return R.layout.fragment_recorder_show;
	}

	@Override
	protected View initWidgets(View view) {
		mVideoContainerLayuout = (RelativeLayout) view.findViewById(R.id.video_container);
		mVideoOptLayout = (RelativeLayout) view.findViewById(R.id.video_opt_layout);
		mVideoParentLayout = (RelativeLayout) view.findViewById(R.id.video_parentview);
		mVideoLoadingLayout = (AidriveLoadingLayout) view.findViewById(R.id.video_parentview_bg);
        mVideoShotcutIV = (ImageView) view.findViewById(R.id.video_shotcut);
        mCaptureButton = (ImageButton) view.findViewById(R.id.video_por_capture);
        mVideoButton = (ImageButton) view.findViewById(R.id.video_por_record);
        mVideoRecodingTV = (TextView) view.findViewById(R.id.video_video_counter_tips);
        mChangeCarmea = (ImageView) view.findViewById(R.id.video_change_camera);
        mChangeFullScreen = (ImageView) view.findViewById(R.id.video_change_orientation);
        mAdasRegulateView = (ImageView) view.findViewById(R.id.video_regulate_adas);
        mBaselineView = (ImageView) view.findViewById(R.id.video_base_line);
        rlTop = (RelativeLayout) view.findViewById(R.id.rl_top);
        // Must run after the views are found, because it reads and patches their existing layout
        // params.
        setViewsLayoutParams(view.getContext());

        // The fragment itself is the click listener, and onClick dispatches on the view id.
        mCaptureButton.setOnClickListener(this);
        mVideoButton.setOnClickListener(this);
        mVideoParentLayout.setOnClickListener(this);
        mVideoShotcutIV.setOnClickListener(this);
        mChangeCarmea.setOnClickListener(this);
        mChangeFullScreen.setOnClickListener(this);
        mAdasRegulateView.setOnClickListener(this);
        // 设置返回的按钮
        TextView headview  = (TextView) view.findViewById(R.id.tv_head_left);
        headview.setVisibility(View.VISIBLE);
        headview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control finishes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });
		return view;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext must be set before the Wi-Fi manager, the video helper and the search below,
        // because each of them uses it.
        mContext = getActivity();
        isStartVideoStream = false;
        mAWifiManager = AidriveWifiManager.getInstance(mContext);
        // The helper renders into mVideoParentLayout and reports frames, shots and stream end back
        // through this fragment's listener methods.
        mUNVideoViewHelper = new UNVideoViewHelper(mContext, mVideoParentLayout);
        mUNVideoViewHelper.setVideoViewListener(this);
        // Starts the first search or auto-connect with the saved-Wi-Fi check enabled.
        onWifiSelectResume(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the stream whenever the fragment pauses.
        userVisibleHint(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the stream on resume if the phone is still on the device's Wi-Fi.
        userVisibleHint(true);
    }

    @Override
    public void onDestroy() {
        // Removes every pending message first, so delayed retries, the shot clear and the ADAS
        // download don't run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mContext != null) {
            AdasFileDwonLoadManager.getInstance(mContext).setAdasFileOptListener(null);
        }
        recycleShotcutBitmap();
        super.onDestroy();
    }

    private void changeToLandscape() {
        // The static flag changes first, because later toasts and dialogs read it. In landscape
        // the thumbnail shares the full-screen video params and the top bar is hidden.
        isPortrait = false;
        mVideoContainerLayuout.setLayoutParams(landscapeShotParams);
        mVideoParentLayout.setLayoutParams(landscapeVideoParams);
        mVideoShotcutIV.setLayoutParams(landscapeVideoParams);
        mVideoOptLayout.setLayoutParams(landscapeVideoParams);
        mChangeFullScreen.setImageResource(R.drawable.icon_close_full_screen);
        mBaselineView.setBackgroundResource(R.drawable.icon_adas_lan_base_line);
        rlTop.setVisibility(View.GONE);
    }

    public void changeToPortrait() {
        // Restores the portrait params that setViewsLayoutParams captured. The thumbnail gets its
        // own vertically centred params again.
        isPortrait = true;
        mVideoContainerLayuout.setLayoutParams(portraitShotParams);
        mVideoParentLayout.setLayoutParams(portraitVideoParams);
        mVideoShotcutIV.setLayoutParams(portraitShotCutParams);
        mVideoOptLayout.setLayoutParams(portraitVideoParams);
        mChangeFullScreen.setImageResource(R.drawable.icon_open_full_screen);
        mBaselineView.setBackgroundResource(R.drawable.icon_adas_por_base_line);
        rlTop.setVisibility(View.VISIBLE);
    }

    private void dismissAdasDialog() {
        if (mAdasDialog != null && mAdasDialog.isShowing()) {
            mAdasDialog.dismiss();
        }
    }

    private void dismissLanOptDialog() {
        // Closes only while landscape. onConfigurationChanged calls it before changeToPortrait, so
        // isPortrait still reads false at that point.
        if (!isPortrait && lanOptDialog != null && lanOptDialog.isShowing()) {
            lanOptDialog.dismiss();
        }
    }

    public void onWifiSelectResume(boolean value) {
        // Clears all three stream flags and the connect counter before showing the loading view
        // and searching again. The argument becomes the saved-Wi-Fi check in startSearchDevice.
        isStartVideoStream = false;
        isStartingVideoStream = false;
        isStopingVideoStream = false;
        mConnectCount = 0;
        mVideoLoadingLayout.showLoadingView();
        startSearchDevice(value);
    }

    private void startSearchDevice(boolean check) {
        // Online mode schedules a device search after 1 s. In offline mode with a usable saved
        // Wi-Fi, it adds that network once and polls the connection every second through message
        // 16. Otherwise it shows the offline view and the Wi-Fi picker.
        LogUtils.i("startSearchDevice isOffLineMode = "+CCGlobal.isOffLineMode);
        if (!CCGlobal.isOffLineMode) {
            LogUtils.i("startSearchDevice--------1");
            mHandler.sendEmptyMessageDelayed(7, 1000);
        } else if(check && mAWifiManager.isSavedWifiUseable(mContext)) {
            LogUtils.i("startSearchDevice--------2");
            if (!mAWifiManager.hasAddSavedWifi()) {
                LogUtils.i("startSearchDevice--------3");
                String savedSSID = RecorderWifiManager.getRecorderWifiSSID(mContext);
                String savedPWD = RecorderWifiManager.getRecorderWifiPwd(mContext);
                LogUtils.e("savedSSID = "+ savedSSID);
                mAWifiManager.addNetwork(savedSSID,savedPWD,3);
            }
            mHandler.sendEmptyMessageDelayed(16,1000);
        } else {
            LogUtils.i("startSearchDevice--------4");
            setDeviceOfflineState();
            showWifiSelectFragment();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Pager visibility changes and onResume/onPause share one path, so the stream follows
        // whichever of them fires.
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleHint(isVisibleToUser);
    }

    private void userVisibleHint(boolean isVisibleToUser) {
        LogUtils.i("isVisibleToUser = "+isVisibleToUser);
        // When the fragment becomes visible on the device's Wi-Fi, the stream resumes. When it
        // becomes visible on another network, the state is reset and the picker opens. When it
        // becomes hidden, the stream stops.
        if (isVisibleToUser) {
            AidriveWifiManager wifiManager = AidriveWifiManager.getInstance(mContext);
            if (wifiManager.checkCurrentWifiIsDevice()) {
                LogUtils.i("visible start video stream");
                startVideoStreamForOnReume();
            } else {
                LogUtils.i("show wifi select fragment");
                isStartVideoStream = false;
                isStartingVideoStream = false;
                isStopingVideoStream = false;
                mConnectCount = 0;
                setDeviceOfflineState();
                showWifiSelectFragment();
            }
        } else {
            stopVideoStreamForOnStop();
        }
    }

    public void startVideoStreamForOnReume() {
        LogUtils.i("mode = "+CCGlobal.isOffLineMode+" mHasSearchDev = "+mHasSearchDev);
        // Resumes only after a device has been found in online mode. The start is posted as
        // message 0, so it passes through startVideoStream's flag checks.
        if (!CCGlobal.isOffLineMode && mHasSearchDev) {
            mHandler.sendEmptyMessage(0);
        }
    }

    public void stopVideoStreamForOnStop() {
        // The baseline overlay is hidden even in offline mode. A stop is posted only when online.
        if (mBaselineView != null) {
            mBaselineView.setVisibility(View.GONE);
        }
        if (!CCGlobal.isOffLineMode) {
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void refreshUI(IOCtrlReturnMsg rtnMsg) {
        // Device replies are posted as message 5, so handleRefreshUI and its view updates run on
        // the handler's looper.
        Message msg = mHandler.obtainMessage();
        msg.what = 5;
        msg.obj = rtnMsg;
        msg.sendToTarget();
    }

    @Override
    protected void setTitle() {
        tvTitle.setText(R.string.dvr_recorder);
    }

    @Override
    public void handlerMessage(int action) {
        // Only the connected and disconnected Wi-Fi actions update the status indicator. Other
        // actions are ignored.
        switch (action) {
            case Constant.MSG_WIFI_CDR_CONNECTED: // wifi已连接
                changeConnectStatus(R.drawable.wifi_normal, R.string.connected);
                break;
            case Constant.MSG_WIFI_CDR_DISCONNECT: // wifi已断开
                changeConnectStatus(R.drawable.wifi_disable, R.string.unconnected);
                break;
        }
    }

    @Override
    public void handlerMessage(int action, Intent intent) {
        return;
    }

    private void setViewsLayoutParams(Context context) {
        // For a 1080 px wide screen, the portrait video height is 1080*9/16 = 607 (integer
        // division of 607.5). The landscape params for a 1080x1920 screen become 1920 wide and
        // 1080 high.
        int screenWidth = AppUtils.getScreenWidth(context);
        int screenHeight = AppUtils.getScreenHeight(context);

        landscapeShotParams = new LinearLayout.LayoutParams(screenHeight, screenWidth);
        portraitShotParams = (LinearLayout.LayoutParams) mVideoContainerLayuout.getLayoutParams();
        portraitShotParams.width = screenWidth;
        mVideoContainerLayuout.setLayoutParams(portraitShotParams);

        landscapeVideoParams = new RelativeLayout.LayoutParams(screenHeight, screenWidth);
        portraitVideoParams = (RelativeLayout.LayoutParams) mVideoParentLayout.getLayoutParams();
        portraitVideoParams.width = screenWidth;
        portraitVideoParams.height = screenWidth * 9 / 16;
        portraitVideoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoParentLayout.setLayoutParams(portraitVideoParams);
        // The video view and the control layer share one params object, so they always have the
        // same size and centring rule.
        mVideoOptLayout.setLayoutParams(portraitVideoParams);

        portraitShotCutParams = (RelativeLayout.LayoutParams) mVideoShotcutIV.getLayoutParams();
        portraitShotCutParams.width = screenWidth;
        portraitShotCutParams.height = screenWidth * 9 / 16;
        // The thumbnail has its own params with vertical centring only, unlike the video, which is
        // centred in both directions.
        portraitShotCutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mVideoShotcutIV.setLayoutParams(portraitShotCutParams);
    }

    /**
     * 拍照
     */
    private void rtnGetShotCut() {
        // Cancels a pending clear, so a second shot within 3.5 s restarts the display timer
        // instead of being hidden early.
        if (mHandler.hasMessages(10)) {
            mHandler.removeMessages(10);
        }
        // When the helper returned no bitmap, nothing is saved or shown, but the clear is still
        // scheduled.
        if (mVideoShotCut != null) {
            FileUtils.saveBitmapToFile(mVideoShotCut, mShotCutName);
            mVideoShotcutIV.setVisibility(View.VISIBLE);
            mVideoShotcutIV.setImageBitmap(mVideoShotCut);
            AnimationManager.startCaptureAnimation(mVideoShotcutIV);
        }
        mHandler.sendEmptyMessageDelayed(10, 3500);
    }

    /** 
     * 恢复可以点击拍照的状态
     */
    private void clearShotCutView() {
        // The thumbnail is hidden before its bitmap is recycled.
        mVideoShotcutIV.setVisibility(View.GONE);
        mVideoShotcutIV.setBackgroundResource(R.color.color_transparent);
        recycleShotcutBitmap();
        AnimationManager.cancelAnimations();
    }

    private void recycleShotcutBitmap() {
        // The field is nulled after recycling, so a later call, such as from onDestroy after a
        // clear, does nothing.
        if (mVideoShotCut != null) {
            mVideoShotCut.recycle();
            mVideoShotCut = null;
        }
    }

    private void startVideoStream() {
        // Removing the queued 0 and 1 messages means only the latest start or stop request takes
        // effect.
        mHandler.removeMessages(0); // 先移除掉点击多次时的消息
        mHandler.removeMessages(1); // 先移除掉点击多次时的消息
        // start media stream
        if (!isStartVideoStream && !isStartingVideoStream && !isStopingVideoStream) {
            // Without a device nothing is sent, and the flags stay idle.
            if (CCGlobal.device != null) {
                LogUtils.i("startVideoStream show load");
                mVideoLoadingLayout.setVisibility(View.VISIBLE);
                mVideoLoadingLayout.showLoadingView();
                isStartingVideoStream = true;
                UNTool.getInstance().sendStartVideoStream(mUNVideoViewHelper, CCGlobal.device.getSid());
            }
        } else if (isStopingVideoStream) {
            // A start requested while a stop is in flight is retried every second until
            // videoViewEnd clears the stopping flag. A start while already starting or started
            // does nothing.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    public void stopVideoStream() {
        mHandler.removeMessages(0); // 先移除掉点击多次时的消息
        mHandler.removeMessages(1); // 先移除掉点击多次时的消息
        // Sends a stop only for a running stream. While the device is missing, it retries every
        // 500 ms. A stop requested during start-up retries every second until videoViewShow marks
        // the stream as started.
        if (isStartVideoStream) {
            // stop media stream
            if (CCGlobal.device == null) {
                mHandler.sendEmptyMessageDelayed(1, 500);
            } else {
                isStartVideoStream = false;
                isStopingVideoStream = true;
                UNTool.getInstance().sendStopVideoStream(CCGlobal.device.getSid());
            }
            
        } else if (isStartingVideoStream) {
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void handleRefreshUI(IOCtrlReturnMsg rtnMsg) {
        // Dispatches on the reply type. Several branches read CCGlobal.device, which the search
        // and connect replies set up.
        int type = rtnMsg.getIOCTRLType();
        switch (type) {
            case 12322: // 搜索到设备
                // The flag is set before parsing. Removing the pending search message stops
                // further search rounds.
                mHasSearchDev = true;
                respSearchDevice(rtnMsg);
                if (mHandler.hasMessages(7)) {
                    mHandler.removeMessages(7);
                }
                break;
            case 12289: // 连接设备成功
                respConnectDevSuccess(rtnMsg);
                break;
            case 12290: // 连接设备失败
                respConnectDevFail(rtnMsg);
                break;
            case 12291: // 设备已被其他手机连接
                // Marks the device as not found and shows the offline view. No new search is
                // scheduled.
                mHasSearchDev = false;
                setDeviceOfflineState();
                ToastUtil.showMessage(mContext, R.string.device_has_connet_phone);
                break;
            case 841:
                // Clears the start flags and reconnects with the current device.
                isStartVideoStream = false;
                isStartingVideoStream = false;
                sendConnectDevice(CCGlobal.device);
                break;
            case 41013: // 获取行车记录仪相机配置
                LogUtils.i("NAT_CMD_GET_CONFIG_RESP");
                UNIOCtrlDefs.AW_cdr_net_config_cdr config = new UNIOCtrlDefs.AW_cdr_net_config_cdr(rtnMsg.getData());
                respGetAllConfig_cdr(config);
                // The device time is synced right after its config arrives.
                syncTimetoDev();
                break;
            case 41019: // 录制视频
                UNIOCtrlDefs.AW_cdr_cmd_resp rec = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                int recResult = rec.value;
                int recSwitch;
                // On success, the new switch is derived through CCGlobal.getOppValue from the
                // stored value and shown. A value of 1 shows the recording counter. Any other
                // value hides it and requests TF card info. A nonzero result changes nothing and
                // shows no tip.
                if (recResult == 0) {
                    int currentRecStatus = CCGlobal.getOppValue(CCGlobal.device.getRecord_switch());
                    CCGlobal.device.setRecord_switch(currentRecStatus);
                    refreshRecordSwitch(currentRecStatus);
                    recSwitch = currentRecStatus;
                    if (recSwitch == 1) {
                        mVideoRecodingTV.setVisibility(View.VISIBLE);
                    } else {
                        mVideoRecodingTV.setVisibility(View.GONE);
                        handleSendIOCtrlMsgToDevs(41002, 1);
                    }
                }
                break;
            case 40974: // 录制声音
                UNIOCtrlDefs.AW_cdr_cmd_resp recSound = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                int soundResult = recSound.value;
                int recSoundSwitch;
                // On success, the stored sound flag flips: any positive value becomes 0 and 0
                // becomes 1, so 2 becomes 0. A tip is shown whether it succeeded or failed.
                if (soundResult == 0) {
                    recSoundSwitch = CCGlobal.device.getRecord_sound();
                    if (recSoundSwitch > 0) {
                        recSoundSwitch = 0;
                    } else {
                        recSoundSwitch = 1;
                    }
                    CCGlobal.device.setRecord_sound(recSoundSwitch);
                }
                showVideoTips(soundResult == 0 ? R.string.set_success : R.string.set_fail, soundResult == 0);
                break;
            case 41065:
                mVideoRecodingTV.setVisibility(View.VISIBLE);
                break;
            case 41066:
                mVideoRecodingTV.setVisibility(View.GONE);
                break;
            case 41069: // tf卡挂载状态变化
                UNIOCtrlDefs.AW_cdr_cmd_resp mountRemoved = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                int result = mountRemoved.value;
                // A result of 0 clears the capacity and recording state. Any other result requests
                // fresh TF card info.
                if (result == 0) {
                    tfCardmountRemoved();
                } else {
                    handleSendIOCtrlMsgToDevs(41002, 1);
                }
                break;
            case 41003: // tf卡容量
                UNIOCtrlDefs.AW_cdr_tf_capacity capacity = new UNIOCtrlDefs.AW_cdr_tf_capacity(rtnMsg.getData());
                // These capacity values are what checkDevStorageEnougth later tests.
                CCGlobal.device.setRemain(capacity.remain);
                CCGlobal.device.setTotal(capacity.total);
                break;
            case 41017: // 拍照
                UNIOCtrlDefs.AW_cdr_cmd_resp takePhoto = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                int photoResult = takePhoto.value;
                // On success, a local frame is also grabbed for the thumbnail and the TF info is
                // refreshed. A failure tip uses ToastUtil in portrait and a plain Toast in
                // landscape.
                if (photoResult == 0) {
                    getShotCutView();
                    handleSendIOCtrlMsgToDevs(41002, 1);
                } else {
                    if (isPortrait) {
                        ToastUtil.showMessage(mContext, R.string.capture_error_check_tfcard);
                    } else {
                        Toast.makeText(mContext, getString(R.string.capture_error_check_tfcard), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 41015: // 切换摄像头
                UNIOCtrlDefs.AW_cdr_cmd_resp cc = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                int camReuslt = cc.value;
                // Only negative results are reported. Zero and positive results are silent.
                if (camReuslt < 0) {
                    showVideoTips(R.string.tips_device_change_cam_fail, false);
                }
                break;
            case 40978: // 设置时间
                UNIOCtrlDefs.AW_cdr_cmd_resp st = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                int stResult = st.value;
                LogUtils.i("NAT_CMD_SET_TIME_RESP result = "+stResult);
                break;
            case 41072: // 设备即将关机
                // cancelAllOpts must run first, because it reads isRecording and the stream flags
                // that resetAllOpts clears. resetAllOpts also switches CCGlobal to offline mode.
                cancelAllOpts();
                resetAllOpts();
                if (!isPortrait) {
                    changeScreenOrientation();
                }
                ToastUtil.showMessage(mContext, R.string.device_power_off_soon);
                break;
            case 41071:
                LogUtils.e("UNIOCtrlDefs.NAT_CMD_DELETE_DATAFILE_RESP");
                break;
            case 7: // 重新搜索设备
                // Restarts the search round through the handler.
                mHandler.sendEmptyMessage(7);
                break;
            default:
                break;
        }
    }

    private void changeScreenOrientation() {
        // The host activity performs the rotation, and the layout switch follows in
        // onConfigurationChanged. Without an attached activity nothing happens.
        H6ActivityDVR activity = (H6ActivityDVR) getActivity();
        if (activity != null) {
            activity.changeScreenOrientation(isPortrait);
        }
    }

    private void checkMediaTabByCategory(int category) {
        // Delegates to the host activity, and does nothing when detached.
        H6ActivityDVR activity = (H6ActivityDVR) getActivity();
        if (activity != null) {
            activity.checkedFileFragment(category);
        }
    }

    private void changeVideoSoundStatus() {
        // Requests the flipped sound flag. The local value changes only when the 40974 reply
        // reports success.
        if (checkDeviceOnline() && CCGlobal.device != null) {
            int soundSwitch = CCGlobal.device.getRecord_sound();
            if (soundSwitch > 0) {
                soundSwitch = 0;
            } else {
                soundSwitch = 1;
            }
            handleSendIOCtrlMsgToDevs(40973, soundSwitch);
        }
    }

    private void showConnectOverTmDialog() {
        // Created once and reused. It can't be cancelled, so the user must confirm, and confirming
        // shows the offline view.
        if (connectOverTMDialog == null) {
            connectOverTMDialog = new MidConfirmDialog(mContext);
        }
        connectOverTMDialog.show();
        connectOverTMDialog.setConfirmContent(R.string.device_connect_overtime);
        connectOverTMDialog.setCancelable(false);
        connectOverTMDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectOverTMDialog.dismiss();
                setDeviceOfflineState();
            }
        });
    }

    public void setDeviceOfflineState() {
        // The transparent background lets the error view sit over the layout. Its retry click
        // opens the Wi-Fi picker through mShowWiFiListListener.
        mVideoLoadingLayout.setBackgroundResource(R.color.color_transparent);
        mVideoLoadingLayout.showLoadErrorView(mShowWiFiListListener);
        mVideoLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void showWifiSelectFragment() {
        // Does nothing when the fragment has no parent.
        RecorderContentFragment parentFragment = (RecorderContentFragment) getParentFragment();
        if (parentFragment != null) {
            parentFragment.showWifiSelectFragment();
        }
    }

    private void clearDevicePwd() {
        RecorderContentFragment parentFragment = (RecorderContentFragment) getParentFragment();
        if (parentFragment != null) {
            parentFragment.clearDevicePwd();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissAdasDialog();
        AnimationManager.cancelAnimations();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeToLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            dismissLanOptDialog();
            changeToPortrait();
        }
        if (!CCGlobal.isOffLineMode) {
            mChangeCarmea.setVisibility(View.INVISIBLE);
            mChangeFullScreen.setVisibility(View.INVISIBLE);
            mAdasRegulateView.setVisibility(View.INVISIBLE);
            mBaselineView.setVisibility(View.GONE);
            mHandler.sendEmptyMessage(13);
            mHandler.sendEmptyMessageDelayed(14,1000);
        }
    }

    /**
     * 处理返回 视频连接的设备（自动搜索）
     *
     * @param rtnMsg
     */
    private void respSearchDevice(IOCtrlReturnMsg rtnMsg) {
        // The UID and IP come from fixed-size byte fields. trim() removes trailing NUL padding
        // along with spaces, because it strips every char up to U+0020. An empty UID leaves
        // CCGlobal.device untouched.
        String UID = "";
        String IP = "";
        UNIOCtrlDefs.LanSearchInfo info = new UNIOCtrlDefs.LanSearchInfo(rtnMsg.getData(), 0);
        try {
            UID = new String(info.UID, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(UID)) {
            try {
                IP = new String(info.IP, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String SSID = mAWifiManager.getSSID();
            // A fresh device object replaces the shared one. It is keyed by the current Wi-Fi SSID
            // and starts in state 0 before the connect request.
            CCGlobal.device = new X1Device(SSID);
            CCGlobal.device.setUid(UID);
            CCGlobal.device.setIp(IP);
            CCGlobal.device.setState(0);
            CCGlobal.initDirs(mContext);
            sendConnectDevice(CCGlobal.device);
        }
    }

    private void sendConnectDevice(X1Device device) {
        // A null device sends nothing. The connect uses the device's UID and stored password.
        if (device != null) {
            UNTool.getInstance().sendConnectDevice(device.getUid(), device.getPassword());
        }
    }

    private void showVideoTips(int resid, boolean isSuccess) {
        // The portrait and landscape paths use different toast mechanisms.
        if (isPortrait) {
            ToastUtil.showMessage(mContext, resid);
        } else {
            Toast.makeText(mContext, resid, Toast.LENGTH_SHORT).show();
        }
    }

    private void showLanOptDialog() {
        // Works only in landscape with a device present. Each call toggles the dialog. On every
        // show, the listeners are set again and the views are synced to the device's record and
        // sound state.
        if (!isPortrait && CCGlobal.device != null) {
            if (lanOptDialog == null) {
                lanOptDialog = new VideoLanOptDialog(mContext);
            }
            if (lanOptDialog.isShowing()) {
                lanOptDialog.dismiss();
            } else {
                lanOptDialog.show();
                lanOptDialog.setCaptureOnClickListener(this);
                lanOptDialog.setRecordOnClickListener(this);
                lanOptDialog.setSoundOnClickListener(this);

                lanOptDialog.setRecordingView(CCGlobal.device.getRecord_switch());
                lanOptDialog.setRecordSoundView(CCGlobal.device.getRecord_sound());
            }
        }
    }

    private boolean isSavedWifiConnect() {
        // Each call increments mConnectCount, so every poll counts toward OVER_CONN_TM. It returns
        // true only when Wi-Fi is connected and usable and its SSID equals the saved recorder
        // SSID.
        mConnectCount++;
        boolean isWifiConnect = mAWifiManager.isWifiConnectAndAvailable(mContext);
        String ssid = mAWifiManager.getSSID();
        String savedSSID = RecorderWifiManager.getRecorderWifiSSID(mContext);
        return isWifiConnect && !TextUtils.isEmpty(ssid) && ssid.equals(savedSSID);
    }

    private void respConnectDevSuccess(IOCtrlReturnMsg rtnMsg) {
        // Stores the session id, which every later command uses, and sets state 2. It then
        // requests the config, broadcasts the connected state and posts a stream start.
        if (CCGlobal.device != null) {
            CCGlobal.device.setSid(rtnMsg.getSid());
            CCGlobal.device.setState(2);
        }
        getAllConfig();
        CCGlobal.sendConnectState(1);
        mHandler.sendEmptyMessage(0);
    }

    private void respConnectDevFail(IOCtrlReturnMsg rtnMsg) {
        // Drops the device and searches again after 500 ms. The search counter isn't reset here,
        // so repeated failures also count toward SEARCH_MX_COUNT.
        CCGlobal.device = null;
        mHasSearchDev = false;
        mHandler.sendEmptyMessageDelayed(7, 500);
    }

    public void getAllConfig() { // 获取所有行车记录仪的配置
        if (CCGlobal.device != null) {
            // The config request carries no payload.
            IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(), 41012, null, 0);
            handleSendIOCtrlMsgToDevs(msg);
        }
    }

    private void respGetAllConfig_cdr(UNIOCtrlDefs.AW_cdr_net_config_cdr config) {
        LogUtils.e("respGetAllConfig_cdr--->AW_cdr_net_config_cdr");
        // Copies every config field into the shared device. The mute field is stored as the
        // record-sound value.
        CCGlobal.device.setRecord_quality(config.record_quality);
        CCGlobal.device.setRecord_duration(config.record_duration);
        CCGlobal.device.setPhoto_quality(config.photo_quality);
        CCGlobal.device.setWhite_balance(config.white_balance);
        CCGlobal.device.setExposure(config.exposure);
        CCGlobal.device.setBoot_record(config.boot_record);
        CCGlobal.device.setLanguage(config.language);
        CCGlobal.device.setWatermark(config.watermark);
        CCGlobal.device.setRecord_switch(config.record_switch);
        CCGlobal.device.setRecord_sound(config.mute);
        CCGlobal.device.setSmartDetect(config.smart_detect);
        CCGlobal.device.setgSensor_sensitivity(config.impact_sensitivity);
        CCGlobal.device.setCrash_sensitivity(config.frontcar_crash_sensitivity);
        CCGlobal.device.setShort_record(config.shotRecord);

        String versionString = "";
        String builsTimeStr = "";
        String manufacturerStr = "";
        String otaVersionStr = "";
        String wifiPassword = "";
        // UTF-8 is supported on every Java platform, so in practice the catch doesn't run and each
        // string comes out trimmed.
        try {
            versionString = new String(config.firmware_version, "UTF-8").trim();
            builsTimeStr = new String(config.buildTime, "UTF-8").trim();
            manufacturerStr = new String(config.manufacturer, "UTF-8").trim();
            otaVersionStr = new String(config.otaVersion, "UTF-8").trim();
            wifiPassword = new String(config.wifiPsd, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CCGlobal.device.setFirmware_version(versionString);
        CCGlobal.device.setBuildTime(builsTimeStr);
        CCGlobal.device.setManufacturer(manufacturerStr);
        CCGlobal.device.setOtaVersion(otaVersionStr);
        CCGlobal.device.setSsidpwd(wifiPassword);
        // The record button and counter reflect the device's recording state as reported in its
        // config.
        refreshRecordSwitch(CCGlobal.device.getRecord_switch());
        mCaptureButton.setImageResource(R.drawable.selector_take_photo);

        // 开始获取tf卡信息
        handleSendIOCtrlMsgToDevs(41002, 1);
        if (CCGlobal.device.getRecord_switch() > 0) {
            mVideoRecodingTV.setVisibility(View.VISIBLE);
        }

        saveFacturerVersionData(manufacturerStr, otaVersionStr,builsTimeStr);
        // Saves the device SSID and Wi-Fi password, which startSearchDevice later reads for
        // offline auto-connect.
        RecorderWifiManager.setRecorderWifiSSID(mContext, CCGlobal.device.getSsid());
        RecorderWifiManager.setRecorderWifiPwd(mContext, wifiPassword);
    }

    private void saveFacturerVersionData(String manufacturerStr, String otaVersionStr, String builsTimeStr) {
        // Runs only when all three strings are non-empty. It inserts a row unless one already has
        // the same manufacturer, version and build time. The labelled break leaves the if-block at
        // the first match.
        if (!TextUtils.isEmpty(manufacturerStr) && !TextUtils.isEmpty(otaVersionStr) && !TextUtils.isEmpty(builsTimeStr)) {
            boolean exist = false;
            FacturerVersionDao dao = new FacturerVersionDao(mContext);
            List<FacturerVersionEntity> list = dao.query();
            check:
            if (!Utils.isNullOrEmpty(list)) {
                for (FacturerVersionEntity entity : list) {
                    if (entity != null && manufacturerStr.equals(entity.getManufacturer())
                            && otaVersionStr.equals(entity.getVersion())
                            && builsTimeStr.equals(entity.getBuildtime())) {
                        exist = true;
                        break check;
                    }
                }
            }
            if (!exist) { // 数据库中没有综合信息，就插入这个综合信息
                FacturerVersionEntity entity = new FacturerVersionEntity();
                entity.setManufacturer(manufacturerStr);
                entity.setVersion(otaVersionStr);
                entity.setBuildtime(builsTimeStr);
                dao.insert(entity);
            }
        }
    }

    private void tfCardmountRemoved() {
        // Zero total capacity makes checkDevStorageEnougth report that there is no card. The
        // recording state is also cleared.
        CCGlobal.device.setRemain(0L);
        CCGlobal.device.setTotal(0L);
        CCGlobal.device.setRecord_switch(0);
        mVideoRecodingTV.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The portrait buttons and the landscape dialog buttons share the same capture and record
        // handlers.
        switch (v.getId()) {
            case R.id.video_por_capture:
            case R.id.video_lan_opt_capture:
                startTakePhoto();
                break;
            case R.id.video_por_record:
            case R.id.video_lan_opt_record:
                startVideoRecord();
                break;
            case R.id.video_lan_opt_record_sound:
                changeVideoSoundStatus();
                break;
            case R.id.video_parentview:
                // Tapping the video toggles the landscape overlay, and showLanOptDialog ignores
                // the tap in portrait.
                if (!CCGlobal.isOffLineMode && CCGlobal.device != null) {
                    showLanOptDialog();
                }
                break;
            case R.id.video_regulate_adas:
                if (isPortrait) { // 竖屏下没有调节adas
                    ToastUtil.showMessage(mContext, R.string.adas_regulate_tip);
                } else {
                    showAdasRegulateDialog();
                }
                break;
            case R.id.video_change_camera:
                changeCam();
                break;
            case R.id.video_change_orientation:
                changeScreenOrientation();
                break;
            case R.id.video_shotcut:
                startShowPhotoActivity();
                break;
            default:
                break;
        }
    }

    private boolean checkDeviceOnline() {
        // Needs online mode, a stream that has shown at least once (isInitDevice, set on
        // VIDEO_BEGIN_SHOW) and a found device. On failure it shows the offline tip itself, so
        // callers only test the result.
        boolean result = false;
        if (!CCGlobal.isOffLineMode && CCGlobal.isInitDevice && mHasSearchDev) {
            result = true;
        }
        if (!result) {
            if (isPortrait) {
                ToastUtil.showMessage(mContext, R.string.device_offline);
            } else {
                Toast.makeText(mContext, R.string.tips_device_disconnected, Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    private void startTakePhoto() {
        // Grabs a frame from the local video and sets the take_photo field to 0 on the shared
        // device. No device command is queued here.
        if (checkDeviceOnline() && CCGlobal.device != null) {
            getShotCutView();
            CCGlobal.device.setTake_photo(0);
        }
    }

    private void getShotCutView() {
        // A new file path is made before each shot. The helper answers through
        // videoViewShotCutEnd, which leads to message 9.
        if (mUNVideoViewHelper != null) {
            mShotCutName = StringUtils.createShotCutFilePath();
            mUNVideoViewHelper.goShotCut();
        }
    }

    private void startVideoRecord() {
        // Stopping is always allowed. Starting also needs enough storage. For example, with the
        // switch at 0 and remain 5, the storage check fails with a tip and nothing is sent.
        // Otherwise 41018 goes out with the flipped value, and the local state changes on reply
        // 41019.
        if (checkDeviceOnline() && ((CCGlobal.device != null && CCGlobal.device.getRecord_switch() > 0)
                || checkDevStorageEnougth()) && CCGlobal.device != null) {
            int rectStatus = CCGlobal.device.getRecord_switch();
            if (rectStatus > 0) {
                rectStatus = 0;
            } else {
                rectStatus = 1;
            }
            handleSendIOCtrlMsgToDevs(41018, rectStatus);
        }
    }

    private void refreshRecordSwitch(int recodrSwitch) {
        // 0 means stopped. Any other value counts as recording.
        if (recodrSwitch == 0) {
            mVideoButton.setImageResource(R.drawable.icon_video_start);
            isRecording = false;
        } else {
            mVideoButton.setImageResource(R.drawable.icon_video_stop);
            isRecording = true;
        }
        if (lanOptDialog != null) {
            lanOptDialog.setRecordingView(recodrSwitch);
        }
    }

    /**
     * 是否允许录制，剩余容量不大于DEV_LIMIT_SIZE时禁止录制
     *
     * @return true代表能,false代表不能
     */
    private boolean checkDevStorageEnougth() {
        // Without a device, it fails with the storage-limit tip. A total of 0 fails with the
        // no-card tip. With total > 0, a remain of 10 still fails and a remain of 11 passes,
        // because it must exceed DEV_LIMIT_SIZE.
        boolean result = false;
        int showMessageId = R.string.dev_storage_limit;
        if (CCGlobal.device == null) {
            result = false;
        } else if (CCGlobal.device.getTotal() == 0) {
            showMessageId = R.string.dev_has_no_card;
        } else if (CCGlobal.device.getRemain() > DEV_LIMIT_SIZE) {
            result = true;
        }
        if (!result) {
            showVideoTips(showMessageId, false);
        }
        return result;
    }

    private void handleSendIOCtrlMsgToDevs(int type, int value) {
        // Wraps a single int in the set-command payload with the current session id.
        // CCGlobal.device must be non-null.
        IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(), type, UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(value), UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize());
        handleSendIOCtrlMsgToDevs(msg);
    }

    private void handleSendIOCtrlMsgToDevs(IOCtrlMessage msg) {
        // Sends are queued as message 4, so they leave in posting order on the handler's looper. A
        // null message is dropped.
        if (msg != null) {
            Message sendMsg = mHandler.obtainMessage();
            sendMsg.what = 4;
            sendMsg.obj = msg;
            sendMsg.sendToTarget();
        }
    }

    private void startShowPhotoActivity() {
        if (!TextUtils.isEmpty(mShotCutName)) {
            ArrayList<X1File> list = Lists.newArrayList();
            X1File file = new X1File(mShotCutName);
            String hold = "file:///";
            file.setThumbUrl(hold + mShotCutName);
            list.add(file);
            AidriveConstants.mPhotoFiles = list;
            Intent intent = new Intent(getActivity(), ShowPhotosActivity.class);
            intent.putExtra("param_index", 0);
            startActivity(intent);
        }
    }

    private void changeCam() {
        if (checkDeviceOnline()) {
            // The command has no payload. Only a failure comes back, as a negative 41015 result.
            IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(), 41014, null, 0);
            handleSendIOCtrlMsgToDevs(msg);
        }
    }

    private void showAdasRegulateDialog() {
        // The baseline visibility acts as the toggle. Showing it creates and opens a new dialog,
        // laid out for landscape when needed. Hiding it only hides the line.
        if (mBaselineView.getVisibility() != View.VISIBLE) {
            mAdasDialog = new RecorderAdasDialog(mContext);
            if (!isPortrait) {
                mAdasDialog.setDialogLan(mContext);
            }
            mAdasDialog.show();
            mBaselineView.setVisibility(View.VISIBLE);
        } else {
            mBaselineView.setVisibility(View.GONE);
        }
    }

    private void syncTimetoDev() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);// 小时
        int min = calendar.get(Calendar.MINUTE);// 分
        int sec = calendar.get(Calendar.SECOND);// 秒
        int year = calendar.get(Calendar.YEAR);// 年
        // Calendar months are 0-based, so March reads as 2 and is sent as 3. All fields use the
        // phone's default time zone.
        int month = calendar.get(Calendar.MONTH) + 1;// 月，从0开始所以要+1
        int day = calendar.get(Calendar.DAY_OF_MONTH);// 天

        String msg = year + " ," + month + " ," + day + " ," + hour + " ," + min + " ," + sec;
        LogUtils.e("--->syncTimetoDev() msg = " + msg);
        byte[] data = UNIOCtrlDefs.AW_cdr_set_time.combindContent(year, month, day, hour, min, sec);
        IOCtrlMessage ioMsg = new IOCtrlMessage(CCGlobal.device.getSid(), 40977, data, UNIOCtrlDefs.AW_cdr_set_time.getTotalSize());
        handleSendIOCtrlMsgToDevs(ioMsg);
    }

    public void cancelAllOpts() {
        // Does nothing without a device. The local recording state is cleared without sending any
        // command, and then the stream stop and overlay close follow.
        if (CCGlobal.device != null) {
            if (isRecording) {
                CCGlobal.device.setRecord_switch(0);
                refreshRecordSwitch(0);
                mVideoRecodingTV.setVisibility(View.GONE);
            }
            stopVideoStream();
            dismissLanOptDialog();
        }
    }

    public void resetAllOpts() {
        // 恢复界面，恢复数据
        mVideoParentLayout.setVisibility(View.GONE);
        mChangeCarmea.setVisibility(View.GONE);
        mChangeFullScreen.setVisibility(View.GONE);
        mAdasRegulateView.setVisibility(View.GONE);
        mBaselineView.setVisibility(View.GONE);
        mVideoRecodingTV.setVisibility(View.GONE);
        if (mAdasDialog != null && mAdasDialog.isShowing()) {
            mAdasDialog.dismiss();
        }
        setDeviceOfflineState();
        mHasSearchDev = false;
        CCGlobal.isOffLineMode = true;
        CCGlobal.isInitDevice = false;
        isStartVideoStream = false;
        isStartingVideoStream = false;
        isStopingVideoStream = false;
        isRecording = false;
        mVideoButton.setImageResource(R.drawable.icon_video_start);
    }

    /**
     * Runs every state change on the looper it was created on. Retries and timers are delayed
     * messages that onDestroy removes.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 7: // 搜索设备
                    // Skipped once a device is found, so a late message sends nothing.
                    if (!mHasSearchDev) {
                        mSearchDeviceCount++;
                        if (mSearchDeviceCount > SEARCH_MX_COUNT) {
                            mHandler.sendEmptyMessage(6);
                        } else {
                            UNTool.getInstance().sendSearchDevice();
                        }
                    }
                    break;
                case 6: // 搜索次数超限
                    mSearchDeviceCount = 0;
                    showConnectOverTmDialog();
                    break;
                case 16: // 检查是否已连上保存的wifi
                    // On success, it switches to online mode, resets the flags and searches after
                    // 1 s. Otherwise it retries each second until 30 checks. After that it clears
                    // the saved device password through the parent and returns to the picker.
                    if (isSavedWifiConnect()) {
                        CCGlobal.isOffLineMode = false;
                        isStartVideoStream = false;
                        isStartingVideoStream = false;
                        isStopingVideoStream = false;
                        mConnectCount = 0;
                        mHandler.sendEmptyMessageDelayed(7, 1000);
                    } else if (mConnectCount < OVER_CONN_TM){
                        mHandler.sendEmptyMessageDelayed(16, 1000);
                    } else { // 连接超时，提示自动连接失败并返回wifi选择
                        mConnectCount = 0;
                        ToastUtil.showMessage(mContext, R.string.device_wifi_auto_connent_fail);
                        clearDevicePwd();
                        setDeviceOfflineState();
                        showWifiSelectFragment();
                    }
                    break;
                case 0: // 开始视频流
                    startVideoStream();
                    break;
                case 1: // 停止视频流
                    stopVideoStream();
                    break;
                case 5: // 刷新界面
                    handleRefreshUI((IOCtrlReturnMsg) msg.obj);
                    break;
                case 9: // 截图完成
                    rtnGetShotCut();
                    break;
                case 4: // 向设备发送指令
                    IOCtrlMessage ioMsg = (IOCtrlMessage) msg.obj;
                    UNTool.getInstance().sendIOCtrlMsg(ioMsg);
                    break;
                case 10: // 清除截图
                    clearShotCutView();
                    break;
                case 13: // 显示加载中
                    mVideoLoadingLayout.setVisibility(View.VISIBLE);
                    mVideoLoadingLayout.showLoadingView();
                    break;
                case 14: // 屏幕切换完成
                    mChangeCarmea.setVisibility(View.VISIBLE);
                    mChangeFullScreen.setVisibility(View.VISIBLE);
                    mAdasRegulateView.setVisibility(View.VISIBLE);
                    mVideoLoadingLayout.setVisibility(View.GONE);
                    if (!isPortrait) {
                        // The landscape overlay reopens after the rotation delay.
                        showLanOptDialog();
                    }
                    break;
                case VIDEO_BEGIN_SHOW:
                    // The first frames mark the device as initialised, which enables
                    // checkDeviceOnline, and swap the loading view for the video. The black
                    // background applies to later loading views. The ADAS file check is scheduled
                    // 60 s later.
                    CCGlobal.isInitDevice = true;
                    mVideoLoadingLayout.setVisibility(View.GONE);
                    mVideoParentLayout.setVisibility(View.VISIBLE);
                    mVideoLoadingLayout.setBackgroundResource(R.color.color_black);
                    mChangeCarmea.setVisibility(View.VISIBLE);
                    mChangeFullScreen.setVisibility(View.VISIBLE);
                    mAdasRegulateView.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(15, 60 * 1000);
                    break;
                case 15: // 下载adas文件
                    // Skipped when hasDownloadAdasfileToday reports true.
                    if (!AidriveSharePreManager.hasDownloadAdasfileToday(mContext)) {
                        AdasFileDwonLoadManager manager = AdasFileDwonLoadManager.getInstance(mContext);
                        manager.setAdasFileOptListener(mAdasFileOptListener);
                        manager.downloadAdasFile();
                    }
                    break;
            }
        };
    };

    /**
     * onDestroy clears this listener on the download manager so it can't call into a destroyed
     * fragment.
     */
    private AdasFileDwonLoadManager.OnAdasFileOptListener mAdasFileOptListener =
    new AdasFileDwonLoadManager.OnAdasFileOptListener() {
        @Override
        public void onDownLoadSuccess() {// 下载成功后，向车机发送adas的下载成功指令
            handleSendIOCtrlMsgToDevs(41070, 1);
        }
    };

    /**
     * Click handler for the offline error view. It opens the Wi-Fi picker.
     */
    private View.OnClickListener mShowWiFiListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showWifiSelectFragment();
        }
    };

    @Override
    public void videoViewShow() {
        LogUtils.i("videoViewShow");
        mHandler.sendEmptyMessage(VIDEO_BEGIN_SHOW);
        isStartVideoStream = true;
        isStartingVideoStream = false;
    }

    @Override
    public void videoViewEnd() {
        isStartVideoStream = false;
        isStopingVideoStream = false;
    }

    @Override
    public void videoViewShotCutEnd() {
        mVideoShotCut = mUNVideoViewHelper.getShotCut();
        mHandler.sendEmptyMessage(9);
    }

    @Override
    public void videoViewShowing() {

    }


}
