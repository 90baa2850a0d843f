// Stand-in for the native engine's per-frame draw callbacks holder (can't be had): keeps the callbacks; each map update runs the before-update and master after-update ones; no frames are drawn.
package hmi.mapctrls;

public class HPMapListener {
    private HPOnBeforeUpdateInterface beforeUpdate;
    private HPOnMasterAfterUpdateInterface masterAfterUpdate;
    private HPOnSlaveAfterUpdateInterface slaveAfterUpdate;
    private HPOnDrawAlongRoutePinExInterface drawPinEx;
    private HPOnDrawCameraInterface drawCamera;
    private HPOnDrawSafetyInterface drawSafety;

    public interface HPOnBeforeUpdateInterface {
        int OnBeforeUpdate(Object currentSettings, Object screenSettings, Object disCtrl, Object slaveSettings);
    }
    public interface HPOnMasterAfterUpdateInterface { int OnMasterAfterUpdate(Object pParams, int hVSN); }
    public interface HPOnSlaveAfterUpdateInterface { int OnSlaveAfterUpdate(Object pParams, int hVSN); }
    public interface HPOnDrawAlongRoutePinExInterface {
        boolean OnDrawAlongRoutePinEx(Object pinExInfo, Object pinExDetail, Object point, short hVSN);
    }
    public interface HPOnDrawCameraInterface {
        boolean OnDrawCamera(Object camera, Object screenPoint, Object screenPointBroadcast, byte isCustom, byte isPlaying, short hVSN);
    }
    public interface HPOnDrawSafetyInterface {
        boolean OnDrawSafety(Object safety, Object screenPoint, byte isPlaying, short hVSN);
    }

    public void setOnBeforeUpdate(HPOnBeforeUpdateInterface l) { beforeUpdate = l; }
    public void setOnMasterAfterUpdate(HPOnMasterAfterUpdateInterface l) { masterAfterUpdate = l; }
    public void setOnSlaveAfterUpdate(HPOnSlaveAfterUpdateInterface l) { slaveAfterUpdate = l; }
    public void setDrawAlongRoutePinEx(HPOnDrawAlongRoutePinExInterface l) { drawPinEx = l; }
    public void setDrawCamera(HPOnDrawCameraInterface l) { drawCamera = l; }
    public void setDrawSafety(HPOnDrawSafetyInterface l) { drawSafety = l; }

    /** One map update of the view: its settings go through the before-update pass, then the master after-update pass. */
    public void update(HPMapView view) {
        HPMapAPI.HPMapCurrentSettings current = new HPMapAPI.HPMapCurrentSettings();
        current.b5ScaleIndex = view.getScaleIndex();
        current.eViewMode = view.getViewMode();
        current.blDisplayJV = view.isDisplayJV();
        HPMapAPI.HPMapScreenSettings screen = new HPMapAPI.HPMapScreenSettings();
        HPMapAPI.HPMapDisCtrl disCtrl = new HPMapAPI.HPMapDisCtrl();
        view.getDisCtrl(disCtrl);
        if (beforeUpdate != null) {
            beforeUpdate.OnBeforeUpdate(current, screen, disCtrl, null);
        }
        if (masterAfterUpdate != null) {
            masterAfterUpdate.OnMasterAfterUpdate(screen, 0);
        }
    }
}
