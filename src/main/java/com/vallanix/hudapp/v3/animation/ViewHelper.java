/*
 * Wraps View.setTranslationX in a static call.
 */
package com.vallanix.hudapp.v3.animation;

import android.view.View;

public class ViewHelper {

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }
}
