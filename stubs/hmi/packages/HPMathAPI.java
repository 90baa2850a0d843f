// Stand-in for the native engine's geodesy helpers (can't be had): great-circle distances on world points.
package hmi.packages;

public class HPMathAPI {
    public double getLengthByMeter(int x1, int y1, int x2, int y2) {
        return HPEngine.distance(x1, y1, x2, y2);
    }

    public double getLengthByMeterEx(int x1, int y1, int x2, int y2) {
        return HPEngine.distance(x1, y1, x2, y2);
    }

    public void getUnitsPerMeter(int x, int y, HPDefine.HPLongResult outX, HPDefine.HPLongResult outY) {
        outX.setData((int) Math.round(HPEngine.unitsPerMeterX(y)));
        outY.setData((int) Math.round(HPEngine.unitsPerMeterY()));
    }
}
