// Stand-in for the Bmob cloud backend SDK (can't be had): there is no backend, so nothing is set up.
package cn.bmob.v3;

import android.content.Context;

public class Bmob {
    /** Code every stand-in request fails with: no backend can be reached. */
    public static final int ERROR_NO_BACKEND = -1;
    public static final String MSG_NO_BACKEND = "no backend";
    private static final Bmob sInstance = new Bmob();

    public static Bmob getInstance() {
        return sInstance;
    }

    public static void initialize(Context context, String appId) {
    }

    public void initConfig(BmobConfig config) {
    }

    public void synchronizeTime(Context context) {
    }
}
