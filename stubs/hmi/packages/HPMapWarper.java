// Stand-in for the native engine's map view (can't be had): a plain Android View; an update runs the map listener's passes, nothing is drawn; of the gestures only a single-finger tap is recognised.
package hmi.packages;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import hmi.mapctrls.HPMapListener;

public class HPMapWarper extends View {
    private static volatile HPMapWarper last;
    private volatile boolean disableEvents;
    private float downX, downY;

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

    /** A finger down, then up within the touch slop before a long press, is a single tap. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        HPGestureRecognizer.HPOnGestureRecognizeListener l = HPAppEnv.getSysEnv().getGlobalVars().getGestureRecognizerListener();
        if (disableEvents || !HPGestureRecognizer.getGestureEnabled() || l == null) {
            return false;
        }
        HPVector2D p = new HPVector2D();
        p.x = e.getX();
        p.y = e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = p.x;
            downY = p.y;
            l.onSingleFingerDown(p);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(p.x - downX, p.y - downY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && e.getEventTime() - e.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
            l.onSingleFingerSingleTap(p);
        }
        return true;
    }

    public void update(boolean redraw) {
        HPMapListener l = HPAppEnv.getSysEnv().getGlobalVars().getMapListener();
        if (l != null) {
            l.update(HPAppEnv.getSysEnv().getMapView());
        }
        postInvalidate();
    }
    public void setIsDisableEvents(boolean disable) { disableEvents = disable; }
    public void destroyThread() { }
}
