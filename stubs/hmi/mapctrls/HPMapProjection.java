// Stand-in for the native engine's world<->screen projection (can't be had): flat projection around the map centre; returns 0 on success.
package hmi.mapctrls;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPEngine;

public class HPMapProjection {
    private HPMapView view() {
        return HPAppEnv.getSysEnv().getMapView();
    }

    public int worldToWin(HPDefine.HPWPoint in, HPDefine.HPPoint out) {
        if (in == null || out == null) {
            return -1;
        }
        view().toWin(in.x, in.y, out);
        return 0;
    }

    /** As worldToWin; returns 1 when the point falls outside the screen. */
    public int worldToWinByVsn(int hVSN, HPDefine.HPWPoint in, HPDefine.HPPoint out) {
        if (worldToWin(in, out) != 0) {
            return -1;
        }
        return out.x < 0 || out.y < 0 || out.x >= HPEngine.screenWidth || out.y >= HPEngine.screenHeight ? 1 : 0;
    }

    public int winToWorld(HPDefine.HPPoint in, HPDefine.HPWPoint out) {
        if (in == null || out == null) {
            return -1;
        }
        view().toWorld(in.x, in.y, out);
        return 0;
    }

    /** Screen to world with the given transformation (lSacleValue holds the scale index). */
    public int winToWorld(HPMapAPI.HPMapCoordinateTransformation t, HPDefine.HPPoint in, HPDefine.HPWPoint out) {
        if (t == null || in == null || out == null) {
            return -1;
        }
        HPMapView.unproject(t.getWCenter(), view().getScaleValue(t.lSacleValue), t.iRotationAngle, t.getSCenter().x,
                t.getSCenter().y, in.x, in.y, out);
        return 0;
    }
}
