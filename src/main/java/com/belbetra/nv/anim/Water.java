/*
 * Plays a water marker effect by stepping through precomputed lists on its own Handler. Message 5
 * applies the next scale from scales and message 6 the next position from positions; each redraws
 * the map and posts itself again every durationMillis / stepCount milliseconds. The timer tasks
 * post the first message from a timer thread. Both paths share stepIndex and the static lock. On
 * the last entry they remove pending messages, turn gestures on, set the title switch to 3 and
 * report 0 to the callback.
 */
package com.belbetra.nv.anim;

import android.os.Handler;
import android.os.Message;

import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.MapMarker;

import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;

import java.util.ArrayList;
import java.util.TimerTask;

public class Water extends WaterAnimationBase {

	private MapMarker marker;// 波纹marker

	private int durationMillis = 500;

	int sampleCount = 10;

	private int stepCount = 20;
	private int stepIndex = 0;// 当前进行第几步。

	private ArrayList<Object> scales;// 缩放值
	private ArrayList<Object> positions;// 坐标

	private static Object lock = new Object();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				synchronized (lock) {
					// Preconditions: marker is set and the list holds at least stepIndex + 1
					// entries, or this throws. With 500 ms and 20 steps, entries are applied 25 ms
					// apart.
					float radius = (Float) scales.get(stepIndex);
					marker.setScal(radius);
					CldMapController.getInstatnce().updateMap(true);

					if (stepIndex == scales.size() - 1) {
						CldMapApi.setTitleSwitch(3);
						if (handler != null) {
							handler.removeMessages(5);
							handler.removeMessages(6);
						}
						HPGestureRecognizer.setGestureEnabled(true);
						if (getCallback() != null) {
							getCallback().onStateChanged(0);// 0代表结束
						}
					} else {

						handler.sendEmptyMessageDelayed(
								5, durationMillis
										/ stepCount);
						stepIndex++;
					}
				}
				break;
			case 6:
				synchronized (lock) {
					HPDefine.HPWPoint pos = (HPDefine.HPWPoint) positions.get(stepIndex);
					marker.setPosition(pos);
					CldMapController.getInstatnce().updateMap(true);

					if (stepIndex == positions.size() - 1) {
						CldMapApi.setTitleSwitch(3);
						if (handler != null) {
							handler.removeMessages(5);
							handler.removeMessages(6);
						}
						HPGestureRecognizer.setGestureEnabled(true);
						if (getCallback() != null) {
							getCallback().onStateChanged(0);// 0代表结束
						}
					} else {
						handler.sendEmptyMessageDelayed(
								6, durationMillis
										/ stepCount);
						stepIndex++;
					}
				}
				break;
			default:
				break;
			}
		}
	};

	class DropTimerTask extends TimerTask {

		@Override
		public void run() {
			synchronized (lock) {
				if (handler != null) {
					handler.sendEmptyMessage(6);
				}
			}
		}
	}

	class GrowTimerTask extends TimerTask {

		@Override
		public void run() {
			synchronized (lock) {
				if (handler != null) {
					handler.sendEmptyMessage(5);
				}
			}
		}
	}
	
}
