// Stand-in for the Baidu mobile statistics SDK (can't be had): page visits are not reported anywhere.
package com.baidu.mobstat;

public class StatService {
    /** page is the resumed Activity or Fragment */
    public static void onResume(Object page) {
    }

    public static void onPause(Object page) {
    }
}
