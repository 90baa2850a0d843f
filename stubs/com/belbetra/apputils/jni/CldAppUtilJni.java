// Stand-in for the SDK's native "apputil" library (can't be had): build facts, K-code and day/night by the sun.
package com.belbetra.apputils.jni;

import java.util.Calendar;

public class CldAppUtilJni {
    /** Project code of this build; callers take its first 12 characters. */
    private static final String PROJECT_INFO = "NAVISDKJAVA1";
    private static String appPath = null;

    /** Keeps the app path; there is nothing native to load, so it always succeeds (0). */
    public static int init(String path, Object param, String safeCode) {
        appPath = path;
        return 0;
    }

    /** 0: basic (release) version. */
    public static int getVersionType() {
        return 0;
    }

    public static String getProjectInfo() {
        return PROJECT_INFO;
    }

    public static int getIntVersion() {
        return 0x01000000;
    }

    /** Service provider code: 0, none. */
    public static int getSpCode() {
        return 0;
    }

    /**
     * K-code of a point: its world coordinates (degrees x 3,600,000) as two 6-digit base-36
     * numbers, x then y. Altitude and flag do not change it.
     */
    public static String convert2kcode(double lon, double lat, double alt, int flag) {
        return base36(Math.round(lon * 3600000)) + base36(Math.round(lat * 3600000));
    }

    private static String base36(long v) {
        String s = Long.toString(Math.max(v, 0), 36);
        while (s.length() < 6) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * 1 (day) while the sun is above the horizon at world point (x, y) (degrees x 3,600,000) at
     * the given local time, else 2 (night).
     */
    public static int getMapDisplayMode(int year, int month, int dayOfWeek, int day, int hour,
            int minute, int second, int x, int y) {
        double lon = x / 3600000.0;
        double lat = y / 3600000.0;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        int n = c.get(Calendar.DAY_OF_YEAR);
        double utcHours = c.getTimeInMillis() % 86400000L / 3600000.0;
        if (utcHours < 0) {
            utcHours += 24;
        }
        double decl = Math.toRadians(-23.44 * Math.cos(Math.toRadians(360.0 / 365 * (n + 10))));
        double b = Math.toRadians(360.0 / 365 * (n - 81));
        double eot = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
        double solarTime = utcHours + lon / 15 + eot / 60;
        double hourAngle = Math.toRadians(15 * (solarTime - 12));
        double phi = Math.toRadians(lat);
        double sinAlt = Math.sin(phi) * Math.sin(decl) + Math.cos(phi) * Math.cos(decl) * Math.cos(hourAngle);
        return Math.toDegrees(Math.asin(sinAlt)) > -0.833 ? 1 : 2;
    }
}
