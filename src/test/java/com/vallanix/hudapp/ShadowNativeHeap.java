package com.vallanix.hudapp;

import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDebug;

/**
 * The host's native heap: Robolectric has no native heap and would report 0, which makes the map
 * view restart the app; the JVM's heap stands for it.
 */
@Implements(Debug.class)
public class ShadowNativeHeap extends ShadowDebug {

    @Implementation
    protected static long getNativeHeapSize() {
        return Runtime.getRuntime().maxMemory();
    }
}
