/*
 * Holds one point of interest (image name, name, distance text, address, latitude and longitude)
 * and lets it travel between screens inside an Intent or Bundle via Parcelable.
 */
package com.vallanix.hudapp.h6;

import android.os.Parcel;
import android.os.Parcelable;

public class H6NaviListViewPOIData implements Parcelable {
    public String strImageName;
    public String strPOIName;
    public String strPOIDistance;
    public String strAddress;
    public double  dblLat;
    public double  dblLng;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order is the wire format. createFromParcel reads the same six fields in the
        // same order, so adding, removing or reordering a field means changing both methods
        // together.
        out.writeString(strImageName);
        out.writeString(strPOIName);
        out.writeString(strPOIDistance);
        out.writeString(strAddress);
        out.writeDouble(dblLat);
        out.writeDouble(dblLng);
    }

    public static final Parcelable.Creator<H6NaviListViewPOIData> CREATOR = new Parcelable.Creator<H6NaviListViewPOIData>() {
        @Override
        public H6NaviListViewPOIData createFromParcel(Parcel in) {
            H6NaviListViewPOIData POIData = new H6NaviListViewPOIData();
            POIData.strImageName = in.readString();
            POIData.strPOIName = in.readString();
            POIData.strPOIDistance = in.readString();
            POIData.strAddress = in.readString();
            POIData.dblLat = in.readDouble();
            POIData.dblLng = in.readDouble();

            return POIData;
        }

        @Override
        public H6NaviListViewPOIData[] newArray(int size) {
            return new H6NaviListViewPOIData[size];
        }
    };
}
