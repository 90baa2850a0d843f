// Stand-in for the iFlytek speech cloud SDK (can't be had): there is no cloud, so each session ends at once with an error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUnderstander {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SpeechUnderstander(final InitListener listener) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
    }

    public static SpeechUnderstander createUnderstander(Context context, InitListener listener) {
        return new SpeechUnderstander(listener);
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public boolean isUnderstanding() {
        return false;
    }

    public int startUnderstanding(final SpeechUnderstanderListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(SpeechError.ERROR_NO_SERVICE, "no speech service"));
            }
        });
        return 0;
    }

    public void stopUnderstanding() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        mHandler.removeCallbacksAndMessages(null);
        return true;
    }
}
