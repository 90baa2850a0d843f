// Stand-in for the dash-cam SDK's live-video view helper (SDK can't be had): the live view plainly starts and stops as
// UNTool's stand-in tells it; a shot cut is a frame grab of the given layout.
package com.meltelin.un.tool.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

public class UNVideoViewHelper {

    public interface UNVideoViewListener {
        void videoViewShow();

        void videoViewEnd();

        void videoViewShotCutEnd();

        void videoViewShowing();
    }

    private final ViewGroup mParent;
    private UNVideoViewListener mListener;
    private Bitmap mShotCut;

    public UNVideoViewHelper(Context context, ViewGroup parent) {
        mParent = parent;
    }

    public void setVideoViewListener(UNVideoViewListener listener) {
        mListener = listener;
    }

    /** The camera's stream has begun (called by the stand-in UNTool). */
    public void startStream() {
        if (mListener != null) {
            mListener.videoViewShow();
        }
    }

    /** The camera's stream has ended (called by the stand-in UNTool). */
    public void stopStream() {
        if (mListener != null) {
            mListener.videoViewEnd();
        }
    }

    /** Grabs the frame now shown and reports it through videoViewShotCutEnd. */
    public void goShotCut() {
        int width = mParent.getWidth();
        int height = mParent.getHeight();
        mShotCut = null;
        if (width > 0 && height > 0) {
            mShotCut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mParent.draw(new Canvas(mShotCut));
        }
        if (mListener != null) {
            mListener.videoViewShotCutEnd();
        }
    }

    public Bitmap getShotCut() {
        return mShotCut;
    }
}
