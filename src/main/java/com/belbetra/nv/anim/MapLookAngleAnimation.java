/*
 * Tilts the map from fromLookAngle to toLookAngle; there is no constructor, so code in this
 * package must set the two fields before start, or both stay 0.
 */
package com.belbetra.nv.anim;

import android.os.Bundle;

public class MapLookAngleAnimation extends CldMapAnimation {

    short fromLookAngle;
    short toLookAngle;
    
    @Override
    protected void applyNextFrame(float interpolatedTime, CldAnimationFrame frame, boolean animationEnd) {
        short curLookAngle;
        if (animationEnd)
            curLookAngle = toLookAngle;
        else
            curLookAngle = (short) (fromLookAngle + (toLookAngle - fromLookAngle) * interpolatedTime);
        
        Bundle bundle = frame.bundle;
        bundle.putShort("mapLookAngle", curLookAngle); 

    }

    @Override
    protected int getType() {
        return 8;
    }

}
