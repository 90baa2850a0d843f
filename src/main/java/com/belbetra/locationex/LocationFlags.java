package com.belbetra.locationex;

/**
 * Shared location state: locationChanged turns true when LocationManagerProxy delivers a fix.
 */
public class LocationFlags {
    public static boolean locationChanged = false;
}
