package com.belbetra.navisdk.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for the junction view picture; a JvDrawInterface draws it instead of the image when
 * set and returns true.
 */
public class CldJvImageView extends ImageView {
    public interface JvDrawInterface {
        boolean onDraw(CldJvImageView view, Canvas canvas);
    }

    private JvDrawInterface drawInterface;

    public CldJvImageView(Context context) {
        super(context);
    }

    public CldJvImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawListener(JvDrawInterface drawInterface) {
        this.drawInterface = drawInterface;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawInterface == null || !drawInterface.onDraw(this, canvas)) {
            super.onDraw(canvas);
        }
    }
}
