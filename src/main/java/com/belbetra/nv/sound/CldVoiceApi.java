/*
 * Speaks text through the HP voice engine. Each call wraps its strings in HPVoiceId entries marked
 * as text and hands them to HPVoiceAPI.play with a priority level.
 */
package com.belbetra.nv.sound;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine;
import hmi.packages.HPSysEnv;
import hmi.packages.HPVoiceAPI;

/**
 * 用于语音播报调用的接口
 */
public class CldVoiceApi {
    
    public static IVoiceListener voiceListener;
    
    /**
     * Abstract callbacks for voice start, stop and text replacement, each returning an int.
     */
    public static abstract class IVoiceListener {
        public abstract int OnStop();
        
        public abstract int onStart();
        
        public abstract int onTextReplace(int type, String text, HPDefine.HPString newText);
        
    }
    
    public CldVoiceApi() {
    }
    
 // 播放语音
    public static void PlayVoice(String sText, int iLevel) {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPVoiceAPI vi = sysEnv.getVoiceAPI();
        
        // A single-entry array, so the count passed to play is 1.
        HPVoiceAPI.HPVoiceId[] vids = new HPVoiceAPI.HPVoiceId[1];
        vids[0] = new HPVoiceAPI.HPVoiceId();
        vids[0].blUText = true;
        vids[0].setText(sText);
        vi.play(vids, 1, iLevel);
    }
    
    // 打包播放iNum条语音
    public static void PlayVoice(String[] sText, int iNum, int iLevel) {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPVoiceAPI vi = sysEnv.getVoiceAPI();
        
        // The array is sized by iNum, not sText.length: sText needs at least iNum entries or an
        // ArrayIndexOutOfBoundsException follows, a negative iNum throws
        // NegativeArraySizeException, and 0 plays an empty array.
        HPVoiceAPI.HPVoiceId[] vids = new HPVoiceAPI.HPVoiceId[iNum];
        for (int i = 0; i < vids.length; i++) {
            vids[i] = new HPVoiceAPI.HPVoiceId();
            vids[i].blUText = true;
            vids[i].setText(sText[i]);
        }
        vi.play(vids, iNum, iLevel);
    }
}
