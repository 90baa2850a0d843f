/*
 * Keeps one static water marker on the map plus three animations that grow, slide and drop it; the
 * scheduler reads their frame bundles and calls setScale and setPosition on each tick. The marker
 * and its image description are shared by all callers, and createMarker clears any existing marker
 * first, so this class holds at most one.
 */
package com.belbetra.nv.anim;

import android.os.Bundle;

import com.belbetra.nv.location.CoordConverter;
import com.belbetra.nv.map.CldCustomMarkManager;
import com.belbetra.nv.map.MapMarker;

import hmi.packages.HPDefine.HPWPoint;

public class CldMapWater {
	
	private static MapMarker marker;
	
	private static MapMarker.MarkImageDesc markImageDesc;
	
	/**
	 * When no marker exists the call only creates one and the given position is not applied;
	 * positions take effect from the next call on.
	 */
	public static void setPosition(HPWPoint position){		
		if(marker == null){
			createMarker();
		} else {
			marker.setPosition(position);
		}
	}
	
	/**
	 * Same rule as setPosition: on a missing marker the first call only creates it and the scale
	 * is not applied.
	 */
	protected static void setScale(float scal){		
		if(marker == null){
			createMarker();
		} else {
			marker.setScal(scal);
		}
	}
	
	/**
	 * Removes the marker from the overlay manager before dropping the reference; createMarker
	 * calls this even when the marker is still null.
	 */
	public static void clear(){			
		CldCustomMarkManager.getInstatnce().remove(marker);
		marker = null;
	}

	public static void createMarker(){
		clear();
		marker = new MapMarker();
		// The image description is built once and reused by every later marker.
		if(markImageDesc == null){
			markImageDesc = new MapMarker.MarkImageDesc();
			markImageDesc.setImageData(new Integer(1494000));
		}
		marker.setImageDesc(markImageDesc).setCanClick(false);
		marker.setAlignType(512);
		CldCustomMarkManager.getInstatnce().addOverlay(marker);
	}
	
	protected static class CldMapWaterDropAnimation extends CldMapAnimation {
		
		private HPWPoint fromPoint;
		private HPWPoint toPoint;
		
		/**
		 * Screen points are converted to world points once, here, so the drop path follows the
		 * view as it was at construction; a failed conversion leaves a point null and then no
		 * frame values are written.
		 */
		CldMapWaterDropAnimation(short mX, short mFromY, short mToY){
			fromPoint = CoordConverter.screenToWorld(mX, mFromY);
			toPoint = CoordConverter.screenToWorld(mX, mToY);			
		}

		@Override
		protected void applyNextFrame(float interpolatedTime, CldAnimationFrame frame, boolean animationEnd) {		

			long x,y;		
			if (fromPoint != null && toPoint != null) {				
				Bundle bundle = frame.bundle;							
				if(animationEnd){
					bundle.putLong("water_x", toPoint.x);
					bundle.putLong("water_y", toPoint.y);					
				}
				else{
				
					x = toPoint.x;
					// Only y moves while x stays at the target; for example world y from 1000 to
					// 2000 at interpolated time 0.5 gives 1500.
					y = (long) (fromPoint.y + (toPoint.y - fromPoint.y) * interpolatedTime);
					
					bundle.putLong("water_x", x);
					bundle.putLong("water_y", y);
				}
			}
		}

		@Override
		protected int getType() {
			return 7;
		}

	}
	
	protected static class  CldMapWaterScalAnimation extends CldMapAnimation {
		
		private float fromScal;
		private float toScal;
		
		CldMapWaterScalAnimation(float mFromScal, float mToScal){
			fromScal = mFromScal;
			toScal = mToScal;			
		}

		@Override
		protected void applyNextFrame(float interpolatedTime, CldAnimationFrame frame, boolean animationEnd) {
			
			float scalValue;
			
			if(animationEnd){
				// The final frame uses the exact target; otherwise 0.5 to 1.5 at time 0.5 gives
				// 1.0.
				scalValue = toScal;
			}else{
				scalValue = (float) (fromScal + (toScal - fromScal) * interpolatedTime);
			}
			
			Bundle bundle = frame.bundle;
			bundle.putFloat("water_scalValue", scalValue);
		}

		@Override
		protected int getType() {
			return 5;
		}
	}

	protected static class  CldMapWaterTranslateAnimation extends CldMapAnimation {
		
		private short fromX;
		private short toX;
		
		private short fromY;
		private short toY;
		
		CldMapWaterTranslateAnimation(short mFromX, short mFromY, short mToX, short mToY){
			fromX = mFromX;
			toX = mToX;
			
			fromY = mFromY;
			toY = mToY;			
		}

		@Override
		protected void applyNextFrame(float interpolatedTime, CldAnimationFrame frame, boolean animationEnd) {		

			// Values stay in screen coordinates, truncated to short; the scheduler converts them
			// to world coordinates on each tick.
			short x,y;
			if(animationEnd){
				x = toX;
				y = toY;					
			}				
			else
			{
				x = (short) (fromX + (toX - fromX) * interpolatedTime);
				y = (short) (fromY + (toY - fromY) * interpolatedTime);
			}
			
			Bundle bundle = frame.bundle;
			bundle.putShort("water_x", x);
			bundle.putShort("water_y", y);			
		}

		@Override
		protected int getType() {
			return 6;
		}

	}
}
