/*
 * Copies search, bus line, station and transfer results field by field into the caller-facing
 * models. Every position is converted from engine world units to degrees through coordinate().
 * convertLatLngInput converts caller input the other way. Each list method builds a new list,
 * returns it empty rather than null for null input, and skips null entries. Result objects are
 * newly built, but their string fields refer to the same strings as the engine models.
 */
package com.belbetra.mapapi.search;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.mapapi.search.app.model.CldSearchSpec;
import com.belbetra.mapapi.search.busline.BusLineInfo;
import com.belbetra.mapapi.search.busline.BusStation;
import com.belbetra.mapapi.search.busline.TransPlan;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.mapapi.util.CoordinateConverter;
import com.belbetra.ols.module.bus.CldSapKRpsParm;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the SDK's search models (engine world units) into the caller's models (degrees).
 */
public class CldModelUtil {

    /** Null stays null. */
    public static PoiResult convertCldSearchResult2PoiResult(CldSearchResult result) {
        // Null input gives null here, unlike the list methods below, which return an empty list.
        if (result == null) {
            return null;
        }
        PoiResult poiResult = new PoiResult();
        // totalCount is copied as the engine reports it, so it can differ from the number of infos
        // once null entries are skipped.
        poiResult.totalCount = result.totalCount;
        List<PoiInfo> infos = new ArrayList<PoiInfo>();
        if (result.pois != null) {
            for (CldSearchSpec.CldPoiInfo p : result.pois) {
                if (p == null) {
                    continue;
                }
                PoiInfo info = new PoiInfo();
                info.name = p.name;
                info.uid = p.uid;
                info.address = p.address;
                info.city = p.city;
                info.province = p.province;
                info.phoneNum = p.phoneNum;
                info.postCode = p.postCode;
                info.typeCode = p.typeCode;
                info.hasCaterDetails = p.hasCaterDetails;
                info.location = coordinate(p.location);
                infos.add(info);
            }
        }
        poiResult.setPoiInfos(infos);
        return poiResult;
    }

    public static List<BusLineInfo> convertBusLineSpec2Info(List<CldSearchSpec.CldBusLine> buslines) {
        List<BusLineInfo> list = new ArrayList<BusLineInfo>();
        if (buslines == null) {
            return list;
        }
        for (CldSearchSpec.CldBusLine line : buslines) {
            if (line == null) {
                continue;
            }
            BusLineInfo info = new BusLineInfo();
            info.id = line.id;
            info.name = line.name;
            info.city = line.city;
            info.type = line.type;
            info.price = line.price;
            info.startTime = line.startTime;
            info.endTime = line.endTime;
            // Stations and way points are converted one by one; each station goes through
            // convertStation, which takes the CldBusStation as a BusStation.
            for (CldSearchSpec.CldBusStation s : line.getBusStations()) {
                info.stations.add(convertStation(s));
            }
            for (LatLng ll : line.getWayPoints()) {
                info.wayPoints.add(coordinate(ll));
            }
            list.add(info);
        }
        return list;
    }

    private static BusStation convertStation(BusStation s) {
        BusStation station = new BusStation();
        station.id = s.id;
        station.name = s.name;
        station.type = s.type;
        station.location = coordinate(s.location);
        station.passStationLines.addAll(s.passStationLines);
        return station;
    }

    /**
     * Builds bus stations from plain POIs; only id, name, type and location are filled.
     */
    public static List<BusStation> convertPois2Stations(List<CldSearchSpec.CldPoiInfo> pois) {
        List<BusStation> list = new ArrayList<BusStation>();
        if (pois == null) {
            return list;
        }
        for (CldSearchSpec.CldPoiInfo p : pois) {
            if (p == null) {
                continue;
            }
            BusStation station = new BusStation();
            // The POI uid becomes the station id, and its typeCode becomes the station type.
            station.id = p.uid;
            station.name = p.name;
            station.type = p.typeCode;
            station.location = coordinate(p.location);
            list.add(station);
        }
        return list;
    }

    /** One TransPlan per scheme: its bus lines in order and the walking and riding distances. */
    public static List<TransPlan> convertChangeScheme2TransPlan(List<CldSapKRpsParm.CldPtsChangeScheme> schemes,
            String start, String end) {
        List<TransPlan> plans = new ArrayList<TransPlan>();
        if (schemes == null) {
            return plans;
        }
        for (CldSapKRpsParm.CldPtsChangeScheme scheme : schemes) {
            if (scheme == null) {
                continue;
            }
            TransPlan plan = new TransPlan();
            // Every plan from one call gets the same start and end text.
            plan.start = start;
            plan.destination = end;
            if (scheme.getListOfWScheme() != null) {
                for (CldSapKRpsParm.CldWalkSegment walk : scheme.getListOfWScheme()) {
                    // Distances add up per plan, e.g. walk segments of 300 and 200 add 500 to
                    // walkDistance; ride segments add to busDistance and append their line name in
                    // order.
                    plan.walkDistance += walk.getDistance();
                }
            }
            if (scheme.getListOfCScheme() != null) {
                for (CldSapKRpsParm.CldChangeSegment change : scheme.getListOfCScheme()) {
                    plan.busDistance += change.getDistance();
                    plan.lineNames.add(change.getPathLineName());
                }
            }
            plans.add(plan);
        }
        return plans;
    }

    /** Caller input to engine world units; null for a missing or zero point. */
    public static LatLng convertLatLngInput(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        LatLng ll = CoordinateConverter.LatLngConvertCld(latLng);
        // The zero test runs on the converted point, so input whose latitude or longitude converts
        // to 0 is treated as absent and yields null.
        if (ll.latitude == 0 || ll.longitude == 0) {
            return null;
        }
        return ll;
    }

    /** Engine world units to degrees; null stays null. */
    public static LatLng coordinate(LatLng latLng) {
        // Every conversion above uses this, so null positions pass through as null instead of
        // failing.
        return latLng == null ? null : CoordinateConverter.CldConverLatLng(latLng);
    }
}
