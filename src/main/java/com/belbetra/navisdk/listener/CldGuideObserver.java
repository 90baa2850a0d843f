/*
 * Turns guidance-engine callbacks into messages posted to the shared handler from
 * CldModeUtils.getHandler(), so the handler's receivers react to guidance events. The reroute
 * callbacks also switch the guide refresh type: it is set to 0 when replanning starts and back to
 * 1 when replanning fails or succeeds. The start, cancel, pass-point and over-speed callbacks do
 * nothing.
 */
package com.belbetra.navisdk.listener;

import android.os.Message;

import com.belbetra.log.CldLog;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.GuideObserver;

import hmi.packages.HPGuidanceAPI;

/**
 * 导航状态监听
 * 
 */
public class CldGuideObserver implements GuideObserver {

    @Override
    public void onStart() {

    }

    @Override
    public void onCancle() {

    }

    @Override
    public void onArriveDest(Object dest) {
        CldLog.log("GD", "onArriveDest"); //$NON-NLS-1$
        if (null != dest) {
            // Message 2024 is posted only when the engine supplies a non-null destination.
            CldModeUtils.getHandler().sendEmptyMessage(2024);
        }
    }

    @Override
    public void onArriveDestNear() {
        CldLog.log("GD", "onArriveDestNear"); //$NON-NLS-1$
    	CldModeUtils.getHandler().sendEmptyMessage(2025);
    }

    @Override
    public void onArrivePass(Object pass) {
    }

    @Override
    public void onOverSpeed(int speed) {
    }

    @Override
    public void onYaWingPlanStart() {
        CldLog.log("SDK", "onYaWingPlanStart");
        // Refresh type 0 holds until onYaWingPlanFail or onYaWingPlanSuccess sets it back to 1.
        CldGuide.setRefreshType(0);
        CldModeUtils.getHandler().sendEmptyMessage(2021);
        try {
            // Blocks the calling thread for 200 ms after posting; an interruption only prints its
            // stack trace and the method returns normally.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onYaWingPlanFail(int errCode) {
        CldGuide.setRefreshType(1);
        CldModeUtils.getHandler().sendEmptyMessage(2023);
    }

    @Override
    public void onYaWingPlanSuccess() {
        CldGuide.setRefreshType(1);
        CldModeUtils.getHandler().sendEmptyMessage(2022);
    }

    @Override
    public void onGuideUpdate(HPGuidanceAPI.HPGDInfo gdInfo) {
        if (null != gdInfo) {
            // Updates with a null gdInfo are dropped, and the receiver of message 2001 gets the
            // same gdInfo reference the engine passed in.
            Message msg = Message.obtain();
            msg.obj = gdInfo;
            msg.what = 2001;
            CldModeUtils.getHandler().sendMessage(msg);
        }
    }

}
