/*
 * Offline-mapped truck planner that, when weight should not join the calculation, sends the engine
 * a weight of 1 and restores the caller's value afterwards. The swap edits the RoutePlanParam's
 * own truck setting object. restoreWeight undoes it from either result hook and sends the restored
 * setting to the engine again.
 */
package com.belbetra.nv.route.planner.strategy;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.entity.RoutePlanParam;

import hmi.packages.HPKintrAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPRoutePlanAPI;

/**
 * 货车权重特殊策略规划器
 */
public class TruckWeightPlanner extends BasicPlanner {

    // 存储原始重量设置
    short savedWeight = 1;

    public TruckWeightPlanner(RoutePlanParam routePlanParam) {
        super(routePlanParam);
    }

    @Override
    protected int checkParams() {
        int ret = super.checkParams();

        // 货车专用参数检查
        if (routeParam.getTruckSetting() == null) {
            // A missing truck setting gives -1200 even when the offline check passed.
            ret = -1200;
        }

        return ret;
    }

    @Override
    public int plan() {
        HPOSALDefine.HPTruckSetting truckSetting = routeParam.getTruckSetting();
        if (truckSetting != null) {
            // 保存原始重量设置，然后置为1
            if (!routeParam.isWeightJoinCal()) {
                // Example: an iWeight of 30 with weight not joining is saved as 30, sent as 1, and
                // set back to 30 after the plan.
                savedWeight = truckSetting.iWeight;
                truckSetting.iWeight = 1;
            }
            CldLog.log("RP", "weight set:" + truckSetting.iWeight);

            // 设置车辆参数
            CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setTruckParams(truckSetting);
            // 0 when weight joins the calculation, 1 otherwise, the same as TruckPlanner.
            HPKintrAPI.setTruckParam(routeParam.isWeightJoinCal() ? 0 : 1);
        }

        return super.plan();
    }

    @Override
    protected int handlePlanError(int retCode, HPRoutePlanAPI.HPRPErrorInfo errInfo) {
        HPOSALDefine.HPTruckSetting truckSetting = routeParam.getTruckSetting();

        // 牌照检测失败的特殊处理
        if ((123 == errInfo.lRpRet || -1 == errInfo.lRpRet)
                && truckSetting != null
                && truckSetting.uiLicenseNumberType == 8) {
            // Both return paths restore first, so the -1300 case also hands back the setting with
            // its original weight.
            restoreWeight();
            return -1300;
        }

        // 恢复权重设置
        restoreWeight();
        return super.handlePlanError(retCode, errInfo);
    }

    @Override
    protected void onPlanSucceeded() {
        // Restores before the inherited hook, which does nothing.
        restoreWeight();
        super.onPlanSucceeded();
    }

    /**
     * 恢复原始重量设置
     */
    private void restoreWeight() {
        HPOSALDefine.HPTruckSetting truckSetting = routeParam.getTruckSetting();
        // Skipped when weight joins, since nothing was swapped; savedWeight keeps its initial 1
        // until plan stores a value.
        if (truckSetting != null && !routeParam.isWeightJoinCal()) {
            truckSetting.iWeight = savedWeight;
            CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setTruckParams(truckSetting);
            CldLog.log("RP", "weight set weightNotJoinCalWeightIndexBack:" + truckSetting.iWeight);
        }
    }
}
