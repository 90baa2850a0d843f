/*
 * Converts between the coordinate forms the navigation engine uses: latitude and longitude in
 * degrees, engine world points, KCode strings and window pixel points. Degree inputs are scaled to
 * integers before being passed to native engine calls. The two degree-based converters return null
 * for points outside a fixed box around China. Screen conversions use the global map projection
 * held by the base environment, so they reflect the view state at the moment of the call, and they
 * report failure as null.
 */
package com.belbetra.nv.location;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.nv.datastruct.CldBaseVars;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapProjection;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;
import hmi.packages.HPSysEnv;

/**
 * 坐标转换类
 * 
 */
public class CoordConverter {

    /**
     * 将经纬度转换为导航点
     * 
     * @param lat
     * @param lon
     * @return
     */
    public static HPDefine.HPWPoint toNaviPoint(double lat, double lon) {
        HPDefine.HPWPoint targetPoint = new HPDefine.HPWPoint();
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        // Degrees are multiplied by 3,600,000 (3600 seconds times 1000) and truncated; e.g. lon
        // 116.4 gives 419,040,000, which still fits the int mapToNavi takes, as any value up to
        // 180 degrees does.
        long llon = (long) (lon * 3600000.0);
        long llat = (long) (lat * 3600000.0);
        HPDefine.HPLongResult outLon = new HPDefine.HPLongResult();
        HPDefine.HPLongResult outLat = new HPDefine.HPLongResult();
        // mapToNavi returns its results through the two holder objects, which are then copied into
        // x and y.
        mapView.mapToNavi((int)llon, (int)llat, outLon, outLat);
        if (outLon != null && outLat != null) {
            targetPoint.x = outLon.getData();
            targetPoint.y = outLat.getData();
        }
        return targetPoint;
    }
    
    /**
     * 坐标转换接口 中国境内wgs84 转消偏坐标
     * 
     * @param sysEnv 系统环境
     * @param lat 纬度
     * @param lon 经度
     * @param altitude 海拔
     * @return long[] 转换后的坐标x、y、z
     */
    public static long[] toWgs84Coords(HPSysEnv sysEnv, double lat, double lon, double altitude) {
        long coords[] = null;
        // The bounds are inclusive, so lon 70 or 140 and lat 5 or 75 are still converted; anything
        // outside returns null, so callers must check for null.
        if (lon < 70 || lon > 140 || lat < 5 || lat > 75) {
            // 非中国境内坐标不进行转换
            return null;
        }
        HPLocAPI.HPLocGpsData gpsDataNative = new HPLocAPI.HPLocGpsData(); // 原先GPS坐标
        coords = new long[3];
        // Same scaling as toNaviPoint: lat 39.9 becomes 143,640,000.
        int x = (int)(lon * 3600 * 1000); // 目标点经度
        int y = (int)(lat * 3600 * 1000); // 目标点纬度
        // Negative altitude is clamped to 0 and any fraction is dropped, so 12.7 becomes 12.
        int z = (int)(altitude < 0D ? 0D : altitude); // 目标点高度
        gpsDataNative.X = x; // 设置 经度坐标为 自车点X坐标
        gpsDataNative.Y = y; // 设置纬度坐标为 自车点Y坐标
        gpsDataNative.Z = z; // 设置海拔坐标为 自车点Z坐标
        // Current and origin fields start equal; only X, Y and Z are read back after conversion.
        gpsDataNative.OriginX = x; // 设置 经度坐标为 自车点X坐标
        gpsDataNative.OriginY = y; // 设置纬度坐标为 自车点Y坐标
        gpsDataNative.OriginZ = z; // 设置海拔坐标为 自车点Z坐标
        // The call rewrites gpsDataNative in place, and the result array is filled from it
        // afterwards.
        sysEnv.getCommonAPI().convertWGS84Coords(gpsDataNative);
        // 经度乘以三次幂差值 (偏移)
        coords[0] = gpsDataNative.X;
        // 纬度乘以三次幂差值 (偏移)
        coords[1] = gpsDataNative.Y;
        // 高度乘以三次幂差值 (偏移)
        coords[2] = gpsDataNative.Z;
        return coords;
    }

    /**
     * KCode转Wordl
     * 
     * @param sysEnv
     *          导航接口的环境变量对象
     * @param kcode
     *          KCODE串
     * @return Wordl
     */
    public static HPDefine.HPWPoint kCodeToWorldPoint(HPSysEnv sysEnv, String kcode) {
        HPDefine.HPWPoint result = new HPDefine.HPWPoint();
        // Without an environment or common API, an empty new point is returned rather than null.
        if (sysEnv != null) {
            HPCommonAPI commonAPI = sysEnv.getCommonAPI();
            if (commonAPI != null) {
                result = commonAPI.kCodeToWorld(kcode);
            }
        }
        return result;
    }
    
    /**
     * Wordl转KCode
     * 
     * @param sysEnv 导航接口的环境变量对象
     * @param point 世界坐标
     * @return KCODE串
     */
    public static String worldToKCode(HPSysEnv sysEnv, HPDefine.HPWPoint point) {
        String kcode = new String();
        // Falls back to an empty string when no environment or common API is available.
        if (sysEnv != null) {
            HPCommonAPI commonAPI = sysEnv.getCommonAPI();
            if (commonAPI != null) {
                kcode = commonAPI.worldToKCode(point);
            }
        }
        return kcode;
    }

    /**
     * 经纬度转KCode
     * 
     * @param lon 经度
     * @param lat 纬度
     * @param alt 高度
     * @return KCODE串
     */
    public static String toKCode(double lon, double lat, double alt) {
        // Argument order here is lon, lat, alt, unlike toWgs84Coords, which takes lat first; the
        // same inclusive box applies.
        if (lon < 70 || lon > 140 || lat < 5 || lat > 75) { // 非中国境内坐标不进行转换
            return null;
        }
        return CldAppUtilJni.convert2kcode(lon, lat, alt, 0x1);
    }

    /**
     * 将世界坐标转换为屏幕坐标
     * 
     * @param inX 经度坐标
     * @param inY 纬度坐标
     * @return
     */
    public static HPDefine.HPPoint worldToScreen(long inX, long inY) {
        // 全局投影对象
        HPMapProjection mapProjection = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapProjection();
        HPDefine.HPPoint retStruct = null;
        // Only strictly positive world coordinates are projected; zero or negative input returns
        // null without calling the projection.
        if (inX > 0 && inY > 0) {
            HPDefine.HPWPoint pointChange = new HPDefine.HPWPoint();
            retStruct = new HPDefine.HPPoint();
            pointChange.x = inX;
            pointChange.y = inY;
            int nRet = mapProjection.worldToWin(pointChange, retStruct);
            // A non-zero return from worldToWin counts as failure and discards the point.
            if (nRet != 0) {
                retStruct = null;
            }
        }
        return retStruct;
    }

    /**
     * 获取指定视图中的世界点对应的屏幕点
     * 
     * @param hVSN 视图句柄
     * @param wpoint 世界坐标点
     * @param isIgnoreNotInScreen 是否忽略不在屏幕中的坐标 true-忽略不在屏幕中的坐标
     * @return
     */
    public static HPDefine.HPPoint worldToScreenByVsn(int hVSN, HPDefine.HPWPoint wpoint,
        boolean isIgnoreNotInScreen) {
        int nRet = -1;
        HPMapProjection mapProjection = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapProjection();
        if (wpoint == null) {
            return null;
        }
        HPDefine.HPPoint pointChange = new HPDefine.HPPoint();
        nRet = mapProjection.worldToWinByVsn(hVSN, wpoint, pointChange);
        // On failure the point is still returned, with whatever worldToWinByVsn left in it, unless
        // isIgnoreNotInScreen is true, in which case null is returned.
        if (nRet != 0 && isIgnoreNotInScreen) {
            pointChange = null;
        }
        return pointChange;
    }

    /**
     * 将屏幕坐标转换为世界坐标
     * 
     * @param inX 横屏坐标
     * @param inY 纵屏坐标
     * @return
     */
    public static HPDefine.HPWPoint screenToWorld(long inX, long inY) {
        HPMapProjection mapProjection = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapProjection();
        HPDefine.HPWPoint retStruct = new HPDefine.HPWPoint();
        HPDefine.HPPoint pointChange = new HPDefine.HPPoint();
        // Screen values are narrowed to short, so they must lie within -32768..32767 to keep their
        // value.
        pointChange.x = (short) (int) inX;
        pointChange.y = (short) (int) inY;
        int nRet = 0;
        
        // With useProjection set, the projection's current state is used directly; otherwise a
        // transformation is assembled from the live map settings.
        if (CldBaseVars.getInstance().useProjection) {
            nRet = mapProjection.winToWorld(pointChange, retStruct);
        } else {
            HPMapAPI.HPMapCoordinateTransformation inPParams = new HPMapAPI.HPMapCoordinateTransformation();
            inPParams.blDay = true;
            inPParams.iFieldOfView = 70;
            inPParams.iRotationAngle = (short) CldMapApi.getMapRotationAngle();
            inPParams.iLookDownAngle = (short) CldMapApi.getMapLookDownAngle();
            inPParams.lSacleValue = CldMapApi.getZoomLevel();
            inPParams.lSkyHeight = 0;
            HPDefine.HPLRect rect = CldBaseVars.getInstance().viewRect;
            inPParams.setSRect(rect);
            // The screen centre is half the view rectangle's right and bottom edges, e.g. right
            // 800 and bottom 480 give (400, 240); left and top are not used.
            inPParams.setSCenter(new HPDefine.HPPoint((short) (int) (rect.right / 2L),
                    (short) (int) (rect.bottom / 2L)));
            inPParams.eViewMode = (short) CldMapApi.getMapViewMode();
            inPParams.setWCenter(CldMapApi.getBMapCenter());
            nRet = mapProjection.winToWorld(inPParams, pointChange, retStruct);
        }
        // Either path reports failure as a non-zero code, which yields null.
        if (nRet != 0) {
            retStruct = null;
        }
        return retStruct;
    }

}
