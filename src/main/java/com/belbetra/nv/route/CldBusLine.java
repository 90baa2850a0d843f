/*
 * Holds a single bus-route planning state. planoute validates the start and destination, clears
 * earlier results, maps the plan mode to a CldBusPlanType and asks CldKBusPlanAPI for schemes; the
 * callback then fills allBusLines, selects the first scheme and reports to the listener. The lock
 * object guards the plan state shared by the callback, the locked accessors and drawBusLine.
 * drawBusLine renders the selected scheme on the surface identified by hVSN: walk segments, ride
 * segments, boarding and alighting bubbles, then start and end icons. destroy drops the instance
 * so the next getInstance builds a fresh one.
 */
package com.belbetra.nv.route;

import android.graphics.Color;

import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseVars;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CoordConverter;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.check.RoutePlanValidator;
import com.belbetra.nv.route.listener.IRoutePlanListener;
import com.belbetra.ols.module.bus.CldKBusPlanAPI;
import com.belbetra.ols.module.bus.CldKBusPlanAPI.CldBusPlanType;
import com.belbetra.ols.module.bus.CldSapKRpsParm.CldChangeSegment;
import com.belbetra.ols.module.bus.CldSapKRpsParm.CldPtsChangeScheme;
import com.belbetra.ols.module.bus.CldSapKRpsParm.CldStation;
import com.belbetra.ols.module.bus.CldSapKRpsParm.CldWalkSegment;
import com.belbetra.ols.tools.CldShapeCoords;

import hmi.facades.HWPicresAPI;
import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapControl.HPDrawWorldPolylineInterface;
import hmi.packages.HPDefine.HPIRect;
import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPPoint;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交的路线规划数据类
 * 
 */
public class CldBusLine {
	/**
	 * Created lazily by getInstance and set back to null by destroy.
	 */
	private static CldBusLine instance;

	/** 线程同步的key */
	private Object lock = new Object();

	/** 当前条选中的具体路线 */
	private CldPtsChangeScheme selectedBusLine;
	/**
	 * Set only when a plan returns at least one scheme; drawBusLine draws nothing while it is
	 * false.
	 */
	private boolean routePlanned;// 是否已规划
	/**
	 * True from a request passing validation until the callback handles the result, whether it
	 * succeeds or fails.
	 */
	private boolean planning;// 是否在规划中

	/**
	 * Stored only on a successful non-empty result, so the getters below fall back to defaults
	 * until then.
	 */
	private BusRoutePlanParam routePlanParam;
	// 所有规划出的公交路线
	private ArrayList<CldPtsChangeScheme> allBusLines;

	private CldBusLine() {
		synchronized (lock) {
			selectedBusLine = null;
			routePlanned = false;
			planning = false;
			routePlanParam = null;
			// Created here and emptied, not replaced, on each reset; only destroy sets it to null.
			allBusLines = new ArrayList<CldPtsChangeScheme>();
		}
	}

	/**
	 * Builds the instance on the first call and again after destroy has set it to null.
	 */
	public static CldBusLine getInstance() {
		if (instance == null) {
			instance = new CldBusLine();
		}
		return instance;
	}

	private void resetState() {
		synchronized (lock) {
			selectedBusLine = null;
			routePlanned = false;
			planning = false;
			routePlanParam = null;
			allBusLines.clear();
		}
	}

	/**
	 * Besides clearing state, nulls the list so a plan callback still pending finds allBusLines
	 * null and discards its result, and nulls instance so getInstance starts over.
	 */
	public void destroy() {
		synchronized (lock) {
			resetState();
			allBusLines = null;
			instance = null;
		}
	}

	/**
	 * Drops the current plan and selection but keeps the instance and its list, unlike destroy.
	 */
	public void clearRoute() {
		synchronized (lock) {
			selectedBusLine = null;
			routePlanParam = null;
			routePlanned = false;
			planning = false;
			allBusLines.clear();
		}
	}

	/**
	 * 获取所有的公交路线
	 * 
	 * @return
	 */
	public List<CldPtsChangeScheme> getAllBusLine() {
		// Returns the live list, not a copy: it is emptied by clearRoute, by destroy and at the
		// start of every plan request.
		return allBusLines;
	}

	/**
	 * 
	 * @param routePlanParam
	 *            规划参数
	 * @param busPlanListener
	 *            公交线路结果
	 * @return 0 已发出规划请求; -1 起点或者终点信息错误
	 */
	public int planoute(final BusRoutePlanParam routePlanParam, final IRoutePlanListener busPlanListener) {
		if (busPlanListener != null) {
			busPlanListener.onRoutePlanStart();
		}
		// Earlier results here and in CldRoute are cleared before validation, so even a rejected
		// request leaves no previous plan behind.
		resetState();
		CldRoute.clearRoute();
		int error = 0;
		final CldShapeCoords startTemp = new CldShapeCoords();
		final CldShapeCoords destinationTemp = new CldShapeCoords();

		final HPRPPosition start = routePlanParam.getStart();
		final HPRPPosition destination = routePlanParam.getDestination();
		final int planMode = routePlanParam.getPlanMode();
		final int district = routePlanParam.getDistrict();
		// On rejection the listener has already had onRoutePlanStart but gets no success or fail
		// call, and planning stays false.
		if (!RoutePlanValidator.isValidPosition(start) || !RoutePlanValidator.isValidPosition(destination)) {
			// 如果起点或者终点信息错误
			error = -1;
			return error;
		}
		// Cleared again by the callback on either outcome.
		this.planning = true;
		startTemp.setX(start.getPoint().x);
		startTemp.setY(start.getPoint().y);
		destinationTemp.setX(destination.getPoint().x);
		destinationTemp.setY(destination.getPoint().y);
		CldBusPlanType cldBusPlanType = new CldBusPlanType();
		// Maps planMode to tool and preference codes, e.g. mode 5 gives planTool 0 and
		// planFavorite 2; mode 2 is the only one with planTool 1, and modes other than 1, 2, 4, 5
		// and 6 leave CldBusPlanType as constructed.
		if (planMode == 1) {
			cldBusPlanType.planTool = 0;
			cldBusPlanType.planFavorite = 3;
		} else if (planMode == 5) {
			cldBusPlanType.planTool = 0;
			cldBusPlanType.planFavorite = 2;
		} else if (planMode == 4) {
			cldBusPlanType.planTool = 0;
			cldBusPlanType.planFavorite = 0;
		} else if (planMode == 2) {
			cldBusPlanType.planTool = 1;
			cldBusPlanType.planFavorite = 3;
		} else if (planMode == 6) {
			cldBusPlanType.planTool = 0;
			cldBusPlanType.planFavorite = 4;
		}

		CldKBusPlanAPI api = CldKBusPlanAPI.getInstance();
		api.getBusRoutePlan(startTemp, destinationTemp, cldBusPlanType, new CldKBusPlanAPI.ICldBusRoutePlanListener() {
			@Override
			public void onGetResult(int errorCode, List<CldPtsChangeScheme> list) {
				// Runs under the same lock as the accessors; a null list means destroy ran after
				// the request, so the result is dropped.
				synchronized (lock) {
					CldLog.log("Bus", "errorCode :" + errorCode);
					if (allBusLines == null) {
						return;
					}
					if (errorCode == 0) {
						allBusLines.clear();
						CldLog.log("BUS", "list.size() " + list.size());
						// An empty list with errorCode 0 still reports success, yet routePlanned
						// stays false and nothing is selected, so drawBusLine draws nothing.
						if (list.size() > 0) {
							// The first scheme becomes the default selection; setSelectBusLine can
							// change it later.
							selectedBusLine = list.get(0);
							routePlanned = true;
							allBusLines.addAll(list);
							// Qualified with CldBusLine.this because the parameter of the same
							// name shadows the field.
							CldBusLine.this.routePlanParam = routePlanParam;
						}
						CldLog.log("BUS", "start : start.x = " + start.getPoint().x);
						CldLog.log("BUS", "start : start.Y = " + start.getPoint().y);
						CldLog.log("BUS", "destination : destination.X = " + destination.getPoint().x);
						CldLog.log("BUS", "destination : destination.Y = " + destination.getPoint().y);
						CldLog.log("BUS", "planMode = " + planMode);
						if (busPlanListener != null) {
							busPlanListener.onRoutePlanSucess();
						}

					} else {
						// A failure wipes every field, including planning, before the listener
						// receives the error code.
						resetState();
						if (busPlanListener != null) {
							busPlanListener.onRoutePlanFail(errorCode);
						}
					}
					planning = false;
				}
			}
		});
		// Always 0 at this point; the planning outcome reaches busPlanListener only through the
		// callback.
		return error;
	}

	/**
	 * Without a stored plan this returns a new empty HPRPPosition rather than null.
	 */
	public HPRPPosition getStart() {
		HPRPPosition start = new HPRPPosition();
		if (routePlanParam != null) {
			start = this.routePlanParam.getStart();
		}
		return start;
	}

	public HPRPPosition getDestination() {
		HPRPPosition destination = new HPRPPosition();
		if (routePlanParam != null) {
			destination = this.routePlanParam.getDestination();
		}
		return destination;
	}

	/**
	 * Defaults to mode 1 when no plan is stored.
	 */
	public int getPlanMode() {
		int planMode = 1;
		if (routePlanParam != null) {
			planMode = this.routePlanParam.getPlanMode();
		}
		return planMode;
	}

	/**
	 * Returns -1 when no plan is stored.
	 */
	public int getDistrictId() {
		int districtId = -1;
		if (routePlanParam != null) {
			districtId = this.routePlanParam.getDistrict();
		}
		return districtId;
	}

	/** 是否是实时路线规划 */
	public boolean isStartNowPlan() {
		// A stored startTime above zero counts as real-time; the parameter default of -1, zero, or
		// having no stored plan all give false.
		boolean isT = false;
		if (routePlanParam != null) {
			if (this.routePlanParam.getStartTime() > 0) {
				isT = true;
			} else {
				isT = false;
			}
		}
		return isT;
	}

	/**
	 * 获取路线的详细信息
	 * 
	 * @return 路段的详细信息信息, 如果没有规划路线, 返回空
	 */
	public ArrayList<CldPtsChangeScheme> getRouteDetailList() {
		// Hands back the same live list as getAllBusLine.
		synchronized (lock) {
			return allBusLines;
		}
	}

	public boolean isPlannedRoute() {
		synchronized (lock) {
			return routePlanned;
		}
	}

	public boolean isPlanningRoute() {
		synchronized (lock) {
			return planning;
		}
	}

	public CldPtsChangeScheme getSelectBusLine() {
		synchronized (lock) {
			return selectedBusLine;
		}
	}

	/** 设置选中路线 */
	public void setSelectBusLine(CldPtsChangeScheme selectBusLine) {
		synchronized (lock) {
			selectedBusLine = selectBusLine;
		}
	}

	/**
	 * 气泡图标
	 */
	private void drawBubbleLabel(int iLabelType, String szLabelTex, int iLeft, int iTop, int nLabelWidth,
			int nLabelHeight, int nOffsetH, int nOffsetV, int nAngleSize, int hVSN) {
		// Outline and text go straight onto the surface identified by hVSN through the system
		// graphics API.
		HPGraphicAPI pGrAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();

		// Only type 1 draws anything; every other type reaches default and draws nothing.
		switch (iLabelType) {
		case 1: {
			// Eight points trace a closed outline: the pointer tip at (iLeft, iTop), the pointer
			// base points nAngleSize/2 either side, the box corners, then the tip again. With
			// iLeft 100, iTop 50, width 200, height 50, nOffsetH 20 and angle 40 the base points
			// are (120,70) and (80,70) and the box spans x 0..200, y 70..120.
			HPLPoint[] pts = new HPLPoint[8];
			for (int i = 0; i < 8; i++) {
				pts[i] = new HPLPoint();
			}
			pts[0].x = iLeft;
			pts[0].y = iTop;
			pts[1].x = nAngleSize / 2 + iLeft;
			pts[1].y = iTop + nOffsetH;
			pts[2].x = (nLabelWidth / 2) + iLeft;
			pts[2].y = iTop + nOffsetH;
			pts[3].x = (nLabelWidth / 2) + iLeft;
			pts[3].y = iTop + nOffsetH + nLabelHeight;
			pts[4].x = iLeft - (nLabelWidth / 2);
			pts[4].y = iTop + nOffsetH + nLabelHeight;
			pts[5].x = iLeft - (nLabelWidth / 2);
			pts[5].y = iTop + nOffsetH;
			pts[6].x = iLeft - nAngleSize / 2;
			pts[6].y = iTop + nOffsetH;
			pts[7].x = iLeft;
			pts[7].y = iTop;
			pGrAPI.drawPolyLine(pts, pts.length, Color.GRAY, 0, 2, 0, hVSN);

			HPIRect rcText = new HPIRect();
			// The text box matches the rectangle below the pointer; the casts to short wrap
			// coordinates outside -32768..32767.
			rcText.left = (short) (iLeft - nLabelWidth / 2);
			rcText.right = (short) (iLeft + (nLabelWidth / 2));
			rcText.top = (short) (iTop + nOffsetH);
			rcText.bottom = (short) (iTop + nLabelHeight + nOffsetH);

			pGrAPI.drawTextW(hVSN, szLabelTex, rcText, 0xFF000000, 0xFFFFFFFF, 15, 3);
			break;
		}

		default:
			break;	
		}
	}

	/**
	 * 绘制公交的路线
	 */
	public void drawBusLine(int hVSN) {
		synchronized (lock) {
			// Nothing is drawn unless a plan succeeded with at least one scheme and a selection
			// exists.
			if (instance == null || routePlanned == false || selectedBusLine == null) {
				return;
			}

			HPGraphicAPI pGrAPI = CldNvBaseEnv.getHpSysEnv().getGraphicAPI();
			HWPicresAPI picresAPI = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv().getPicresAPI();

			int walkNum = this.selectedBusLine.getNumOfWalkScheme();
			int changeNum = this.selectedBusLine.getNumOfChangeScheme();

			List<CldWalkSegment> walkList = this.selectedBusLine.getListOfWScheme();
			List<CldChangeSegment> changeList = this.selectedBusLine.getListOfCScheme();

			CldLog.log("Bus", "walkNum :" + walkNum);
			CldLog.log("Bus", "changeNum :" + changeNum);
			if (walkList != null) {
				CldLog.log("Bus", "walkList.size() :" + walkList.size());
			}
			if (changeList != null) {
				CldLog.log("Bus", "changeList.size() :" + changeList.size());
			}

			// 绘制步行线路
			if (walkList != null) {
				for (int i = 0; i < walkList.size(); i++) {
					CldWalkSegment walkNode = walkList.get(i);
					List<CldShapeCoords> shapeLst = walkNode.getListOfShapeCoords();
					// A segment needs at least two shape points and a positive distance; points
					// that are null or have a non-positive x or y are skipped, so only the first
					// count array entries are filled and only those are drawn.
					if (shapeLst.size() >= 2 && walkNode.getDistance() > 0) {
						HPWPoint[] pt = new HPWPoint[shapeLst.size()];
						int count = 0;
						for (int j = 0; j < shapeLst.size(); j++) {
							CldShapeCoords shapePoint = shapeLst.get(j);
							if (shapePoint != null && shapePoint.getX() > 0 && shapePoint.getY() > 0) {
								pt[count] = new HPWPoint();
								pt[count].x = shapePoint.getX();
								pt[count].y = shapePoint.getY();
								count++;
							}
						}
						CldMapApi.drawWorldPolyLineOfPng(hVSN, pt, count, 1850000);
					}
				}
			}

			// 绘制换乘路线
			if (changeList != null) {
				for (int i = 0; i < changeList.size(); i++) {
					CldChangeSegment changeNode = changeList.get(i);
					List<CldShapeCoords> shapeLst = changeNode.getListOfShapeCoords();
					// Same filtering as for walk segments, but drawn through the map control,
					// whose callback receives the points as an HPLPoint array.
					if (shapeLst.size() >= 2 && changeNode.getDistance() > 0) {
						HPWPoint[] pt = new HPWPoint[shapeLst.size()];
						int count = 0;
						for (int j = 0; j < shapeLst.size(); j++) {
							CldShapeCoords shapePoint = shapeLst.get(j);
							if (shapePoint != null && shapePoint.getX() > 0 && shapePoint.getY() > 0) {
								pt[count] = new HPWPoint();
								pt[count].x = shapePoint.getX();
								pt[count].y = shapePoint.getY();
								count++;
							}
						}

						HPMapControl mapCtrl = CldNvBaseEnv.getHpSysEnv().getGlobalVars().getMapControl();
						mapCtrl.drawWorldPolyline(pt, count, new HPDrawWorldPolylineInterface() {
							@Override
							public int OnDrawWorldPolyline(Object pParams, Object ptsPoints, int hVSN) {
								HPLPoint[] lPoints = (HPLPoint[]) ptsPoints;
								if (lPoints.length > 0) {
									// Exactly two points become a single line, more become a
									// polyline, both blue at width 10; an empty array draws
									// nothing.
									if (lPoints.length == 2) {
										pGrAPI.drawLine(lPoints[0], lPoints[1], Color.BLUE, 0, 10, 0, hVSN);
									} else {
										pGrAPI.drawPolyLine(lPoints, lPoints.length, Color.BLUE, 0, 10, 0, hVSN);
									}
								}
								return 0;
							}
						}, null, hVSN);
					}
				}
			}

			// 绘制换乘上车点
			for (int i = 0; changeList != null && i < changeList.size(); i++) {
				CldChangeSegment changeNode = changeList.get(i);
				// Type 2 picks the alternate image id; type 1 and any other type keep the default.
				int changeNodeImgId = 10840;
				if (1 == changeNode.getType()) {
					changeNodeImgId = 10840;
				} else if (2 == changeNode.getType()) {
					changeNodeImgId = 10850;
				}
				List<CldShapeCoords> shapeLst = changeNode.getListOfShapeCoords();
				// Only the j == 0 pass acts, so one boarding icon and label are drawn at the first
				// shape point; an empty shape list draws none.
				for (int j = 0; j < shapeLst.size(); j++) {
					if (j == 0) {
						HPPoint position = CoordConverter.worldToScreen(shapeLst.get(0).getX(), shapeLst.get(0).getY());
						if (position != null) {
							// 画气泡图
							CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), changeNodeImgId * 100, position.x, position.y,
									32, hVSN, 0, 0,
									CldBaseVars.getInstance().scale, CldBaseVars.getInstance().scale);
							// The label joins the first station's name with the segment's line
							// name.
							drawBubbleLabel(1,
									changeNode.getListOfStation().get(0).getName() + "上车；" + changeNode.getPathLineName(),
									position.x, position.y + 20, 200, 50, 20, 30, 40, hVSN);
						}
					}
				}
				// 绘制下车点
				if (shapeLst.size() > 0
						&& (i == changeList.size() - 1 || (walkList != null && walkList.size() > i + 1 && walkList.get(i + 1).getDistance() > 0))) {
					// Reached for the last change segment, or when walk segment i+1 exists with
					// positive distance; e.g. with two change segments and walk[1] of zero
					// distance, segment 0 gets no alighting icon and segment 1 gets one as the
					// last. The shape list is non-empty here, so the ternaries pick its last
					// point.
					HPPoint position = CoordConverter.worldToScreen(
							shapeLst.get(shapeLst.size() - 1 >= 0 ? shapeLst.size() - 1 : 0).getX(), shapeLst
									.get(shapeLst.size() - 1 >= 0 ? shapeLst.size() - 1 : 0).getY());
					if (position != null) {
						// 画气泡图
						CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), 1086000, position.x, position.y,
								32, hVSN, 0, 0,
								CldBaseVars.getInstance().scale, CldBaseVars.getInstance().scale);
						// The alighting label uses the name of the segment's last station.
						List<CldStation> stations = changeNode.getListOfStation();
						drawBubbleLabel(1, stations.get(stations.size() - 1 >= 0 ? stations.size()
								- 1 : 0).getName()
								+ "下车", position.x, position.y + 20, 200, 50, 20, 30, 40, hVSN);
					}
				}
			}

			// 起点和终点
			CldShapeCoords start = this.selectedBusLine.getStartP();
			CldShapeCoords dest = this.selectedBusLine.getDestP();

			// Each of the start and end icons is drawn only when worldToScreen returns a position;
			// a null result skips that icon.
			HPPoint positionS = CoordConverter.worldToScreen(start.getX(), start.getY());
			HPPoint positionE = CoordConverter.worldToScreen(dest.getX(), dest.getY());
			if (positionS != null) {
				CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), 1426000, positionS.x, positionS.y,
						32, hVSN, 0, 0, CldBaseVars.getInstance().scale,
						CldBaseVars.getInstance().scale);
			}
			if (positionE != null) {
				CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), 1428000, positionE.x, positionE.y,
						32, hVSN, 0, 0, CldBaseVars.getInstance().scale,
						CldBaseVars.getInstance().scale);
			}
		}
	}
	
	/**
	 * 公交路线规划参数
	 * 
	 */
	public static class BusRoutePlanParam {
		/**
		 * Defaults describe an empty request: mode 1, new empty positions, district 0, startTime
		 * -1 (not real-time) and planAll 0.
		 */
		private int planMode = 1;
		private HPRPPosition start = new HPRPPosition();
		private HPRPPosition destination = new HPRPPosition();
		private int district = 0;
		/** > 0实时路线规划 */
		private int startTime = -1;
		private int planAll = 0;
		
		public int getPlanMode() {
			return planMode;
		}

		public void setPlanMode(int planMode) {
			this.planMode = planMode;
		}

		public HPRPPosition getStart() {
			return start;
		}

		public void setStart(HPRPPosition start) {
			this.start = start;
		}

		public HPRPPosition getDestination() {
			return destination;
		}

		public void setDestination(HPRPPosition destination) {
			this.destination = destination;
		}

		public int getStartTime() {
			return startTime;
		}

		public void setStartTime(int startTime) {
			this.startTime = startTime;
		}

		public int getPlanAll() {
			return planAll;
		}

		public void setPlanAll(int planAll) {
			this.planAll = planAll;
		}
		
		public int getDistrict() {
			return district;
		}

		public void setDistrict(int district) {
			this.district = district;
		}

	}
}
