// Stand-in for the iFlytek speech cloud SDK (can't be had): there is no cloud to log in to.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
