/*
 * Tests voice prompts by wrapping CldVoiceApi.voiceListener: the wrapper forwards each call to the
 * listener the SDK installed and records the text that would be spoken. Prompts are checked for
 * their rewritten text and for the audio focus taken and released around them. Setting changes are
 * checked in the guidance and TMC engine settings and in CldSetting storage. tearDown restores the
 * SDK's listener and resets mute, play mode and the RC event switch, so every test starts from the
 * same settings.
 */
package com.belbetra.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPTMCAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Voice prompts through the SDK's voice listener, and the SDK's navigation and K-clan settings. */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobTest {
    private final List<String> spoken = new ArrayList<String>();
    private CldVoiceApi.IVoiceListener sdkListener;

    @Before
    public void setUp() throws Exception {
        Sdk.start();
        // Kept so the wrapper can forward to it and tearDown can put it back.
        sdkListener = CldVoiceApi.voiceListener;
        // Hears what the SDK's own listener (installed at the start) makes of each prompt.
        CldVoiceApi.voiceListener = new CldVoiceApi.IVoiceListener() {
            public int OnStop() {
                return sdkListener.OnStop();
            }

            public int onStart() {
                return sdkListener.onStart();
            }

            public int onTextReplace(int type, String text, HPDefine.HPString newText) {
                int replaced = sdkListener.onTextReplace(type, text, newText);
                // A return of 1 means newText holds the replacement; any other value means the
                // original text stands.
                spoken.add(replaced == 1 ? newText.getData() : text);
                return replaced;
            }
        };
    }

    @After
    public void tearDown() {
        CldVoiceApi.voiceListener = sdkListener;
        CldNvSetting.setMute(false);
        CldNvSetting.setNaviVoicePlayMod(CldNvSetting.NAVI_VOICE_PLAY_MODE.Mod_safety);
        CldKclanSetting.setRcEventOpen(false);
    }

    @Test
    public void promptsAreRewrittenAndTakeTheAudioFocus() {
        ShadowAudioManager audio = shadowOf((AudioManager) CldNvBaseEnv.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE));
        CldVoiceApi.PlayVoice("前方路口附近", -1);
        CldVoiceApi.PlayVoice(new String[] { "进入_深南大道", ".", "附近" }, 3, -1);
        // The trailing 附近 of the first prompt is dropped, the underscore is removed, a lone "."
        // becomes empty, and 附近 on its own is kept.
        assertEquals(Arrays.asList("前方路口", "进入深南大道", "", "附近"), spoken);
        ShadowAudioManager.AudioFocusRequest focus = audio.getLastAudioFocusRequest();
        assertNotNull(focus);
        // Prompts ask for transient focus that lets other audio duck.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, focus.durationHint);
        // Focus is given up again with the same listener it was requested with.
        assertEquals(focus.listener, audio.getLastAbandonedAudioFocusListener());
        // Muted, a prompt takes no audio focus.
        CldNvSetting.setMute(true);
        assertFalse(CldNvSetting.isPlayVoice());
        CldVoiceApi.PlayVoice("前方路口附近", -1);
        // The last request is still the same object, so the muted prompt made no new request.
        assertTrue(focus == audio.getLastAudioFocusRequest());
    }

    @Test
    public void settingsReachTheEngineAndAreStored() {
        HPGuidanceAPI.HPGDVoiceSettings voice = new HPGuidanceAPI.HPGDVoiceSettings();
        CldNvSetting.setNaviVoicePlayMod(CldNvSetting.NAVI_VOICE_PLAY_MODE.Mod_concise);
        CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().getVoiceSettings(voice);
        // Concise mode turns off the far-1 prompt and the TMC prompt and keeps the middle prompt.
        assertFalse(voice.blFar1);
        assertTrue(voice.blMiddle);
        assertFalse(voice.blTmc);
        assertFalse(CldNvSetting.isTmcVoiceSwitch());
        // The mode is also stored as an int under this key.
        assertEquals(CldNvSetting.NAVI_VOICE_PLAY_MODE.Mod_concise, CldSetting.getInt("CldNvSetting_naviVoicePlayMod", -1));

        HPTMCAPI.HPTMCUserSettings tmc = new HPTMCAPI.HPTMCUserSettings();
        CldKclanSetting.setRcEventOpen(true);
        CldNvBaseEnv.getHpSysEnv().getTMCAPI().getUserSettings(tmc);
        // Turning RC events on shows both kinds of event icon.
        assertTrue(tmc.blDisplayREIcon && tmc.blDisplayEIcon);
        assertTrue(CldSetting.getBoolean("cld_kclan_isRcEventOpen", false));
        // uninit closes TMC, hides the RE icon and switches K-fellow off.
        CldKclanSetting.uninit();
        CldNvBaseEnv.getHpSysEnv().getTMCAPI().getUserSettings(tmc);
        assertFalse(tmc.blDisplayREIcon);
        assertTrue(tmc.blClosed);
        assertFalse(CldKclanSetting.isKFellowOpen());
    }
}
