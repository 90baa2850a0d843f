/*
 * Start screen for connecting to the HUD: onCreate also starts the navigation SDK, and the screen
 * offers a connect/cancel button and a preview button that opens H6ActivityMain without a link.
 * When the base receiver reports a connection it opens H6ActivityMain and finishes, and on resume
 * it does the same right away if the once_the_connection preference is set. While a connection is
 * pending, an image slides across the screen in a repeating animation.
 */
package com.vallanix.hudapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanix.hudapp.h6.H6ActivityMain;
import com.vallanix.hudapp.utils.AppPref;
import com.tellelia.btsdk.utils.LogUtils;
import com.belbetra.navisdk.CldNaviManager;

public class ActivityConnect extends ActivityBase {

    private static final String KEY_FIRST = "first";

    private Button btnConnect;
    private TextView tvConnectStatus;
    private ImageView ivConnect;

    private TranslateAnimation connetAnimation = null;

    /**
     * Only the auth callback does anything: it logs one message for status 0 and another for any
     * other status. The init callbacks are left empty.
     */
    private final CldNaviManager.NaviInitListener mInitListener = new CldNaviManager.NaviInitListener() {
        @Override
        public void onAuthResult(int status, String msg) {
            String result = "";
            if (0 == status) {
                result = "KLD key校验成功!";
            } else {
                result = "KLD key校验失败!";
            }
            LogUtils.i(result);
        }

        @Override
        public void initStart() {

        }

        @Override
        public void initSuccess() {

        }

        @Override
        public void initFailed(String errMsg) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the layout, widgets and mUtils are already set up.
        CldNaviManager.getInstance().init(this, mInitListener);
        LogUtils.i("-----------------onCreate");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect;
    }

    @Override
    public void setTitle() {

    }

    @Override
    protected void initWidgets() {
        // super first so the header views and listeners exist. The button label starts from the
        // current connection state.
        super.initWidgets();
        btnConnect = (Button) findViewById(R.id.btn_connect);
        btnConnect.setOnClickListener(this);
        findViewById(R.id.btn_preview).setOnClickListener(this);
        tvConnectStatus = (TextView) findViewById(R.id.tv_connect_status);
        ivConnect = (ImageView) findViewById(R.id.iv_connect);
        // The animation is built here, before connect or onAutoConnected can use connetAnimation;
        // both call startNow on it and would fail on a null field.
        initConnectAnimation(ivConnect);
        if (mUtils.isConnected()) {
            btnConnect.setText(R.string.cancel_connect);
        } else {
            btnConnect.setText(R.string.connect);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The base onResume has already registered the state receiver. When the preference is true
        // this screen forwards to H6ActivityMain and finishes, so it does not stay in the back
        // stack.
        if (AppPref.getBoolValue("once_the_connection", false)) {
            startActivityTransition(H6ActivityMain.class);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the back button and connect icon; the ids differ, so at most one
        // of the two switches acts on a click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_connect:
                connect();
                break;
            case R.id.btn_preview:
                preview();
                break;
            default:
                break;
        }
    }

    private void connect() {
        // Clearing the preview flag makes the base connect icon and onAutoConnected treat the app
        // as live again.
        HudApp.sIsPreview = false;
        LogUtils.i("---------connect");
        if (mUtils.isConnected()) {
            mUtils.disConnect();
            btnConnect.setText(R.string.connect);
            tvConnectStatus.setText(R.string.none_connect);
            ivConnect.clearAnimation();
        } else {
            mUtils.setAutoConnect(false);
            mUtils.autoConnect();
            btnConnect.setText(R.string.cancel_connect);
            tvConnectStatus.setText(R.string.connecting);
            ivConnect.setAnimation(connetAnimation);
            connetAnimation.startNow();
        }
    }

    /**
     * Sets preview mode, calls setAutoConnect(true), stops discovery and drops any link, then
     * resets the controls. Unlike onConnected it does not call finish, so this screen stays
     * underneath H6ActivityMain.
     */
    public void preview() {
        LogUtils.i("---------onClickPreview");
        HudApp.sIsPreview = true;
        mUtils.setAutoConnect(true);
        mUtils.cancelDiscovery();
        if (mUtils.isConnected()) {
            mUtils.disConnect();
        }
        btnConnect.setText(R.string.connect);
        tvConnectStatus.setText(R.string.none_connect);
        ivConnect.clearAnimation();
        startActivityTransition(H6ActivityMain.class);
    }

    @Override
    protected void onConnected() {
        // Called by the base receiver on the connected state; it stops the animation and finishes
        // so that the main screen replaces this one.
        startActivityTransition(H6ActivityMain.class);
        connetAnimation.cancel();
        finish();
    }

    @Override
    protected void onDisconnected() {
        super.onDisconnected();
        tvConnectStatus.setText("设备已断开");
    }

    @Override
    protected void onAutoConnected() {
        // In preview mode the override skips the base reconnect and leaves the controls alone;
        // otherwise it reconnects and shows the pending state.
        if (!HudApp.sIsPreview) {
            super.onAutoConnected();
            btnConnect.setText(R.string.cancel_connect);
            tvConnectStatus.setText(R.string.connecting);
            ivConnect.setAnimation(connetAnimation);
            connetAnimation.startNow();
        }
    }

    private boolean isFirstEnter() {
        return AppPref.getBoolValue(KEY_FIRST, true);
    }

    @Override
    public void handlerMessage(int what) {

    }

    @Override
    public void handlerMessage(int what, Intent data) {

    }

    private void initConnectAnimation(final ImageView iv) {
        // The view is measured with UNSPECIFIED specs because it has not been laid out yet. The
        // offset is half of screen width plus view width; for example, a 1080 px screen and a 200
        // px image give 640, so the image moves from -640 to +640 px around its layout position in
        // 3000 ms, and 20 repeats give 21 runs, about 63 s in total.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int wWidth = dm.widthPixels;
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        iv.measure(w, h); // 计算测量组件大小
        final int ivWidth = iv.getMeasuredWidth();// 获取组件测量宽度
        final int offset = (wWidth + ivWidth) / 2;// 减半存储
        connetAnimation = new TranslateAnimation(-offset, offset, 0.0f, 0.0f);
        connetAnimation.setDuration(3000);
        connetAnimation.setRepeatCount(20);
        connetAnimation.setRepeatMode(Animation.RESTART);
    }


}
