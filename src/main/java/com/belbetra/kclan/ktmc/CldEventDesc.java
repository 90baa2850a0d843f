/*
 * Plain holder of an event's ID and distance, plus texts for distance, road, start, end and event.
 */
package com.belbetra.kclan.ktmc;

/**
 * Texts describing a traffic event.
 */
public class CldEventDesc {
    public long EventID;
    public int Distance;
    public String DistDesc;
    public String RoadDesc;
    public String StartDesc;
    public String EndDesc;
    public String EventDesc;
}
