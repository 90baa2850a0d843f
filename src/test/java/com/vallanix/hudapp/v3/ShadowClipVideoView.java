package com.vallanix.hudapp.v3;

import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

/** Robolectric's VideoView decodes nothing and knows no length; here every clip it plays is 10 s long. */
@Implements(VideoView.class)
public class ShadowClipVideoView extends ShadowVideoView {

    @Implementation
    @Override
    protected int getDuration() {
        return 10000;
    }
}
