// Stand-in for the native engine's map-control globals (can't be had): map control, projection and the registered listeners.
package hmi.mapctrls;

import hmi.packages.HPGestureRecognizer;

public class HPGlobalVars {
    private final HPMapControl mapControl = new HPMapControl();
    private final HPMapProjection mapProjection = new HPMapProjection();
    private volatile HPMapListener mapListener;
    private volatile HPMapViewUpdateInterface viewUpdateListener;
    private volatile HPGestureRecognizer.HPOnGestureRecognizeListener gestureListener;
    private volatile HPMapEvent mapEvent;

    public interface HPMapViewUpdateInterface {
        void OnUpdate(boolean iRedraw);
    }

    public HPMapControl getMapControl() { return mapControl; }
    public HPMapProjection getMapProjection() { return mapProjection; }
    public void setMapListener(HPMapListener listener) { mapListener = listener; }
    public HPMapListener getMapListener() { return mapListener; }
    public void setMapViewUpdateListener(HPMapViewUpdateInterface listener) { viewUpdateListener = listener; }
    public void setGestureRecognizerListener(HPGestureRecognizer.HPOnGestureRecognizeListener listener) { gestureListener = listener; }
    public HPGestureRecognizer.HPOnGestureRecognizeListener getGestureRecognizerListener() { return gestureListener; }
    public void setMapEvent(HPMapEvent event) { mapEvent = event; }
}
