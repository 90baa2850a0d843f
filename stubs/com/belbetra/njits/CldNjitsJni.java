// Stand-in for the native car-park (njits) library (can't be had): parks are read from <map data folder>/carpark.txt, one a line: longitude<TAB>latitude (degrees; blank lines and lines starting with # skipped).
package com.belbetra.njits;

import hmi.packages.HPEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CldNjitsJni {
    public static final String PARK_FILE = "carpark.txt";

    /** Fills arrInfo with the parks inside the rectangle (world units) and returns their number. */
    public static int getCarPark(int left, int top, int right, int bottom, CldSzCarPark[] arrInfo) {
        String dir = HPEngine.dataPath;
        File f = dir == null ? null : new File(dir, PARK_FILE);
        if (f == null || !f.isFile() || arrInfo == null) {
            return 0;
        }
        int n = 0;
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            for (String line; n < arrInfo.length && (line = r.readLine()) != null;) {
                String[] c = line.split("\t");
                if (line.trim().length() == 0 || line.startsWith("#") || c.length < 2) {
                    continue;
                }
                try {
                    long x = Math.round(Double.parseDouble(c[0].trim()) * HPEngine.UNITS_PER_DEGREE);
                    long y = Math.round(Double.parseDouble(c[1].trim()) * HPEngine.UNITS_PER_DEGREE);
                    if (x >= Math.min(left, right) && x <= Math.max(left, right) && y >= Math.min(top, bottom)
                            && y <= Math.max(top, bottom)) {
                        if (arrInfo[n] == null) {
                            arrInfo[n] = new CldSzCarPark();
                        }
                        arrInfo[n].x = x;
                        arrInfo[n].y = y;
                        n++;
                    }
                } catch (NumberFormatException e) {
                    // a line with bad coordinates is skipped
                }
            }
        } catch (IOException e) {
            return n;
        } finally {
            if (r != null) {
                try { r.close(); } catch (IOException e) { }
            }
        }
        return n;
    }
}
