// Stand-in for the Bmob push service (can't be had): no push backend, so no work is started.
package cn.bmob.push;

import android.content.Context;

public class BmobPush {
    public static void startWork(Context context) {
    }
}
