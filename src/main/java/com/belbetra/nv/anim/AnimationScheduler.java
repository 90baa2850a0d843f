/*
 * Drives every map animation tick on one shared Android Handler. An animation's start posts a
 * message whose what is its type and whose obj is the animation itself. The handler asks that
 * animation for its next frame, reads the values written into its frame bundle, pushes them into
 * the map engine, redraws the map and posts the same message again refreshRate milliseconds later.
 * An animation's chain of ticks stops when getNextFrame returns false or when stopAll removes the
 * pending messages. All per-animation state lives in the animation objects, so ticks of different
 * types can run interleaved on the same handler.
 */
package com.belbetra.nv.anim;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CoordConverter;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;

import com.belbetra.log.CldLog;

import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapControl;
import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;

public class AnimationScheduler {

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first loads this class, and every tick and map call below runs on that thread. The what
     * values 1 to 8 must match the getType results of the animation classes, and obj must be an
     * instance of the class cast in the matching case, or the cast throws.
     */
    private static Handler taskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    MapCenterAnimation centerAn = (MapCenterAnimation) msg.obj;
                    long curMillis = SystemClock.uptimeMillis();
                    CldAnimationFrame frame = centerAn.mAnimationFrame;
                    // getNextFrame returns false once the animation has ended, and then no further
                    // message is posted, which ends this animation's chain.
                    if (centerAn.getNextFrame(curMillis, frame)) {
                        Bundle bundle = frame.bundle;
                        long x = bundle.getLong("curPoint_x");
                        long y = bundle.getLong("curPoint_y");

                        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
                        point.x = x;
                        point.y = y;

                        // The cursor mode is switched to 1 only when it differs, so repeated ticks
                        // do not reset it each time.
                        if (CldMapApi.getMapCursorMode() != 1) {
                            CldMapApi.setMapCursorMode(1);
                        }
                        
                        CldMapApi.setBMapCenter(point);
                        CldMapController.getInstatnce().updateMap(true);
                        // Re-posting with the same what and obj keeps the chain going; the next
                        // tick is due refreshRate milliseconds from now, so frame spacing is
                        // refreshRate plus the drawing time.
                        schedule(msg.what, centerAn, centerAn.refreshRate);

                        CldLog.log("AN","TASK_MOVE");
                    }
                    break;
                case 3:
                    RotateAnimation rotateAn = (RotateAnimation) msg.obj;
                    curMillis = SystemClock.uptimeMillis();
                    frame = rotateAn.mAnimationFrame;
                    if (rotateAn.getNextFrame(curMillis, frame)) {
                        Bundle bundle = frame.bundle;
                        int rotateAngle = bundle.getInt("rotateAngle");
                        HPGlobalVars globalVars = CldNvBaseEnv.getHpSysEnv().getGlobalVars();
                        HPMapControl maptCtrl = globalVars.getMapControl();
                        // The angle from the bundle is passed negated here, while the combined
                        // rotate-and-scale case below passes it unchanged.
                        maptCtrl.rotate(-rotateAngle);
                        CldMapController.getInstatnce().updateMap(true);
                        schedule(msg.what, rotateAn, rotateAn.refreshRate);

                        CldLog.log("AN", "rotateAngle" + rotateAngle);
                    }
                    break;
                case 1:
                    ScaleAnimation scalAnimation = (ScaleAnimation) msg.obj;
                    curMillis = SystemClock.uptimeMillis();
                    frame = scalAnimation.mAnimationFrame;

                    if (scalAnimation.getNextFrame(curMillis, frame)) {
                        Bundle bundle = frame.bundle;
                        int scalValue = bundle.getInt("scalValue");
                        // The value goes straight to stepless scaling; the snap to a fixed scale
                        // index happens in getNextFrame when the animation ends.
                        CldNvBaseEnv.getHpSysEnv().getMapView().steplessScale(scalValue);
                        CldMapController.getInstatnce().updateMap(true);
                        schedule(msg.what, scalAnimation, scalAnimation.refreshRate);
                    }
                    break;
                case 4:
                    RotateScaleAnimation rotateScaleAn = (RotateScaleAnimation) msg.obj;
                    curMillis = SystemClock.uptimeMillis();
                    frame = rotateScaleAn.mAnimationFrame;
                    if (rotateScaleAn.getNextFrame(curMillis, frame)) {
                        Bundle bundleRotate = frame.bundle;
                        int scalValue = bundleRotate.getInt("scalValue");
                        CldNvBaseEnv.getHpSysEnv().getMapView().steplessScale(scalValue);
                        int rotateAngle = bundleRotate.getInt("rotateAngle");
                        HPGlobalVars globalVars = CldNvBaseEnv.getHpSysEnv().getGlobalVars();
                        HPMapControl maptCtrl = globalVars.getMapControl();
                        maptCtrl.rotate(rotateAngle);
                        CldMapController.getInstatnce().updateMap(true);
                        schedule(msg.what, rotateScaleAn, rotateScaleAn.refreshRate);

                        CldLog.log("AN","TASK_ROTATE_SCAL_BOTH");
                    }
                    break;
                case 5:
                    // Cases 5, 6 and 7 drive the single static water marker kept by CldMapWater.
                    CldMapWater.CldMapWaterScalAnimation  waterGrowAn = (CldMapWater.CldMapWaterScalAnimation) msg.obj;
                    curMillis = SystemClock.uptimeMillis();
                    frame = waterGrowAn.mAnimationFrame;
                    if (waterGrowAn.getNextFrame(curMillis, frame)) {
                        Bundle bundleRotate = frame.bundle;
                        float scal = bundleRotate.getFloat("water_scalValue");
                        CldMapWater.setScale(scal);
                        CldMapController.getInstatnce().updateMap(true);
                        schedule(msg.what, waterGrowAn, waterGrowAn.refreshRate);
                    }
                    break;
                case 6:
                    CldMapWater.CldMapWaterTranslateAnimation  waterTranslateAn = (CldMapWater.CldMapWaterTranslateAnimation) msg.obj;
                    curMillis = SystemClock.uptimeMillis();
                    frame = waterTranslateAn.mAnimationFrame;
                    if (waterTranslateAn.getNextFrame(curMillis, frame)) {
                        Bundle bundleRotate = frame.bundle;
                        short water_x = bundleRotate.getShort("water_x");
                        short water_y = bundleRotate.getShort("water_y");
                        // The translate animation stores screen coordinates, so each tick converts
                        // them with the view as it is now; the marker moves only when conversion
                        // succeeds with both coordinates positive, but the next tick is posted
                        // either way.
                        HPDefine.HPWPoint p = CoordConverter
                                .screenToWorld(water_x, water_y);
                        if(p != null && p.x > 0 && p.y > 0){
                            CldMapWater.setPosition(p);
                            CldMapController.getInstatnce().updateMap(true);
                        }
                        CldLog.log("AN", "water_x:"+ water_x + "water_y:" +water_y);
                        if (p != null) {
                            CldLog.log("AN", "P_X:"+ p.x + "P_y:" +p.y);
                        }
                        schedule(msg.what, waterTranslateAn, waterTranslateAn.refreshRate);
                    }
                    break;
                case 7:
                    CldMapWater.CldMapWaterDropAnimation waterDropAn = (CldMapWater.CldMapWaterDropAnimation) msg.obj;
                    curMillis = SystemClock.uptimeMillis();
                    frame = waterDropAn.mAnimationFrame;
                    if (waterDropAn.getNextFrame(curMillis, frame)) {
                        Bundle bundleRotate = frame.bundle;
                        long water_x = bundleRotate.getLong("water_x");
                        long water_y = bundleRotate.getLong("water_y");
                        // Drop frames already hold world coordinates; a key the animation did not
                        // write reads as 0 from the Bundle and fails this check, so the marker
                        // stays put while ticks continue.
                        if(water_x > 0 && water_y > 0){
                            HPDefine.HPWPoint p = new HPDefine.HPWPoint();
                            p.x = water_x;
                            p.y = water_y;
                            CldMapWater.setPosition(p);
                            CldMapController.getInstatnce().updateMap(true);
                        }
                        CldLog.log("AN", "water_x:"+ water_x + "water_y:" +water_y);
                        schedule(msg.what, waterDropAn, waterDropAn.refreshRate);
                    }
                    break;
                case 8:
                    MapLookAngleAnimation lookDownAn = (MapLookAngleAnimation) msg.obj;
                    curMillis = SystemClock.uptimeMillis();
                    frame = lookDownAn.mAnimationFrame;
                    if (lookDownAn.getNextFrame(curMillis, frame)) {
                        Bundle bundleLookDown = frame.bundle;
                        short mapLookAngle = bundleLookDown.getShort("mapLookAngle");
                        CldMapApi.setMapLookDownAngle(mapLookAngle);
                        CldMapController.getInstatnce().updateMap(true);
                        schedule(msg.what, lookDownAn, lookDownAn.refreshRate);
                    }
                    break;
                // Unknown what values are ignored and never re-posted.
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Pending ticks of types 1 to 8 are removed. No end listener
     * is called. Gestures end up enabled whatever their state was before.
     */
    public static void stopAll() {

        taskHandler.removeMessages(1);
        taskHandler.removeMessages(2);
        taskHandler.removeMessages(3);
        taskHandler.removeMessages(4);
        taskHandler.removeMessages(5);
        taskHandler.removeMessages(6);
        taskHandler.removeMessages(7);
        taskHandler.removeMessages(8);

        if (!HPGestureRecognizer.getGestureEnabled()) {
            HPGestureRecognizer.setGestureEnabled(true);
        }

        // Puts the title switch back to 3, the value getNextFrame sets when an animation finishes,
        // undoing the 0 an animation may have set at its start.
        CldMapApi.setTitleSwitch(3);
    }

    /**
     * Posts one tick at an absolute uptime, the clock sendMessageAtTime expects; for example
     * uptime 10000 and delayMillis 30 give a due time of 10030. The animation rides in obj so the
     * handler can ask it for its next frame.
     */
    public static void schedule(int tagetType, CldMapAnimation animation, int delayMillis) {

        long dueTime = SystemClock.uptimeMillis() + delayMillis;
        Message m = Message.obtain();
        m.what = tagetType;
        m.obj = animation;
        taskHandler.sendMessageAtTime(m, dueTime);
    }
}
