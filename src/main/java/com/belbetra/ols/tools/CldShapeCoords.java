package com.belbetra.ols.tools;

/**
 * A world point (x east, y north) as the online services send and take it.
 */
public class CldShapeCoords {
    private long x;
    private long y;

    public long getX() {
        return x;
    }

    public void setX(long x) {
        this.x = x;
    }

    public long getY() {
        return y;
    }

    public void setY(long y) {
        this.y = y;
    }
}
