/*
 * Base class that turns elapsed time into frames: start records the start time and hands the
 * animation to AnimationScheduler, whose handler calls getNextFrame on every tick. getNextFrame
 * normalizes elapsed time against the duration, disables gestures and the title on the first
 * frame, handles repeats, eases the time through the interpolator and lets the subclass write the
 * frame values into mAnimationFrame. After the last run it restores gestures and the title, calls
 * the end listener and returns false, which stops the scheduler's chain.
 */
package com.belbetra.nv.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPGestureRecognizer;

public abstract class CldMapAnimation {

    public interface ICldMapAnimationListener {
        public void onAnimationStart(CldMapAnimation animation);

        public void onAnimationEnd(CldMapAnimation animation);

        public void onAnimationRepeat(CldMapAnimation animation);

    }

    public ICldMapAnimationListener mListener;

    /**
     * With repeatCount set to INFINITE, repeatIndex never grows because it is only counted up for
     * positive counts, so the two never match and the animation repeats forever.
     */
    public final static int INFINITE = -1;
    public final static int RESTART = 1;

    public long mDuration = 1000;
    public long mStartTime = 0;

    /**
     * 0 plays once; a positive n adds n extra runs, so 2 gives three runs in all.
     */
    private int repeatCount = 0;
    private int repeatIndex = 0;
    private int repeatMode = RESTART;

    public Interpolator mInterpolator;
    private boolean started;
    private boolean ended;
    private float lastNormalizedTime;

    public CldAnimationFrame mAnimationFrame = new CldAnimationFrame();
    /**
     * Milliseconds between scheduler ticks.
     */
    public int refreshRate = 30;
    /**
     * When true, the title switch is set to 0 on the first frame; it is set back to 3 at the end
     * either way.
     */
    public boolean isNeedForbidTitle = true;

    /**
     * Gesture state seen at the first frame, so the end turns gestures back on only if they were
     * on before.
     */
    private boolean gestureWasEnabled = true;
    
    public CldMapAnimation() {
        initialize();
    }

    public CldMapAnimation(Context context, AttributeSet attrs) {

        // Reads duration, repeat count, repeat mode and start time from styleable indices 0 to 3;
        // a start time read here is replaced when start is called.
        TypedArray a = context.obtainStyledAttributes(attrs, com.belbetra.nv.test.R.styleable.CldMapAnimation);

        mDuration = a.getInt(0, 1000);

        repeatCount = a.getInt(1, repeatCount);

        repeatMode = a.getInt(2, RESTART);

        mStartTime = a.getInt(3, 0);
        a.recycle();

        initialize();
    }

    protected void initialize() {
        if (mInterpolator == null) {
            mInterpolator = new AccelerateDecelerateInterpolator();
        }
    }

    protected boolean getNextFrame(long curMillis, CldAnimationFrame frame) {
        float normalizedTime;
        if (mDuration != 0) {
            // Example: start 1000, duration 1000 and now 1500 give 0.5; now 2200 gives 1.2, which
            // counts as expired.
            normalizedTime = ((float) (curMillis - mStartTime)) / ((float) mDuration);
        } else {
            // time is a step-change with a zero duration
            normalizedTime = curMillis < mStartTime ? 0.0f : 1.0f;
        }
        final boolean expired = normalizedTime >= 1.0f;
        final boolean needsNewFrame = normalizedTime >= 0.0f && normalizedTime <= 1.0f;

        if (needsNewFrame && !started) {
            started = true;
            gestureWasEnabled = HPGestureRecognizer.getGestureEnabled();
            HPGestureRecognizer.setGestureEnabled(false);
            if(isNeedForbidTitle)
                CldMapApi.setTitleSwitch(0);
            if (mListener != null) {
                mListener.onAnimationStart(this);
            }
        }

        boolean isFinalAnimation = false;
        // Only the first tick at or past 1 is final: it draws the exact end frame and returns
        // true, and the next expired tick then repeats or ends. With a zero duration the first
        // tick at or after the start time is that final one.
        if (lastNormalizedTime < 1f && normalizedTime >= 1f) {
            isFinalAnimation = true;
        }

        if (expired && !isFinalAnimation) {
            if (repeatCount != repeatIndex) {
                if (repeatCount > 0) {
                    repeatIndex++;
                }
                // A repeat restarts the clock from now, not from the scheduled end, and the frame
                // for time 0 is drawn on this same tick.
                mStartTime = SystemClock.uptimeMillis();
                lastNormalizedTime = 0.0f;
                normalizedTime = 0.0f;
                if (mListener != null) {
                    mListener.onAnimationRepeat(this);
                }
            } else {

                if (!ended) {
                    ended = true;
                    // Scale animations end by snapping the map to their target scale index.
                    if (this instanceof ScaleAnimation) {
                        ScaleAnimation scaleAn = (ScaleAnimation) this;
                        CldNvBaseEnv.getHpSysEnv().getMapView().fitScaleIndex(scaleAn.toScalIndex);   
                    }else if(this instanceof RotateScaleAnimation){
                        RotateScaleAnimation rotateAn = (RotateScaleAnimation) this;
                        CldNvBaseEnv.getHpSysEnv().getMapView().fitScaleIndex(rotateAn.toScaleIndex);
                    }
                    if (gestureWasEnabled) {
                        HPGestureRecognizer.setGestureEnabled(true);
                    }
                    gestureWasEnabled = HPGestureRecognizer.getGestureEnabled();
                    CldMapApi.setTitleSwitch(3);
                    if (mListener != null) {
                        mListener.onAnimationEnd(this);
                    }
                    // Returning false tells the scheduler not to post another tick.
                    return false;
                }
            }
        }

        lastNormalizedTime = normalizedTime;
        final float interpolatedTime = mInterpolator.getInterpolation(normalizedTime);
        CldLog.log("AN", "interpolatedTime:" + interpolatedTime);
        applyNextFrame(interpolatedTime, frame, isFinalAnimation);
        return true;
    }

    protected abstract void applyNextFrame(float interpolatedTime, CldAnimationFrame frame, boolean animationEnd);

    protected abstract int getType();

    /**
     * The delay counts against the duration because mStartTime is set now: with a 100 ms delay and
     * the default 1000 ms duration the first frame lands at about 0.1.
     */
    public void start(int delayMillis) {
        mStartTime = SystemClock.uptimeMillis();
        AnimationScheduler.schedule(getType(), this, delayMillis);
    }
}
