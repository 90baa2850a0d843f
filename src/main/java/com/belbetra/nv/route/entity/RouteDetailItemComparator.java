/*
 * Sorts RouteDetailItem objects by delegating to their compareTo, so a null item1 throws
 * NullPointerException.
 */
package com.belbetra.nv.route.entity;

import java.util.Comparator;

/**
 * 详细路线排序类
 *
 */
public class RouteDetailItemComparator implements Comparator<RouteDetailItem> {

	@Override
	public int compare(RouteDetailItem item1, RouteDetailItem item2) {
		return item1.compareTo(item2);
	}

}
