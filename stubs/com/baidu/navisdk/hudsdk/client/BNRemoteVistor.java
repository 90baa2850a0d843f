// Stand-in for the Baidu navigation app's HUD SDK (a link to another app, can't be had): the app is never reachable, so opening the link closes it.
package com.baidu.navisdk.hudsdk.client;

import android.content.Context;

public class BNRemoteVistor {
    /** Close code reported by open(): no navigation app answered. */
    public static final int CLOSE_NO_SERVER = -1;
    private static final BNRemoteVistor sInstance = new BNRemoteVistor();
    private HUDSDkEventCallback.OnConnectCallback mConnectCallback;

    public static BNRemoteVistor getInstance() {
        return sInstance;
    }

    public void init(Context context, String packageName, String versionName,
                     HUDSDkEventCallback.OnRGInfoEventCallback rgCallback,
                     HUDSDkEventCallback.OnConnectCallback connectCallback) {
        mConnectCallback = connectCallback;
    }

    public void unInit() {
        mConnectCallback = null;
    }

    public void setShowLog(boolean show) {
    }

    public void setServerIPAddr(String ip) {
    }

    public void open() {
        if (mConnectCallback != null) {
            mConnectCallback.onClose(CLOSE_NO_SERVER, "navigation app not reachable");
        }
    }

    public boolean isConnect() {
        return false;
    }

    public void close(int code, String reason) {
    }
}
