// Stand-in for the native engine's map model (can't be had): centre, scale, rotation (with the car's direction in the heading-up view modes 1 and 2), view/cursor mode and settings held in memory; flat projection; nothing is drawn.
package hmi.mapctrls;

import java.io.File;

import hmi.packages.HPDefine;
import hmi.packages.HPEngine;
import hmi.packages.HPMapWarper;

public class HPMapView {
    /** Scale value per scale index (0 = closest): metres covered by 100 screen pixels. */
    private static final int[] SCALES = { 10, 25, 50, 100, 200, 500, 1000, 2000, 3000, 5000, 10000, 20000, 50000,
            100000, 200000, 500000, 1000000 };
    /** Slot 0 = navigation (car) centre, 1 = browse centre; slot 2 = the one of the current cursor mode. */
    private final HPDefine.HPWPoint[] centers = { new HPDefine.HPWPoint(), new HPDefine.HPWPoint() };
    private final HPMapAPI.HPMapSysSettings sysSettings = new HPMapAPI.HPMapSysSettings();
    private final HPMapAPI.HPMapBeforeInit beforeInit = new HPMapAPI.HPMapBeforeInit();
    private final HPMapAPI.HPMapUserSettings userSettings = new HPMapAPI.HPMapUserSettings();
    private final HPMapAPI.HPMapDisCtrl disCtrl = new HPMapAPI.HPMapDisCtrl();
    private int cursorMode, scaleIndex = 2, rotation, viewMode;
    private double scaleValue = SCALES[2];
    private boolean displayJV;
    private HPMapWarper mapWarper;

    public HPMapView() {
        disCtrl.lpMapScaleTable = SCALES.clone();
        disCtrl.ucNumOfSacleTable = SCALES.length;
    }

    private HPDefine.HPWPoint center(int slot) {
        return centers[slot == 2 ? (cursorMode == 1 ? 1 : 0) : (slot == 1 ? 1 : 0)];
    }

    public synchronized void getCenter(int slot, HPDefine.HPWPoint out) {
        out.x = center(slot).x;
        out.y = center(slot).y;
    }

    public synchronized void setCenter(int slot, HPDefine.HPWPoint p) {
        if (p != null) {
            center(slot).x = p.x;
            center(slot).y = p.y;
        }
    }

    public synchronized int getCursorMode() { return cursorMode; }
    public synchronized void setCursorMode(int mode) { cursorMode = mode; }
    public synchronized int getViewMode() { return viewMode; }
    public synchronized int setViewMode(int mode) { viewMode = mode; followCar(); return 0; }
    public synchronized int getRotationAngle() { return rotation; }
    public synchronized boolean isDisplayJV() { return displayJV; }
    public synchronized void setDisplayJV(boolean show) { displayJV = show; }
    public synchronized int getScaleIndex() { return scaleIndex; }
    public int getMaxScaleIndex() { return SCALES.length - 1; }
    public int getMaxLookdownAngle(HPMapAPI.HPMapScreenSettings settings) { return 70; }
    public int getScaleValue(int index) { return SCALES[Math.max(0, Math.min(SCALES.length - 1, index))]; }
    public void fitScaleIndex(int index) { setScaleIndex(index); }

    /** Heading-up view modes turn the map with the car: rotation = 90 - direction. */
    private void followCar() {
        if (viewMode == 1 || viewMode == 2) {
            rotation = ((90 - userSettings.b9Direction) % 360 + 360) % 360;
        }
    }

    public synchronized int innerRotate(int delta) {
        rotation = ((rotation + delta) % 360 + 360) % 360;
        return 0;
    }

    public synchronized int setScaleIndex(int index) {
        if (index < 0 || index >= SCALES.length) {
            return -1;
        }
        scaleIndex = index;
        scaleValue = SCALES[index];
        return 0;
    }

    /** A scale value between the steps; the index becomes the closest step not above it. */
    public synchronized void steplessScale(int value) {
        if (value > 0) {
            scaleValue = value;
            for (scaleIndex = 0; scaleIndex + 1 < SCALES.length && SCALES[scaleIndex + 1] <= value; scaleIndex++) { }
        }
    }

    /** The closest scale index at which the world rectangle fits into width x height pixels. */
    public int getScaleIndexByRect(HPDefine.HPLRect r, int width, int height) {
        double mx = Math.abs(r.right - r.left) / HPEngine.unitsPerMeterX((r.top + r.bottom) / 2);
        double my = Math.abs(r.bottom - r.top) / HPEngine.unitsPerMeterY();
        int i = 0;
        while (i < SCALES.length - 1 && (mx > width * SCALES[i] / 100.0 || my > height * SCALES[i] / 100.0)) {
            i++;
        }
        return i;
    }

    public synchronized void getMapUnitsPerVSNPixel(int hVSN, HPDefine.HPLongResult outX, HPDefine.HPLongResult outY) {
        double mpp = scaleValue / 100.0;
        outX.setData((int) Math.max(1, Math.round(mpp * HPEngine.unitsPerMeterX(center(2).y))));
        outY.setData((int) Math.max(1, Math.round(mpp * HPEngine.unitsPerMeterY())));
    }

    /** World rectangle seen on the screen (bounding box of the screen corners). */
    public void getWorldClip(HPDefine.HPLRect out) {
        out.left = out.bottom = Long.MAX_VALUE;
        out.right = out.top = Long.MIN_VALUE;
        HPDefine.HPWPoint p = new HPDefine.HPWPoint();
        for (int i = 0; i < 4; i++) {
            toWorld(i % 2 * HPEngine.screenWidth, i / 2 * HPEngine.screenHeight, p);
            out.left = Math.min(out.left, p.x);
            out.right = Math.max(out.right, p.x);
            out.bottom = Math.min(out.bottom, p.y);
            out.top = Math.max(out.top, p.y);
        }
    }

    synchronized void toWin(long wx, long wy, HPDefine.HPPoint out) {
        project(center(2), scaleValue, rotation, HPEngine.screenWidth / 2, HPEngine.screenHeight / 2, wx, wy, out);
    }

    synchronized void toWorld(int sx, int sy, HPDefine.HPWPoint out) {
        unproject(center(2), scaleValue, rotation, HPEngine.screenWidth / 2, HPEngine.screenHeight / 2, sx, sy, out);
    }

    static void project(HPDefine.HPWPoint c, double scale, int rot, int scx, int scy, long wx, long wy, HPDefine.HPPoint out) {
        double dx = (wx - c.x) / HPEngine.unitsPerMeterX(c.y) * 100 / scale;
        double dy = -(wy - c.y) / HPEngine.unitsPerMeterY() * 100 / scale;
        double a = Math.toRadians(rot);
        out.x = (int) Math.round(scx + dx * Math.cos(a) - dy * Math.sin(a));
        out.y = (int) Math.round(scy + dx * Math.sin(a) + dy * Math.cos(a));
    }

    static void unproject(HPDefine.HPWPoint c, double scale, int rot, int scx, int scy, int sx, int sy, HPDefine.HPWPoint out) {
        double a = Math.toRadians(rot), px = sx - scx, py = sy - scy;
        double dx = px * Math.cos(a) + py * Math.sin(a), dy = -px * Math.sin(a) + py * Math.cos(a);
        out.x = c.x + Math.round(dx * scale / 100 * HPEngine.unitsPerMeterX(c.y));
        out.y = c.y - Math.round(dy * scale / 100 * HPEngine.unitsPerMeterY());
    }

    public synchronized void getSysSettings(HPMapAPI.HPMapSysSettings sys, HPMapAPI.HPMapBeforeInit before) {
        HPEngine.copy(sysSettings, sys);
        HPEngine.copy(beforeInit, before);
    }

    public synchronized void setSysSettings(HPMapAPI.HPMapSysSettings sys, HPMapAPI.HPMapBeforeInit before) {
        HPEngine.copy(sys, sysSettings);
        HPEngine.copy(before, beforeInit);
    }

    public synchronized void getUserSettings(HPMapAPI.HPMapUserSettings out) {
        HPEngine.copy(userSettings, out);
        out.eCursorMode = cursorMode;
        out.eViewMode = (short) viewMode;
        out.b5ScaleIndex = scaleIndex;
        getCenter(2, out.getWpCurrentCenter());
    }

    /** Applies cursor mode, view mode, scale index and (when set) the current centre. */
    public synchronized int setUserSettings(HPMapAPI.HPMapUserSettings in) {
        HPEngine.copy(in, userSettings);
        cursorMode = in.eCursorMode;
        viewMode = in.eViewMode;
        followCar();
        setScaleIndex(in.b5ScaleIndex);
        if (in.getWpCurrentCenter().x != 0 || in.getWpCurrentCenter().y != 0) {
            setCenter(2, in.getWpCurrentCenter());
        }
        return 0;
    }

    public synchronized void getDisCtrl(HPMapAPI.HPMapDisCtrl out) { HPEngine.copy(disCtrl, out); }

    public synchronized void setDisCtrl(HPMapAPI.HPMapDisCtrl in) {
        if (in.lpMapScaleTable != null && in.lpMapScaleTable.length > 0) {
            HPEngine.copy(in, disCtrl);
        }
    }

    /** Car icon: screen point of the navigation centre, car direction. */
    public synchronized void getCarIconInfo(boolean master, boolean slave, HPMapAPI.HPMapCarIconInfo out) {
        toWin(centers[0].x, centers[0].y, out.getCarPoint());
        out.iCarDir = userSettings.b9Direction;
    }

    /** No road names without map data: an empty tip. */
    public HPMapAPI.HPMapTips getTips(boolean slave) { return new HPMapAPI.HPMapTips(); }

    /** No POI labels are drawn: never hit (the label stays empty). */
    public int hittestPoiLabel(HPDefine.HPLPoint point, HPMapAPI.HPMdPoiLabel out) { return -1; }

    /** Map and navigation coordinates are the same world units here. */
    public void mapToNavi(int x, int y, HPDefine.HPLongResult outX, HPDefine.HPLongResult outY) {
        outX.setData(x);
        outY.setData(y);
    }

    public int loadSymbol(String symbolFile, String renderFile) {
        return new File(symbolFile).isFile() && new File(renderFile).isFile() ? 0 : -1;
    }

    public void sameMapToDraw(int angle, int lookDownAngle, float scaleX, float scaleY) { }
    public void tileSwitch(int status) { }
    public synchronized void setMapWarper(HPMapWarper warper) { mapWarper = warper; }
    public synchronized HPMapWarper getMapWarper() { return mapWarper != null ? mapWarper : HPMapWarper.getDefault(); }
}
