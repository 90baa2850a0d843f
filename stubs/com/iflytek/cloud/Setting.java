// Stand-in for the iFlytek speech cloud SDK (can't be had): the stand-in writes no log to switch.
package com.iflytek.cloud;

public class Setting {
    public static void setShowLog(boolean show) {
    }
}
