package com.belbetra.navisdk.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose drawing goes through a MirrorDrawListener, which may flip it for a HUD
 * reflection and draws the content with superDraw.
 */
public class CldMirrorView extends RelativeLayout {
    public interface MirrorDrawListener {
        void draw(Canvas canvas, RelativeLayout layout);
    }

    private MirrorDrawListener mirrorDrawListener;

    public CldMirrorView(Context context) {
        super(context);
    }

    public CldMirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMirrorDrawListener(MirrorDrawListener listener) {
        mirrorDrawListener = listener;
        setWillNotDraw(false);
    }

    /** Draws the layout and its children as they are. */
    public void superDraw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mirrorDrawListener != null) {
            mirrorDrawListener.draw(canvas, this);
        } else {
            super.draw(canvas);
        }
    }
}
