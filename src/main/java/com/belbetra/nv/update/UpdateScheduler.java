/*
 * Starts the background version check and the cache-file cleanup once per process. The check runs
 * 5 s after start; the cleanup first runs after 10 s and then every 6 s, each on its own Timer
 * thread.
 */
package com.belbetra.nv.update;

import com.belbetra.file.CldFile;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.module.pub.CldKCommonAPI;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 联网更新系统版本
 *
 */
public class UpdateScheduler {

    /**
     * Set on the first start call and never reset, so later calls schedule nothing.
     */
    private static boolean started = false;

    public static void start() {
        if (!started) {
            started = true;
            // 延迟检测版本
            new Timer().schedule(createCheckTask(), 5000L);
            // 延迟检测缓存
            new Timer().schedule(createCleanupTask(), 10000L, 6000L);

        }
    }

    protected static TimerTask createCheckTask() {
        TimerTask checkTimer = new TimerTask() {
            @Override
            public void run() {
                // Checks the TMC version before the map version; the map result arrives through
                // CldCheckMapVerListener.
                CldKCommonAPI.getInstance().checkKrtiVersion();
                CldKCommonAPI.getInstance().checkOnlineMapVersion(new CldCheckMapVerListener());
            }
        };
        return checkTimer;
    }

    protected static TimerTask createCleanupTask() {
        TimerTask checkTimer = new TimerTask() {
            @Override
            public void run() {
				final String cacheCDT = CldNvBaseEnv.getAppPath() + "/" + "NaviDBuf.CDT";
				final String cacheCDX = CldNvBaseEnv.getAppPath() + "/" + "NaviDBuf.CDX";
				// If either file of the CDT/CDX pair is missing, both are deleted so that one
				// never remains without the other.
				if (!CldFile.isExist(cacheCDT) || !CldFile.isExist(cacheCDX)) {
					CldFile.delete(cacheCDT);
					CldFile.delete(cacheCDX);
				}

            }
        };
        return checkTimer;
    }

}
