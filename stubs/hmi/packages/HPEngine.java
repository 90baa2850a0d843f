// Stand-in internal state of the native engine (can't be had): screen size, app context, geodesy and struct copy helpers.
package hmi.packages;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class HPEngine {
    /** World units (1/1000 arc-second) per degree. */
    public static final double UNITS_PER_DEGREE = 3600000.0;
    private static final double EARTH_RADIUS_M = 6371008.8;

    public static volatile int screenWidth = 720, screenHeight = 1280;
    public static volatile Context appContext;
    /** Map data folder (the engine's execute path). */
    public static volatile String dataPath;

    /** Great-circle distance in metres between two world points. */
    public static double distance(long x1, long y1, long x2, long y2) {
        double la1 = Math.toRadians(y1 / UNITS_PER_DEGREE), la2 = Math.toRadians(y2 / UNITS_PER_DEGREE);
        double dLa = la2 - la1, dLo = Math.toRadians((x2 - x1) / UNITS_PER_DEGREE);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** World units per metre along y (north). */
    public static double unitsPerMeterY() {
        return UNITS_PER_DEGREE * 180.0 / (Math.PI * EARTH_RADIUS_M);
    }

    /** World units per metre along x (east) at the given world y. */
    public static double unitsPerMeterX(long y) {
        double c = Math.cos(Math.toRadians(y / UNITS_PER_DEGREE));
        return unitsPerMeterY() / Math.max(c, 0.01);
    }

    /** Copies the instance fields of src into dst (same class); final fields (live sub-structs, arrays of them) are copied into. */
    public static void copy(Object src, Object dst) {
        if (src == null || dst == null || src == dst) {
            return;
        }
        for (Class<?> c = src.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(src), d = f.get(dst);
                    if (!Modifier.isFinal(f.getModifiers())) {
                        f.set(dst, v instanceof int[] ? ((int[]) v).clone() : v);
                    } else if (v instanceof Object[]) {
                        for (int i = 0; i < ((Object[]) v).length && i < ((Object[]) d).length; i++) {
                            copy(((Object[]) v)[i], ((Object[]) d)[i]);
                        }
                    } else if (v != null && v.getClass().getName().startsWith("hmi.")) {
                        copy(v, d);
                    }
                } catch (IllegalAccessException e) {
                    // not reachable: the field was made accessible
                }
            }
        }
    }
}
