package com.belbetra.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background worker that runs added tasks in order. The worker has a Looper, so code run
 * there may create Handlers.
 */
public class CldTask {
    private static Handler handler = null;

    private static synchronized Handler worker() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("CldTask");
            thread.setDaemon(true);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void add(Runnable task) {
        worker().post(task);
    }
}
