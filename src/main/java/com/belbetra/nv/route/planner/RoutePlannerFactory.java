/*
 * Chooses the RoutePlanner subclass for a parameter set, both for callers and for RoutePlanner's
 * own recovery replays. Plan mode 32 overrides everything else. Otherwise the net mode chooses
 * between the planners that require offline-mapped points (BasicPlanner, TruckWeightPlanner) and
 * the multi-route planners (MultiRoutePlanner, TruckPlanner), and the presence of a truck setting
 * picks within each pair. Connectivity is read at creation time, so a first plan and a later
 * replay can get different planners.
 */
package com.belbetra.nv.route.planner;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.nv.route.check.RoutePlanValidator;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.strategy.BasicPlanner;
import com.belbetra.nv.route.planner.strategy.MultiRoutePlanner;
import com.belbetra.nv.route.planner.strategy.SpecialModePlanner;
import com.belbetra.nv.route.planner.strategy.TruckPlanner;
import com.belbetra.nv.route.planner.strategy.TruckWeightPlanner;

/**
 * 路径规划器工厂
 * 负责创建匹配特定参数的路径规划策略
 */
public class RoutePlannerFactory {

    /**
     * 根据特定参数创建路径规划器
     *
     * @param routePlanParam 路径规划参数
     * @return 对应的路径规划器实例
     */
    public static RoutePlanner createPlanner(RoutePlanParam routePlanParam) {
        if (routePlanParam == null) {
            // A null parameter is rejected here instead of reaching plan(), which would otherwise
            // return -1000.
            throw new IllegalArgumentException("createRoutePlanner error,routePlanParam is null");
        }

        RoutePlanner routePlanner;

        // 特殊模式优先级最高
        if (routePlanParam.getPlanMode() == 32) {
            routePlanner = new SpecialModePlanner(routePlanParam);
            return routePlanner;
        }

        // 根据网络模式和车辆参数选择规划策略
        switch (routePlanParam.getPlanNetMode()) {
            case 0:
                // Net mode 0 always picks the offline-mapped pair.
                routePlanner = (routePlanParam.getTruckSetting() != null) ?
                        new TruckWeightPlanner(routePlanParam) : new BasicPlanner(routePlanParam);
                break;

            case 1:
                // Net mode 1 always picks the multi-route pair, whatever the connectivity.
                routePlanner = (routePlanParam.getTruckSetting() != null) ?
                        new TruckPlanner(routePlanParam) : new MultiRoutePlanner(routePlanParam);
                break;

            case 2:
                // Net mode 2 decides by data coverage; for example, a truck with every point
                // offline mapped gets TruckWeightPlanner, and one with any unmapped point gets
                // TruckPlanner.
                routePlanner = (routePlanParam.getTruckSetting() != null) ?
                        (RoutePlanValidator.isAllPointsOfflineMapped(routePlanParam) ?
                                new TruckWeightPlanner(routePlanParam) : new TruckPlanner(routePlanParam)) :
                        (RoutePlanValidator.isAllPointsOfflineMapped(routePlanParam) ?
                                new BasicPlanner(routePlanParam) : new MultiRoutePlanner(routePlanParam));
                break;

            // Net mode 3 chooses by connectivity. Without a network, trucks get TruckWeightPlanner,
            // which keeps the truck parameters.
            case 3:
                if (CldPhoneNet.isNetConnected()) {
                    routePlanner = (routePlanParam.getTruckSetting() != null) ?
                            new TruckPlanner(routePlanParam) : new MultiRoutePlanner(routePlanParam);
                } else {
                    routePlanner = (routePlanParam.getTruckSetting() != null) ?
                            new TruckWeightPlanner(routePlanParam) : new BasicPlanner(routePlanParam);
                }
                break;

            // Any other net mode also chooses by connectivity, and an offline truck likewise keeps
            // TruckWeightPlanner.
            default:
                // Gives the same outcome as case 3 for every unlisted mode.
                routePlanner = CldPhoneNet.isNetConnected() ?
                        (routePlanParam.getTruckSetting() != null ?
                                new TruckPlanner(routePlanParam) : new MultiRoutePlanner(routePlanParam)) :
                        (routePlanParam.getTruckSetting() != null ?
                                new TruckWeightPlanner(routePlanParam) : new BasicPlanner(routePlanParam));
                break;
        }

        return routePlanner;
    }
}
