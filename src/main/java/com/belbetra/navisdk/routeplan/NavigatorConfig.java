package com.belbetra.navisdk.routeplan;

import com.belbetra.navisdk.CldNaviManager;

/**
 * 发起导航参数: start and end, a CldNaviManager.RoutePlanPreference value and the listener.
 */
public class NavigatorConfig {
    public RoutePlanNode startPoint;
    public RoutePlanNode endPoint;
    public int preference = CldNaviManager.RoutePlanPreference.ROUTE_PLAN_MOD_RECOMMEND;
    public CldNaviManager.RoutePlanListener planListener;
}
