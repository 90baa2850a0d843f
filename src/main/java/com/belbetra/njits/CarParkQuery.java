package com.belbetra.njits;

public class CarParkQuery {
	
	
	
    /**
     * 查询指定矩形范围内的停车场信息, 结果写入 arrInfo.
     * 
     * @param left
     *        左上角东坐标
     * @param top
     *        左上角北坐标
     * @param right
     *        右下角东坐标
     * @param bottom
     *        右下角北坐标
     * @param arrInfo
     *        停车场信息数组
     * @return getCarPark 的返回值
     */
    public static int queryCarParks(int left, int top, int right,
            int bottom, CldSzCarPark[] arrInfo) {
        // Passes the rectangle straight to the native call and returns its result unchanged;
        // arrInfo is filled by that call.
        return CldNjitsJni.getCarPark( left,  top,  right,
                 bottom,  arrInfo);
    }
	
}
