/*
 * Base screen for the app's activities: it keeps each instance in the shared
 * HudApp.sActivityStack, starting BtSppService when the first one is created and, when the last is
 * destroyed, closing the Bluetooth helper, stopping the service, removing the device Wi-Fi network
 * if it is current, and killing the process. Between onResume and onPause a receiver maps the HUD
 * connection state to the header's connect indicator and calls the onConnected or onAutoConnected
 * hooks. A second count of started activities switches between two notification broadcasts.
 * Messages posted through postMsg reach every registered instance via EventBus and are routed to
 * one of the two abstract handlerMessage overloads.
 */
package com.vallanix.hudapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.wifi.AidriveWifiManager;
import com.tellelia.btsdk.utils.BluetoothUtils;
import com.tellelia.btsdk.utils.LogUtils;
import com.baidu.mobstat.StatService;

import de.greenrobot.event.EventBus;

public abstract class ActivityBase extends FragmentActivity implements View.OnClickListener {

    protected Context mContext;

    protected ImageButton ibBack;
    protected TextView ibConnect;
    protected TextView tvTitle;

    protected BluetoothUtils mUtils;

    /**
     * Registered only between onResume and onPause, so a paused activity does not update its
     * indicator or trigger reconnects.
     */
    private final BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.tellelia.demo.utils.hud.state.changed")) {
                // While HudApp.sIsEnterDvr is set the method returns here, so the indicator keeps
                // its last state and the toast at the end is not cancelled either.
                if (HudApp.sIsEnterDvr) {
                    return;
                }
                // Searching and searched both show the disabled icon. Connected clears the
                // connecting flag and calls onConnected. Any other state clears both in-progress
                // flags and calls onAutoConnected, which in this class starts autoConnect again,
                // so a dropped link leads to a new connect attempt unless a subclass overrides the
                // hook.
                BluetoothUtils.HudConnectionState state = mUtils.getConnectState();
                if (state == BluetoothUtils.HudConnectionState.STATE_SEARCHING) {
                    changeConnectStatus(R.drawable.bt_disable, R.string.is_searching);
                } else if (state == BluetoothUtils.HudConnectionState.STATE_SEARCHED) {
                    changeConnectStatus(R.drawable.bt_disable, R.string.is_connecting);
                } else if (state == BluetoothUtils.HudConnectionState.STATE_CONNECTED) {
                    HudApp.sIsConnectting = false;
                    changeConnectStatus(R.drawable.bt_normal, R.string.connected);
                    onConnected();
                } else {
                    HudApp.sIsDisconnectting = false;
                    HudApp.sIsConnectting = false;
                    changeConnectStatus(R.drawable.bt_disable, R.string.unconnected);
                    onAutoConnected();
                }
            }
            // Reached for any received action; the filter from getFilter registers just the one
            // state action.
            ToastUtil.cancelCurrentToast();
        }
    };

    /**
     * Does nothing on layouts without the connect view. The bounds must be set because
     * setCompoundDrawables uses the drawable's bounds as they are, and without them the icon would
     * be drawn with zero size.
     */
    protected void changeConnectStatus(int drawableId, int stringId) {
        if (ibConnect != null) {
            Drawable drawable = ContextCompat.getDrawable(mContext, drawableId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ibConnect.setCompoundDrawables(drawable, null, null, null);
            ibConnect.setText(getString(stringId));
        }
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push comes before the size check, so the very first activity sees a size of 1 and is
        // the one that starts BtSppService.
        HudApp.sActivityStack.pushActivity(this);
        mContext = getApplicationContext();

        if (HudApp.sActivityStack.getActivitySize() == 1) {
            Intent intent = new Intent(mContext, BtSppService.class);
            startService(intent);
        }
        // The layout is set before initWidgets so its findViewById calls can succeed, and mUtils
        // is assigned before initWidgets because subclass overrides such as ActivityConnect's call
        // mUtils.isConnected there.
        setContentView(getLayoutId());
        mUtils = BluetoothUtils.getInstance(mContext);
        initWidgets();
        // Registration lets onEventMainThread receive Message events; each registered instance
        // gets every message passed to postMsg, not just the activity that posted it.
        EventBus.getDefault().register(this);
        LogUtils.i("-----onCreate----end");
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        super.onResume();
        setTitle();
        registerReceiver(mBtReceiver, getFilter());
        // Called with the receiver already registered, under the same action the filter accepts.
        BluetoothUtils.updateBroadcast("com.tellelia.demo.utils.hud.state.changed", null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This count tracks started activities: pushed in onStart and popped in onStop. While one
        // is counted hideNotification is sent; when the count drops to zero in onStop,
        // startNotification is sent instead.
        HudApp.sActivityStack.pushBackActivity(this);
        if (HudApp.sActivityStack.getBackActivitySize() > 0) {
            hideNotification();
        }
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tellelia.demo.utils.hud.state.changed");
        return filter;
    }

    @Override
    protected void onStop() {
        super.onStop();
        HudApp.sActivityStack.popBackActivity(this);
        if (HudApp.sActivityStack.getBackActivitySize() <= 0) {
            startNotification();
        }
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
        // Must stay paired with the registerReceiver in onResume, since unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(mBtReceiver);
    }

    protected void startNotification() {
        Intent intent = new Intent();
        intent.setAction("com.tellelia.notificationservice.home");
        sendBroadcast(intent);
    }

    protected void hideNotification() {
        Intent intent = new Intent();
        intent.setAction("com.tellelia.notificationservice.show");
        sendBroadcast(intent);
    }

    public abstract void setTitle();


    /**
     * Every header view is optional; the null checks let layouts without a back button or connect
     * icon still use this base class.
     */
    protected void initWidgets() {
        ibConnect = (TextView) findViewById(R.id.ib_connect_icon);
        if (ibConnect != null) {
            ibConnect.setOnClickListener(this);
        }
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        if (ibBack != null) {
            ibBack.setOnClickListener(this);
        }
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    protected void onConnected() {

    }

    protected void onDisconnected() {

    }

    /**
     * Default reaction to a non-connected state; subclasses override it to suppress or extend the
     * reconnect.
     */
    protected void onAutoConnected() {
        mUtils.autoConnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Popped before the size check so that the last activity to be destroyed sees zero and
        // runs the app-wide teardown below.
        HudApp.sActivityStack.popActivity(this);
        EventBus.getDefault().unregister(this);
        if (HudApp.sActivityStack.getActivitySize() == 0) {
            LogUtils.i("-----All activity exit----exit bt BtSppService");
            mUtils.close();
            Intent intent = new Intent(mContext, BtSppService.class);
            stopService(intent);

            AidriveWifiManager wifiManager = AidriveWifiManager.getInstance(mContext);

            // The saved network is removed only when the current Wi-Fi is the device's, read
            // through AidriveWifiManager.
            if (wifiManager.checkCurrentWifiIsDevice()) {
                String ssid = wifiManager.getSSID();
                LogUtils.i("Wifi SSID : " + ssid);
                wifiManager.removeNetWork(ssid);
            }

            // Ends the whole process, so static state such as the HudApp flags and stacks is gone
            // on the next launch.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow finish or startActivity directly; finishing
        // slides right, while the startActivityTransition helpers below slide left.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    @Override
    public void onClick(View v) {
        // Subclasses call super.onClick, so these two cases apply on every screen. The connect
        // icon toggles the link: in preview mode it only shows a tip, and while sIsConnectting or
        // sIsDisconnectting is set it only shows a wait message. For example, when not connected
        // and no flag is set, sIsConnectting becomes true and autoConnect starts; the receiver
        // clears the flag once the state turns connected or falls back to any other state.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_connect_icon:
                LogUtils.e("Activity connected = " + mUtils.isConnected());
                if (HudApp.sIsPreview) {
                    ToastUtil.showMessage(mContext, R.string.connect_tip);
                } else {
                    if (HudApp.sIsConnectting) {
                        ToastUtil.showMessage(mContext, R.string.wait_connect);
                    } else if (HudApp.sIsDisconnectting) {
                        ToastUtil.showMessage(mContext, R.string.wait_disconnect);
                    } else {
                        if (mUtils.isConnected()) {
                            HudApp.sIsDisconnectting = true;
                            mUtils.disConnect();
                        } else {
                            HudApp.sIsConnectting = true;
                            mUtils.autoConnect();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    protected void startActivityTransition(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void startActivityTransition(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void startActivityTransitionForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(mContext, cls);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void startActivityTransitionForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public abstract void handlerMessage(int what);

    public abstract void handlerMessage(int what, Intent data);

    /**
     * EventBus calls this on the main thread for each posted Message. msg.obj must be an Intent or
     * null, or the cast throws ClassCastException; null selects the one-argument overload.
     */
    public void onEventMainThread(Message msg) {

        int what = msg.what;
        Intent data = (Intent) msg.obj;
        if (data == null) {
            handlerMessage(what);
        } else {
            handlerMessage(what, data);
        }
    }

    /**
     * obj is left null when no data is given, so receivers take the one-argument handlerMessage
     * path.
     */
    protected void postMsg(int what, Intent data) {
        Message msg = new Message();
        msg.what = what;
        if (data != null) {
            msg.obj = data;
        }
        EventBus.getDefault().post(msg);
    }
}
