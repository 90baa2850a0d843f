package com.belbetra.nv.frame;

/**
 * Receives the engine messages dispatched by CldEngineNotifier.
 */
public interface ICldEngineMsgListener {

	/** Only ids answered with true are passed to onMessageReceive. */
	public boolean isNeedHandle(int msgId);

	public void onMessageReceive(int msgId, int paramInt1, int paramInt2);
}
