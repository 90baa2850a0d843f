// Stand-in for the native engine's window-manager wrapper (can't be had): the Android default display.
package hmi.packages;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class HPWindowManager {
    private final Context context;

    public HPWindowManager(Context context) {
        this.context = context;
        if (context != null && HPEngine.appContext == null) {
            HPEngine.appContext = context.getApplicationContext();
        }
    }

    public Display getDefaultDisplay() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
}
