// Stand-in for the native engine's navigation emulator (can't be had): run state, speed level and settings held in memory; the car is not moved.
package hmi.packages;

public class HPEmuAPI {
    private final HPEmuSysSettings sys = new HPEmuSysSettings();
    private final HPEmuUserSettings user = new HPEmuUserSettings();
    private boolean running, paused;
    private int level;

    public static class HPEmuSysSettings {
        public short iMaxLevel;
        public int iStartedLevel;
        private short[] speeds, sleepTimes, steps;
        public void setSpeedArray(short[] a) { speeds = a; }
        public void setSleepTimeArray(short[] a) { sleepTimes = a; }
        public void setStepArray(short[] a) { steps = a; }
    }

    public static class HPEmuUserSettings { public boolean blLoop; }

    public synchronized void getSysSettings(HPEmuSysSettings out) { HPEngine.copy(sys, out); }
    public synchronized void setSysSettings(HPEmuSysSettings in) { HPEngine.copy(in, sys); }
    public synchronized void getUserSettings(HPEmuUserSettings out) { HPEngine.copy(user, out); }
    public synchronized void setUserSettings(HPEmuUserSettings in) { HPEngine.copy(in, user); }

    public synchronized void start() { running = true; paused = false; level = sys.iStartedLevel; }
    public synchronized void stop() { running = false; paused = false; }
    public synchronized void pause(boolean pause) { paused = pause; }
    public synchronized void continueWith() { paused = false; }
    public synchronized void increaseLevel() { if (level < sys.iMaxLevel - 1) level++; }
    public synchronized void decreaseLevel() { if (level > 0) level--; }

    public synchronized void getLevel(HPDefine.HPIntResult max, HPDefine.HPIntResult current) {
        max.setData(sys.iMaxLevel);
        current.setData(level);
    }
}
