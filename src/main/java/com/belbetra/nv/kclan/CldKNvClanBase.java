/*
 * Forwards four queries to the single listener registered through init, and supplies fixed
 * fallbacks while none is registered: an empty description, true for both update-mode checks and 2
 * for the icon count, each fallback also logging a debug line.
 */
package com.belbetra.nv.kclan;

import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.log.CldLog;

public class CldKNvClanBase {
	private static CldKNvClanBase instance;
	private ICldKNvClanBaseListener listener;
	
	private CldKNvClanBase() {
	}

	public static CldKNvClanBase getInstance() {
		if (null == instance) {
			instance = new CldKNvClanBase();
		}
		return instance;
	}
	
	public interface ICldKNvClanBaseListener {
		String getRcDescByEvent(CldEventInfo eventInfo, int display);
		int getTMCIconNums();
		boolean isKClanUpdateMode();
		boolean isKClanRouteUpdateMode();
	}
	
	/**
	 * Only the first non-null listener passed in is kept; later calls are ignored, so a listener
	 * can't be replaced once set.
	 */
	public void init(ICldKNvClanBaseListener l) { 
		if (null == listener) {
			listener = l;
		}
	}
	
	public void unInit() {
		
	}
	
	public String getRcDescByEvent(CldEventInfo eventInfo,int display){
		String desc = "";
		if (null != listener) {
			desc = listener.getRcDescByEvent(eventInfo, display);
		} else {
			CldLog.d("Kclan","CldKNvBase listener has not set!");
		}
		
		return desc;
	}
	
	public boolean isKClanUpdateMode() {
		// Defaults to true, so with no listener the timer in CldKNvUser still treats updating as
		// enabled.
		boolean updateMode = true;
		if (null != listener) {
			updateMode = listener.isKClanUpdateMode();
		} else {
			CldLog.d("Kclan","CldKNvBase listener has not set!");
		} 
		return updateMode;
	}
	
	public boolean isKClanRouteUpdateMode() {
		boolean updateMode = true;
		if (null != listener) {
			updateMode = listener.isKClanRouteUpdateMode();
		} else {
			CldLog.d("Kclan","CldKNvBase listener has not set!");
		}
		return updateMode;
	}
	
	public int getTMCIconNums() {
		int nums = 2;
		if (null != listener) {
			nums = listener.getTMCIconNums();
		} else {
			CldLog.d("Kclan","CldKNvBase listener has not set!");
		}
		return nums;
	}
}
