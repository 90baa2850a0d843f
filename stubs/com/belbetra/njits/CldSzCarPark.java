// Stand-in for the native car-park query's record (can't be had): position of a park in world units.
package com.belbetra.njits;

public class CldSzCarPark {
    public long x;
    public long y;
}
