// Stand-in for the native engine's TTS player (can't be had): no speech; each prompt goes through the Java text-replace, start and stop callbacks at once.
package hmi.packages;

public class HPVoiceAPI {
    private final HPVoiceSysSettings sysSettings = new HPVoiceSysSettings();
    private volatile HPVoiceListener listener;
    private volatile int digitReadType;

    public interface HPVoicePlaySoundInterface { int OnPlaySound(String wavePath, boolean mixing); }
    public interface HPReplaceTextInterface { int OnReplaceText(int voiceId, String text, Object outText, Object inOutWords); }
    public interface HPVoiceStartInterface { void OnStart(); }
    public interface HPVoiceStopInterface { void OnStop(); }

    public static class HPVoiceListener {
        private HPVoicePlaySoundInterface playSound;
        private HPReplaceTextInterface replaceText;
        private HPVoiceStartInterface start;
        private HPVoiceStopInterface stop;
        public void setOnPlaySoundListener(HPVoicePlaySoundInterface l) { playSound = l; }
        public void setOnReplaceTextListener(HPReplaceTextInterface l) { replaceText = l; }
        public void setOnStartListener(HPVoiceStartInterface l) { start = l; }
        public void setOnStopListener(HPVoiceStopInterface l) { stop = l; }
    }

    public static class HPVoiceId {
        public boolean blUText;
        public int lID;
        private String text;
        public void setText(String t) { text = t; }
    }

    public static class HPVoiceSysSettings { public int iTTSSpeed, lTTSBufferBytes; }

    public synchronized void getSysSettings(HPVoiceSysSettings out) { HPEngine.copy(sysSettings, out); }
    public synchronized void setSysSettings(HPVoiceSysSettings in) { HPEngine.copy(in, sysSettings); }
    public void setDigitReadType(int type) { digitReadType = type; }
    public void setVoiceListener(HPVoiceListener l) { listener = l; }
    public boolean isPlaying() { return false; }

    /** Plays nothing audible: offers each text for replacement, then reports start and stop. */
    public void play(HPVoiceId[] ids, int num, int level) {
        HPVoiceListener l = listener;
        if (ids == null || l == null) {
            return;
        }
        for (int i = 0; i < num && i < ids.length; i++) {
            if (ids[i] != null && l.replaceText != null) {
                HPDefine.HPString out = new HPDefine.HPString();
                out.setData(ids[i].text);
                // A caller's own text (blUText) is no built-in prompt: voice id -1.
                l.replaceText.OnReplaceText(ids[i].blUText ? -1 : ids[i].lID, ids[i].text, out, null);
            }
        }
        if (l.start != null) l.start.OnStart();
        if (l.stop != null) l.stop.OnStop();
    }

    /** Repeats the current guidance prompt: there is none without manoeuvres. */
    public void playGD() { }
}
