/*
 * Extends a platform Location with province, city, city code, district, address and
 * administrative-code strings that the locator fills in.
 */
package com.belbetra.location;

import android.location.Location;

/**
 * A fix as handed to ICldLocationListener: the position plus the administrative address of the
 * place.
 */
public class CldLocation extends Location {
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String address;
    private String adCode;

    /**
     * Location's copy constructor takes over the coordinates, accuracy, time and other fix data of
     * loc.
     */
    public CldLocation(Location loc) {
        super(loc);
    }

    public void setProvince(String province) { this.province = province; }
    /**
     * Only the city can be read back; the other address fields have setters only.
     */
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public void setDistrict(String district) { this.district = district; }
    public void setAddress(String address) { this.address = address; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
}
