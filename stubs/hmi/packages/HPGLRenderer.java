// Stand-in for the native engine's GL renderer (can't be had): the shared lock and the surface lifecycle callbacks.
package hmi.packages;

public class HPGLRenderer {
    public static final Object SynMapViewUpdate = new Object();

    public interface HPOnGLCompletedInterface {
        void onGLCreated();
        void onGLChanged(int width, int height);
        void onGLDestroyed();
    }
}
