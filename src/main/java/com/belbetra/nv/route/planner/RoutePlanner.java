/*
 * Plans a route through the engine's route-plan API as a template method. plan() runs checkParams,
 * then the beforePlan hook, loads the start, destination, pass and avoid points into CldRoute,
 * calls the engine, and ends in either handlePlanError or onPlanSucceeded, which subclasses
 * supply. The static lastPlanParam holds the last parameter set that planned successfully and is
 * shared by every planner. issameParam compares against it, and a failed recovery that has already
 * cleared the old route replays it. Planners come from RoutePlannerFactory, and plan() returns 0
 * on success.
 */
package com.belbetra.nv.route.planner;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CoordConverter;
import com.belbetra.nv.map.CldMapOptions;
import com.belbetra.nv.map.CldMapUpdater;
import com.belbetra.nv.map.CldMapView;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.WalkRouteMarkers;
import com.belbetra.nv.route.check.RoutePlanValidator;
import com.belbetra.nv.route.entity.RoutePlanParam;

import hmi.packages.HPHistoryPositionAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPRoutePlanAPI.HPRPErrorInfo;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import java.util.ArrayList;

/**
 * 路径规划器抽象基类
 */
public abstract class RoutePlanner {
    /**
     * Engine route-plan API fetched once in the constructor; subclasses call it directly.
     */
    protected final HPRoutePlanAPI planApi;
    protected final RoutePlanParam routeParam;
    /**
     * Assigned only after a successful plan; being static, it is shared by all planner instances
     * and persists between calls.
     */
    public static RoutePlanParam lastPlanParam;
    /**
     * Upper bound on replays of lastPlanParam after a failed recovery plan has cleared the
     * previous route; the loop stops at the first replay returning 0.
     */
    public int recoverRetryCount = 4;

    /**
     * 构造函数
     *
     * @param routePlanParam 路径规划参数
     */
    protected RoutePlanner(RoutePlanParam routePlanParam) {
        this.routeParam = routePlanParam;
        this.planApi = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI();
    }

    /**
     * 判断两个算路参数是否相同
     *
     * @param pRoutePlanParam 路径规划参数
     * @return boolean 两个算路参数是否相同
     */
    private boolean issameParam(RoutePlanParam pRoutePlanParam) {
        boolean isSame = false;
        // True only when the two objects are not equals() yet agree on plan mode, net mode, option
        // and truck setting, and also on the weight flag when a truck setting is present; null on
        // either side, or equal objects, give false.
        if (pRoutePlanParam != null && lastPlanParam != null && !pRoutePlanParam.equals(lastPlanParam)) {
            if (pRoutePlanParam.getPlanMode() == lastPlanParam.getPlanMode()
                    && pRoutePlanParam.getPlanNetMode() == lastPlanParam.getPlanNetMode()
                    && pRoutePlanParam.getPlanOption() == lastPlanParam.getPlanOption()
                    && RoutePlanValidator.isSameTruckSetting(pRoutePlanParam.getTruckSetting(), lastPlanParam.getTruckSetting())) {
                if (pRoutePlanParam.getTruckSetting() != null) {
                    isSame = pRoutePlanParam.isWeightJoinCal() == lastPlanParam.isWeightJoinCal();
                } else {
                    isSame = true;
                }
            }
        }
        return isSame;
    }

    public int plan() {
        // A nonzero check code is returned as is, without touching CldRoute or calling any hook.
        int ret = checkParams();
        if (ret == 0) {
            beforePlan();
            HPRPPosition mStart = routeParam.getStart();
            HPRPPosition mDestination = routeParam.getDestination();
            ArrayList<HPRPPosition> passLst = routeParam.getPassPoints();
            ArrayList<HPRPPosition> avoidLst = routeParam.getAvoidPoints();
            int planMode = routeParam.getPlanMode();
            routeParam.getPlanNetMode();
            int PlanOption = routeParam.getPlanOption();
            boolean isRecoverLastRoute = routeParam.isRecoverLastRoute();
            HPRPErrorInfo errInfo = routeParam.getErrorInfo();
            CldLog.log("RP", " start" + mStart.uiName + ";start.x=" + mStart.getPoint().x
                    + ";start.y=" + mStart.getPoint().y);
            CldLog.log("RP", " start Kcode:" +
                    CoordConverter.worldToKCode(CldNvBaseEnv.getHpSysEnv(), mStart.getPoint()));
            CldLog.log("RP", " end Kcode:" +
                    CoordConverter.worldToKCode(CldNvBaseEnv.getHpSysEnv(), mDestination.getPoint()));
            CldLog.log("RP", " des =" + mDestination.uiName + ";mDestination.x="
                    + mDestination.getPoint().x + ";mDestination.y=" + mDestination.getPoint().y);
            CldLog.log("RP", " planMode = " + planMode + ";routePlanParam.PlanOption=" + PlanOption);
            // History recording is turned off for plan mode 32 and on for every other mode.
            setHistoryAdding(planMode != 32);
            boolean lastRouteIsClear = false;
            // Marks planning in progress; reset after the engine call on both the success and
            // error paths.
            CldRoute.setPlanningRoute(true);
            // Snapshot of the pass and avoid points CldRoute holds before they are cleared, so a
            // failed recovery plan can put them back.
            ArrayList<HPRPPosition> passLstBack = new ArrayList<HPRPPosition>();
            ArrayList<HPRPPosition> avoidLstBack = new ArrayList<HPRPPosition>();
            for (int i = 0; i < CldRoute.getNumOfPass(); i++) {
                passLstBack.add(CldRoute.getPass(i));
            }
            for (int i = 0; i < CldRoute.getNumOfAvoid(); i++) {
                avoidLstBack.add(CldRoute.getAvoid(i));
            }
            CldRoute.clearPass();
            CldRoute.clearAvoid();
            // An existing route is dropped unless this is a recovery whose parameters match
            // lastPlanParam, and an online route is dropped only while the network is connected;
            // lastRouteIsClear records the drop for the recovery path below.
            if (CldRoute.isPlannedRoute() && !(isRecoverLastRoute && issameParam(routeParam))) {
                if (!CldRoute.isOnlineRoute() || CldPhoneNet.isNetConnected()) {
                    CldRoute.clearRoute();
                    lastRouteIsClear = true;
                }
            } else {
                // When the route is kept, an online result with no selected alternative gets
                // alternative 1 selected.
                if (CldRoute.isOnlineRoute() && !CldRoute.isMulRouteSelected()) {
                    CldRoute.selectMulRoute(1);
                }
            }
            CldRoute.clearAvoidRoadUIDs();
            CldRoute.setStart(mStart);
            CldRoute.setDestination(mDestination);
            // Invalid pass or avoid points are skipped, and a null list adds nothing.
            if (passLst != null) {
                for (HPRPPosition tempPassPoint : passLst) {
                    if (RoutePlanValidator.isValidPosition(tempPassPoint))
                        CldRoute.addPass(tempPassPoint);
                }
            }

            if (avoidLst != null) {
                for (HPRPPosition tempAvoidPoint : avoidLst) {
                    if (RoutePlanValidator.isValidPosition(tempAvoidPoint))
                        CldRoute.addAvoid(tempAvoidPoint);
                }
            }

            CldRoute.setCalRouteNetAction(routeParam.getPlanNetMode());
            // 恢复上次路线的算路选项
            if (isRecoverLastRoute) {
                // Bit 0 is added only to the value sent to the engine; on success CldRoute stores
                // routeParam.getPlanOption() without it.
                PlanOption |= 1;
            }
            int retParam = planApi.plan(planMode, PlanOption);
            if (retParam != 0) {
                if (errInfo != null) {
                    planApi.getErrorInfo(errInfo);
                    CldLog.log("RP", "cal errInfo.getRpRet:" + errInfo.lRpRet);
                }
                // On failure during a recovery, the backed-up pass and avoid points replace the
                // ones just loaded.
                if (isRecoverLastRoute) {
                    CldRoute.clearPass();
                    CldRoute.clearAvoid();

                    for (HPRPPosition passPoint : passLstBack) {
                        if (RoutePlanValidator.isValidPosition(passPoint))
                            CldRoute.addPass(passPoint);
                    }
                    for (HPRPPosition avoidPoint : avoidLstBack) {
                        if (RoutePlanValidator.isValidPosition(avoidPoint))
                            CldRoute.addAvoid(avoidPoint);
                    }

                    // 上次路线已被清除时,以上次成功的算路参数重新算路以恢复
                    if (lastRouteIsClear) {
                        // Each replay builds a fresh planner for lastPlanParam through the factory
                        // and calls plan recursively, so the replay can itself clear, recover and
                        // log; while lastPlanParam is null, each iteration does nothing.
                        for (int i = 0; i < recoverRetryCount; i++) {
                            if (lastPlanParam != null) {
                                RoutePlanner planner = RoutePlannerFactory.createPlanner(lastPlanParam);
                                int recoverCalRet = planner.plan();
                                CldLog.log("RP", "CldRoute.isOnlineRoute():" + CldRoute.isOnlineRoute());
                                CldLog.log("RP", "hmi recover last count:" + i);
                                CldLog.log("RP", "hmi recover last ret:" + recoverCalRet);
                                if (recoverCalRet == 0) {
                                    // After a successful online replay the previous alternative is
                                    // reselected, or 1 when that index exceeds the route count;
                                    // for example, 2 routes with index 3 selected gives 1.
                                    if (CldRoute.isOnlineRoute())
                                        CldRoute.selectMulRoute(
                                                CldRoute.getNumOfMulRoute() < CldRoute.getSelectMulRouteIndex() ? 1 : CldRoute.getSelectMulRouteIndex());
                                    break;
                                }
                            }
                        }
                    }

                }

                // The subclass maps the engine code, and that result is what plan returns, even
                // when a replay succeeded.
                retParam = handlePlanError(retParam, errInfo);
            } else {
                // The route count is reset to 0 before onPlanSucceeded, so the count
                // MultiRoutePlanner sets in that hook is the one kept.
                CldRoute.resetCurRouteParams();
                CldRoute.setMultRouteMum(0);
                // This parameter becomes the recovery target and the comparison base for later
                // plans.
                lastPlanParam = routeParam;
                CldRoute.setPlanMode(routeParam.getPlanMode());
                CldRoute.setPlanOption(routeParam.getPlanOption());
                CldMapView mv = CldMapUpdater.getMapView();
                if (mv != null) {
                    CldMapOptions mapOption = mv.getMapOption();
                    mapOption.isHaveRoute = true;
                    mv.setMapOption(mapOption);
                }
                CldGuide.setRefreshType(1);
                // Walk-route markers are cleared before the hook, so SpecialModePlanner draws onto
                // a clean state.
                WalkRouteMarkers.clearWalkRoute();
                onPlanSucceeded();
            }

            CldLog.log("RP", "cal result:" + retParam);
            CldRoute.setPlanningRoute(false);
            // Route state is saved on both paths, after the planning flag is reset.
            CldRoute.saveParams();
            ret = retParam;
        }
        return ret;
    }

    /**
     * 准备阶段hook方法
     */
    protected abstract void beforePlan();

    /**
     * 参数检查，子类可覆写以添加特定检查
     *
     * @return 参数检查结果错误码
     */
    protected int checkParams() {
        // -1000 for a missing parameter; otherwise the route-distance check decides, and only 0
        // lets plan() proceed.
        if (routeParam == null) {
            return -1000;
        }

        HPRPPosition mStart = routeParam.getStart();
        HPRPPosition mDestination = routeParam.getDestination();

        if (RoutePlanValidator.isValidPosition(mStart)
                && RoutePlanValidator.isValidPosition(mDestination)) {
            if (RoutePlanValidator.isSamePosition(mStart, mDestination)) {
            }
        }

        return RoutePlanValidator.checkRouteDistance(routeParam);
    }

    /**
     * 设置是否添加历史账
     */
    protected void setHistoryAdding(boolean b) {
        HPHistoryPositionAPI mHistoryPositionAPI = CldNvBaseEnv.getHpSysEnv()
                .getHistoryPositionAPI();
        // Nothing happens when the environment provides no history API.
        if (mHistoryPositionAPI != null) {
            mHistoryPositionAPI.switchAdding(b);
        }
    }


    /**
     * 错误处理hook方法
     *
     * @param retCode 错误码
     * @param errInfo 错误信息对象
     * @return int 错误码
     */
    protected abstract int handlePlanError(int retCode, HPRPErrorInfo errInfo);

    /**
     * 算路成功hook方法
     */
    protected abstract void onPlanSucceeded();

    /**
     * 获取错误信息
     *
     * @return HPRPErrorInfo 错误信息对象
     */
    public HPRPErrorInfo getErrorInfo() {
        return routeParam.getErrorInfo();
    }

}
