// Stand-in for the native engine's gesture vector (can't be had).
package hmi.packages;

public class HPVector2D {
    public float x, y;
}
