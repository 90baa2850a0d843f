// Stand-in for the iFlytek speech cloud SDK (can't be had): hears no audio; each session ends with, as the service's answer, the JSON in the local file that answerFile names, or an error when there is none.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class SpeechUnderstander {
    /** Setting: path of the JSON file handed back as the service's answer (null: no service). */
    public static String answerFile = null;
    private static SpeechUnderstander sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<String, String>();
    private SpeechUnderstanderListener mSession;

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
        sInstance = new SpeechUnderstander(listener);
        return sInstance;
    }

    /** The understander created last. */
    public static SpeechUnderstander getUnderstander() {
        return sInstance;
    }

    public boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return mParams.get(key);
    }

    public boolean isUnderstanding() {
        return mSession != null;
    }

    /** Recording begins; on the next turn of the main loop it ends (no audio) and the answer follows. */
    public int startUnderstanding(final SpeechUnderstanderListener listener) {
        mSession = listener;
        listener.onBeginOfSpeech();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSession == listener) {
                    answer();
                }
            }
        });
        return 0;
    }

    /** Ends recording now; the answer still comes. */
    public void stopUnderstanding() {
        if (mSession != null) {
            answer();
        }
    }

    /** Drops the session: nothing more is reported. */
    public void cancel() {
        mSession = null;
    }

    public boolean destroy() {
        mSession = null;
        mHandler.removeCallbacksAndMessages(null);
        return true;
    }

    private void answer() {
        SpeechUnderstanderListener listener = mSession;
        mSession = null;
        listener.onEndOfSpeech();
        String json = read(answerFile);
        if (json != null) {
            listener.onResult(new UnderstanderResult(json));
        } else {
            listener.onError(new SpeechError(SpeechError.ERROR_NO_SERVICE, "no speech service"));
        }
    }

    private static String read(String path) {
        try {
            return path == null ? null : new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
