/*
 * Checks two static helpers with plain JUnit and no SDK: great-circle distance in metres, and
 * conversion of LatLng between degrees and world units of 1/3600000 degree.
 */
package com.belbetra.mapapi.util;

import static org.junit.Assert.assertEquals;

import com.belbetra.mapapi.model.LatLng;

import org.junit.Test;

public class MapUtilTest {

    /** Great-circle metres: a degree of latitude, Beijing to Shanghai; -1 without a point. */
    @Test
    public void distanceIsGreatCircleMetres() {
        // One degree of latitude along a meridian is expected to be 111319.5 m, within 0.1 m.
        assertEquals(111319.5, DistanceUtil.getDistance(new LatLng(22, 114), new LatLng(23, 114)), 0.1);
        assertEquals(1068000, DistanceUtil.getDistance(new LatLng(39.9042, 116.4074), new LatLng(31.2304, 121.4737)), 3000);
        // A null point gives -1 instead of a distance.
        assertEquals(-1, DistanceUtil.getDistance(null, new LatLng(23, 114)), 0);
    }

    /** Degrees to world units (1/1000 arc-second) and back; a point already converted is kept. */
    @Test
    public void coordinatesConvertBothWays() {
        LatLng world = CoordinateConverter.LatLngConvertCld(new LatLng(22.54, 114.06));
        // 22.54 times 3600000 is 81144000, and 114.06 times 3600000 is 410616000.
        assertEquals(81144000, world.latitude, 1);
        assertEquals(410616000, world.longitude, 1);
        assertEquals(world.latitude, CoordinateConverter.LatLngConvertCld(world).latitude, 0);
        LatLng degrees = CoordinateConverter.CldConverLatLng(world);
        assertEquals(22.54, degrees.latitude, 1e-6);
        assertEquals(114.06, degrees.longitude, 1e-6);
        assertEquals(22.54, CoordinateConverter.CldConverLatLng(degrees).latitude, 0);
        // A null input gives a point with latitude 0, not null.
        assertEquals(0, CoordinateConverter.CldConverLatLng(null).latitude, 0);
    }
}
