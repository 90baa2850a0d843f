package com.belbetra.location.inner;

import com.belbetra.location.CldLocationManager;
import com.belbetra.log.CldLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the location state while location runs: every 10 s it checks whether GPS and the
 * overall position are valid and logs each change (to the GPS log file when that is on).
 */
public class CldLocationMonitor {
    private static Timer timer = null;
    private static int lastState = -1;

    public static synchronized void start() {
        if (timer != null) {
            return;
        }
        lastState = -1;
        timer = new Timer("CldLocationMonitor", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                CldLocationManager mgr = CldLocationManager.getInstance();
                int state = (mgr.isGpsValid() ? 1 : 0) | (mgr.isLocationValid() ? 2 : 0);
                if (state != lastState) {
                    lastState = state;
                    String msg = "[monitor] gps valid: " + ((state & 1) != 0)
                            + ", location valid: " + ((state & 2) != 0);
                    if (CldLocationManager.isGpsLogEnable()) {
                        CldLocationManager.log(msg, true);
                    } else {
                        CldLog.info(msg);
                    }
                }
            }
        }, 10000, 10000);
    }

    public static synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
