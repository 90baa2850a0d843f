// Stand-in for the dash-cam SDK's control channel (SDK can't be had): while the phone is on the camera's Wi-Fi, requests
// go to the camera stand-in (UNCamera) and its replies come back on the main thread through the callback listener.
package com.meltelin.un.tool.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.video.UNVideoViewHelper;

public class UNTool {

    public interface UNToolCallbackListener {
        void handleUNToolCallback(IOCtrlReturnMsg rtnMsg);
    }

    private static UNTool sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private UNToolCallbackListener mListener;
    private UNVideoViewHelper mStreamHelper;

    public static synchronized UNTool getInstance() {
        if (sInstance == null) {
            sInstance = new UNTool();
        }
        return sInstance;
    }

    public void initTool(Context context) {
        mContext = context.getApplicationContext();
    }

    public void deInitTool(Context context) {
        mListener = null;
        mContext = null;
        mStreamHelper = null;
    }

    /** The stand-in binds no service, so there is nothing to unbind. */
    public void unBindUNService(Context context) {
    }

    public void setCallbackListener(UNToolCallbackListener listener) {
        mListener = listener;
    }

    /** The camera answers only on its own Wi-Fi. */
    public void sendSearchDevice() {
        if (onCameraWifi()) {
            deliver(UNCamera.sCamera.search());
        }
    }

    public void sendConnectDevice(String uid, String password) {
        deliver(onCameraWifi() ? UNCamera.sCamera.connect(uid, password) : new IOCtrlReturnMsg(0, 12290, null));
    }

    /** The live view starts on an open session. */
    public void sendStartVideoStream(final UNVideoViewHelper helper, int sid) {
        if (helper != null && onCameraWifi() && UNCamera.sCamera.isSession(sid)) {
            mStreamHelper = helper;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    helper.startStream();
                }
            });
        }
    }

    public void sendStopVideoStream(int sid) {
        final UNVideoViewHelper helper = mStreamHelper;
        mStreamHelper = null;
        if (helper != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    helper.stopStream();
                }
            });
        }
    }

    /** Off the camera's Wi-Fi a request reaches no camera and gets no reply. */
    public void sendIOCtrlMsg(IOCtrlMessage msg) {
        if (msg != null && onCameraWifi()) {
            for (IOCtrlReturnMsg reply : UNCamera.sCamera.handle(msg)) {
                deliver(reply);
            }
        }
    }

    private boolean onCameraWifi() {
        if (mContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        WifiInfo wifi = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI && network.isConnected()
                && wifi != null && UNCamera.sCamera.ssid.equals(String.valueOf(wifi.getSSID()).replace("\"", ""));
    }

    void deliver(final IOCtrlReturnMsg msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.handleUNToolCallback(msg);
                }
            }
        });
    }
}
