/*
 * Plays one recorded video passed in the launching intent, either from a local copy found in one
 * of three media folders or from its remote URL. It lets the user pause, seek, queue a download or
 * delete the video. initWidgets ends by reading the intent and starting playback; mHandler then
 * polls the VideoView each second to move the seek bar and time label, and also carries the device
 * delete command and its broadcast reply. An OrientationEventListener picks portrait or either
 * landscape from the sensor angle, and onConfigurationChanged swaps between stored portrait and
 * landscape layout params. The flags isPlayFinish, isUserPaused and isOnStop decide what onResume
 * and the play button do after completion, a user pause or a trip to the background.
 */
package com.vallanix.hudapp.v3.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.download.MediaDownloadManager;
import com.vallanix.hudapp.v3.model.X1File;
import com.vallanix.hudapp.v3.util.AppUtils;
import com.vallanix.hudapp.v3.widget.dialog.ConfirmLoadingDialog;
import com.vallanix.hudapp.v3.wifi.AidriveWifiManager;
import com.vallanix.hudapp.widgets.CustomDlg;
import com.tellelia.btsdk.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNTool;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Registered as the seek bar listener in initWidgets, and as the click listener of the play,
 * download and delete buttons; of the seek bar callbacks only the release of a drag acts on the
 * video.
 */
public class ShowVideoActivity extends ActivityBase implements SeekBar.OnSeekBarChangeListener{

    /**
     * Action of the broadcast that carries device command replies; the receiver registered in
     * onResume filters on it, and its extra key in onReceive uses the same prefix.
     */
    private static final String HUD_ACTION_RETURNMSG = "H6ActivityDVR.action.turnmsg";

    /**
     * Delete-confirmation dialog, kept so a rotation can dismiss it; onConfigurationChanged sets
     * it back to null.
     */
    private CustomDlg customDlg;

    private RelativeLayout mVideoLayout;
    private ImageView mVideoThumbView;
    private VideoView mVideoView;
    private SeekBar mPlaySeekBar;
    private ProgressBar mLoadingBar;

    private View mPorBottomLayout;
    private ImageView mPorPlayControlView;
    private ImageView mPorDownloadView;

    private View mLanBottomLayout;
    private ImageView mLanPlayControlView;
    private ImageView mLanDownloadView;

    private View mShowTimeLayout;
    private TextView mCurrentTime;
    private TextView mDurationTime;

    /**
     * Portrait params are the layout's own, with the height forced to 16:9 in initWidgets;
     * landscape params are created there from the swapped screen measures.
     */
    private LayoutParams mVideoProLayoutParams;
    private LayoutParams mVideoLanLayoutParams;

    /**
     * Portrait seek bar params come from the XML layout; the landscape ones pin the bar to the
     * bottom, above the landscape control bar.
     */
    private LayoutParams mSeekBarProLayoutParams;
    private LayoutParams mSeekBarLanLayoutParams;

    private OrientationEventListener mOrientationListener;

    /**
     * Video to show, read from the "param_urls" extra; initVideoData finishes the activity when it
     * is missing, and later code uses its name, URLs and device location.
     */
    private X1File mVideoFile;

    /**
     * Tracks the orientation last reported to onConfigurationChanged and decides which bottom bar
     * showTopAndBottomView brings in.
     */
    private boolean isPortrait = true;
    /**
     * Set by resetPlayer on completion or error and cleared in onPrepared; while true, the play
     * button and onResume reload the source instead of resuming.
     */
    private boolean isPlayFinish = false;
    /**
     * True only after a pause from the play button, so onResume does not restart a video the user
     * paused; a new source, a play press or a seek that starts playback clears it.
     */
    private boolean isUserPaused = false;

    /**
     * Set as soon as a delete is attempted, whether or not it succeeds, so finish reports
     * RESULT_OK to the caller.
     */
    private boolean hasDeleteOpt = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait first and then follows the sensor; the listener is disabled during a
        // delete and in onDestroy.
        startOrientationListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_video_layout;
    }

    @Override
     protected void initWidgets() {
        super.initWidgets();

        mVideoLayout = (RelativeLayout)findViewById(R.id.video_layout);
        mVideoThumbView = (ImageView) findViewById(R.id.play_video_thumb);
        mVideoView = (VideoView)findViewById(R.id.play_video_videoview);
        mPlaySeekBar = (SeekBar)findViewById(R.id.play_video_seekbar);
        mPlaySeekBar.setOnSeekBarChangeListener(this);
        // Stays disabled until onPrepared, because onStopTrackingTouch converts the bar value
        // through the duration, which is only known once the video is prepared.
        mPlaySeekBar.setEnabled(false);
        mLoadingBar = (ProgressBar)findViewById(R.id.loading_progress_bar);

        mShowTimeLayout = findViewById(R.id.video_time_layout);
        mCurrentTime = (TextView)findViewById(R.id.video_current_position);
        mDurationTime = (TextView)findViewById(R.id.video_duration);

        mPorBottomLayout = findViewById(R.id.video_por_bottom_layout);
        mLanBottomLayout = findViewById(R.id.video_lan_bottom_layout);

        mPorPlayControlView = (ImageView)mPorBottomLayout.findViewById(R.id.video_por_play_control);
        mPorDownloadView = (ImageView)mPorBottomLayout.findViewById(R.id.video_por_download);

        mLanPlayControlView = (ImageView)mLanBottomLayout.findViewById(R.id.video_lan_play_control);
        mLanDownloadView = (ImageView)mLanBottomLayout.findViewById(R.id.video_lan_download);

        mPorPlayControlView.setOnClickListener(this);
        mPorDownloadView.setOnClickListener(this);
        mLanPlayControlView.setOnClickListener(this);
        mLanDownloadView.setOnClickListener(this);
        mPorBottomLayout.findViewById(R.id.video_por_delete).setOnClickListener(this);
        mLanBottomLayout.findViewById(R.id.video_lan_delete).setOnClickListener(this);

        // Level 1 is the icon state set whenever playback is not running (pause, buffering,
        // reset), level 0 while it runs; the buttons stay unclickable until onPrepared or onError.
        mPorPlayControlView.setImageLevel(1);
        mLanPlayControlView.setImageLevel(1);
        mPorPlayControlView.setClickable(false);
        mLanPlayControlView.setClickable(false);

        int screenWidth = AppUtils.getScreenWidth(this);
        mVideoProLayoutParams = (LayoutParams) mVideoLayout.getLayoutParams();
        // A 16:9 box in portrait: a 1080-pixel-wide screen gives 1080*9/16 = 607 pixels of height,
        // since integer division drops the half.
        mVideoProLayoutParams.height = screenWidth*9/16;
        mVideoLayout.setLayoutParams(mVideoProLayoutParams);

        int screenHeight = AppUtils.getScreenHeight(this);
        // Width and height are swapped from the current screen measures so the box fills the
        // screen once rotated, e.g. 1080x1920 measured in portrait gives a 1920x1080 box.
        mVideoLanLayoutParams = new LayoutParams(screenHeight, screenWidth);

        mSeekBarProLayoutParams = (LayoutParams) mPlaySeekBar.getLayoutParams();
        mSeekBarLanLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mSeekBarLanLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        Resources resources = getResources();
        int bottomHeight = resources.getDimensionPixelSize(R.dimen.video_play_bottom_bar_height);
        int marginTop  = resources.getDimensionPixelSize(R.dimen.video_play_seekbar_margin_top);
        // In landscape the seek bar floats over the video, so its bottom margin clears the bottom
        // bar plus the same gap that is used above it.
        mSeekBarLanLayoutParams.bottomMargin = bottomHeight + marginTop;
        mSeekBarLanLayoutParams.topMargin = marginTop;

        // A tap anywhere in the content area brings the control bars back in through
        // showTopAndBottomView.
        findViewById(R.id.video_show_content_layout).setOnClickListener(this);

        // May call finish when the intent carries no video; the Wi-Fi status below is set either
        // way.
        initVideoData();

        AidriveWifiManager wifiManager = AidriveWifiManager.getInstance(mContext);
        // Sets the initial connection indicator; later changes arrive through handlerMessage.
        if(wifiManager.checkCurrentWifiIsDevice()){
            changeConnectStatus(R.drawable.wifi_normal, R.string.connected);
        }else {
            changeConnectStatus(R.drawable.wifi_disable, R.string.unconnected);
        }
    }

    /**
     * Listeners are attached before startPlayVideo, so onPrepared and onError already cover the
     * first load.
     */
    protected void initVideoData() {
        Intent intent = getIntent();
        if(intent != null){
            mVideoFile = (X1File) intent.getSerializableExtra("param_urls");
            if(mVideoFile == null){
                finish();
            }else {
                initPlayer();
                startPlayVideo();
            }
        }else {
            finish();
        }
    }

    private void initPlayer() {
        mVideoView.setOnPreparedListener(mVideoPreparedListener);
        mVideoView.setOnCompletionListener(mVideoCompletionListener);
        mVideoView.setOnErrorListener(mVideoErrorListener);
        // VideoView gained setOnInfoListener in API 17, so on older devices the buffering spinner
        // and icon are not updated.
        if (Build.VERSION.SDK_INT >= 17) {
            mVideoView.setOnInfoListener(mVideoOnInfoListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so device replies are handled only while
        // the activity is in the foreground.
        registerReturnMsgReceiver();
        // isOnStop is false on the first resume, so the playback already started in initVideoData
        // is not started twice. After a pause, a finished video restarts from its source, and any
        // other video resumes where it was paused, unless the user had paused it.
        if(isOnStop) {
            if (isPlayFinish) {
                startPlayVideo();
            } else {
                if (!isUserPaused) {
                    mVideoView.start();
                    mVideoView.requestFocus();
                }
                // Restarts the one-second progress polling that stopVideo removed; the literal 0
                // is MSG_UPDATE_VIDEO_PLAYER_STATUS.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
        isOnStop = false;

    }

    private void registerReturnMsgReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HUD_ACTION_RETURNMSG);
        registerReceiver(mIOCtrlReturnMsgReceiver, intentFilter);
    }

    private void startOrientationListener(){
        //先设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Angles are in degrees as reported by OrientationEventListener. 0–30 and 330 or more give
        // portrait, 230–310 landscape, 81–99 reverse landscape; the gaps 31–80, 100–229 and
        // 311–329 leave the current orientation alone. For example 270 selects
        // SCREEN_ORIENTATION_LANDSCAPE and 90 selects reverse landscape, while ORIENTATION_UNKNOWN
        // (-1) matches no branch.
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if ((orientation >= 0 && orientation <= 30) || (orientation >= 330)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if ((orientation >= 230) && (orientation <= 310)) {
                    setScreenOrientation(true);
                } else if ((orientation < 100) && (orientation > 80)) {
                    setScreenOrientation(false);
                }
            }
        };

        mOrientationListener.enable();
    }

    /**
     * true selects normal landscape and false reverse landscape; the request replaces the portrait
     * lock set in startOrientationListener.
     */
    private void setScreenOrientation(boolean isRight){
        setRequestedOrientation(isRight ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * Set in onPause and cleared at the end of each onResume.
     */
    private boolean isOnStop = false;
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses without releasing the player, so the VideoView keeps its position for onResume;
        // the polling message is removed so no updates run while hidden.
        stopVideo();
        unregisterReceiver(mIOCtrlReturnMsgReceiver);
        isOnStop = true;
    }

    /*该方法在横屏横竖屏切换中可以方便的刷新视频布局*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Drops any toast and both dialogs, then nulls the dialog fields so the next delete builds
        // new ones; a delete already sent keeps running and its result is still handled.
        ToastUtil.cancelCurrentToast();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            changeLanscapeView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            changePortraitView();
        }
        if(customDlg != null && customDlg.isShowing()){
            customDlg.dismiss();
        }
        dismissLoadingDialog();
        customDlg = null;
        mDeleteLoadingDialog = null;
        super.onConfigurationChanged(newConfig);
    }



    /*切换到横屏视图*/
    private void changeLanscapeView() {
        // Goes fullscreen and lets the window extend past the system bars; all overlays start
        // hidden, and a tap brings back the landscape bottom bar, the time row and the seek bar.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        mVideoLayout.setLayoutParams(mVideoLanLayoutParams);
        mPorBottomLayout.setVisibility(View.GONE);
        mLanBottomLayout.setVisibility(View.GONE);
        mShowTimeLayout.setVisibility(View.GONE);
        mPlaySeekBar.setVisibility(View.GONE);
        // The params are swapped while the bar is hidden, so it reappears anchored above the
        // landscape bottom bar.
        mPlaySeekBar.setLayoutParams(mSeekBarLanLayoutParams);
    }

    /*切换到竖屏视图*/
    private void changePortraitView() {
        // Undoes the fullscreen flags and keeps the time row and seek bar visible; the portrait
        // bottom bar, hidden by the landscape switch, stays hidden until the next tap.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        mVideoLayout.setLayoutParams(mVideoProLayoutParams);
        mLanBottomLayout.setVisibility(View.GONE);
        mShowTimeLayout.setVisibility(View.VISIBLE);
        mPlaySeekBar.setVisibility(View.VISIBLE);
        mPlaySeekBar.setLayoutParams(mSeekBarProLayoutParams);
    }

    /*时间格式转换，从毫秒到HHMMSS*/
    private String toTime(int time) {
        // Truncates to whole seconds: 3725500 ms gives 3725 s, 62 min and 1 h, so "01:02:05";
        // 65000 ms gives "01:05" with no hour field.
        int totalSeconds = time / 1000;
        int totalMinutes = totalSeconds / 60;
        int totalHours = totalMinutes / 60;
        int seconds = totalSeconds % 60;
        int minutes = totalMinutes % 60;
        if(totalHours > 0){
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", totalHours, minutes, seconds);
        }else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Pauses only if playing; the polling message is removed in either case.
     */
    private void stopVideo() {
        if(mVideoView.isPlaying()){
            mVideoView.pause();
        }
        mHandler.removeMessages(MSG_UPDATE_VIDEO_PLAYER_STATUS);
    }

    /**
     * Called on completion and on error. It resets the shown progress and time, sets the
     * not-playing icon, stops polling and marks the video finished, so the next play press or
     * resume reloads the source through startPlayVideo.
     */
    private void resetPlayer(){
        mPlaySeekBar.setProgress(0);
        mCurrentTime.setText(toTime(0));
        mPorPlayControlView.setImageLevel(1);
        mLanPlayControlView.setImageLevel(1);
        mHandler.removeMessages(MSG_UPDATE_VIDEO_PLAYER_STATUS);
        isPlayFinish = true;
    }

    private void startPlayVideo(){
        // A local copy, when found, takes precedence over the remote URL, and playing it hides
        // both download buttons.
        String filePath = mVideoFile.getName();
        String playPath = checkHasDownlaod(filePath);
        // The thumbnail covers the video area until onPrepared hides it.
        ImageLoader.getInstance().displayImage(mVideoFile.getThumbUrl(), mVideoThumbView);
        if(TextUtils.isEmpty(playPath)){// 未下载
            // 播放云端数据
            playVideo(mVideoFile.getUrl());
        } else {// 已下载
            // 播放本地数据
            mPorDownloadView.setVisibility(View.GONE);
            mLanDownloadView.setVisibility(View.GONE);
            playVideo(playPath);
        }
    }

    private void playVideo(String url) {
        // VideoView accepts start before preparation and begins playback once prepared; sending
        // the status message at once starts the one-second polling loop.
        isUserPaused = false;
        mVideoView.setVideoPath(url);
        mVideoView.start();
        mVideoView.requestFocus();
        mHandler.sendEmptyMessage(MSG_UPDATE_VIDEO_PLAYER_STATUS);
    }

    // 检查文件是否下载
    private String checkHasDownlaod(String videoname) {
        // Tries the media, SOS and wonderful folders in that order and returns the first path
        // whose file has a nonzero length. A zero-length match is deleted and the search moves on.
        // An empty name, or no usable match, returns "".
        String videoLocalPath = "";
        if (!TextUtils.isEmpty(videoname)) {
            // 1. media 文件夹下
            videoLocalPath = CCGlobal.MEDIA_DIR + File.separator + videoname;
            File videoFile = new File(videoLocalPath);
            if (videoFile.exists()) {
                long length = videoFile.length();
                if(0 < length) {
                    return videoLocalPath;
                }
                videoFile.delete();
            }
            // 2. sos 文件夹下
            videoLocalPath = CCGlobal.SOS_DIR + File.separator + videoname;
            File soSFile = new File(videoLocalPath);
            if (soSFile.exists()) {
                long length = soSFile.length();
                if(0 < length) {
                    return videoLocalPath;
                }
                soSFile.delete();
            }
            // 3. wonderful 文件夹下
            videoLocalPath = CCGlobal.WONDERFUL_DIR + File.separator + videoname;
            File wonderfulFile = new File(videoLocalPath);
            if (wonderfulFile.exists()) {
                long length = wonderfulFile.length();
                if(0 < length) {
                    return videoLocalPath;
                }
                wonderfulFile.delete();
            }

            // Reset so the caller gets "" instead of the last candidate path when no folder held a
            // usable file.
            videoLocalPath = "";
        }

        return videoLocalPath;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Download hands the file to MediaDownloadManager and confirms with a toast; the buttons
        // stay visible afterwards.
        switch (v.getId()){
            case R.id.video_show_content_layout:
                showTopAndBottomView();
                break;
            case R.id.video_por_download:
            case R.id.video_lan_download:
                //下载视频
                MediaDownloadManager.getInstance().addDownloadList(mVideoFile);
                Toast.makeText(this, R.string.file_add_to_download_list, Toast.LENGTH_SHORT).show();
                break;
            case R.id.video_por_play_control:
            case R.id.video_lan_play_control:
                controlVideoPlay();
                break;
            case R.id.video_por_delete:
            case R.id.video_lan_delete:
                showDeleteFileConfirmDialog();
                break;
        }
    }

    @Override
    public void finish() {
        // Any delete attempt reports RESULT_OK to the caller, including one that failed; otherwise
        // the default result is left unchanged.
        if(hasDeleteOpt){
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            // The player is released here rather than in onPause, so a paused video keeps its
            // position across onPause and onResume.
            mVideoView.stopPlayback();
        }
        mOrientationListener.disable();
        super.onDestroy();
    }

    /*点击屏幕显示顶部和底部栏*/
    private void showTopAndBottomView() {
        // Portrait needs only its bottom bar, because the time row and seek bar stay visible
        // there; landscape brings back all three overlays, each with push_bottom_in.
        if(isPortrait){
            mLanBottomLayout.setVisibility(View.GONE);
            mPorBottomLayout.setVisibility(View.VISIBLE);

            //底部动画
            Animation bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
            mPorBottomLayout.startAnimation(bottomAnimation);
        }else {
            mPorBottomLayout.setVisibility(View.GONE);
            mLanBottomLayout.setVisibility(View.VISIBLE);
            mShowTimeLayout.setVisibility(View.VISIBLE);
            mPlaySeekBar.setVisibility(View.VISIBLE);

            //底部动画
            Animation bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
            mLanBottomLayout.startAnimation(bottomAnimation);

            //时间栏动画
            Animation leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
            mShowTimeLayout.startAnimation(leftInAnimation);

            //seekBar动画
            Animation topInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
            mPlaySeekBar.startAnimation(topInAnimation);
        }
    }

    /*点击屏幕隐藏顶部和底部栏*/
    private void hideTopAndBottonmView() {
        // Mirrors showTopAndBottomView with push_bottom_out; the views are set GONE before their
        // out animations start.
        if(isPortrait){
            mLanBottomLayout.setVisibility(View.GONE);
            mPorBottomLayout.setVisibility(View.GONE);

            //底部动画
            Animation bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
            mPorBottomLayout.startAnimation(bottomAnimation);
        }else {
            mPorBottomLayout.setVisibility(View.GONE);
            mLanBottomLayout.setVisibility(View.GONE);
            mShowTimeLayout.setVisibility(View.GONE);
            mPlaySeekBar.setVisibility(View.GONE);

            //底部动画
            Animation bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
            mLanBottomLayout.startAnimation(bottomAnimation);

            //时间栏动画
            Animation leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
            mShowTimeLayout.startAnimation(leftInAnimation);

            //seekBar动画
            Animation topInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
            mPlaySeekBar.startAnimation(topInAnimation);
        }
    }

    /*控制视频播放状态*/
    private void controlVideoPlay(){
        // After completion or error, the source is reloaded with the spinner shown. Otherwise the
        // button toggles pause and start and records the choice in isUserPaused, so onResume
        // respects a user pause. The buttons only become clickable in onPrepared or onError.
        if(isPlayFinish){
            mLoadingBar.setVisibility(View.VISIBLE);
            startPlayVideo();
        }else{
            if(mVideoView.isPlaying()){
                mVideoView.pause();
                isUserPaused = true;
                mPorPlayControlView.setImageLevel(1);
                mLanPlayControlView.setImageLevel(1);
            }else{
                mVideoView.start();
                isUserPaused = false;
                mPorPlayControlView.setImageLevel(0);
                mLanPlayControlView.setImageLevel(0);
            }
        }
    }

    /**
     * Created lazily by showLoadingDialog, reused across deletes, and set back to null on
     * rotation.
     */
    private ConfirmLoadingDialog mDeleteLoadingDialog;
    private void showDeleteFileConfirmDialog(){
        // Reuses the version-confirm layout for a yes/no question, hiding its second text line;
        // the negative button only lets the dialog close.
        CustomDlg.Builder builder = new CustomDlg.Builder(this);
        builder.setTitle(R.string.dialog_tips);
        LayoutInflater inflater = LayoutInflater.from(this);
        View vVersion = inflater.inflate(R.layout.dialog_version_confirm,new LinearLayout(this),false);
        TextView tvVersionTips = (TextView) vVersion.findViewById(R.id.tv_version_bck);
        tvVersionTips.setText(R.string.file_delete_confirm_tips);

        TextView tvVersionTo = (TextView) vVersion.findViewById(R.id.tv_version_to);
        tvVersionTo.setVisibility(View.GONE);

        builder.setContentView(vVersion);
        builder.setPositiveButton(R.string.upgrade_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Disabling the sensor listener keeps the requested orientation fixed, so
                // onConfigurationChanged does not dismiss the progress dialog mid-delete; failure
                // paths enable it again, and success finishes the activity.
                showLoadingDialog(R.string.file_delete_ing);
                mOrientationListener.disable();
                doDeleteOpt();
            }
        });

        builder.setNegativeButton(R.string.upgrade_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        customDlg = builder.create();
        customDlg.show();
    }

    private void showLoadingDialog(int resId){
        if(mDeleteLoadingDialog == null){
            mDeleteLoadingDialog = new ConfirmLoadingDialog(this);
        }

        // The text is set after show; because the instance is reused, each call replaces the
        // previous content.
        mDeleteLoadingDialog.show();
        mDeleteLoadingDialog.setConfirmContent(resId);
    }

    private void dismissLoadingDialog(){
        if(mDeleteLoadingDialog != null && mDeleteLoadingDialog.isShowing()){
            mDeleteLoadingDialog.dismiss();
        }
    }

    /*执行删除操作*/
    private void doDeleteOpt(){
        // A local copy is deleted on the phone, and success finishes at once. With no local copy,
        // a delete command is posted to the handler and the outcome arrives later as a broadcast
        // reply handled in handleRefreshMsgCallBack.
        if(mVideoFile != null){
            hasDeleteOpt = true;
            // Only the phone copy is removed on this branch; no command reaches the device.
            String filePath = checkHasDownlaod(mVideoFile.getName());
            if(!TextUtils.isEmpty(filePath)){//已下载
                //直接删除文件
                File targetFile = new File(filePath);
                boolean deleteResult = false;
                if(targetFile.exists()){
                    deleteResult = targetFile.delete();
                }
                if(deleteResult){
                    deleteFileCompelete();
                }else {
                    Toast.makeText(getApplicationContext(), R.string.file_delete_fail, Toast.LENGTH_SHORT).show();
                    dismissLoadingDialog();
                    mOrientationListener.enable();
                }
            }else {//未下载
                //向设备发送删除通知
                try {
                    // The device location is sent as UTF-8 bytes. Java supports UTF-8 on every
                    // platform, so the catch is not expected to run.
                    byte[] param = mVideoFile.getLocation().getBytes("UTF-8");
                    // Built with the current device session id from CCGlobal.device, command type
                    // 41004 and the file-handling payload with its total size.
                    IOCtrlMessage instance = new IOCtrlMessage(CCGlobal.device.getSid(),
                            41004,UNIOCtrlDefs.AW_cdr_handle_file
                            .combindContent(param),
                            UNIOCtrlDefs.AW_cdr_handle_file.getTotalSize());

                    // Sending goes through MSG_SEND_COMMOND_MSG, so UNTool.sendIOCtrlMsg is called
                    // from mHandler.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = instance;
                    msg.what = MSG_SEND_COMMOND_MSG;
                    mHandler.sendMessage(msg);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }else {
            // No video to delete: only the progress dialog is closed.
            dismissLoadingDialog();
        }


    }

    /**
     * Only reply type 41005 is acted on, and any other type is ignored. A decoded value of 0
     * counts as success; any other value shows the failure toast and restores the sensor listener.
     */
    private void handleRefreshMsgCallBack(IOCtrlReturnMsg rtnMsg){
        if(rtnMsg != null){
            switch (rtnMsg.getIOCTRLType()) {
                case 41005:
                    UNIOCtrlDefs.AW_cdr_cmd_resp cdr_cmd_resp = new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData());
                    if(cdr_cmd_resp.value == 0){
                        deleteFileCompelete();
                    }else {
                        Toast.makeText(this, R.string.file_delete_fail, Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                        mOrientationListener.enable();
                    }

                    break;
            }
        }
    }

    /**
     * finish here goes through the overridden finish, which reports RESULT_OK because doDeleteOpt
     * already set hasDeleteOpt.
     */
    private void deleteFileCompelete(){
        Toast.makeText(this, R.string.file_delete_success, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Runs on the main thread and only forwards the reply to mHandler as MSG_REFRESH_CMD_RETURN,
     * so replies are handled in order with the other handler messages.
     */
    private final BroadcastReceiver mIOCtrlReturnMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(HUD_ACTION_RETURNMSG)) {
                IOCtrlReturnMsg ioCtrlReturnMsg = (IOCtrlReturnMsg) intent.getSerializableExtra("H6ActivityDVR.IOCtrlReturnMsg");
                if (ioCtrlReturnMsg != null){
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_REFRESH_CMD_RETURN;
                    msg.obj = ioCtrlReturnMsg;
                    mHandler.sendMessage(msg);
                }
            }
        }
    };


    /**
     * Codes for mHandler; onResume posts the literal 0, which matches
     * MSG_UPDATE_VIDEO_PLAYER_STATUS.
     */
    private static final int MSG_UPDATE_VIDEO_PLAYER_STATUS = 0;// 播放进度条更新
    private static final int MSG_SEND_COMMOND_MSG = 1;          // 发送控制消息
    private static final int MSG_REFRESH_CMD_RETURN = 2;        // 刷新控制消息

    /**
     * Created on the main thread and bound to its looper, so every case can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_VIDEO_PLAYER_STATUS:
                    // The loop posts itself again every second whether or not the video is
                    // playing; only stopVideo and resetPlayer remove it.
                    if (mVideoView.isPlaying()) {
                        int currentPosition = mVideoView.getCurrentPosition();
                        int duration = mVideoView.getDuration();
                        int playPercent = mVideoView.getBufferPercentage();
                        LogUtils.e("OnBufferingUpdateListener--->bufferPercent = "+playPercent);

                        // Progress is a percentage of the duration: at 45000 of 180000 ms the bar
                        // shows 45000*100/180000 = 25. Secondary progress takes the VideoView
                        // buffer percentage.
                        mPlaySeekBar.setProgress(currentPosition*100 / duration);
                        mPlaySeekBar.setSecondaryProgress(playPercent);
                        mCurrentTime.setText(toTime(currentPosition));
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO_PLAYER_STATUS, 1000);

                    break;
                case MSG_SEND_COMMOND_MSG:{
                    UNTool.getInstance().sendIOCtrlMsg((IOCtrlMessage) msg.obj);
                }
                break;

                case MSG_REFRESH_CMD_RETURN:{
                    handleRefreshMsgCallBack((IOCtrlReturnMsg)msg.obj);
                }
                break;
                default:
                    break;
            }
        }
    };

    private MediaPlayer.OnPreparedListener mVideoPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            LogUtils.e("OnPreparedListener--->onPrepared");

            // Hides the spinner and thumbnail, shows the total time, and enables the seek bar and
            // play buttons. Secondary progress starts full and is replaced by the buffer
            // percentage on the next poll. Clearing isPlayFinish here means a replay counts as
            // started only once the new source is ready.
            mLoadingBar.setVisibility(View.GONE);
            mVideoThumbView.setVisibility(View.GONE);

            int duration = mVideoView.getDuration();
            mDurationTime.setText(toTime(duration));
            mCurrentTime.setText(toTime(0));

            mPlaySeekBar.setSecondaryProgress(100);
            mPlaySeekBar.setEnabled(true);
            mPorPlayControlView.setImageLevel(0);
            mLanPlayControlView.setImageLevel(0);
            mPorPlayControlView.setClickable(true);
            mLanPlayControlView.setClickable(true);

            isPlayFinish = false;
        }
    };

    private MediaPlayer.OnInfoListener mVideoOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            LogUtils.e("OnInfoListener--->what = " + what + "; extra = " + extra);
            // Buffering start shows the spinner and the not-playing icon. Buffering end restores
            // the playing icon, and hides the spinner only if the player is actually running.
            // Returning false reports the info as not handled.
            if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START){//缓冲开始
                mLoadingBar.setVisibility(View.VISIBLE);
                mPorPlayControlView.setImageLevel(1);
                mLanPlayControlView.setImageLevel(1);
            }else if( what == MediaPlayer.MEDIA_INFO_BUFFERING_END){//缓冲结束
                mPorPlayControlView.setImageLevel(0);
                mLanPlayControlView.setImageLevel(0);
                if(mp.isPlaying()){
                    mLoadingBar.setVisibility(View.GONE);
                }
            }
            return false;
        }
    };

    private MediaPlayer.OnCompletionListener mVideoCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The displayed progress and time return to zero, but the VideoView itself is not
            // rewound; the next play press reloads the source because isPlayFinish is set.
            LogUtils.e("OnCompletionListener--->onCompletion");
            resetPlayer();
        }
    };

    private MediaPlayer.OnErrorListener mVideoErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtils.e("OnErrorListener--->onError");
            // The play buttons become clickable even if preparation never completed, so the user
            // can retry; returning true tells VideoView the error is handled, so it shows no error
            // dialog of its own.
            mPorPlayControlView.setClickable(true);
            mLanPlayControlView.setClickable(true);
            mLoadingBar.setVisibility(View.GONE);
            resetPlayer();
            Toast.makeText(ShowVideoActivity.this, R.string.playmp4_error_tips, Toast.LENGTH_SHORT).show();
            return true;
        }
    };



    // SeekBar Change Listener
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Maps the 0–100 bar value back to milliseconds: 30 on a 200000 ms video seeks to
        // 30*200000/100 = 60000. A paused video is started again and polling is rescheduled, which
        // also clears any user pause.
        int progress = seekBar.getProgress();
        mVideoView.seekTo((progress * mVideoView.getDuration())/100);
        if (!mVideoView.isPlaying()) {
            mVideoView.start();
            isUserPaused = false;
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO_PLAYER_STATUS, 1000);
        }
    }

    @Override
    public void setTitle() {

    }

    @Override
    public void handlerMessage(int message) {
        // Updates the connection indicator on the Wi-Fi connect and disconnect codes, using the
        // same icon and label pairs as initWidgets; other codes are ignored.
        switch (message) {
            case Constant.MSG_WIFI_CDR_CONNECTED:
                changeConnectStatus(R.drawable.wifi_normal, R.string.connected);
                break;
            case Constant.MSG_WIFI_CDR_DISCONNECT:
                changeConnectStatus(R.drawable.wifi_disable, R.string.unconnected);
                break;
        }
    }

    @Override
    public void handlerMessage(int message, Intent intent) {

    }
}
