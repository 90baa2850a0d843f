// Stand-in for the Baidu navigation app's HUD SDK (a link to another app, can't be had): open() connects at once, and send() hands the route-guidance messages the test or start gives it to the registered callback.
package com.baidu.navisdk.hudsdk.client;

import android.content.Context;

import java.lang.reflect.Method;

public class BNRemoteVistor {
    private static final BNRemoteVistor sInstance = new BNRemoteVistor();
    private HUDSDkEventCallback.OnRGInfoEventCallback mRGCallback;
    private HUDSDkEventCallback.OnConnectCallback mConnectCallback;
    private boolean mConnected;

    public static BNRemoteVistor getInstance() {
        return sInstance;
    }

    public void init(Context context, String packageName, String versionName,
                     HUDSDkEventCallback.OnRGInfoEventCallback rgCallback,
                     HUDSDkEventCallback.OnConnectCallback connectCallback) {
        mRGCallback = rgCallback;
        mConnectCallback = connectCallback;
    }

    public void unInit() {
        mConnected = false;
        mRGCallback = null;
        mConnectCallback = null;
    }

    public void setShowLog(boolean show) {
    }

    public void setServerIPAddr(String ip) {
    }

    /** Connects when init() was called. */
    public void open() {
        if (mConnectCallback != null) {
            mConnected = true;
            mConnectCallback.onConnected();
        }
    }

    public boolean isConnect() {
        return mConnected;
    }

    public void close(int code, String reason) {
        if (mConnected) {
            mConnected = false;
            mConnectCallback.onClose(code, reason);
        }
    }

    /** Hands one BNRemoteMessage.* message to the callback method taking its type; false when not connected. */
    public boolean send(Object message) {
        if (!mConnected || mRGCallback == null) {
            return false;
        }
        for (Method m : HUDSDkEventCallback.OnRGInfoEventCallback.class.getMethods()) {
            if (m.getParameterTypes()[0] == message.getClass()) {
                try {
                    m.invoke(mRGCallback, message);
                    return true;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return false;
    }
}
