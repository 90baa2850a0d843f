// Stand-in for the native engine's navigation emulator (can't be had): drives the car along the planned straight legs on its own thread, one step (speed x step metres of the level) each sleep time, as positions to the locator and message 1025.
package hmi.packages;

public class HPEmuAPI {
    private final HPEmuSysSettings sys = new HPEmuSysSettings();
    private final HPEmuUserSettings user = new HPEmuUserSettings();
    private boolean running, paused;
    private int level;
    private double along;
    private Thread driver;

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

    /** Starts from the beginning of the route. */
    public synchronized void start() {
        running = true;
        paused = false;
        level = sys.iStartedLevel;
        along = 0;
        HPAppEnv.getSysEnv().getGuidanceAPI().restart();
        if (driver == null) {
            driver = new Thread(new Runnable() {
                @Override
                public void run() {
                    drive();
                }
            }, "HPEmuAPI");
            driver.setDaemon(true);
            driver.start();
        }
    }

    public synchronized void stop() { running = false; paused = false; notifyAll(); }
    public synchronized void pause(boolean pause) { paused = pause; }
    public synchronized void continueWith() { paused = false; }
    public synchronized void increaseLevel() { if (level < sys.iMaxLevel - 1) level++; }
    public synchronized void decreaseLevel() { if (level > 0) level--; }

    public synchronized void getLevel(HPDefine.HPIntResult max, HPDefine.HPIntResult current) {
        max.setData(sys.iMaxLevel);
        current.setData(level);
    }

    private static short at(short[] a, int i, int def) {
        return a != null && i >= 0 && i < a.length ? a[i] : (short) def;
    }

    /** One step a sleep time until stopped; at the route's end it starts over when looping, else stops. */
    private void drive() {
        HPSysEnv env = HPAppEnv.getSysEnv();
        while (true) {
            HPDefine.HPWPoint p = null;
            long sleep;
            synchronized (this) {
                if (!running) {
                    driver = null;
                    return;
                }
                sleep = Math.max(1, at(sys.sleepTimes, level, 36));
                if (!paused) {
                    p = env.getRoutePlanAPI().pointAlong(along);
                    double end = env.getRoutePlanAPI().length();
                    if (along >= end) {
                        along = 0;
                        running = user.blLoop;
                    } else {
                        along = Math.min(end, along + at(sys.speeds, level, 10) * at(sys.steps, level, 1));
                    }
                }
            }
            if (p != null) {
                HPLocAPI.HPLocData data = new HPLocAPI.HPLocData();
                HPLocAPI.HPLocGpsData gps = data.getMsgParams().getGpsMsgParam().getLocator();
                gps.X = (int) p.x;
                gps.Y = (int) p.y;
                data.blGPRMC = 1;
                env.getLocAPI().addDataToQueue(data, null);
                env.getOSEXAPI().sendMessage(1025, 0, 0);
            }
            synchronized (this) {
                try {
                    wait(sleep);
                } catch (InterruptedException e) {
                    driver = null;
                    return;
                }
            }
        }
    }
}
