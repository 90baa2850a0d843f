// Stand-in for the native car-park (njits) library (can't be had): it holds no park data.
package com.belbetra.njits;

public class CldNjitsJni {
    /** Fills arrInfo with the parks inside the rectangle and returns their number: none here. */
    public static int getCarPark(int left, int top, int right, int bottom, CldSzCarPark[] arrInfo) {
        return 0;
    }
}
