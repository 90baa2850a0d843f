/*
 * Turns a start and destination into an asynchronous bus route request, then reports the converted
 * results through listeners registered on the instance. plan checks and converts both locations,
 * derives a start time and a tool/preference pair from the option, and remembers the option. It
 * then passes these to CldKBusPlanAPI along with the single route listener built in the
 * constructor. That listener later converts the schemes, labels them with the remembered start and
 * end names, and hands them to busPlanListener. requestPathInfo follows the same pattern for one
 * path: it builds a PathInfo with shape points and stations for pathInfoListener. Listeners are
 * read only when a reply arrives, so a listener set after that misses it.
 */
package com.belbetra.mapapi.search.busline;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.SearchUtils;
import com.belbetra.ols.module.bus.CldKBusPlanAPI;
import com.belbetra.ols.module.bus.CldSapKRpsParm;
import com.belbetra.ols.tools.CldShapeCoords;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BusPlan {
	/**
	 * Holds the option of the latest plan call. The route listener reads its start and destination
	 * names when a reply arrives, so every reply is labelled with the names from whichever plan
	 * call ran last.
	 */
	private BusPlanOption planOption;

	/**
	 * Created once per instance in the constructor and passed to every getBusRoutePlan call.
	 */
	private CldKBusPlanAPI.ICldBusRoutePlanListener routePlanListener;

	private static BusPlan busPlanInstance = null;

	private OnBusPlanResultListener busPlanListener = null;

	private OnPathInfoResultListener pathInfoListener = null;

	/**
	 * Lazily creates one shared instance. The public constructor still allows separate instances,
	 * each with its own listeners and stored option.
	 */
	public static BusPlan getInstance() {
		if (null == busPlanInstance) {
			busPlanInstance = new BusPlan();
		}
		return busPlanInstance;
	}

	public BusPlan() {
		if (null == routePlanListener) {
			routePlanListener = new CldKBusPlanAPI.ICldBusRoutePlanListener() {
				@Override
				public void onGetResult(int resultCode,
						List<CldSapKRpsParm.CldPtsChangeScheme> result) {
					// Without a registered result listener the reply is dropped. A non-zero code
					// or a null list is passed on with a null plan list.
					if (null != busPlanListener) {
						if (resultCode == 0
								&& null != result) {
							// Names default to empty strings when the stored option or either
							// endpoint is missing.
							String sStart = "";
							String sEnd = "";
							if (null != planOption) {
								if (null != planOption.start) {
									sStart = planOption.start.name;
								}
								if (null != planOption.destination) {
									sEnd = planOption.destination.name;
								}
							}
							busPlanListener.onBusPlanResult(
									resultCode,
									CldModelUtil.convertChangeScheme2TransPlan(
											result, sStart, sEnd));
						} else {
							busPlanListener.onBusPlanResult(resultCode, null);
						}
					}
				}
			};
		}
	}

	public void setOnBusPlanlistener(OnBusPlanResultListener listener) {
		busPlanListener = listener;
	}

	public void setOnPathInfoResultlistener(OnPathInfoResultListener listener) {
		pathInfoListener = listener;
	}

	public boolean plan(BusPlanOption option) {
		boolean result = false;
		// Returns true only after the request is sent. Nothing is sent and false is returned when
		// the option, either endpoint or either endpoint location is null, or when
		// convertLatLngInput cannot convert a location.
		if (null != option && null != option.start
				&& null != option.destination) {
			if (null == option.start.location
					|| null == option.destination.location) {
				return false;
			}
			LatLng startLocation = null;

			startLocation = CldModelUtil.convertLatLngInput(option.start.location);
			if (null == startLocation) {
				return false;
			}
			CldShapeCoords start = new CldShapeCoords();
			// The cast to long drops any fraction of the converted value, so 116.7 becomes 116. X
			// holds longitude and Y holds latitude.
			start.setX((long) startLocation.longitude);
			start.setY((long) startLocation.latitude);

			LatLng endLocation = null;
			endLocation = CldModelUtil.convertLatLngInput(option.destination.location);
			if (null == endLocation) {
				return false;
			}
			CldShapeCoords destination = new CldShapeCoords();
			destination.setX((long) endLocation.longitude);
			destination.setY((long) endLocation.latitude);
			
			CldKBusPlanAPI.CldBusPlanType planType = new CldKBusPlanAPI.CldBusPlanType();
			// A negative startTime means now, expressed as minutes since midnight.
			if (option.startTime < 0) {
				planType.startTime = currentMinutes();
			} else {
				planType.startTime = option.startTime;
			}

			// map the plan mode to the transport tool and route preference
			if (option.planMode == 1) {
				// Only mode 2 selects tool 1, and modes 1 and 2 share preference 3. Any other mode
				// value leaves both fields as CldBusPlanType constructs them.
				planType.planTool = 0;
				planType.planFavorite = 3;
			} else if (option.planMode == 5) {
				planType.planTool = 0;
				planType.planFavorite = 2;
			} else if (option.planMode == 4) {
				planType.planTool = 0;
				planType.planFavorite = 0;
			} else if (option.planMode == 2) {
				planType.planTool = 1;
				planType.planFavorite = 3;
			} else if (option.planMode == 6) {
				planType.planTool = 0;
				planType.planFavorite = 4;
			} else if (option.planMode == 3) {
				planType.planTool = 0;
				planType.planFavorite = 1;
			}

			// Stored before the request so the route listener can read the endpoint names when the
			// reply arrives.
			planOption = option;
			CldKBusPlanAPI.getInstance().getBusRoutePlan(start, destination,
					planType, routePlanListener);
			result = true;
		}
		return result;
	}

	/**
	 * 返回当前时间到0点时间差的分钟
	 */
	private int currentMinutes() {
		// Reads local wall-clock time, so 14:35 gives 14 * 60 + 35 = 875.
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		return hour * 60 + minute;
	}

	public boolean requestPathInfo(int ncid, long pathID, String startID,
			String endID) {
		boolean ret = true;
		int srcID = 0;
		int destID = 0;
		// Returns false without sending when ncid or pathID is not positive, or when either
		// station id is not numeric. True only means the request was sent; the result arrives
		// later through pathInfoListener.
		if (ncid <= 0) {
			ret = false;
		} else if (pathID <= 0) {
			ret = false;
		} else if (!SearchUtils.isNumeric(startID)) {
			ret = false;
		} else if (!SearchUtils.isNumeric(endID)) {
			ret = false;
		} else {
			try {
				// A numeric string too large for int fails to parse here. The id then stays 0, and
				// the request is still sent.
				srcID = Integer.parseInt(startID);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			try {
				destID = Integer.parseInt(endID);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			CldKBusPlanAPI.getInstance().getPathInfo(ncid, pathID, srcID,
					destID, new CldKBusPlanAPI.ICldPathInfoListener() {

						@Override
						public void onGetResult(int nResultCode,
								List<CldSapKRpsParm.CldPathInfo> planinfos) {
							// Only the first entry of a successful, non-empty reply is used. Every
							// other case falls through to the -1, null report below.
							if(nResultCode == 0 &&
									null != planinfos &&
									planinfos.size() > 0 ) {
								CldSapKRpsParm.CldPathInfo cldInfo = planinfos.get(0);
								if(null != cldInfo) {
									PathInfo pathInfo = new PathInfo();
									pathInfo.distance = cldInfo.getDistance();
									pathInfo.pathID = cldInfo.getPathID();
									pathInfo.pathName = cldInfo.getPathName();
									pathInfo.type = cldInfo.getType();
									if(null != cldInfo.getListOfShapeCoords()) {
										for(CldShapeCoords coor : cldInfo.getListOfShapeCoords()) {
											if(null == coor) {
												continue;
											}
											// shapeCoords stays null unless a non-null coordinate
											// arrives. passStations likewise stays null when the
											// station list is null or empty.
											if(null == pathInfo.shapeCoords) {
												pathInfo.shapeCoords = new ArrayList<LatLng>();
											}
											// The service's Y is taken as latitude and its X as
											// longitude, then CldModelUtil.coordinate converts
											// each point.
											pathInfo.shapeCoords.add(
													CldModelUtil.coordinate(
															new LatLng(coor.getY(), coor.getX())
															));
										}
									}
									if(null != cldInfo.getListOfStations()) {
										for(CldSapKRpsParm.CldStation cldStation : cldInfo.getListOfStations()) {
											BusStation busStation = new BusStation();
											busStation.id = cldStation.getID() + "";
											busStation.location.latitude = cldStation.getY();
											busStation.location.longitude = cldStation.getX();
											busStation.location = CldModelUtil.coordinate(busStation.location);
											busStation.name = cldStation.getName();
											busStation.type = cldStation.getType();
											if(null != cldStation.getListOfPassPath()) {
												for(CldSapKRpsParm.CldPassPath CldPassLine : cldStation.getListOfPassPath()) {
													if(null == CldPassLine) {
														continue;
													}
													PassStationLine passStationLine
														= new PassStationLine();
													passStationLine.distance = CldPassLine.getDistance();
													passStationLine.endTime = new Date();
													// Times arrive as minutes after midnight and are
													// placed on today's date, so 485 becomes 8:05.
													// Seconds keep the value of the moment the Date was
													// created.
													passStationLine.endTime.setHours(CldPassLine.geteTime() / 60);
													passStationLine.endTime.setMinutes(CldPassLine.geteTime() % 60);
													passStationLine.startTime = new Date();
													passStationLine.startTime.setHours(CldPassLine.getsTime() / 60);
													passStationLine.startTime.setMinutes(CldPassLine.getsTime() % 60);
													passStationLine.name = CldPassLine.getPathName();
													passStationLine.stationCount = CldPassLine.getNumOfStation();
													busStation.passStationLines.add(passStationLine);
												}
											}
											if(null == pathInfo.passStations) {
												pathInfo.passStations = new ArrayList<BusStation>();
											}
											pathInfo.passStations.add(busStation);
										}
									}
									// The early return stops the failure report below from also
									// firing. With no listener the built PathInfo is discarded and
									// nothing is reported.
									if(null != pathInfoListener) {
										pathInfoListener.onPathInfoResult(nResultCode, pathInfo);
										return;
									}
								}
							}
							if(null != pathInfoListener) {
								pathInfoListener.onPathInfoResult(-1, null);
							}
						}
					});
		}
		return ret;
	}
}
