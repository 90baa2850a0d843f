package com.belbetra.locationex;

import android.location.Location;

/**
 * A fix from LocationManagerProxy with the address of the place, where one was found.
 */
public class MapLocation extends Location {
    String province;
    String city;
    String cityCode;
    String district;
    String address;
    String adCode;

    public MapLocation(Location loc) {
        super(loc);
    }

    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public String getDistrict() { return district; }
    public String getAddress() { return address; }
    public String getAdCode() { return adCode; }
}
