/*
 * ImageView that zooms by scaling the view around a pivot and reports taps as fractions of its
 * size. zoomTo sets the same scale on both axes, and getScale reads it back.
 */
package com.vallanix.hudapp.v3.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that can be zoomed around a focal point and reports taps.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher.OnPhotoTapListener mTapListener;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getScale() {
        return getScaleX();
    }

    public void zoomTo(float scale, float focalX, float focalY) {
        setPivotX(focalX);
        setPivotY(focalY);
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a listener set, the method returns true so that the view keeps getting the later
        // events of each gesture, including ACTION_UP.
        boolean handled = super.onTouchEvent(event);
        if (mTapListener == null) {
            return handled;
        }
        // The size check avoids division by zero before layout. Example: a tap at (540, 960) on a
        // 1080 by 1920 view reports (0.5, 0.5).
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            mTapListener.onPhotoTap(this, event.getX() / getWidth(), event.getY() / getHeight());
        }
        return true;
    }
}
