/*
 * Carries a city, an address and a keyword through Android Parcels so the three strings can pass
 * between components. writeToParcel and readFromParcel must keep the same order (city, address,
 * keyword), or values land in the wrong fields. CREATOR is the hook the platform calls to rebuild
 * single instances and arrays.
 */
package com.vallanix.hudapp.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class IFlyPOI implements Parcelable {

    public static final Creator<IFlyPOI> CREATOR = new Creator<IFlyPOI>() {
        @Override
        public IFlyPOI createFromParcel(Parcel source) {
            return new IFlyPOI(source);
        }

        @Override
        public IFlyPOI[] newArray(int size) {
            return new IFlyPOI[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCity);
        dest.writeString(this.mAddress);
        dest.writeString(this.mKeyword);
    }

    public IFlyPOI(Parcel parcel) {
        readFromParcel(parcel);
    }

    private void readFromParcel(Parcel in) {
        this.mCity = in.readString();
        this.mAddress = in.readString();
        this.mKeyword = in.readString();
    }

    public IFlyPOI(String city,String address,String keyword){
        this.mCity = city;
        this.mAddress = address;
        this.mKeyword = keyword;
    }

    private String mCity;
    private String mAddress;
    private String mKeyword;

    public String getCity(){
        return this.mCity;
    }
    public String getAddress(){
        return this.mAddress;
    }

    public String getKeyword(){
        return this.mKeyword;
    }
}
