package com.belbetra.kclan.ktmc;

/**
 * UID of a road an event lies on.
 */
public class CldRoadUID {
    public long mUID;
}
