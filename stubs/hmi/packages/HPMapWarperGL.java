// Stand-in for the native engine's GL map view (can't be had): no GL; reports surface created/changed/destroyed from the View's size and attach state.
package hmi.packages;

import android.content.Context;

import hmi.mapctrls.HPMapView;

/**
 * Reports GL created once, then changed, on each positive size, and destroyed on detach, without
 * rendering any GL.
 */
public class HPMapWarperGL extends HPMapWarper {
    private HPGLRenderer.HPOnGLCompletedInterface glListener;
    private boolean created;

    public HPMapWarperGL(Context context) {
        super(context);
    }

    public static void reset() { }

    public HPMapView getMapView() {
        return HPAppEnv.getSysEnv().getMapView();
    }

    public void setOnGLCompletedListener(HPGLRenderer.HPOnGLCompletedInterface listener) {
        glListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (glListener != null && w > 0 && h > 0) {
            if (!created) {
                created = true;
                glListener.onGLCreated();
            }
            glListener.onGLChanged(w, h);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (glListener != null && created) {
            created = false;
            glListener.onGLDestroyed();
        }
    }
}
