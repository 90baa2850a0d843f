// Stand-in for the iFlytek speech cloud SDK (can't be had): understanding session callbacks.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SpeechUnderstanderListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(UnderstanderResult result);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
