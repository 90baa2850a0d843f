/*
 * Feeds real location fixes from CldLocationManager into the navigation engine's location queue
 * and exposes the last fix, position and district. startLocation registers
 * CldLocationChangeListener. Each callback is ignored while the engine is not ready, the emulator
 * is on, or a route is being planned. Otherwise it triggers searchDistrict, then either recentres
 * the map for a network fix or converts a GPS fix to engine units and queues it. Static fields
 * hold the shared state: cached position, last latitude/longitude, running average speed and
 * district id. getLastPosInfo reads back the queue's last record to report speed, satellite count
 * and a 1–100 signal score.
 */
package com.belbetra.nv.location;

import android.content.Context;

import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.location.CldLocationManager;
import com.belbetra.location.ICldLocationChangeListener;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.map.CldMapUpdater;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.setting.CldSetting;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine.HPIntResult;
import hmi.packages.HPDefine.HPSysTime;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPLocAPI;
import hmi.packages.HPLocAPI.HPLocCurrentPosition;
import hmi.packages.HPLocAPI.HPLocData;
import hmi.packages.HPLocAPI.HPLocGpsData;
import hmi.packages.HPLocAPI.HPLocGpsMsgParams;
import hmi.packages.HPLocAPI.HPLocGpsSatellite;
import hmi.packages.HPLocAPI.HPLocGpsSatelliteItem;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

import java.util.Calendar;

public class CldLocator {
	/**
	 * Speeds are in km/h: dSpeed is derived from the engine's GPSSpeed, and dAvgSpeed is the
	 * listener's running average. iSigStrn ranges from 1 to 100.
	 */
	public static class GPSInfo {
		public HPSysTime time = null;
		public double dSpeed = 0;
		public double dAvgSpeed = 0;
		public int iSatNum = 0;
		public int iSigStrn = 0;
	}

	/**
	 * getLastPosInfo fills x, y, z and gpsInfo; nDirection, lRoadUId and lCellId are not set in
	 * this class.
	 */
	public static class GPSPosInfo {
		public int x;
		public int y;
		public int z;
		public short nDirection;
		public long lRoadUId;
		public long lCellId;
		public GPSInfo gpsInfo;
	}

	private static HPLocCurrentPosition currentPosition = new HPLocCurrentPosition();

	private static ILocatorListener listener;

	/**
	 * Reused for every position update. getPosition returns this shared object itself, so callers
	 * must not change it.
	 */
	private static HPWPoint position = new HPWPoint();

	/**
	 * districtId is restored from the last successful lookup saved by searchDistrict, with 440300
	 * as the default.
	 */
	public static void startLocation(Context ctx) {
		CldLocationManager locMgr = CldLocationManager.getInstance();
		locMgr.setLocationListener(new CldLocationChangeListener());
		locMgr.setContext(ctx);
		locMgr.startLocation();
		districtId = CldSetting.getInt("regmsg_id", 440300);
	}

	public static void stopLocation() {
		CldLocationManager locMgr = CldLocationManager.getInstance();
		locMgr.stopLocation();
	}

	/**
	 * The cached point is used once its x is positive. Otherwise the last GPS latitude/longitude
	 * are converted, and the result is null when no fix with a positive latitude has been stored
	 * yet.
	 */
	public static HPWPoint getPosition() {
		if (position.x > 0)
			return position;
		if (latitude > 0) {
			long [] locPos = CoordConverter.toWgs84Coords(CldNvBaseEnv.getHpSysEnv(), latitude, longitude, 50);
			position.x = locPos[0];
			position.y = locPos[1];
			return position;
		}
		return null;
	}

	/**
	 * Copies only x and y; a null argument leaves the cached point unchanged.
	 */
	public static void setPosition(HPWPoint postion) {
		if (postion != null) {
			position.x = postion.x;
			position.y = postion.y;
		}
	}

	private static long lastSearchTime = 0;
	/**
	 * Last valid GPS fix in degrees; only the listener's GPS branch writes these values.
	 */
	private static double latitude = 0, longitude = 0, altitude = 0;
	private static long lastUpdateTime = 0;
	private static boolean initialized = true;
	private static boolean firstLocation = true;
	private static boolean forceLocation = false;
	/**
	 * The running average sums the first 10 samples; after that, each sample replaces one average
	 * share. For example, 10 samples at 36 km/h give a sum of 360; a sample at 46 makes it 370, so
	 * the average becomes 37.
	 */
	private static double avgSpeed = 0;
	private static double speedSum = 0;
	private static int speedCount = 0;
	private static int districtId = 440300;//默认行政区ID
	
	private static HPWPoint lastSearchPosition = new HPWPoint();
	/**
	 * With the post-increment test against 30, the UTC value is pushed on every 32nd valid GPS
	 * fix.
	 */
	private static int updateCounter = 0;

	public static class CldLocationChangeListener implements
			ICldLocationChangeListener {

		/**
		 * Static, so every listener instance shares it and each constructor replaces it;
		 * inflateLocation and addData2Queue reach it through the class name.
		 */
		private static HPLocData locData = null;
		private HPLocGpsMsgParams msgParams = null;
		private HPLocGpsSatellite satellite = null;
		private HPLocAPI locApi = null;
		private HPSysEnv sysEnv = null;

		public CldLocationChangeListener() {
			locData = new HPLocData();
			msgParams = new HPLocGpsMsgParams();

			locData.getMsgParams().setLocSignal(msgParams);

			satellite = new HPLocGpsSatellite();
			locData.getMsgParams().setMsgQueueType(0);
			sysEnv = CldNvBaseEnv.getHpSysEnv();
			locApi = sysEnv.getLocAPI();
 
			locApi.initGpsRawPosition(locData.getMsgParams().getGpsMsgParam()
					.getLocator());
		}

		@Override
		public void onLocationChange(int locType, double latitude,
				double longtitude, int accuracy, double altitude,
				float bearing, long time, float speed) {
			try {
				if (!CldEngine.getInstance().isCoreInitOK())
					return;
				if (CldGpsEmulator.isGpsEmu()
				// 处于模拟器状态
						|| CldRoute.isPlanningRoute()
						// 路线规划中
						|| CldRoute.isYawingReplanningRoute()
						// 偏航重新规划中
				)
					return;
				CldLocator.searchDistrict();
				if (sysEnv != null) {
					HPCommonAPI commonapi = sysEnv.getCommonAPI();

					// A network fix is used only when no route is planned. It recentres the map
					// and stores the unconverted position, then passes the raw arguments to the
					// listener.
					if (locType == 2) {
							if (!CldRoute.isPlannedRoute()) { // 当前无路线中
								if (!firstLocation) {
									firstLocation = true;
									return;
								}

								HPMapView mapView = sysEnv.getMapView();
								if (mapView != null) {
									HPWPoint pos = new HPWPoint();
									// Degrees are scaled by 3,600,000, so 114.0° becomes
									// 410,400,000.
									pos.x = (long) (3600 * 1000 * (longtitude));
									pos.y = (long) (3600 * 1000 * (latitude));
									mapView.setCenter(0, pos);
									CldLocator.setPosition(pos);
									if (CldMapUpdater.mapUpdateMode == 1) {
										CldMapUpdater.postLocUpdateCallBack();
									}
									if (listener != null) {
										listener.onLocChange(locType, latitude,
												longtitude, accuracy, altitude,
												bearing, time, speed);
									}
									CldLog.log("LOC", "网络定位成功...");

								}
							 
						}
					} else {
						// Any locType other than 2 takes the GPS path.
						int gprmcValid = 0;

						boolean bGpsValid = CldLocationManager.getInstance().isGpsValid();
						// Without a valid GPS fix the satellite count is cleared to 0, but the fix
						// is still filled and queued with gprmcValid 0, and the listener is not
						// called.
						if (!bGpsValid) {
							inflateGpsSatellite(0, null, null, null, null,
									satellite);

						} else {
							// Low speeds are recomputed from the distance between the previous
							// stored fix and this one, in metres times 1000 divided by elapsed ms.
							// For example, 20 m over 10,000 ms gives 2 m/s, capped at 30 m/s. This
							// must run before the stored latitude/longitude are overwritten below.
							if (speed < 3) { //<10.8km/h
								// 计算2点间距离/时间差
								int x1 = (int) (CldLocator.longitude * (3600 * 1000));
								int y1 = (int) (CldLocator.latitude * (3600 * 1000));
								int x2 = (int) (3600 * 1000 * longtitude);
								int y2 = (int) (3600 * 1000 * latitude);
								double dis = sysEnv.getMathAPI()
										.getLengthByMeterEx(x1, y1, x2, y2);
								speed = (float) ((dis * 1000) / (System
										.currentTimeMillis() - lastUpdateTime));
								if (speed > 30)
									speed = 30; // <108km/h
							}
							
							if (updateCounter++ > 30) {
								// Values above 4,000,000,000 are treated as milliseconds and
								// turned into seconds; for example 1,700,000,000,000 becomes
								// 1,700,000,000.
								long utc = time > 4000000000L ? time / 1000L : time;
								
								CldKclanEnv.getInstanc().setCurUTC(utc);
								updateCounter = 0;
							}
								
							gprmcValid = 1;

							CldLocator.latitude = latitude;
							CldLocator.longitude = longtitude;
							CldLocator.altitude = altitude;
							long[] locPos = CoordConverter.toWgs84Coords(sysEnv, latitude, longtitude, 50);
							if (locPos != null) {
								position.x = locPos[0];
								position.y = locPos[1];
							}
							lastUpdateTime = System.currentTimeMillis();
							// speed is in m/s; multiplying by 3.6 gives km/h for the average.
							double speedTemp = 3.6 * speed;
							if (speedCount < 10) {
								speedSum += speedTemp;
								speedCount++;
							} else {
								speedSum += (speedTemp - avgSpeed);
							}
							avgSpeed = speedSum / speedCount;
						}

								// Fills the static locData's locator, which is then converted in
								// the call below. The listener receives that locator's Y as
								// latitude and X as longitude, not the raw arguments.
								inflateLocation(latitude, longtitude, accuracy,
								altitude, bearing, time, speed, locData);
						commonapi.convertWGS84Coords(locData.getMsgParams()
								.getGpsMsgParam().getLocator());
						addData2Queue(gprmcValid, locData, satellite);
						if (CldMapUpdater.mapUpdateMode == 1) {
							CldMapUpdater.postLocUpdateCallBack();
						}
						if (listener != null && bGpsValid) {
							listener.onLocChange(
									locType,
									locData.getMsgParams().getGpsMsgParam()
											.getLocator().Y,
									locData.getMsgParams().getGpsMsgParam()
											.getLocator().X, accuracy, altitude, bearing,
									time, speed);
						}

					}

				}
			} catch (Exception e) {
				// Any failure is printed and the fix is dropped.
				e.printStackTrace();
			}

		}

		@Override
		public void onSatelliteStatusChange(int mSvCount, int[] mPrns,
				float[] mSnrs, float[] mElev, float[] mAzim) {
			inflateGpsSatellite(mSvCount, mPrns, mSnrs, mElev, mAzim, satellite);
		}

		/**
		 * The coordinates go into the static locData's locator, while the date goes into the
		 * passed locData; onLocationChange passes the same object. Speed is converted from m/s to
		 * km/h, then multiplied by 3600/1.852. For example, 10 m/s becomes 36 km/h and then about
		 * 69,978, and getLastPosInfo turns that back into 36 km/h. Negative altitude is clamped to
		 * 0, and the bearing is truncated to a short.
		 */
		protected void inflateLocation(double latitude, double longtitude,
				int accuracy, double altitude, float bearing, long time,
				float speed, HPLocData locData) {
			HPLocGpsData gpsData = CldLocationChangeListener.locData.getMsgParams().getGpsMsgParam()
					.getLocator();
			int x = (int) ((((longtitude) * 3600) * 1000));
			int y = (int) ((((latitude) * 3600) * 1000));
			int z = (int) (altitude > 0 ? altitude : 0);
			long ut = time;
			int t = parseTime(ut);
			float courseValue = bearing;
			float s = speed;
			s = (float) ((s * 3.6 * 3600) / 1.852);

			gpsData.X = x;
			gpsData.Y = y;
			gpsData.Z = z;

			gpsData.OriginX = x;
			gpsData.OriginY = y;
			gpsData.OriginZ = z;

			gpsData.GPSTime = t;

			gpsData.GPSCourse = (short) courseValue;

			gpsData.GPSSpeed = (int) s;
			gpsData.DriveSpeed = 0;
			gpsData.GyroSpeed = 0;

			splitDateTime(ut, locData.getLocalDateTime());
		}

		/**
		 * Packs the local time as HHMMSS, so 14:05:09 becomes 140509.
		 */
		protected int parseTime(long utcdt) {
			HPSysTime sdt = new HPSysTime();
			splitDateTime(utcdt, sdt);
			return sdt.Hour * 10000 + sdt.Minute * 100 + sdt.Second;
		}

		/**
		 * Expects epoch milliseconds; Calendar months start at 0, hence the +1.
		 */
		protected void splitDateTime(long utcdt, HPSysTime sdt) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(utcdt);
			sdt.Year = c.get(Calendar.YEAR);
			sdt.Month = c.get(Calendar.MONTH) + 1;
			sdt.Day = c.get(Calendar.DAY_OF_MONTH);
			sdt.Hour = c.get(Calendar.HOUR_OF_DAY);
			sdt.Minute = c.get(Calendar.MINUTE);
			sdt.Second = c.get(Calendar.SECOND);
			sdt.Milliseconds = c.get(Calendar.MILLISECOND);
		}

		/**
		 * The count is clamped to 0..12 and written to both the static locator and the satellite
		 * object. The arrays need at least that many entries, so null arrays are only allowed with
		 * a count of 0. Negative values are clamped to 0.
		 */
		protected void inflateGpsSatellite(int mSvCount, int[] mPrns,
				float[] mSnrs, float[] mElev, float[] mAzim,
				HPLocGpsSatellite statellites) {
			int iSatNum = mSvCount < 0 ? 0 : mSvCount;
			iSatNum = (iSatNum < 12) ? iSatNum
					: 12;

			locData.getMsgParams().getGpsMsgParam().getLocator().SatelliteNum = iSatNum;

			statellites.iSatellitesInView = (short) iSatNum;

			HPLocGpsSatelliteItem[] items = statellites.getItems();
			for (int i = 0; i < iSatNum; i++) {
				items[i].ucSatelliteID = (byte) (mPrns[i] < 0 ? 0 : mPrns[i]);
				items[i].iNSRate = (short) (mSnrs[i] < 0 ? 0 : mSnrs[i]);
				items[i].iAngleOfElevation = (short) (mElev[i] < 0 ? 0
						: mElev[i]);
				items[i].iAzimuth = (short) (mAzim[i] < 0 ? 0 : mAzim[i]);
			}
		}

		/**
		 * Bit 1 is always set, and bit 8 is added when fewer than 3 satellites are recorded; for
		 * example, 2 satellites give 9.
		 */
		protected void addData2Queue(int gprmcA, HPLocData locData,
				HPLocGpsSatellite statellites) {
			locData.blGPRMC = gprmcA;
 
			int vds = 1;
			if (CldLocationChangeListener.locData.getMsgParams().getGpsMsgParam().getLocator().SatelliteNum < 3) {
				vds = vds | 8;
			}

			CldLocationChangeListener.locData.getMsgParams().getGpsMsgParam().getLocator().ValidateDataStatus = vds;
			locData.iValidSatellites = statellites.iSatellitesInView;
			locApi.addDataToQueue(locData, statellites);
		}

	};

	/**
	 * 判断当前位置所在的行政区（位置变化不大且距上次搜索不足1分钟时不重新搜索）
	 */
	public static void searchDistrict() {
		// Skips the lookup when the point is within 33000 units on both axes of the last
		// successful lookup and less than 60 s have passed. lastSearchTime is set before the
		// asynchronous result arrives, while lastSearchPosition changes only on success. So after
		// a failure, lookups continue whenever the point is far from the last success or once 60 s
		// have passed.
		final HPWPoint pnt = CldLocator.getPosition();
		if (pnt == null)
			return;

		boolean bTooClose = false;
		if (Math.abs(lastSearchPosition.x - pnt.x) < 33000 && Math.abs(lastSearchPosition.y - pnt.y) < 33000) {
			bTooClose = true;
		}
		
		long time = System.currentTimeMillis();
		if (time - lastSearchTime < 60000 && bTooClose)//1分钟
			return;
		
		lastSearchTime = time;
		HPPOISearchAPI pPOISearchApi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
		pPOISearchApi.asyncGetDistrictIDByCoord(pnt, 20,
				new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
					@Override
					public void OnGetNearestInfo(int lRet, int ulParam,
							String out_puiName, int lDistrictID) {
						// On success, the point and district id are saved to settings;
						// startLocation reads the id back later.
						if (lRet >= 0) {							
							CldSetting.put("regmsg_x", pnt.x);
							CldSetting.put("regmsg_y", pnt.y);
							CldSetting.put("regmsg_id",lDistrictID);
							districtId = lDistrictID;
							
							lastSearchPosition.x = pnt.x;
							lastSearchPosition.y = pnt.y;
						}
					}
				}, 1010);
		
		
	}

	/**
	 * Null when the engine's last record has no valid GPRMC flag.
	 */
	public static GPSInfo getGpsInfo() {
		GPSPosInfo gpsPos = getLastPosInfo();
		if (gpsPos != null) {
			return gpsPos.gpsInfo;
		}
		return null;
	}

	/**
	 * A result is built only when the last record's GPRMC flag is 1. With fewer than 6 satellites,
	 * the score is n*100/6+1, so 3 satellites give 51 and 0 give 1. With 6–9 satellites, each SNR
	 * is capped at 80 and summed: 240 or more gives 100, otherwise sum*16/240+84, so a sum of 120
	 * gives 92. With 10 or more satellites the score is 100.
	 */
	public static GPSPosInfo getLastPosInfo() {
		HPLocAPI pLocApi = CldNvBaseEnv.getHpSysEnv().getLocAPI();
		HPIntResult out_piValidSatellites = new HPIntResult();
		HPIntResult out_pblGPRMC = new HPIntResult();
		HPSysTime out_pDatetime = new HPSysTime();
		HPLocGpsSatellite out_pGpsSatellite = new HPLocGpsSatellite();
		HPLocGpsMsgParams out_pGPS = new HPLocGpsMsgParams();
		pLocApi.getLastInfo(out_piValidSatellites, out_pblGPRMC,
				out_pDatetime, out_pGpsSatellite, out_pGPS, null);
		GPSPosInfo gpsPosInfo = null;
		if (out_pblGPRMC.getData() == 1) {
			gpsPosInfo = new GPSPosInfo();
			gpsPosInfo.gpsInfo = new GPSInfo();

			HPLocGpsData gpsData = out_pGPS.getLocator();
			gpsPosInfo.gpsInfo.dSpeed = gpsData.GPSSpeed / 3600.0 * 1.852;
			gpsPosInfo.gpsInfo.iSatNum = gpsData.SatelliteNum;
			gpsPosInfo.gpsInfo.iSatNum = gpsPosInfo.gpsInfo.iSatNum < 12 ? gpsPosInfo.gpsInfo.iSatNum
					: 12;

			// In emulator mode the parsed NMEA time is reported, and the average speed equals the
			// current speed.
			if (CldGpsEmulator.isGpsEmu()) {
				gpsPosInfo.gpsInfo.time = CldGpsEmulator.getGpsTime();
				gpsPosInfo.gpsInfo.dAvgSpeed = gpsPosInfo.gpsInfo.dSpeed;
			} else {
				gpsPosInfo.gpsInfo.time = out_pDatetime;
				gpsPosInfo.gpsInfo.dAvgSpeed = avgSpeed;
			}

			if (gpsPosInfo.gpsInfo.iSatNum < 6)
				gpsPosInfo.gpsInfo.iSigStrn = gpsPosInfo.gpsInfo.iSatNum * 100 / 6 + 1;
			else if (gpsPosInfo.gpsInfo.iSatNum <= 9) {
				int iRate = 80;
				HPLocGpsSatelliteItem[] items = out_pGpsSatellite.getItems();
				int iTotalRate = 0;
				for (int i = 0; i < gpsPosInfo.gpsInfo.iSatNum; i++) {
					iRate = items[i].iNSRate;
					iTotalRate += iRate >= 80 ? 80 : iRate;
				}
				iRate = 80 * 3;
				if (iTotalRate >= iRate)
					gpsPosInfo.gpsInfo.iSigStrn = 100;
				else
					gpsPosInfo.gpsInfo.iSigStrn = iTotalRate * 16 / iRate + 84;
			} else {
				gpsPosInfo.gpsInfo.iSigStrn = 100;
			}
			gpsPosInfo.x = gpsData.X;
			gpsPosInfo.y = gpsData.Y;
			gpsPosInfo.z = gpsData.Z;
		}
		return gpsPosInfo;
	}

	/**
	 * Trusts the manager's flag first, then falls back to the GPRMC flag of the engine's last
	 * queued record.
	 */
	public static boolean hasGpsFix() {
		if (CldLocationManager.getInstance().isGpsValid()) {
			return true;
		}
		HPLocAPI pLocApi = CldNvBaseEnv.getHpSysEnv().getLocAPI();
		HPIntResult out_piValidSatellites = new HPIntResult();
		HPIntResult out_pblGPRMC = new HPIntResult();
		HPLocGpsSatellite out_pGpsSatellite = new HPLocGpsSatellite();
		pLocApi.getLastInfo(out_piValidSatellites, out_pblGPRMC,
				null, out_pGpsSatellite, null, null);
		return out_pblGPRMC.getData() == 1;
	}

	public static boolean hasLocationFix() {
		if (CldLocationManager.getInstance().isLocationValid()) {
			return true;
		}
		return hasGpsFix();
	}

}
