// Stand-in for the dash-cam SDK's control channel (SDK and recorder can't be had): no recorder answers yet,
// so a search finds nothing, a connect fails (reply 12290) and commands are dropped.
package com.meltelin.un.tool.util;

import android.content.Context;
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
    }

    /** The stand-in binds no service, so there is nothing to unbind. */
    public void unBindUNService(Context context) {
    }

    public void setCallbackListener(UNToolCallbackListener listener) {
        mListener = listener;
    }

    /** No recorder on the network answers the search. */
    public void sendSearchDevice() {
    }

    public void sendConnectDevice(String uid, String password) {
        deliver(new IOCtrlReturnMsg(0, 12290, null));
    }

    /** Without a connected recorder no stream starts. */
    public void sendStartVideoStream(UNVideoViewHelper helper, int sid) {
    }

    public void sendStopVideoStream(int sid) {
    }

    /** Without a session the command reaches no recorder. */
    public void sendIOCtrlMsg(IOCtrlMessage msg) {
    }

    private void deliver(final IOCtrlReturnMsg msg) {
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
