/*
 * Callbacks for stepwise work: start, current-of-total progress, then success, failure with code
 * and message, or cancel.
 */
package com.belbetra.nv.frame;

/***
 * 进度监听器
 *
 */
public interface ICldProgressListener {

	public void onStart();
	
	public void updateProgress(int currentStep, int totalStep);
	
	public void onSuccess();
	
	public void onFailure(int errCode, String errMsg);
	
	public void onCancel();
}
