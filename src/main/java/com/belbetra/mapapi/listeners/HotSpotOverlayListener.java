/*
 * Reacts to map overlay clicks: each click is logged, and when CldKclanUtil.isClickKFellow accepts
 * the clicked items, CldKclanUtil and CldSpotManager are notified in turn and a static flag is
 * set; drags do nothing.
 */
package com.belbetra.mapapi.listeners;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.hotspots.CldSpotManager;
import com.belbetra.mapapi.kclan.CldKclanUtil;
import com.belbetra.nv.map.IOverlayListener;
import com.belbetra.nv.map.Overlay;

import java.util.ArrayList;

/**
 * 热区覆盖物监听; <br>
 * 点击车队成员时，通知车队工具类和热区管理器，并记录已点击车队成员; <br>
 *
 */
public class HotSpotOverlayListener implements IOverlayListener {

    @Override
    public void onClick(ArrayList<Overlay> items) {
        CldLog.log("hotSpot", "选中热区");
        if (CldKclanUtil.isClickKFellow(items)) {
            CldKclanUtil.notifyClickKFellow(items);
            CldSpotManager.notifyHotSpotClick();
            // The shared static flag is set only after both notifications have run.
            CldKclanUtil.kFellowClicked = true;
        }
    }

    @Override
    public void onDrag(Overlay marker) {

    }

}
