/*
 * Gives an IOverlayListener whose click and drag callbacks both return at once, for places that
 * need a listener but no reaction.
 */
package com.belbetra.mapapi.listeners;

import com.belbetra.nv.map.IOverlayListener;
import com.belbetra.nv.map.Overlay;

import java.util.ArrayList;

/**
 * 空的覆盖物监听类，作为IOverlayListener的空实现
 *
 */
public class NoOpOverlayListener implements IOverlayListener {

    @Override
    public void onClick(ArrayList<Overlay> overlayList) {
        // DO NOTHING
    }

    @Override
    public void onDrag(Overlay overlay) {
        // DO NOTHING
    }

}
