/*
 * Replays NMEA sentences from a log file in the app directory as if they came from a GPS receiver.
 * start reads the whole file on a new thread and hands the lines to an AsyncTask. That task loops
 * over the lines again and again, parses each one through the location engine, queues the result
 * and notifies the static listener, sleeping refreshRate ms after each accepted sentence. stop
 * cancels the task and clears mockProvider, which is the loop's exit signal. gpsTime keeps each
 * parsed fix time, while the queued record is stamped with the device clock.
 */
package com.belbetra.nv.location;

import android.os.AsyncTask;
import android.os.Looper;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapUpdater;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPDefine.HPSysTime;
import hmi.packages.HPLocAPI;
import hmi.packages.HPLocAPI.HPLOCFormatNmeaResult;
import hmi.packages.HPLocAPI.HPLocData;
import hmi.packages.HPLocAPI.HPLocGpsData;
import hmi.packages.HPLocAPI.HPLocGpsMsgParams;
import hmi.packages.HPLocAPI.HPLocGpsSatellite;
import hmi.packages.HPSysEnv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CldGpsEmulator {
	/**
	 * Static, so one listener serves every emulator instance; it gets fixed arguments after each
	 * queued sentence, not the parsed coordinates.
	 */
	private static ILocatorListener locatorListener = null;

	private HPLocData locData = null;
	private HPLocGpsMsgParams msgParams = null;
	private HPLocGpsData locator = null;
	private HPLocGpsSatellite satellite = null;
	private HPLocAPI locApi = null;
	private HPLOCFormatNmeaResult nmeaResult = null;
	int refreshRate = 1000;

	/**
	 * Read by CldLocator to drop real location updates and to pick the reported time; start and
	 * stop do not change it.
	 */
	private static boolean gpsEmu = false;
	private final static String GPS_EMU_FILE = "GPS_EMU.LOG";
	private static HPSysTime gpsTime = new HPSysTime();
	private MockGpsProvider mockProvider = null;

	public static void setLocatorListener(ILocatorListener listener) {
		locatorListener = listener;
	}

	public static boolean isGpsEmu() {
		return gpsEmu;
	}

	public static void setGpsEmu(boolean isGpsEmu) {
		gpsEmu = isGpsEmu;
	}

	/**
	 * Wires the objects together so formatNmeaText writes into the same locator, local date time
	 * and satellite objects that addDataToQueue later sends from locData.
	 */
	public CldGpsEmulator() {
		locData = new HPLocData();
		msgParams = new HPLocGpsMsgParams();
		locator = msgParams.getLocator();
		locData.getMsgParams().setLocSignal(msgParams);
		locData.getMsgParams().setMsgQueueType(0);
		satellite = new HPLocGpsSatellite();
		nmeaResult = new HPLOCFormatNmeaResult();
		nmeaResult.setRawPosition(locator);
		nmeaResult.setLocalDateTime(locData.getLocalDateTime());
		nmeaResult.setSatellite(satellite);
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		locApi = sysEnv.getLocAPI();
		locApi.initGpsRawPosition(nmeaResult.getRawPosition());
	}

	/**
	 * Milliseconds slept after each accepted sentence; the default is 1000.
	 */
	public void setGpsEmuSpeed(int refreshRate) {
		this.refreshRate = refreshRate;
	}

	private void refreshPosition() {
		CldLocator.getLastPosInfo();
	}

	/**
	 * Returns at once. If the log file does not exist, no task is created and mockProvider stays
	 * null; any exception on the thread is swallowed.
	 */
	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Looper.prepare();
					List<String> data = new ArrayList<String>();
					String strGpsLog = CldNvBaseEnv.getAppPath() + "/"
							+ GPS_EMU_FILE;
					File fileGpsLog = new File(strGpsLog);
					if (fileGpsLog.exists()) {
						InputStream is = new FileInputStream(fileGpsLog);
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is));
						String line = null;
						while ((line = reader.readLine()) != null)
							data.add(line);
						reader.close();
						String[] coordinates = new String[data.size()];
						data.toArray(coordinates);
						mockProvider = new MockGpsProvider();
						mockProvider.execute(coordinates);
					}
				} catch (Exception exc) {
				}
			}
		}).start();
	}

	/**
	 * Clearing mockProvider also ends doInBackground's outer loop at its next check.
	 */
	public void stop() {
		try {
			mockProvider.cancel(true);
			mockProvider = null;
		} catch (Exception e) {
		}
	}

	private class MockGpsProvider extends AsyncTask<String, Integer, Void> {

		public Integer index = new Integer(0);

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected Void doInBackground(String... rocs) {

			// After the last line the replay starts again from the first, until stop clears
			// mockProvider.
			while (!(mockProvider == null)) {
				index = 0;
				for (String nmea : rocs) {

					if (mockProvider != null) {
						publishProgress(index);
					} else
						break;

					// The sentence is passed with its CRLF terminator, and its length counts those
					// two characters.
					nmea += "\r\n";
					// While a route is planned or replanned, lines are skipped unparsed at one per
					// second, so the replay keeps moving forward in time.
					if (CldRoute.isPlanningRoute()
							|| CldRoute.isYawingReplanningRoute()) {
						index++;
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
						continue;
					}
					int eType = locApi.formatNmeaText(5, nmea, nmea.length(),
							nmeaResult, null);
					// Only results 1 and 2 are queued, and only 2 sets blGPRMC to 1; any other
					// result moves to the next line without sleeping.
					if ((2 == eType)
							|| (1 == eType)) {
						locData.blGPRMC = (2 == eType) ? 1
								: 0;
						locData.iValidSatellites = satellite.iSatellitesInView;
						updateGpsTime(locData.getLocalDateTime());
						locApi.addDataToQueue(locData, satellite);
						if (CldMapUpdater.mapUpdateMode == 1) {
							CldMapUpdater.postLocUpdateCallBack();
						}
						if (locatorListener != null) {
							locatorListener.onLocChange(1, 0, 0, 15, 0, 0f, 0,
									0f);
						}
						// cancel(true) interrupts the sleep and breaks the inner loop; the outer
						// loop then rechecks mockProvider.
						try {
							Thread.sleep(refreshRate);
							if (Thread.currentThread().isInterrupted())
								throw new InterruptedException("");
						} catch (InterruptedException e) {
							break;
						}
						CldLocator.searchDistrict();
						refreshPosition();
					}
					index++;
				}
			}
			return null;
		}
	}

	/**
	 * First saves the parsed time into the static gpsTime, then overwrites the passed time with
	 * the local clock. Seconds are truncated before being multiplied back, so Milliseconds is
	 * always 0; for example 12,345,678 ms becomes 12,345 s, which becomes 12,345,000 ms.
	 */
	private void updateGpsTime(HPSysTime time) {
		gpsTime.Day = time.Day;
		gpsTime.DayOfWeek = time.DayOfWeek;
		gpsTime.Hour = time.Hour;
		gpsTime.Milliseconds = time.Milliseconds;
		gpsTime.Minute = time.Minute;
		gpsTime.Month = time.Month;
		gpsTime.Second = time.Second;
		gpsTime.Year = time.Year;
		long utc = System.currentTimeMillis() / 1000L;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(utc * 1000L);
		time.Year = calendar.get(Calendar.YEAR);
		time.Month = calendar.get(Calendar.MONTH) + 1;
		time.Day = calendar.get(Calendar.DAY_OF_MONTH);
		time.Hour = calendar.get(Calendar.HOUR_OF_DAY);
		time.Minute = calendar.get(Calendar.MINUTE);
		time.Second = calendar.get(Calendar.SECOND);
		time.Milliseconds = calendar.get(Calendar.MILLISECOND);
	}

	public static HPSysTime getGpsTime() {
		return gpsTime;
	}
}
