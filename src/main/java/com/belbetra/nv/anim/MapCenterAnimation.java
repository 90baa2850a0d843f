/*
 * Moves the map centre in a straight line between two world points; the scheduler reads curPoint_x
 * and curPoint_y from the frame and sets them as the map centre.
 */
package com.belbetra.nv.anim;

import android.os.Bundle;

import hmi.packages.HPDefine;

public class MapCenterAnimation extends CldMapAnimation {

    public HPDefine.HPWPoint fromPoint;
    public HPDefine.HPWPoint toPoint;

    @Override
    protected void applyNextFrame(float interpolatedTime, CldAnimationFrame frame, boolean animationEnd) {
        long x, y;
        // The final frame uses toPoint exactly, so the map lands on the target despite float
        // rounding in the blend. Example: x from 100 to 300 at time 0.25 gives 150.
        if (animationEnd) {
            x = toPoint.x;
            y = toPoint.y;
        } else {
            x = (long) (fromPoint.x + (toPoint.x - fromPoint.x) * interpolatedTime);
            y = (long) (fromPoint.y + (toPoint.y - fromPoint.y) * interpolatedTime);
        }

        Bundle bundle = frame.bundle;

        bundle.putLong("curPoint_x", x);
        bundle.putLong("curPoint_y", y);
    }

    @Override
    protected int getType() {
        return 2;
    }

    public MapCenterAnimation(HPDefine.HPWPoint mFromPoint, HPDefine.HPWPoint mToPoint) {
        fromPoint = mFromPoint;
        toPoint = mToPoint;
    }

}
