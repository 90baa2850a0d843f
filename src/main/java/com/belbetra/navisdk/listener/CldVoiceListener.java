/*
 * Adjusts navigation voice prompts and the audio state around playback. onTextReplace returns 1
 * after writing replacement text into the destination string and 0 to keep the source text.
 * onStart and OnStop turn the audio state on and off through CldVoiceControlUtil, bracketing each
 * prompt.
 */
package com.belbetra.navisdk.listener;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.navisdk.utils.CldVoiceControlUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.sound.CldVoiceApi;

import hmi.packages.HPDefine;

/**
 * 语音监听
 * 
 */
public class CldVoiceListener extends CldVoiceApi.IVoiceListener {
    @Override
    public int onTextReplace(int lVoiceID, String in_SrcText,
            HPDefine.HPString in_DstText) {
        // Voice id 178 is always replaced with empty text. Only id -1 with non-empty source text
        // goes through the rewriting rules below.
        if (178 == lVoiceID) {
            if (in_DstText == null) {
                in_DstText = new HPDefine.HPString();
            }
            in_DstText.setData("");
            return 1;
        } else if (-1 == lVoiceID && !TextUtils.isEmpty(in_SrcText)) {

            String tips = "附近";

            // The first matching rule wins, so text ending in the suffix keeps its underscores.
            // For example, "X附近" becomes "X", while "附近" alone falls through to the later checks.
            if (!in_SrcText.equals(tips) && in_SrcText.endsWith(tips)) {

                if (in_DstText == null) {
                    in_DstText = new HPDefine.HPString();
                }

                in_DstText.setData(in_SrcText.substring(0, in_SrcText.length()
                        - tips.length()));

                return 1;
            } else if (in_SrcText.contains("_")) {
                if (in_DstText == null) {
                    in_DstText = new HPDefine.HPString();
                }
                in_DstText.setData(in_SrcText.replaceAll("_", ""));

                return 1;
            } else if (in_SrcText.equals(".")) { // 去掉单个“.”的语音播报
                if (in_DstText == null) {
                    in_DstText = new HPDefine.HPString();
                }
                in_DstText.setData("");

                return 1;
            }
        }

        return 0;
    }

    /**
     * 导航播报开始
     */
    @Override
    public int onStart() {
        CldLog.log("VI", "onStart");

        // Audio is switched on only when navigation sound is not muted, but OnStop switches it off
        // either way.
        if (!CldNvSetting.isMute()) {
            CldVoiceControlUtil.controlAudioState(
                    CldNvBaseEnv.getAppContext(), true);
        }
        return 0;
    }

    /**
     * 导航播报结束
     */
    @Override
    public int OnStop() {
        CldLog.log("VI", "OnStop");

        CldVoiceControlUtil.controlAudioState(CldNvBaseEnv.getAppContext(),
                false);
        return 0;
    }
}
