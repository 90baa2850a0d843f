/*
 * Builds route-planning requests from caller nodes, hands them to the route engine and reads back
 * the planned alternative routes. routePlan turns the start, pass and destination nodes into
 * engine positions through planParamsConvert and positionConvert, using the current location when
 * no start is given. It adapts the engine's IRoutePlanListener callbacks to the simpler
 * RoutePlanListener, closing the shared CldProgress dialog on success, failure and cancel. The
 * other methods read or change the engine's multi-route state, with route indexes counted from 1.
 * One lazily created instance is shared through getInstance.
 */
package com.belbetra.navisdk.routeplan;

import android.content.Context;
import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.CoordinateConverter;
import com.belbetra.navisdk.util.view.CldProgress;
import com.belbetra.navisdk.utils.CldRouteUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.location.CoordConverter;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.check.RoutePlanValidator;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.listener.IRoutePlanListener;

import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import java.util.ArrayList;
import java.util.List;

public class CldRoutePlaner {

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static CldRoutePlaner routePlaner;

	/**
	 * Callback the caller passes to routePlan; on each outcome the progress dialog is cancelled
	 * before the matching method is called.
	 */
	public interface RoutePlanListener {
		void onRoutePlanSuccessed();

		void onRoutePlanFaied(int errorCode, String message);

		void onRoutePlanCanceled();
	}

	public static CldRoutePlaner getInstance() {
		if (routePlaner == null) {
			synchronized (CldRoutePlaner.class) {
				if (routePlaner == null) {
					routePlaner = new CldRoutePlaner();
				}
			}
		}
		return routePlaner;
	}

	/**
	 * 普通路程规划，起点为手机当前位置
	 * 
	 * @param context
	 * @param destinationNode
	 * @param planPreference
	 * @param routePlanListener
	 */
	public void routePlan(Context context, RoutePlanNode destinationNode,
			int planPreference, final RoutePlanListener routePlanListener) {
		// With null start and pass nodes, planParamsConvert uses the locator position as the
		// start.
		routePlan(context, null, null, destinationNode, planPreference,
				routePlanListener);
	}

	/**
	 * 普通路程规划，包含起点，经由点，终点。
	 * 
	 * @param context
	 * @param startNode
	 *            传入null表示不设置起点，起点为手机当前位置
	 * @param passNode
	 * @param destinationNode
	 * @param planPreference
	 * @param routePlanListener
	 */
	public void routePlan(Context context, RoutePlanNode startNode,
			List<RoutePlanNode> passNode, RoutePlanNode destinationNode,
			int planPreference, final RoutePlanListener routePlanListener) {
		RoutePlanParam routePlanParam = planParamsConvert(startNode, passNode,
				destinationNode, planPreference);
		// A null parameter means there is no network and not every point is offline-mapped; the
		// engine is never called, and the fixed code -1 reports this.
		if (routePlanParam == null) {
			CldProgress.cancelProgress();
			if (routePlanListener != null) {
				routePlanListener.onRoutePlanFaied(-1, "无网络、不能离线规划，路径规划失败");
			}
			return;
		}
		CldRoute.planRoute(routePlanParam, new IRoutePlanListener() {

			@Override
			public void onRoutePlanSucess() {

				CldProgress.cancelProgress();
				// Any whole-route view still showing is cancelled before showWholeRoute is called
				// for the new route; the map is refreshed only after the caller has been notified.
				if (CldMapApi.isWholeRoute()) {
					CldMapApi.cancelWholeRoute();
				}
				CldMapApi.showWholeRoute();
				if (routePlanListener != null) {
					routePlanListener.onRoutePlanSuccessed();
				}
				CldMapController.getInstatnce().updateMap(true);
			}

			@Override
			public void onRoutePlanStart() {
				// A route left from an earlier plan is cleared, with its whole-route view, as soon
				// as the new plan starts.
				if (CldRoute.isPlannedRoute()) {
					CldMapApi.cancelWholeRoute();
					CldRoute.clearRoute();
				}
			}

			@Override
			public void onRoutePlanFail(int errType) {
				CldProgress.cancelProgress();
				if (routePlanListener != null) {
					// The engine's error type is passed through unchanged; only its text comes
					// from CldRouteUtil.formateError.
					String failInfo = CldRouteUtil
							.formateError(errType);
					routePlanListener
							.onRoutePlanFaied(errType, failInfo);
				}
			}

			@Override
			public void onRoutePlanCancle() {
				CldProgress.cancelProgress();
				if (routePlanListener != null) {
					routePlanListener.onRoutePlanCanceled();
				}
			}
		});
	}

	/**
	 * Returns null only when there is no network and the validator reports that not all points are
	 * offline-mapped; otherwise it returns a fully filled parameter.
	 */
	private RoutePlanParam planParamsConvert(RoutePlanNode startNode,
			List<RoutePlanNode> passNode, RoutePlanNode destinationNode,
			int planPreferType) {
		RoutePlanParam routePlanParam = new RoutePlanParam();
		// These defaults are overridden by the preference mapping below. The offline branch at
		// the end, once the points are set, overrides the option and net mode again.
		routePlanParam.setPlanOption(32);
		routePlanParam.setPlanNetMode(3);
		routePlanParam.setRecoverLastRoute(true);
		routePlanParam.setAvoidPoints((ArrayList) null);
		// Maps the preference to a plan mode and option. 32 keeps mode 32 with option 0; 48 and 49
		// both become mode 1 with option 56; 50 becomes mode 2 and 56 becomes mode 8, both with
		// option 48; 1 keeps mode 1 with option 40; any other value is passed as the mode with
		// option 32.
		if (planPreferType == 32) {
			routePlanParam.setPlanMode(planPreferType);
			routePlanParam.setPlanOption(0);
		} else if (planPreferType == 48
				|| planPreferType == 49) {
			routePlanParam.setPlanMode(1);
			routePlanParam.setPlanOption(56);
		} else if (planPreferType == 50) {
			routePlanParam.setPlanMode(2);
			routePlanParam.setPlanOption(48);
		} else if (planPreferType == 56) {
			routePlanParam.setPlanMode(8);
			routePlanParam.setPlanOption(48);
		} else if (planPreferType == 1) {
			routePlanParam.setPlanMode(planPreferType);
			routePlanParam.setPlanOption(40);
		} else {
			routePlanParam.setPlanMode(planPreferType);
			routePlanParam.setPlanOption(32);
		}

		// The locator position is used only when both of its coordinates are positive; otherwise
		// the start stays null and positionConvert returns null for it.
		if (startNode == null) {
			HPWPoint startPoint = CldLocator.getPosition();
			if (startPoint != null && startPoint.x > 0 && startPoint.y > 0) {
				startNode = new RoutePlanNode(startPoint.y, startPoint.x,
						"我的位置", "");
			}
		}
		HPRPPosition start = positionConvert(startNode);
		HPRPPosition destination = positionConvert(destinationNode);
		routePlanParam.setStart(start);
		routePlanParam.setDestination(destination);
		// Pass nodes are converted in list order; a null or empty list sets no pass points.
		if (passNode != null && passNode.size() > 0) {
			ArrayList<HPRPPosition> pass = new ArrayList<HPRPPosition>();
			for (int i = 0; i < passNode.size(); i++) {
				HPRPPosition passPos = positionConvert(passNode.get(i));
				pass.add(passPos);
			}
			routePlanParam.setPassPoints(pass);
		} else {
			routePlanParam.setPassPoints((ArrayList<HPRPPosition>) null);
		}
		// 无网络且不能离线规划时返回null
		if (!CldPhoneNet.isNetConnected()
				&& !RoutePlanValidator.isAllPointsOfflineMapped(routePlanParam)) {
			// The validator receives the parameter only after the start, destination and pass
			// points have been set on it.
			return null;
		} else if (!CldPhoneNet.isNetConnected()
				&& RoutePlanValidator.isAllPointsOfflineMapped(routePlanParam)) {
			// 无网络但可以离线规划
			routePlanParam.setPlanOption(68);
			routePlanParam.setPlanNetMode(0);
		}
		return routePlanParam;
	}

	/**
	 * Returns null for a null node. WGS84 input goes through toWgs84Coords, which takes latitude
	 * before longitude and returns longitude at index 0. GCJ02 input becomes a kCode string and
	 * then a world point, and the point stays null if that string is empty. Any other type is
	 * converted by LatLngConvertCld and truncated to long.
	 */
	private HPRPPosition positionConvert(RoutePlanNode inNode) {
		HPRPPosition node = null;
		if (inNode != null) {
			node = new HPRPPosition();
			node.uiName = inNode.getName();
			HPDefine.HPWPoint wPoint = null;
			String kCode = null;
			switch (inNode.getCoordinateType()) {
			case WGS84:
				long[] lonAndLat = CoordConverter.toWgs84Coords(
						CldNvBaseEnv.getHpSysEnv(), inNode.getLatitude(),
						inNode.getLongitude(), 0);
				wPoint = new HPDefine.HPWPoint();
				wPoint.x = lonAndLat[0];
				wPoint.y = lonAndLat[1];
				break;
			case GCJ02:
				kCode = CoordConverter.toKCode(inNode.getLongitude(),
						inNode.getLatitude(), 0);
				break;
			default:
				LatLng pos = new LatLng(inNode.getLatitude(),
						inNode.getLongitude());
				pos = CoordinateConverter.LatLngConvertCld(pos);
				wPoint = new HPDefine.HPWPoint();
				wPoint.x = (long) pos.longitude;
				wPoint.y = (long) pos.latitude;
				break;
			}
			if (wPoint == null && !TextUtils.isEmpty(kCode)) {
				wPoint = CoordConverter.kCodeToWorldPoint(
						CldNvBaseEnv.getHpSysEnv(), kCode);
			}
			node.setPoint(wPoint);
		}
		return node;
	}

	/**
	 * 判断是否有规划好的路线
	 * 
	 * @return
	 */
	public boolean hasPlannedRoute() {
		// A route that is still being planned also counts as planned.
		boolean palnResult = CldRoute.isPlannedRoute()
				|| CldRoute.isPlanningRoute();
		return palnResult;
	}

	/**
	 * 清除路径规划
	 */
	public void clearRoute() {
		getRouteMainRoadName(1, 3);
		// When getNumOfMulRoute returns 0, this selection is skipped.
		setSelectRouteByIndex(1);
		CldRoute.clearRoute();
	}

	/**
	 * 设置选中第index条路线
	 * 
	 * @param index
	 *            取值1~getNumOfMulRoute()
	 */
	public void setSelectRouteByIndex(int index) {
		// Out-of-range indexes are ignored without notice; with 3 routes, for example, both 0 and
		// 4 return without any change.
		if (index > getNumOfMulRoute() || index < 1) {
			return;
		}
		CldRoute.highlightMulRoute(index);
	}

	/**
	 * 获取选中的路线下标
	 * 
	 * @return
	 */
	public int getSelectedRouteIndex() {
		int index = CldRoute.getHighLightMulRouteIndex();
		return index;
	}

	/**
	 * 获取备选路线数，包含主路线
	 * 
	 * @return 0 表示没有规划路线，已规划时至少返回1，index可以从1 到这个返回值之间取
	 */
	public int getNumOfMulRoute() {
		int mulRouteNum = CldRoute.getNumOfMulRoute();
		// When the engine reports no alternatives, a planned or planning route still counts as one
		// route.
		if (mulRouteNum <= 0) {
			mulRouteNum = hasPlannedRoute() ? 1 : 0;
		}
		return mulRouteNum;
	}


	/**
	 * 获取路线主要道路信息
	 * 
	 * @param index
	 *            索引取值必须为 1~getNumOfMulRoute
	 * @param wantNumber
	 *            想要得到的道路数量
	 * 
	 * @return
	 */
	public String getRouteMainRoadName(int index, int wantNumber) {
		return CldRoute.getRouteMainRoadSimpleDescEx(index, wantNumber);
	}

	/**
	 * 获取指定编号的备用路线的总长度、总时间
	 * 
	 * @param index
	 * @return 总长度、总时间
	 */
	public long[] getRouteDistanceAndTime(int index) {
		// The index is passed to the engine unchecked. The engine fills both holders, and the
		// returned array holds the distance at 0 and the time at 1.
		HPLongResult out_totalDistance = new HPLongResult();
		HPLongResult out_totalTime = new HPLongResult();
		CldRoute.getMulRouteDisAndTime(index, out_totalDistance, out_totalTime);
		long[] distanceAndTime = new long[] { out_totalDistance.getData(),
				out_totalTime.getData() };
		return distanceAndTime;
	}
}
