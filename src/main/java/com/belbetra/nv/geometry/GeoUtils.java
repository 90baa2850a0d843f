/*
 * Small geometry helpers over world points: extremes of a long array, a metre distance through the
 * map engine's math API, and an even-odd point-in-polygon test.
 */
package com.belbetra.nv.geometry;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPMathAPI;

import java.util.ArrayList;

public class GeoUtils {

    /**
     * data must hold at least one element; an empty array throws at data[0].
     */
    public static long getMax(long[] data) {
        long max = data[0];
        for (int i = 0; i < data.length; i++) {
            if (data[i] > max) {
                max = data[i];
            }
        }
        return max;
    }

    /**
     * Same rule as getMax: an empty array throws.
     */
    public static long getMin(long[] data) {
        long min = data[0];
        for (int i = 0; i < data.length; i++) {
            if (data[i] < min) {
                min = data[i];
            }
        }
        return min;
    }


    /**
     * 计算两点间的距离
     * 
     * @param wpt1
     *            第一个点
     * @param wpt2
     *            第二个点
     * @return 距离
     */
    public static int getDistance(HPWPoint wpt1, HPWPoint wpt2) {
        // -1 marks a null point; otherwise world coordinates are narrowed to int before the engine
        // measures them, and the result is made non-negative.
        int distance = -1;

        if (wpt1 == null || wpt2 == null) {
            return distance;
        } else {
            HPMathAPI mathAPI = CldNvBaseEnv.getHpSysEnv().getMathAPI();
            distance = (int) mathAPI.getLengthByMeter((int) wpt1.x,
                    (int) wpt1.y, (int) wpt2.x, (int) wpt2.y);
            distance = Math.abs(distance);
        }

        return distance;
    }

    public static boolean isInsidePolygon(HPWPoint pt,
            ArrayList<HPWPoint> polygonWorldPoints) {

        int countNum = 0;

        int size = polygonWorldPoints.size();
        long[] pointxArr = new long[size];
        long[] pointyArr = new long[size];
        for (HPWPoint wpt : polygonWorldPoints) {
            // Vertices that are null or have a zero x or y are dropped and the rest packed at the
            // front, so only the first countNum slots are used; with no usable vertex the result
            // is false.
            if (wpt != null && wpt.x != 0 && wpt.y != 0) {
                pointxArr[countNum] = wpt.x;
                pointyArr[countNum] = wpt.y;
                countNum++;
            }
        }
        return rayCastCrossing(countNum, pointxArr, pointyArr, pt.x, pt.y);
    }

    /**
     * Even-odd ray cast: a ray from the test point towards +x is tested against each edge from
     * vertex j to vertex i, and each crossing flips the result. The first condition keeps only
     * edges spanning testy, so the division never sees a zero height. Example: square
     * (10,10),(20,10),(20,20),(10,20) with point (15,15) crosses only the edge at x 20, so the
     * point is inside.
     */
    private static boolean rayCastCrossing(int nvert, long[] vertx, long[] verty, float testx, float testy) {
        boolean inside = false;
        int i, j;
        for (i = 0, j = nvert - 1; i < nvert; j = i++) {
            if (((verty[i] > testy) != (verty[j] > testy))
                    && (testx < ((vertx[j] - vertx[i]) * (testy - verty[i])) / (verty[j] - verty[i]) + vertx[i])) {
                if (inside) {
                    inside = false;
                } else {
                    inside = true;
                }
            }
        }

        return inside;
    }

}
