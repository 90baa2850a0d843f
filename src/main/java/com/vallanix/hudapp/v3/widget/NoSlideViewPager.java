/*
 * A ViewPager whose swipe handling can be turned off. setSlideEnabled sets one flag, and both
 * touch overrides check that flag before passing events to ViewPager.
 */
package com.vallanix.hudapp.v3.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores swipes unless sliding is enabled; pages can still be changed in code.
 */
public class NoSlideViewPager extends ViewPager {

    private boolean mSlideEnabled = false;

    public NoSlideViewPager(Context context) {
        super(context);
    }

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideEnabled(boolean enabled) {
        mSlideEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, returning false leaves touches to the child views, and ViewPager's own
        // handling is never called.
        return mSlideEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSlideEnabled && super.onTouchEvent(ev);
    }
}
