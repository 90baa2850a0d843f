package com.belbetra.mapapi.model;

/**
 * 兴趣点信息; location is in degrees when handed to callers.
 */
public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public String city;
    public String province;
    public String phoneNum;
    public String postCode;
    public int typeCode;
    public LatLng location;
    public boolean hasCaterDetails;
}
