/*
 * Hosts the map engine's drawing view inside a full-size RelativeLayout, wires the engine's GL
 * lifecycle, gesture, update and map-event callbacks during construction, and saves and restores
 * map state across pause and resume. Engine gestures pass through CldGestureListener, which turns
 * a same-direction, mostly vertical two-finger drag into a tilt change and a large rotation into a
 * heading-up mode, then offers each gesture to an optional external listener before the engine
 * default. onPause stores zoom, center, cursor mode and view mode in mapOption, and onResume
 * applies them back. lastPoint1, lastPoint2 and mapAngleChanged carry state between the callbacks
 * of one pinch gesture.
 */
package com.belbetra.nv.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseVars;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.CldRoute;

import hmi.facades.HWOpenGLFactory;
import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapEvent;
import hmi.packages.HPDefine;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPGestureRecognizer;
import hmi.packages.HPMapWarper;
import hmi.packages.HPMapWarperFactory;
import hmi.packages.HPMapWarperGL;
import hmi.packages.HPOSEXAPI;
import hmi.packages.HPSysEnv;
import hmi.packages.HPVector2D;

public class CldMapView extends ViewGroup {
    // 地图画布控制组
    private RelativeLayout mapContainer;
    // 地图内核地图
    private View mapWarperView;
    // 顶层地图状态信息
    private CldBaseVars screenState = CldBaseVars.getInstance();
    // 自定义标记与对话框管理器
    private CldCustomMarkManager customMarkManager = new CldCustomMarkManager();
    // 热点管理器
    private CldHotSpotManager hotSpotManager = new CldHotSpotManager();
    /**
     * Snapshot filled by saveMapParam on pause and applied by recoverMapParam on resume;
     * setMapOption replaces the whole object.
     */
    private CldMapOptions mapOption = new CldMapOptions();

    /**
     * All three constructors run initMapView, so the engine listeners and the child container
     * exist however the view is created.
     */
    public CldMapView(Context context) {
        super(context);
        initMapView(context);
    }

    public CldMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMapView(context);
    }

    public CldMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMapView(context);
    }

    public synchronized CldCustomMarkManager getCldCustomMarkManager() {
        return customMarkManager;
    }

    public synchronized CldHotSpotManager getCldHotSpotManager() {
        return hotSpotManager;
    }

    public synchronized CldMapOptions getMapOption() {
        return mapOption;
    }

    public synchronized void setMapOption(CldMapOptions mapOption) {
        this.mapOption = mapOption;
    }

    /**
     * Gives the spec size for AT_MOST and EXACTLY and 0 for UNSPECIFIED, so an unbounded parent
     * measures this view as zero wide; e.g. AT_MOST 1080 gives 1080.
     */
    private int measureWidth(int pWidthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = widthSize;
                break;
        }
        return result;
    }

    /**
     * Consulted by CldGestureListener; null is allowed and leaves every gesture to the engine's
     * default handling.
     */
    public void setGestureRecognizeListener(HPGestureRecognizer.HPOnGestureRecognizeListener l) {
        gestureListener = l;
    }

    private HPGestureRecognizer.HPOnGestureRecognizeListener gestureListener;

    /**
     * Same rule as measureWidth: spec size for AT_MOST and EXACTLY, 0 for UNSPECIFIED.
     */
    private int measureHeight(int pHeightMeasureSpec) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);

        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = heightSize;
                break;
        }
        return result;
    }

    /**
     * Dispatch is plain ViewGroup behaviour; tilt and rotation handling lives in
     * CldGestureListener, not here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finger positions from the previous multi-finger drag callback; onPinchEventEnd clears them,
     * so the first drag of the next gesture only records positions and cannot tilt.
     */
    private HPVector2D lastPoint1;
    private HPVector2D lastPoint2;

    /**
     * Registered on the engine's global vars in initMapView. In most callbacks the external
     * listener goes first, and its true return consumes the event and skips the base handler.
     */
    protected class CldGestureListener extends HPGestureRecognizer.HPOnGestureRecognizeListener {
        @Override
        public boolean onFlingEvent(HPVector2D velocity) {
            if (gestureListener != null) {
                gestureListener.onFlingEvent(velocity);
            }
            return super.onFlingEvent(velocity);
        }

        @Override
        public boolean onLongPress(HPVector2D position) {
            if (gestureListener != null) {
                boolean ret = gestureListener.onLongPress(position);
                if (ret)
                    return true;
            }
            return super.onLongPress(position);
        }

        @Override
        public boolean onMultiFingerDrag(HPVector2D point1, HPVector2D point2) {
            // Tilt needs both previous and current points; otherwise the code falls through to
            // recording the points and forwarding.
            if (lastPoint1 != null && lastPoint2 != null && point1 != null && point2 != null) {
                int tAngle;

                // Current lookdown angle; the engine maximum is read once and cached, -1 marking
                // it as not yet read.
                tAngle = CldMapApi.getMapLookDownAngle();
                if(maxLookdownAngle == -1){
                    maxLookdownAngle = CldMapApi.getMaxLookdownAngle();
                }
                // 获取点伸展变化距离
                float deViationX_1 = point1.x - lastPoint1.x;
                // Per-finger movement since the last callback; the vertical parts decide whether
                // and which way to tilt.
                float deViationX_2 = point2.x - lastPoint2.x;
                float deViationY_1 = point1.y - lastPoint1.y;
                float deViationY_2 = point2.y - lastPoint2.y;
                // 如果其中一点斜率是 1: 0.8（一般80度坡度用手指划分不到）以上就触发（即上下的的滑动变化需要大于（为方便直接写小于） 横向) ，否则就可能为缩放手势
                if (deViationY_1 == 0 || deViationY_2 == 0 || Math.abs(deViationX_1 / deViationY_1) >= 0.8 || Math.abs(deViationX_2 / deViationY_2) >= 0.8) {
                } else if ( !(deViationX_1 < 0 && deViationX_2 < 0 || deViationX_1 > 0 && deViationX_2 > 0)
                        || !(deViationY_1 < 0 && deViationY_2 < 0 || deViationY_1 > 0 && deViationY_2 > 0)) {
                } else {
                    {
                        // Reached only when each finger moved mostly vertically (dy nonzero and
                        // |dx/dy| below 0.8) and both moved the same way in x and in y; e.g. dy 20
                        // with dx 10 gives 0.5 and tilts, while dx 18 gives 0.9 and is left to
                        // pinch handling.
                        int ret = tAngle;
                        int mapMode = CldMapApi.getMapAngleView();
                        // A downward drag (positive dy) raises the angle by 4 and moves view mode
                        // 0 to 3 or 1 to 2; an upward drag lowers it by 4. E.g. 30 becomes 34.
                        if (deViationY_1 > 0) {
                            ret += 4;
                            if (mapMode == 0) {
                                CldMapApi.setMapAngleView( 3);
                            } else if (mapMode == 1) {
                                CldMapApi.setMapAngleView( 2);
                            }
                        } else {
                            ret -= 4;
                        }
                        // Clamped to 0..maxLookdownAngle; with a maximum of 60, 58+4 gives 60 and
                        // 2-4 gives 0.
                        ret = ret > maxLookdownAngle ? maxLookdownAngle : ret;
                        ret = ret < 0 ? 0 : ret;
                        // Back at a flat angle, the mode pairing is undone (3 to 0, 2 to 1), so
                        // the tilted and flat modes follow the angle both ways.
                        if (ret == 0) {
                            if (mapMode == 3) {
                                CldMapApi.setMapAngleView( 0);
                            } else if (mapMode == 2) {
                                CldMapApi.setMapAngleView( 1);
                            }
                        }
                        CldMapApi.setMapLookDownAngle( ret);
                        // Redraws at once and sets mapAngleChanged, so the remaining callbacks of
                        // this pinch return true instead of reaching the engine's own zoom and pan
                        // handling.
                        update(true);
                        mapAngleChanged = true;
                        // lastPoint1滑动时有位移
                        lastPoint1 = point1;
                        // lastPoint2滑动时有位移
                        lastPoint2 = point2;
                        // A tilt step is consumed here and is never passed to the external
                        // listener.
                        return true;
                    }
                }
            }
            // Non-tilt drags still store their points so the next callback measures movement from
            // here.
            lastPoint1 = point1;
            // lastPoint2滑动时有位移
            lastPoint2 = point2;
            if (gestureListener != null) {
                boolean ret = gestureListener.onMultiFingerDrag(point1, point2);
                if (ret)
                    return true;
            }
            // Once a tilt happened in this gesture, drags are reported handled rather than sent to
            // the base handler.
            return mapAngleChanged ? true : super.onMultiFingerDrag(point1, point2);
        }

        @Override
        public boolean onMultiFingersSingleTap(HPVector2D pr1, HPVector2D pr2) {
            if (gestureListener != null) {
                boolean ret = gestureListener.onMultiFingersSingleTap(pr1, pr2);
                if (ret)
                    return true;
            }
            return super.onMultiFingersSingleTap(pr1, pr2);
        }

        @Override
        public boolean onPanEvent(HPVector2D previous, HPVector2D current) {
            if (gestureListener != null) {
                boolean ret = gestureListener.onPanEvent(previous, current);
                if (ret)
                    return true;
            }
            return super.onPanEvent(previous, current);
        }

        @Override
        public boolean onPinchEvent(float angle, float x, float y, HPVector2D current, HPDefine.HPLongResult ifResetMapView) {
            // A rotation beyond 25 degrees either way switches north-up modes to heading-up (0 to
            // 1, 3 to 2), sets car direction 90 and sets ifResetMapView to 1; e.g. 30 triggers it
            // and 20 does not. Modes 1 and 2 are left alone.
            int angleValue = 25;
            if (angle > angleValue || angle < - angleValue) {
                // 当进行旋转时，诱导偏向于车头向上模式(0-->1、3-->2)
                if (CldMapApi.getMapAngleView() == 0){
                    CldMapApi.setMapAngleView( 1);
                    CldMapApi.setCarDir( 90);
                    ifResetMapView.setData( 1);
                }else if (CldMapApi.getMapAngleView() == 3){
                    CldMapApi.setMapAngleView( 2);
                    CldMapApi.setCarDir( 90);
                    ifResetMapView.setData( 1);
                }
            }
            if (gestureListener != null) {
                boolean ret = gestureListener.onPinchEvent(angle, x, y, current, ifResetMapView);
                if (ret)
                    return true;
            }
            // Skips the base pinch handler if a tilt was applied earlier in this gesture.
            return mapAngleChanged ? true : super.onPinchEvent(angle, x, y, current, ifResetMapView);
        }

        @Override
        public boolean onPinchEventBegin(HPVector2D previous1, HPVector2D previous2) {
            // Cleared at the start of each pinch so a tilt in an earlier gesture does not suppress
            // this one.
            mapAngleChanged = false;
            if (gestureListener != null) {
                boolean ret = gestureListener.onPinchEventBegin(previous1, previous2);
                if (ret)
                    return true;
            }
            return mapAngleChanged ? true : super.onPinchEventBegin(previous1, previous2);
        }

        @Override
        public boolean onPinchEventEnd() {
            // Forgetting the points makes the next gesture's first drag a fresh starting
            // reference.
            lastPoint1 = null;
            lastPoint2 = null;
            if (gestureListener != null) {
                boolean ret = gestureListener.onPinchEventEnd();
                if (ret)
                    return true;
            }
            return mapAngleChanged ? true : super.onPinchEventEnd();
        }

        @Override
        public boolean onSingleFingerDoubleTap(HPVector2D previous, HPVector2D current) {
            if (gestureListener != null) {
                boolean ret = gestureListener.onSingleFingerDoubleTap(previous, current);
                if (ret)
                    return true;
            }
            return super.onSingleFingerDoubleTap(previous, current);
        }

        @Override
        public boolean onSingleFingerDown(HPVector2D position) {
            if (gestureListener != null) {
                boolean ret = gestureListener.onSingleFingerDown(position);
                if (ret)
                    return true;
            }
            return super.onSingleFingerDown(position);
        }

        @Override
        public boolean onSingleFingerSingleTap(HPVector2D position) {
            if(gestureListener != null) {
                boolean ret = gestureListener.onSingleFingerSingleTap(position);
                if(ret)
                    return true;
            }
            return super.onSingleFingerSingleTap(position);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size computed below overrides the one from super; children get the same specs, so
        // mapContainer (MATCH_PARENT) ends up at the full size that onLayout uses.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
        CldLog.debug("onMeasure", "measureWidth:" + measureWidth + "measureHeight:" + measureHeight);
    }

    /**
     * Attached only when the factory returns the GL warper.
     */
    private class OnGLCompletedListener implements HPGLRenderer.HPOnGLCompletedInterface {
        public void onGLChanged(int width, int height) {
            HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
            HPOSEXAPI osexApi = sysEnv.getOSEXAPI();
            // Stored size, engine screen size and layout flag change together under the renderer's
            // SynMapViewUpdate lock; the flag is width > height, e.g. 1920x1080 gives true.
            synchronized (HPGLRenderer.SynMapViewUpdate) {
                screenState.screenHeight = height;
                screenState.screenWidth = width;
                osexApi.resetScreenSize(width, height);
                osexApi.setScreenLayout(width > height);
            }
            CldLog.debug("GL", "onGLChanged");
            CldLog.debug("GL", "gl：width" + width + "height：" + height);

        }

        public void onGLCreated() {
            synchronized (HPGLRenderer.SynMapViewUpdate) {
                // Engine GL setup and the isGLCreated flag are set together under the same lock.
                HWOpenGLFactory.initOpenGL(null, 1);
                screenState.isGLCreated = true;
            }
            CldLog.debug("GL", "onGLCreated");
        }

        public void onGLDestroyed() {
            CldLog.debug("GL", "onGLDestroyed");
            // On teardown the flag is cleared before the engine's GL is released, and this path
            // takes no lock.
            screenState.isGLCreated = false;
            HWOpenGLFactory.UninitOpenGL();
        }
    }

    /**
     * The saved center is applied only on the first recoverMapParam that takes the zoom branch;
     * later resumes leave the engine's center where it is.
     */
    private boolean needsCenterRestore = true;

    private static final String TAG_INIT_MAP = "CldInitMapView";

    private int initMapView(Context ctx) {
        // 设置顶层地图渲染方式
        if (CldNvBaseEnv.getHpSysEnv().getDrawingMode() != 1) {
            CldNvBaseEnv.getHpSysEnv().setDrawingMode(1);
        }
        try {
            CldLog.info(TAG_INIT_MAP, "memoryInfo,getNativeHeapSize:" + Debug.getNativeHeapSize()
                    + ",getNativeHeapAllocatedSize:" + Debug.getNativeHeapAllocatedSize()
                    + ",getNativeHeapFreeSize:" + Debug.getNativeHeapFreeSize());
            // 本地堆不足10M时重启应用
            if ( (Debug.getNativeHeapSize() / 1024 / 1024) < 10) {
                if (ctx != null) {
                    String pkn = ctx.getPackageName();
                    CldLog.info(TAG_INIT_MAP, pkn);
                    PackageManager pm = ctx.getPackageManager();
                    if (pm != null) {
                        Intent intent = pm.getLaunchIntentForPackage(pkn);
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ctx.startActivity(intent);
                        }
                    }
                }
                // Ends the process after the relaunch is queued, so the rest of initMapView does
                // not run on this path.
                System.exit(0);
                return 0;
            }
        } catch (Exception e) {
            // An exception from the heap check or the relaunch is only printed, and setup
            // continues.
            e.printStackTrace();
        }
        // Only the GL variant of the warper gets cursor mode 0 and the GL lifecycle listener.
        mapWarperView = HPMapWarperFactory.getInstance(ctx);
        if (mapWarperView instanceof HPMapWarperGL) {
            ((HPMapWarperGL) mapWarperView).getMapView().setCursorMode(0);
            ((HPMapWarperGL) mapWarperView).setOnGLCompletedListener(new OnGLCompletedListener());
        }

        // Gesture, update and event listeners are held in the engine's global vars from
        // CldNvBaseEnv, not in this view.
        HPGlobalVars hp_gbv = CldNvBaseEnv.getHpSysEnv().getGlobalVars();
        // 手势监听器设置
        hp_gbv.setGestureRecognizerListener(new CldGestureListener());
        // 更新地图监听器
        hp_gbv.setMapViewUpdateListener(new HPGlobalVars.HPMapViewUpdateInterface() {
            @Override
            public void OnUpdate(boolean iRedraw) {
                // Engine redraw requests go through CldMapUpdater, which is pointed at this view
                // at the end of init and again on resume.
                CldMapUpdater.updateMap();
            }
        });
        // 地图其他事件监听器
        HPMapEvent mapEvent = new HPMapEvent();
        // 鼠标事件监听
        mapEvent.setOnCursorChangedListener(new HPMapEvent.HPOnCursorChangedInterface() {
            @Override
            public boolean OnCursorChanged() {
                // Cursor, scale and view-mode changes are handled here by returning false with no
                // other action.
                return false;
            }
        });
        // 地图放大/缩小事件监听
        mapEvent.setOnScaleChangedListener(new HPMapEvent.HPOnScaleChangedInterface() {
            @Override
            public boolean OnScaleChanged() {
                return false;
            }
        });
        // 视角变化事件监听
        mapEvent.setOnViewModeChangedListener(new HPMapEvent.HPOnViewModeChangedInterface() {
            @Override
            public boolean OnViewModeChanged() {
                return false;
            }
        });
        // 设置到全局变量中
        hp_gbv.setMapEvent(mapEvent);
        // The container fills this view, and the warper fills the container, aligned to its top.
        mapContainer = new RelativeLayout(ctx);
        mapContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mapContainer.addView(mapWarperView, lp2);

        // mapContainer is the only child added here, and onLayout positions only it.
        addView(mapContainer);

        // Registered last, once the warper is in the hierarchy.
        CldMapUpdater.setMapView(this);
        CldLog.debug("MAP", "mapView " + mapWarperView);
        return 0;
    }

    private int saveMapParam() {
        // Reads the engine's current center, zoom, cursor mode and view mode into mapOption.
        mapOption.mapCenter = CldMapApi.getMapCenter();
        mapOption.zoomLevel = CldMapApi.getZoomLevel();
        mapOption.mapCursorMode = CldMapApi.getMapCursorMode();
        mapOption.mapViewMode = CldMapApi.getMapAngleView();
        return 0;
    }

    private int recoverMapParam() {
        // A location fix overrides the saved center with the current position and sets cursor mode
        // 1.
        if (CldLocator.hasLocationFix() && CldLocator.getPosition() != null) {
            mapOption.mapCursorMode = 1;
            mapOption.mapCenter = CldLocator.getPosition();
        }
        CldLog.debug("SDK", "CldLocator.isLocationValid()" + CldLocator.hasLocationFix());
        if (CldLocator.getPosition() != null) {
            CldLog.debug("SDK", "CldLocator.getLocationPosition()" + CldLocator.getPosition().x + CldLocator.getPosition().y);
        }
        CldMapApi.setMapCursorMode(mapOption.mapCursorMode);
        CldMapApi.setMapAngleView(mapOption.mapViewMode);
        // With a planned route, whole-route display on, and neither real nor simulated navigation,
        // the whole route is shown and the selected alternative is re-highlighted when more than
        // one route exists; saved zoom and center are not applied then.
        if (CldRoute.isPlannedRoute() && CldMapApi.isWholeRoute() && !CldGuide.isInNavi() && !CldGuide.isInNaviEmu()) {
            CldMapApi.showWholeRoute();
            if (CldRoute.getNumOfMulRoute() > 1 && CldRoute.isMulRouteSelected()) {
                CldRoute.mulRouteCachePlanSync();
                CldRoute.highlightMulRoute(CldRoute.getHighLightMulRouteIndex());
            }
        } else {
            CldMapApi.setZoomLevel(mapOption.zoomLevel);
            // Cursor mode 0 restores through setNMapCenter and any other mode through
            // setBMapCenter; the flag then blocks later restores.
            if (needsCenterRestore) {
                if (mapOption.mapCursorMode == 0) {
                    CldMapApi.setNMapCenter(mapOption.mapCenter);
                } else {
                    CldMapApi.setBMapCenter(mapOption.mapCenter);
                }
                needsCenterRestore = false;
            }

        }
        return 0;
    }

    public void onResume() {
        // Casts the factory's view to HPMapWarper and hands it back to the engine's map view, then
        // repoints CldMapUpdater before restoring parameters.
        HPMapWarper mapWarper = (HPMapWarper) mapWarperView;
        if (mapWarper != null) {
            CldNvBaseEnv.getHpSysEnv().getMapView().setMapWarper(mapWarper);
        }
        CldMapUpdater.setMapView(this);
        recoverMapParam();

    }

    public void onPause() {
        // Pairs with onResume, which reads back what is stored here.
        saveMapParam();
    }

    public void update(boolean iRedraw) {
        HPMapWarper mapWarper = (HPMapWarper) mapWarperView;
        if (mapWarper != null) {
            // Passes iRedraw straight to the warper; the tilt handling calls this with true.
            mapWarper.update(iRedraw);
        }
    }

    public void destroy() {
        // Only logs; GL release comes through onGLDestroyed.
        CldLog.log("map destroy");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only mapContainer is laid out, at the origin with its measured size; any other child
        // gets no position here.
        int i = getChildCount();
        for (int j = 0; j < i; j++) {
            View view = getChildAt(j);
            if (view == mapContainer) {
                mapContainer.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
        }
    }

    /**
     * Set by a tilt drag and cleared at each pinch begin.
     */
    private boolean mapAngleChanged = false;
    /**
     * -1 until the first tilt-capable drag reads the engine maximum.
     */
    private int maxLookdownAngle = -1;
}
