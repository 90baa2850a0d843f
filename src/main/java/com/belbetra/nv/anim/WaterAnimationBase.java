package com.belbetra.nv.anim;

/**
 * Base of the water-ripple animation: holds the callback told when the ripple changes state
 * (0 = ended).
 */
public abstract class WaterAnimationBase {

	public interface IWaterStateCallback {
		void onStateChanged(int state);
	}

	private IWaterStateCallback callback;

	public IWaterStateCallback getCallback() {
		return callback;
	}

	public void setCallback(IWaterStateCallback callback) {
		this.callback = callback;
	}
}
