// Stand-in for the SDK's usage statistics, which report to the SDK maker's server (can't be had): logs the launch figures, sends nothing.
package com.belbetra.mapapi.misc.statistics;

import com.belbetra.log.CldLog;

public class CldNvStaticstics {
    private static boolean loaded = false;

    public static void load(String key) {
        loaded = true;
    }

    /** Launch timings in ms: total, then the first four start steps. */
    public static void launch(int total, int step1, int step2, int step3, int step4) {
        if (loaded) {
            CldLog.i("CldNvStaticstics", "launch total:" + total + " steps:" + step1 + "," + step2 + "," + step3
                    + "," + step4);
        }
    }

    public static void unLoad() {
        loaded = false;
    }
}
