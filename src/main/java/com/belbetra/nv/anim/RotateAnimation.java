/*
 * Animates map rotation: the constructor retargets the end angle to the shorter turn, and each
 * frame stores under rotateAngle the change since the previous frame, not the absolute angle, so
 * the receiver must apply the deltas in order.
 */
package com.belbetra.nv.anim;

import android.os.Bundle;

public class RotateAnimation extends CldMapAnimation {

	private int fromAngle;
	private int toAngle;
	
	private int curAngle;
	private int lastAngle;
	private boolean started;
	/**
	 * 构造函数
	 * @param fromAngle 原角度
	 * @param toAngle 要变换到新角度
	 */
	public RotateAnimation(int fromAngle, int toAngle) {
		this.fromAngle = fromAngle;
		this.toAngle = toAngle;
	    
	    // E.g. 350 to 10: 10-350=-340, plus 360 gives 20, so toAngle becomes 370.
	    int abs = toAngle - fromAngle;
	    if (abs > 180) {
	    	abs-=360;
	    } else if (abs < -180) {
	    	abs+=360;
	    }
	    abs%=360;
	    this.toAngle = fromAngle + abs;
	}

	/**
	 * 计算角度变化
	 */
	@Override
	protected void applyNextFrame(float interpolatedTime, CldAnimationFrame t,boolean isFinalFrame) {
		if(isFinalFrame){
			curAngle = this.toAngle;
		}else{
			curAngle = (int)(fromAngle + ((toAngle-fromAngle) *interpolatedTime));
		}
		if(!started){
			lastAngle = fromAngle;
			started = true;
		}
		Bundle bundle = t.bundle;
		
		bundle.putInt("rotateAngle", curAngle - lastAngle);
		lastAngle = curAngle;
	}
	
	@Override
	protected int getType() {
		return 3;
	}

}
