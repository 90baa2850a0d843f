// Stand-in for the native engine's map operations (can't be had): zoom, rotate, whole-route view on the in-memory map; polylines are projected and handed back.
package hmi.mapctrls;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;

public class HPMapControl {
    public interface HPDrawWorldPolylineInterface {
        int OnDrawWorldPolyline(Object pParams, Object screenPoints, int hVSN);
    }

    private HPMapView view() {
        return HPAppEnv.getSysEnv().getMapView();
    }

    public void zoomIn() {
        HPMapView v = view();
        v.setScaleIndex(Math.max(0, v.getScaleIndex() - 1));
    }

    public void zoomOut() {
        HPMapView v = view();
        v.setScaleIndex(Math.min(v.getMaxScaleIndex(), v.getScaleIndex() + 1));
    }

    public void rotate(int delta) {
        view().innerRotate(delta);
    }

    /** Fits the planned route into width x height pixels (browse centre on the route's middle). */
    public void showWholeRoute(int width, int height) {
        HPDefine.HPWPoint[] pts = HPAppEnv.getSysEnv().getRoutePlanAPI().getRouteShape();
        if (pts.length == 0) {
            return;
        }
        HPDefine.HPLRect r = new HPDefine.HPLRect();
        r.left = r.right = pts[0].x;
        r.top = r.bottom = pts[0].y;
        for (HPDefine.HPWPoint p : pts) {
            r.left = Math.min(r.left, p.x);
            r.right = Math.max(r.right, p.x);
            r.bottom = Math.min(r.bottom, p.y);
            r.top = Math.max(r.top, p.y);
        }
        HPMapView v = view();
        v.setScaleIndex(v.getScaleIndexByRect(r, width, height));
        HPDefine.HPWPoint c = new HPDefine.HPWPoint();
        c.x = (r.left + r.right) / 2;
        c.y = (r.top + r.bottom) / 2;
        v.setCursorMode(1);
        v.setCenter(1, c);
    }

    /** Projects the world points to the screen and passes them (HPLPoint[]) to the callback. */
    public void drawWorldPolyline(HPDefine.HPWPoint[] pts, int num, HPDrawWorldPolylineInterface cb, Object pParams, int hVSN) {
        if (pts == null || cb == null) {
            return;
        }
        int n = Math.min(num, pts.length);
        HPDefine.HPLPoint[] out = new HPDefine.HPLPoint[n];
        HPDefine.HPPoint sp = new HPDefine.HPPoint();
        HPMapView v = view();
        for (int i = 0; i < n; i++) {
            out[i] = new HPDefine.HPLPoint();
            if (pts[i] != null) {
                v.toWin(pts[i].x, pts[i].y, sp);
                out[i].x = sp.x;
                out[i].y = sp.y;
            }
        }
        if (n > 0) {
            cb.OnDrawWorldPolyline(pParams, out, hVSN);
        }
    }
}
