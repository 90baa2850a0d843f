package com.belbetra.kclan.ktmc;

import com.belbetra.ols.tools.CldShapeCoords;

/**
 * One traffic event. Distance and Length are in metres; Start and End are world points.
 */
public class CldEventInfo {
    public long ID;
    public int Type;
    public int Reason;
    public int Level;
    public int Direction;
    public int Property;
    public int IsOnRoad;
    /** 0 for an event reported by a user. */
    public int Source;
    public int SubSource;
    public int RefCount;
    public CldShapeCoords Start = new CldShapeCoords();
    public CldShapeCoords End = new CldShapeCoords();
    public long StartTime;
    public long Expired;
    public int Length;
    public int Distance;
    public int ShapePointNum;
    /** Number of road UIDs the event lies on (see CldKtmc.getRoadUIDs). */
    public int UIDNum;
    public CldEventDesc eventDesc = new CldEventDesc();
}
