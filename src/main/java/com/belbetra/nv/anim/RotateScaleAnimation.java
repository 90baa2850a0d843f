/*
 * Adds zoom to the rotation animation: both scale indices are turned into scale values through the
 * map view once, at construction, and each frame carries the parent's rotation delta plus an
 * absolute scalValue interpolated linearly between them.
 */
package com.belbetra.nv.anim;

import android.os.Bundle;

import com.belbetra.nv.env.CldNvBaseEnv;

public class RotateScaleAnimation extends RotateAnimation {
	public int toScaleIndex;
	
	private int fromScale;
	
	public int toScale;

	/**
	 * 构造函数
	 * @param fromAngle 原角度
	 * @param toAngle 要变换到新角度
	 */
	public RotateScaleAnimation(int fromAngle, int toAngle,int fromScalIndex,int toScalIndex) {
		super(fromAngle,  toAngle);
		this.toScaleIndex = toScalIndex;
		fromScale = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(fromScalIndex);
		toScale = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(toScalIndex);
	}

	/**
	 * 计算角度变化
	 */
	@Override
	protected void applyNextFrame(float interpolatedTime, CldAnimationFrame t,boolean isFinalFrame) {
		// The parent runs first so rotateAngle and lastAngle are updated before the scale is added
		// to the same bundle.
		super.applyNextFrame(interpolatedTime, t,isFinalFrame);
		int scalValue = 0;;
		if(isFinalFrame){
			scalValue = toScale;
		}else{
			scalValue = (int)(fromScale + ((toScale-fromScale) *interpolatedTime));;
		}
		
		Bundle bundle = t.bundle;
		bundle.putInt("scalValue", scalValue);
	}
	@Override
	protected int getType() {
		return 4;
	}
	

}
