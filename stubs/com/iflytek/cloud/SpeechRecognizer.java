// Stand-in for the iFlytek speech cloud SDK (can't be had): recognizes nothing; a lexicon upload has no cloud to go to.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private SpeechRecognizer(final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(listener);
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int updateLexicon(String lexiconName, String lexiconContent, LexiconListener listener) {
        return SpeechError.ERROR_NO_SERVICE;
    }
}
