/*
 * Classifies a latitude/longitude pair by two fixed open ranges checked in order: inside the first
 * returns 1, inside the second 2, otherwise 0.
 */
package com.belbetra.nv.location;

/**
 * 坐标辅助类
 */
public class CldCoordUtil {

	/**
	 * 获取坐标类型
	 * @param latitude
	 * @param longtitude
	 * @return 1、2 或 0(默认)
	 */
	public static int getCoordType(double latitude,double longtitude){
		if ( latitude > 0.8293 && latitude < 56.8271 
				&& longtitude > 71.004 && longtitude < 138.8347 ) {
			return 1;
		}
		else if (latitude > 2985480.0
				&& latitude < 204577560.0
				&& longtitude > 255614400.0
				&& longtitude < 499804920.0) {
			return 2;
		}
		return 0;
	}
	
}
