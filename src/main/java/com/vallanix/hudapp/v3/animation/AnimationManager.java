package com.vallanix.hudapp.v3.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Animations of the recorder page, kept so they can all be cancelled at once.
 */
public class AnimationManager {

    private static final List<View> sAnimatedViews = new ArrayList<>();

    /**
     * Shrinks the snapshot preview into the bottom-right corner, where it stays as a thumbnail.
     */
    public static void startCaptureAnimation(View view) {
        ScaleAnimation animation = new ScaleAnimation(1f, 0.3f, 1f, 0.3f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(600);
        animation.setFillAfter(true);
        view.startAnimation(animation);
        sAnimatedViews.add(view);
    }

    public static void cancelAnimations() {
        for (View view : sAnimatedViews) {
            view.clearAnimation();
        }
        sAnimatedViews.clear();
    }
}
