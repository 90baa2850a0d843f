// Stand-in for the native engine's map view (can't be had): a plain Android View; nothing is drawn, no gestures are recognised.
package hmi.packages;

import android.content.Context;
import android.view.View;

public class HPMapWarper extends View {
    private static volatile HPMapWarper last;
    private volatile boolean disableEvents;

    public HPMapWarper(Context context) {
        super(context);
        last = this;
        if (HPEngine.appContext == null && context != null) {
            HPEngine.appContext = context.getApplicationContext();
        }
    }

    /** The last created map view, else one on the application context (null if none is known). */
    public static HPMapWarper getDefault() {
        HPMapWarper w = last;
        return w == null && HPEngine.appContext != null ? new HPMapWarper(HPEngine.appContext) : w;
    }

    public void update(boolean redraw) { postInvalidate(); }
    public void setIsDisableEvents(boolean disable) { disableEvents = disable; }
    public void destroyThread() { }
}
