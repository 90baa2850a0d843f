/*
 * Holds one guidance route item together with a sequence, road name and priority, and orders items
 * by road type rank first and then by priority.
 */
package com.belbetra.nv.route.entity;

import hmi.packages.HPGuidanceAPI.HPGDRDInfo;

/**
 * 详细路线排序信息
 *
 */
public class RouteDetailItem {
	public HPGDRDInfo guideInfo;
	public int sequence; // 排序
	public String roadName; 
	public int priority; // 道路优先级
	/**
	 * Indexed by road type, so eRoadType must be 0 to 5 or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int[] roadTypeRank = new int[]{0,2,6,5,4,3}; // 排序规则

	public int compareTo(RouteDetailItem targetRaodDescItem) {
		RouteDetailItem item = targetRaodDescItem;
		// Returns 1 when the other item is null or its type ranks higher, so higher ranks sort
		// first. Example: this type 0 (rank 0) against type 1 (rank 2) gives 2 > 0, so 1. With
		// equal ranks, the higher priority sorts first.
		if (item == null || compareRoadType(guideInfo.eRoadType, item.guideInfo.eRoadType) > 0) {
			return 1;
		} else if (compareRoadType(guideInfo.eRoadType, item.guideInfo.eRoadType) == 0) {
			// 道路级别相同时按优先级排序
			if (priority < item.priority) {
				return 1;
			} else if (priority == item.priority) {
				return 0;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	private int compareRoadType(int srcRoadType, int destRoadeType) {
		return roadTypeRank[destRoadeType] - roadTypeRank[srcRoadType];
	}

}
