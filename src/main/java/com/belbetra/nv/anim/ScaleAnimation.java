/*
 * Animates map zoom by resolving both scale indices to scale values through the map view at
 * construction, then writing the linearly interpolated absolute value to each frame's bundle under
 * scalValue.
 */
package com.belbetra.nv.anim;

import android.os.Bundle;

import com.belbetra.nv.env.CldNvBaseEnv;

public class ScaleAnimation extends CldMapAnimation {

	/**开始比例尺索引*/
	public int fromScalIndex;
	/**结束比例尺索引*/
	public int toScalIndex;
	
	public int fromScale;
	
	public int toScale;
	/**
	 * 构造函数
	 * @param fromScalIndex 原比例尺
	 * @param toScalIndex 要变换到新比例尺
	 */
	public ScaleAnimation(int fromScalIndex, int toScalIndex) {
		this.fromScalIndex = fromScalIndex;
		this.toScalIndex = toScalIndex;
		this.fromScale = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(fromScalIndex);
		this.toScale = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(toScalIndex);
	}

	@Override
	protected void applyNextFrame(float interpolatedTime, CldAnimationFrame t,boolean isFinalFrame) {
		int scalValue = 0;
		// The last frame takes toScale exactly, since the int cast truncates: 100 + 99*0.999 gives
		// 198, not 199.
		if(isFinalFrame){
			scalValue = toScale;
		}else{
			scalValue = (int)(fromScale + ((toScale-fromScale) *interpolatedTime));
		}
		Bundle bundle = t.bundle;
		bundle.putInt("scalValue", scalValue);
	}
	
	@Override
	protected int getType() {
		return 1;
	}

}
