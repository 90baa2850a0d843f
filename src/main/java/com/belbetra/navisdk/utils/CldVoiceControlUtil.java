/*
 * When on is true, requests transient audio focus that lets others duck on the music stream; when
 * false, abandons it. One shared listener is used for both, so the abandon matches the earlier
 * request.
 */
package com.belbetra.navisdk.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus around a guidance prompt: other audio ducks while the prompt plays.
 */
public class CldVoiceControlUtil {
    /**
     * Ignores focus changes and serves only as the shared key that ties request and abandon
     * together.
     */
    private static final AudioManager.OnAudioFocusChangeListener focusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };

    public static void controlAudioState(Context context, boolean on) {
        if (context == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        if (on) {
            am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        } else {
            am.abandonAudioFocus(focusListener);
        }
    }
}
