/*
 * Draws the view's default content first, then passes the canvas to a CldMapSurround.ScalDrawner,
 * which paints the scale bar.
 */
package com.belbetra.mapapi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.belbetra.mapapi.frame.CldMapSurround;

/**
 * 比例尺控件; the bar itself is drawn by its DrawInterface (CldMapSurround.ScalDrawner).
 */
public class ScaleView extends View {
    public interface DrawInterface {
        boolean onDraw(View v, Canvas canvas);
    }

    private final DrawInterface drawInterface = new CldMapSurround.ScalDrawner();

    public ScaleView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The boolean the drawer returns is ignored, because the default drawing has already run.
        drawInterface.onDraw(this, canvas);
    }
}
