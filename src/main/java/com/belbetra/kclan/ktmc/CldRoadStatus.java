package com.belbetra.kclan.ktmc;

import com.belbetra.ols.tools.CldShapeCoords;

/**
 * Traffic state of one road stretch. Distance and Length are in metres; Start and End are world
 * points.
 */
public class CldRoadStatus {
    public long RoadUID;
    public int CellID;
    public int EventType;
    public int Status;
    public int Degree;
    public CldShapeCoords Start = new CldShapeCoords();
    public CldShapeCoords End = new CldShapeCoords();
    public int Length;
    public int Distance;
    public String CityName;
    public String RoadName;
    public String StartDesc;
    public String EndDesc;
    public String GuideDesc;
}
