// Stand-in for the iFlytek speech cloud SDK (can't be had): synthesis keeps its parameters, accepts the text and plays nothing.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static SpeechSynthesizer sInstance;
    private final Map<String, String> mParams = new HashMap<String, String>();

    private SpeechSynthesizer(final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        sInstance = new SpeechSynthesizer(listener);
        return sInstance;
    }

    /** The synthesizer created last. */
    public static SpeechSynthesizer getSynthesizer() {
        return sInstance;
    }

    /** Key "params" with a null value clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return mParams.get(key);
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        return 0;
    }

    public void stopSpeaking() {
    }
}
