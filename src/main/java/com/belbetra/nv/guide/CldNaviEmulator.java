/*
 * Lazily created singleton that drives the engine's route simulation through HPEmuAPI and mirrors
 * its state in emuStatus as NONE, START or PAUSE. getInstance also registers a listener with
 * CldEngine so engine message 1025 reaches the EmuListener as onUpdate. init has to run before the
 * control methods, since it fetches the emulation API and loads five speed levels. start and stop
 * also set CldGuide's simulation flag, and start resets CldGuide's arrival count so the simulated
 * trip can report arrival.
 */
package com.belbetra.nv.guide;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.ICldEngineMsgListener;

import hmi.packages.HPDefine.HPIntResult;
import hmi.packages.HPEmuAPI;
import hmi.packages.HPEmuAPI.HPEmuSysSettings;
import hmi.packages.HPEmuAPI.HPEmuUserSettings;

public class CldNaviEmulator {
	
	public class EMU_LEVEL {
		public static final int SLOWEST = 0;
		public static final int SLOW = 1;
		public static final int NORMAL = 2;
		public static final int FAST = 3;
		public static final int FASTEST = 4;
	}
	
	public class EMU_STATUS {
	    public static final int START = 0;
	    public static final int PAUSE = 1;
	    public static final int NONE = 2;
	}
	
	public interface EmuListener {
		void onStart();
		void onStop();
		void onPause();
		void onReSume();
		void onUpdate();
	}
	
	private HPEmuAPI emuAPI;
	private int emuStatus;
	private EmuListener emuListener;
	
	public EmuListener getEmuListener() {
		return emuListener;
	}

	public void setEmuListener(EmuListener emuListener) {
		this.emuListener = emuListener;
	}

	private static CldNaviEmulator instance;
	private static CldEngineMsgListener engineListener = null;
	
	private static class CldEngineMsgListener implements ICldEngineMsgListener {
	
		@Override
		public boolean isNeedHandle(int msgId) {
			// Message 1026 is accepted here but has no case below, so only 1025 leads to a
			// callback.
			return 1025 == msgId 
					|| 1026 == msgId;	
		}
		
		@Override
		public void onMessageReceive(int msgId, int paramInt1, int paramInt2) {
		
			switch (msgId) {
			case 1025:
				// instance is assigned before the listener is registered in getInstance, so it is
				// set when messages arrive.
				CldNaviEmulator.EmuListener emuListener = CldNaviEmulator.instance.getEmuListener();
				if(emuListener != null) {
					emuListener.onUpdate();	
				}
				break;
	
			default:
				break;
			}
		}
	}
	
	public static CldNaviEmulator getInstance() {
		// The engine listener is created and registered only together with the first instance, so
		// it is registered once.
		if(instance == null) {
			instance = new CldNaviEmulator();
			engineListener = new CldEngineMsgListener();
			CldEngine.getInstance().registEngineListener(engineListener);
		}
		return instance;
	}
	
	private void initSysSettings() {
		HPEmuAPI.HPEmuSysSettings out_pSysSettings = new HPEmuAPI.HPEmuSysSettings();
		
		// Five entries per array define five levels, so iMaxLevel becomes 5 and simulation starts
		// at level 2, NORMAL.
		short[] sleepTimeArray = {90,90,36,20,36,};
				
		short[] speedArray = {10,10,10,10,10};
		short[] stepArray = {1,1,1,1,2};
		
		
		out_pSysSettings.setSpeedArray(speedArray);
		out_pSysSettings.setSleepTimeArray(sleepTimeArray);
		out_pSysSettings.setStepArray(stepArray);
		out_pSysSettings.iMaxLevel = (short)sleepTimeArray.length;
		out_pSysSettings.iStartedLevel = 2;
		
		emuAPI.setSysSettings(out_pSysSettings);
	}

	public int init() {
		
		emuAPI = CldNvBaseEnv.getHpSysEnv().getEmuAPI();
		emuStatus = EMU_STATUS.NONE;
		if (emuAPI != null) {
			initSysSettings();
		}
		// Returns -1 when the environment has no emulation API; emuStatus is reset to NONE either
		// way.
		return (emuAPI != null)?0:-1;
	}

	/* 设置循环模拟导航，isLoop为true：循环模拟导航*/
	public void setLoop(boolean isLoop) {
		HPEmuUserSettings emuUsrSetting = new HPEmuUserSettings();
		emuAPI.getUserSettings(emuUsrSetting);
		emuUsrSetting.blLoop = isLoop;
		emuAPI.setUserSettings(emuUsrSetting);
	}

	/* 设置初始模拟速度档 */
	public void setStartLevel(int startLevel) {
		HPEmuSysSettings out_pSysSettings = new HPEmuSysSettings();
		emuAPI.getSysSettings(out_pSysSettings);
		out_pSysSettings.iStartedLevel = (short)startLevel;
		emuAPI.setSysSettings(out_pSysSettings);
	}
	
	/**
	 * Steps one level at a time, re-reading the engine's level after each step, e.g. from 2 to 4
	 * calls increaseLevel twice.
	 */
	public void setEmuLevel(int expectLevel) {
		int curLevel = getCurLevel();
		if (expectLevel < curLevel) {  
			
			while (getCurLevel() != expectLevel) {
				decreaseLevel();
			}
			
		} else if (expectLevel > curLevel) {  
			
			while (getCurLevel() != expectLevel) {
				increaseLevel();
			}
		}
	}

	public void start() {
		CldGuide.setPostArriveCount(0);
		CldGuide.setInNaviEmu(true);
		// Stopping any running or paused simulation first lets start be called again without a
		// stop.
		resetEmu();
		emuAPI.start();
		emuStatus = EMU_STATUS.START;
		if(emuListener != null) {
			emuListener.onStart();	
		}
	}

	public void stop() {
		if (emuAPI != null) {
			emuStatus = EMU_STATUS.NONE;
			emuAPI.stop();
		}
		
		if(emuListener != null) {
			emuListener.onStop();	
		}
        CldGuide.setInNaviEmu(false);
	}

	public void resume() {
		// Resumes only from PAUSE, so resume while running or stopped does nothing.
		if (emuStatus == EMU_STATUS.PAUSE & emuAPI != null) {
			emuStatus = EMU_STATUS.START;
			emuAPI.pause(false);
			if(emuListener != null) {
				emuListener.onReSume();	
			}
		}
	}

	public void pause() {
		if (emuStatus == EMU_STATUS.START && emuAPI != null) {
			emuStatus = EMU_STATUS.PAUSE;
			emuAPI.pause(true);
		}
		
		// onPause is reported even when no pause took place, e.g. when already paused or stopped.
		if(emuListener != null) {
			emuListener.onPause();	
		}
	}

	public void update() {
		emuAPI.continueWith();
	}

	public int getCurEmuStatus() {
		return emuStatus;
	}
	
	public void resetEmu() {
		// The engine is told to stop only when a simulation is running or paused.
		if (emuStatus != EMU_STATUS.NONE && emuAPI != null) {
			emuAPI.stop();
		}
		emuStatus = EMU_STATUS.NONE;
	}

	public void increaseLevel() {
		emuAPI.increaseLevel();
	}

	public void decreaseLevel() {
		emuAPI.decreaseLevel();
	}
	
	public int getCurLevel() {
		HPIntResult maxlevel = new HPIntResult();
		HPIntResult Currentlevel = new HPIntResult();
		// Without an emulation API the returned level is the holder's initial data.
		if (emuAPI != null) {
			emuAPI.getLevel(maxlevel, Currentlevel);
		}
		return Currentlevel.getData();
	}

}
