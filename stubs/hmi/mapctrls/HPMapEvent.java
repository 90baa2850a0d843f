// Stand-in for the native engine's map event holder (can't be had): keeps the three callbacks.
package hmi.mapctrls;

public class HPMapEvent {
    private HPOnCursorChangedInterface cursorListener;
    private HPOnScaleChangedInterface scaleListener;
    private HPOnViewModeChangedInterface viewModeListener;

    public interface HPOnCursorChangedInterface { boolean OnCursorChanged(); }
    public interface HPOnScaleChangedInterface { boolean OnScaleChanged(); }
    public interface HPOnViewModeChangedInterface { boolean OnViewModeChanged(); }

    public void setOnCursorChangedListener(HPOnCursorChangedInterface l) { cursorListener = l; }
    public void setOnScaleChangedListener(HPOnScaleChangedInterface l) { scaleListener = l; }
    public void setOnViewModeChangedListener(HPOnViewModeChangedInterface l) { viewModeListener = l; }
}
