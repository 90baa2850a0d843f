/*
 * Turns the engine's current guidance road list into a RouteLineInfo for display. getRouteDetail
 * reads the total distance and time and then each road item. For each item it normalizes the icon
 * type, works out the segment's own length from cumulative lengths, picks a display name and
 * converts the point to a LatLng. getDrivingRouteDetail and getWalkingRouteDetail both call it and
 * then write a Chinese sentence into each RoadInfo's describe field from its icon type, name and
 * length. The two differ in their verbs, and only the driving path first makes sure a multi-route
 * choice is selected.
 */
package com.belbetra.navisdk.routeinfo;

import android.text.TextUtils;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.CoordinateConverter;
import com.belbetra.navisdk.utils.CldDataFromat;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 获取路线信息管理类
 */
public class CldRouteGuideManager {
    /**
     * Lazily created shared instance. The class keeps no other state, so each call reads the
     * engine afresh.
     */
    private static CldRouteGuideManager routeGuideManagerInstance;

    public static CldRouteGuideManager getInstance() {
        if (routeGuideManagerInstance == null) {
            routeGuideManagerInstance = new CldRouteGuideManager();
        }
        return routeGuideManagerInstance;
    }

    /**
     * Builds the driving itinerary: it selects a route if needed, fetches the road list, then
     * fills in each item's describe text in place.
     */
    public RouteLineInfo getDrivingRouteDetail() {
        // When alternative routes exist but none is chosen yet, the highlighted one is selected so
        // the road list read below belongs to a definite route. With zero alternatives nothing is
        // selected.
        if (!CldRoute.isMulRouteSelected() && CldRoute.getNumOfMulRoute() > 0)
            CldRoute.selectMulRoute(CldRoute.getHighLightMulRouteIndex());
        RouteLineInfo routeLineInfo = getRouteDetail();
        // A null result or a null road list is returned unchanged; getRouteDetail as shown always
        // builds a new object and sets a list on it, which may be empty.
        if (routeLineInfo != null && routeLineInfo.getRoadInfos() != null)
            for (int i = 0; i < routeLineInfo.getRoadInfos().size(); i++) {
                RoadInfo info = routeLineInfo.getRoadInfos().get(i);
                StringBuffer describe = new StringBuffer();
                // The icon type picks the sentence template; type 10 never arrives here because
                // getRouteDetail maps it to 3. Example: type 5 with name A and length 850 gives
                // 右转,进入A,行驶 followed by meterDis2String(850, 1). Types without a case leave
                // describe empty.
                switch (info.getIconType()) {
                    // Only type 0 builds a sentence with no distance part.
                    case 0:
                        describe.append("到达").append(info.getName()).append("附近");
                        break;
                    case 1:
                        // The long length is cast to int before formatting, so values beyond the
                        // int range would wrap.
                        describe.append("经过").append(info.getName()).append("附近").append(",行驶").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 2:
                        describe.append("从").append(info.getName()).append("出发").append(",行驶").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 3:
                        // Type 3 uses 直行 instead of 行驶, and getRouteDetail also maps raw type 10
                        // onto this case.
                        describe.append("进入").append(info.getName()).append(",直行").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 4:
                        // Types 4 and 6 add the direction and 进入 in two appends, but the text has
                        // the same shape as types 5, 7 and 8.
                        describe.append("向右前方").append(",进入").append(info.getName()).append(",行驶").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 5:
                        describe.append("右转,进入").append(info.getName()).append(",行驶").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 6:
                        describe.append("向右后方").append(",进入").append(info.getName()).append(",行驶").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 7:
                        describe.append("调头,进入").append(info.getName()).append(",行驶").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 8:
                        describe.append("左转,进入").append(info.getName()).append(",行驶").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 9:
                        describe.append("向左前方,进入 ").append(info.getName()).append(",行驶").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 11:
                        // Types 11, 14, 15 and 16 share the 沿 template, and types 12 and 13 share
                        // the 进入 template, so each group gives identical text for the same name
                        // and length.
                        describe.append("沿").append(info.getName()).append(",行驶").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 12:
                        describe.append("进入").append(info.getName()).append(",行驶").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 13:
                        describe.append("进入").append(info.getName()).append(",行驶").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 14:
                        describe.append("沿").append(info.getName()).append(",行驶").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 15:
                        describe.append("沿").append(info.getName()).append(",行驶").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 16:
                        describe.append("沿").append(info.getName()).append(",行驶").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    // Types 17 to 19 use 走 even in the driving sentences, unlike the 行驶 used by
                    // the other cases.
                    case 17:
                        describe.append("通过").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 18:
                        describe.append("通过").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 19:
                        describe.append("通过").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    default:
                        break;
                }
                // describe is set on the same RoadInfo object that was read from the list, and
                // that object is then stored back at index i.
                info.setDescribe(describe.toString());
                routeLineInfo.getRoadInfos().set(i, info);
            }
        // Returns the object getRouteDetail built, now with its describe texts filled in.
        return routeLineInfo;
    }

    /**
     * Uses the same templates as the driving version but with walking verbs. It does not select a
     * multi-route first, so it reads whichever road list the engine currently holds.
     */
    public RouteLineInfo getWalkingRouteDetail() {
        RouteLineInfo routeLineInfo = getRouteDetail();
        if (routeLineInfo != null && routeLineInfo.getRoadInfos() != null)
            for (int i = 0; i < routeLineInfo.getRoadInfos().size(); i++) {
                RoadInfo info = routeLineInfo.getRoadInfos().get(i);
                StringBuffer describe = new StringBuffer();
                // In the walking templates, type 3 uses 直走 and every distance uses 走; type 0 still
                // leaves out the distance.
                switch (info.getIconType()) {
                    case 0:
                        describe.append("到达").append(info.getName()).append("附近");
                        break;
                    case 1:
                        describe.append("经过").append(info.getName()).append("附近").append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 2:
                        describe.append("从").append(info.getName()).append("出发").append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 3:
                        describe.append("进入").append(info.getName()).append(",直走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 4:
                        describe.append("向右前方").append(",进入").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 5:
                        describe.append("右转,进入").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 6:
                        describe.append("向右后方").append(",进入").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 7:
                        describe.append("调头,进入").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 8:
                        describe.append("左转,进入").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 9:
                        describe.append("向左前方,进入 ").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 11:
                        describe.append("沿").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 12:
                        describe.append("进入").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 13:
                        describe.append("进入").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 14:
                        describe.append("沿").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 15:
                        describe.append("沿").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 16:
                        describe.append("沿").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 17:
                        describe.append("通过").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 18:
                        describe.append("通过").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    case 19:
                        describe.append("通过").append(info.getName()).append(",走").append(CldDataFromat.meterDis2String((int) info.getLength(), 1));
                        break;
                    default:
                        break;
                }
                info.setDescribe(describe.toString());
                routeLineInfo.getRoadInfos().set(i, info);
            }
        return routeLineInfo;
    }

    private RouteLineInfo getRouteDetail() {
        // Fresh containers are built on each call, and nothing from an earlier call is reused.
        RouteLineInfo lineInfo = new RouteLineInfo();
        HPDefine.HPLongResult lDistance = new HPDefine.HPLongResult();
        HPDefine.HPLongResult lTime = new HPDefine.HPLongResult();
        // Distance and time come back through out-parameter holders that the call fills, and they
        // are read with getData.
        CldRoute.getMulRouteDisAndTime(1, lDistance, lTime);//获取总距离 和  总时间
        lineInfo.setDistance(lDistance.getData());
        lineInfo.setTime(lTime.getData());
        // count is read once. Each item is fetched in turn, and the next item is fetched again for
        // the length, so each engine item is read up to twice.
        final int count = CldGuide.getRDCount();//总共道路数量
        List<RoadInfo> roadInfos = new ArrayList<RoadInfo>();
        HPGuidanceAPI.HPGDRDInfo hpInfo;
        RoadInfo roadInfo;
        int index;
        // Items are read by index from 0 to count-1. A null item is skipped entirely, so the
        // result list can be shorter than count and its positions need not match engine indices.
        for (int i = 0; i < count; i++) {
            roadInfo = new RoadInfo();
            hpInfo = CldGuide.getRDItem(i);
            if (hpInfo != null) {
                int eIconType = 0;
                String name = null;
                // Icon types pass through unchanged except 10, which becomes 3, and any unlisted
                // value, which falls to default and stays 0. For 0, 1, 2 and 17 to 19, an empty
                // engine name is replaced by a fixed placeholder in name; otherwise name stays
                // null.
                switch (hpInfo.eIconType) {
                    case 0:
                        eIconType = 0;
                        if (TextUtils.isEmpty(hpInfo.uiName)) {
                            // Applied only when the engine name is empty. A non-empty name leaves
                            // name null, so the item goes through the road-name branch.
                            name = "地图上的点";
                        }
                        break;
                    case 1:
                        eIconType = 1;
                        if (TextUtils.isEmpty(hpInfo.uiName)) {
                            name = "地图上的点";
                        }
                        break;
                    case 2:
                        eIconType = 2;
                        if (TextUtils.isEmpty(hpInfo.uiName)) {
                            // Type 2 has its own placeholder, and the later name check always
                            // treats type 2 as a named item.
                            name = "我的位置";
                        }

                        break;
                    case 3:
                        eIconType = 3;
                        break;
                    case 4:
                        eIconType = 4;
                        break;
                    case 5:
                        eIconType = 5;
                        break;
                    case 6:
                        eIconType = 6;
                        break;
                    case 7:
                        eIconType = 7;
                        break;
                    case 8:
                        eIconType = 8;
                        break;
                    case 9:
                        eIconType = 9;
                        break;
                    case 10: // 按类型3处理
                        eIconType = 3;
                        break;
                    case 11:
                        eIconType = 11;
                        break;
                    case 12:
                        eIconType = 12;
                        break;
                    case 13:
                        eIconType = 13;
                        break;
                    case 14:
                        eIconType = 14;
                        break;
                    case 15:
                        eIconType = 15;
                        break;
                    case 16:
                        eIconType = 16;
                        break;
                    case 17:
                        eIconType = 17;
                        if (TextUtils.isEmpty(hpInfo.uiName)) {
                            name = "人行天桥";
                        }
                        break;
                    case 18:
                        eIconType = 18;
                        if (TextUtils.isEmpty(hpInfo.uiName)) {
                            name = "人行通道";
                        }
                        break;
                    case 19:
                        eIconType = 19;
                        if (TextUtils.isEmpty(hpInfo.uiName)) {
                            name = "地下通道";
                        }
                        break;
                    default:
                        break;
                }
                roadInfo.setIconType(eIconType);
                // index points to the following item and is used only for the length difference.
                index = i + 1;
                // 本段长度 = 下一段的累计长度 - 本段的累计长度，最后一段为0
                long length = hpInfo.lLength;
                // Example with cumulative lengths 0, 350 and 1200: the items get 350, 850 and 0.
                // If the next item is null, this item keeps its own cumulative value instead of a
                // difference.
                if (index < count) {
                    HPGuidanceAPI.HPGDRDInfo hpInfo1 = CldGuide.getRDItem(index);
                    if (hpInfo1 != null) {
                        length = hpInfo1.lLength - length;
                    }
                } else {
                    length = 0l;
                }
                roadInfo.setLength(length);
                // A name is used directly when a placeholder was set or the item is type 2; for
                // type 2 with a real engine name, that name is taken as is. Every other item goes
                // to the road-name branch below.
                if (roadInfo.getIconType() == 2 || !TextUtils.isEmpty(name)) {//我的位置 或者 其他类型
                    if (TextUtils.isEmpty(name)) {
                        name = hpInfo.uiName;
                    }
                    roadInfo.setName(name);
                } else {
                    StringBuilder sb = new StringBuilder();
                    // An empty name becomes 岔路口; otherwise the engine's common API combines the
                    // road number with the name.
                    sb.append(TextUtils.isEmpty(hpInfo.uiName) ? "岔路口" : CldNvBaseEnv.getHpSysEnv().getCommonAPI().roadNoAppendName(hpInfo.uiRoadNo, hpInfo.uiName));
                    // The 辅道 suffix is added only for items with pulled-out road type 1 whose icon
                    // type is not 0 to 2. Types 0 and 1 reach this point only when they had a
                    // non-empty engine name.
                    if (hpInfo.ePulledOutRoadType == 1 && roadInfo.getIconType() != 0 && roadInfo.getIconType() != 1 && roadInfo.getIconType() != 2)
                        sb.append("辅道");
                    roadInfo.setName(sb.toString());
                }


                HPDefine.HPWPoint HPPoint = hpInfo.getPoint();
                LatLng latLng = new LatLng();
                // The engine point's y becomes latitude and x becomes longitude. With no point,
                // the LatLng keeps its constructor defaults but is still passed to the converter.
                if (HPPoint != null) {
                    latLng.latitude = HPPoint.y;
                    latLng.longitude = HPPoint.x;
                }
                // The road item stores the LatLng the converter returns, not the local one.
                latLng = CoordinateConverter.CldConverLatLng(latLng);
                roadInfo.setCoord(latLng);
                roadInfos.add(roadInfo);
            }
        }

        // The list is set on lineInfo even when it is empty.
        lineInfo.setRoadInfos(roadInfos);
        return lineInfo;
    }
}
