package com.belbetra.nv.anim;

import android.os.Bundle;

/**
 * Values of one animation frame, written by applyNextFrame and read by AnimationScheduler.
 */
public class CldAnimationFrame {
	public Bundle bundle = new Bundle();
}
