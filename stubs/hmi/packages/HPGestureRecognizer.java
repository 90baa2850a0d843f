// Stand-in for the native engine's gesture recognizer (can't be had): on/off switch and a listener base whose default handling does nothing.
package hmi.packages;

public class HPGestureRecognizer {
    private static volatile boolean enabled = true;

    public static boolean getGestureEnabled() { return enabled; }
    public static void setGestureEnabled(boolean on) { enabled = on; }

    /** Base listener; the defaults leave the map unchanged and report the event as not handled. */
    public static class HPOnGestureRecognizeListener {
        public boolean onFlingEvent(HPVector2D v) { return false; }
        public boolean onLongPress(HPVector2D p) { return false; }
        public boolean onMultiFingerDrag(HPVector2D p1, HPVector2D p2) { return false; }
        public boolean onMultiFingersSingleTap(HPVector2D p1, HPVector2D p2) { return false; }
        public boolean onPanEvent(HPVector2D from, HPVector2D to) { return false; }
        public boolean onPinchEvent(float angle, float x, float y, HPVector2D c, HPDefine.HPLongResult reset) { return false; }
        public boolean onPinchEventBegin(HPVector2D p1, HPVector2D p2) { return false; }
        public boolean onPinchEventEnd() { return false; }
        public boolean onSingleFingerDoubleTap(HPVector2D p1, HPVector2D p2) { return false; }
        public boolean onSingleFingerDown(HPVector2D p) { return false; }
        public boolean onSingleFingerSingleTap(HPVector2D p) { return false; }
    }
}
