/*
 * Holds search result data: bus lines with their stations, way points and shape; bus stations with
 * subway key-value pairs; and POIs extended with distance, phone numbers, sub-POIs, deep info,
 * routing points and shapes. Most list and object fields start as empty instances, so readers get
 * empty values rather than null unless a field is reassigned.
 */
package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.model.GeoShapes;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.busline.BusStation;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSpec;

import java.util.ArrayList;
import java.util.List;

public class CldSearchSpec {
    public static class CldBusPlatforms {
        public List<CldBusStation> platforms = new ArrayList<CldBusStation>();
    }
    
    public static class CldBusStation extends BusStation {
        public List<ProtCommon.KVPair> subways = new ArrayList<ProtCommon.KVPair>();
    }

    public static class CldBusLine {
        public String debug_info;
        public ProtCommon.PCD pcd = new ProtCommon.PCD();
        public GeoShapes shape = new GeoShapes();
        public CldBusPlatforms platforms = new CldBusPlatforms();
        public String startTime = "";
        public String endTime = "";
        public String city = "";
        public String name = "";
        public String price = "";
        public String type = "";
        public String length = "";
        public String id = "";
        public int nearest_platform;
        
        /**
         * Reached only through addBusStation and getBusStations; the getter returns this same
         * list, so changes made by callers alter the line.
         */
        private List<CldBusStation> busStations = new ArrayList<CldBusStation>();
        private List<LatLng> wayPoints = new ArrayList<LatLng>();
        
        /**
         * Null stations are skipped.
         */
        public void addBusStation(CldBusStation station) {
            if (busStations == null) {
                busStations = new ArrayList<CldBusStation>();
            }
            if (station != null) {
                busStations.add(station);
            }
        }
        
    
        public List<CldBusStation> getBusStations() {
            return busStations;
        }
        
        
        /**
         * Appends rather than replaces, so calling it with 3 points and then 2 points leaves 5.
         */
        public void setWayPoints(List<LatLng> wayPointList) {
            if (wayPoints == null) {
                wayPoints = new ArrayList<LatLng>();
            }
            if (wayPointList != null) {
                wayPoints.addAll(wayPointList);
            }
        }
    
    
        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
    
    public static class CldSubPois {
        public List<CldPoiInfo> pois = new ArrayList<CldPoiInfo>();
        /**
         * Has no default and stays null until it is assigned.
         */
        public int[] sub_types;
    };

    public static class CldPoiInfo extends PoiInfo {
        public String debugInfo;
        public int distance;
        public List<String> telNum = new ArrayList<String>();

        public boolean hasShapes;
        public int roadId;

        public CldSubPois subPois = new CldSubPois();
        public ProtSpec.DeepInfo deepInfo = new ProtSpec.DeepInfo();
        public List<LatLng> routingLatLngs = new ArrayList<LatLng>();
        public GeoShapes shapes = new GeoShapes();
        public ProtSpec.DeepDetail deepDetail = new ProtSpec.DeepDetail();
        
        public String typeName; // 类型名称
        /**
         * Unlike the other object fields, this starts as null.
         */
        public ProtCommon.PCD pcd; // Area ID
        public boolean preferred;// 是否偏好点
        
        public CldPoiInfo() {
        }
        
        /**
         * Copies ten base PoiInfo fields; the fields specific to this class keep their defaults,
         * and a null argument gives an empty POI.
         */
        public CldPoiInfo(PoiInfo info) {
            if (info != null) {
                address = info.address;
                city = info.city;
                province = info.province;
                location = info.location;
                name = info.name;
                phoneNum = info.phoneNum;
                postCode = info.postCode;
                typeCode = info.typeCode;
                uid = info.uid;
                hasCaterDetails = info.hasCaterDetails;
            }
        }
        
        /**
         * The cast truncates toward zero, so a longitude of 116.7 gives 116; returns 0 when there
         * is no location.
         */
        public int getX() {
            if (location != null) {
                return (int) location.longitude;
            }
            return 0;
        }
        
        public int getY() {
            if (location != null) {
                return (int) location.latitude;
            }
            return 0;
        }
    }
}
