/*
 * Process-wide singleton that drives a GPS locator and a location monitor and exposes the
 * locator's state. It also offers a static logger that appends timestamped lines to a file. The
 * context and listener must be set before the first startLocation, because the locator is built
 * once from them there and later changes are not passed to it. Queries return false or null until
 * the locator exists. Update-period changes are stored, so a locator created later still receives
 * them.
 */
package com.belbetra.location;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.belbetra.location.inner.CldLocationGps;
import com.belbetra.location.inner.CldLocationMonitor;
import com.belbetra.locationex.network.NetworkLocation;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CldLocationManager 
{
	public static class CldLocType {
	}
	public static class CldGPSInfo {
		public long time = 0;
		public float accuracy = 0.0f;
		public int satelliteCount = 0;
		public float speed = 0.0f;
	}

	private static CldLocationManager instance = null;
	private ICldLocationChangeListener locationListener = null;
	private CldLocationGps gpsLocator = null;
	/**
	 * Zero means no period has been requested; startLocation then leaves the locator's own period
	 * in place.
	 */
	private int updatePeriod = 0;
	private static Context context = null;		
	private static boolean gpsLogEnabled = false;
	private static boolean gpsFirst = true; 
	private static String gpsLogFile = "/sdcard/GPS_LOG.txt";
	/**
	 * Path that log actually writes to, captured from gpsLogFile on the first file write; later
	 * setGpsLogFile calls do not change it.
	 */
	private static String gpsLogPath = null;
	/**
	 * True until the header block has been written to the captured path, which happens once per
	 * process.
	 */
	private static boolean logHeaderPending = true;
	private static String sdkVersion = "3.0";
		
	private CldLocationManager() {
		
	}
	
    public static synchronized CldLocationManager getInstance()
    {
        if (instance == null)
        {
            instance = new CldLocationManager();
        }
        return instance;
    }

    public void setContext(Context cxt) {
    	context = cxt;
    }
       
	public void setLocationListener(ICldLocationChangeListener loclistener)
	{
		// Only the first non-null listener is kept and later calls are ignored; passing null
		// leaves the slot open for a later call.
		if (locationListener == null)
			locationListener = loclistener;
	}
	
	public void setGpsFirst(boolean bFirst) {
		gpsFirst = bFirst;
	}
	
	public static boolean isGpsFirst() {
		return gpsFirst;
	}

	/**
	 * Repeated calls reuse the same locator, reapply any requested period and start both the
	 * locator and the monitor again.
	 */
	public void startLocation() 
	{
		if (gpsLocator == null) {
			gpsLocator = new CldLocationGps(context, locationListener);
		}
		if (updatePeriod != 0) {
			gpsLocator.setUpdatePeriod(updatePeriod);
		}
		gpsLocator.start2();
		CldLocationMonitor.start();
	}
	
	public void stopLocation() 
	{
		if (gpsLocator != null)
			gpsLocator.stop();
		CldLocationMonitor.stop();
	}
		
	public void setUpdatePeriod(final int period)
	{
		// Forwarded only on change; for example, setting 500 twice reaches the locator once.
		if (updatePeriod != period)
		{
			updatePeriod = period;
			if (gpsLocator != null) {
				gpsLocator.setUpdatePeriod(period);
			}
		}
	}

	public void restoreUpdatePeriod() {
		// Records 1000 rather than zero, so a locator created later by startLocation receives 1000
		// explicitly.
		updatePeriod = 1000;
		if (gpsLocator != null) {
			gpsLocator.restoreDefaultPeriod();
		}
	}
	
	/**
	 * 获取当前位置所在省份名称
	 * @return 标准的省份名称. 如 吉林省、黑龙江省。。。
	 */
	public String getLocationProvince()
	{
		String province = null;
		if (gpsLocator != null)
			province = gpsLocator.getProvince();
		return province;
	}
	
	/** 
	 * 获取当前位置所在城市名称
	 * @return 标准的城市名称. 如 北京市、重庆市。。。
	 */
	public String getLocationCity()
	{
		String city = null;
		if (gpsLocator != null)
			city = gpsLocator.getCity();
		return city;
	}
	
	/**
	 * 获取当前GPS信号强度
	 * @return GPS信号。 如果GPS信号正常，返回CldGPSInfo的实例，如果无效，则返回null
	 */
	public CldGPSInfo getGpsInfo() 
	{
		CldGPSInfo info = null;
		if (gpsLocator != null) {
			if (gpsLocator.isGpsValid()) {
				info = gpsLocator.getGpsInfo();
			}
		}
		return info;
	}	
	
	/** 
	 * 是否启用日志记录
	 * @param enable true启用日志，false不启用日志
	 */
	public void setGpsLogSwith(boolean enable) {
		gpsLogEnabled = enable;
	}
	
	public static boolean isGpsLogEnable() {
		return gpsLogEnabled;
	}
	
	/**
	 *  设置日志文件地址（全路径）
	 * @param strPath  文件路径全称，如：/sdcard/gps_log.txt
	 */
	public void setGpsLogFile(String strPath) {
		gpsLogFile = strPath;
	}
	
	public static String getGpsLogFile() {
		return gpsLogFile;
	}
	
	/** 
	 * 判断当前位置是否有效
	 * ＠return true有效，false无效
	 */
	public boolean isLocationValid() {
		boolean bValid = false;
		if (gpsLocator != null) {
			// True when either the GPS check or the locator's general location check passes,
			// whereas isGpsValid uses only the GPS check.
			if (gpsLocator.isGpsValid() || gpsLocator.isLocationValid()) {
				bValid = true;
			}
		}
		return bValid;
	}
	
	/** 
	 * 判断GPS信号是否有效
	 * ＠return true有效，false无效
	 */	
	public boolean isGpsValid() {
		boolean bValid = false;
		if (gpsLocator != null) {
			if (gpsLocator.isGpsValid()) {
				bValid = true;
			}
		}
		return bValid;
	}

	/** 
	 * 判断GPS模块是否是被系统开启的状态
	 * ＠return true开启，false未开启
	 */	
	public boolean isGpsEnabled() {
		boolean bEnabled = false;
		if (gpsLocator != null) {
			if (gpsLocator.isLocationEnabled()) {
				bEnabled = true;
			}
		}
		return bEnabled;
	}
	
	/**
	 * 设置网络定位服务地址
	 * @param strUrl 网络定位服务地址
	 */
	public void setLocUrl(String strUrl) {
		NetworkLocation.setServerUrl(strUrl);
	}
	
	/**
	 * 启动NLP
	 */
	public void startNlp() {
		if (gpsLocator != null)
			gpsLocator.startNetworkProvider();
	}
	
	/**
	 * 停止NLP
	 */	
	public void stopNlp() {
		if (gpsLocator != null)
			gpsLocator.stopNetworkProvider();
	}
	
	public static void log(String msg, boolean bFileLog) 
	{
		Log.i("CldLocationManager", msg);
		if (!bFileLog)
			return;
		
		if (gpsLogPath == null)
		{
			// When external storage is not mounted nothing is cached, so the check runs again on
			// the next file log call.
			String stateString = Environment.getExternalStorageState();   
			if(!Environment.MEDIA_MOUNTED.equals(stateString)){ 
				return;
			}			
			gpsLogPath = getGpsLogFile(); 
			logHeaderPending = true;
		}
		
		// Locks on the captured path string, serializing file writers in this process.
		synchronized (gpsLogPath)
		{
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(gpsLogPath, true);
				if (logHeaderPending)
				{
					fout.write(("location info for com.belbetra.location V" + sdkVersion + "\r\n").getBytes());
					fout.write("=========================================\r\n".getBytes());
					fout.write(("device: " + Build.DEVICE + "\r\n").getBytes());
					fout.write(("model: " + Build.MODEL + "\r\n").getBytes());
					fout.write(("build: " + Build.VERSION.RELEASE + "\r\n").getBytes());
					fout.write("=========================================\r\n".getBytes());
					logHeaderPending = false;
				}
				
				Calendar calendar = new GregorianCalendar();
				// At 9:05:07 with msg "fix" this builds "[09:05:07]    fix", then CRLF is
				// appended; messages already ending in CRLF get no extra one.
				String outPut = String.format("[%02d:%02d:%02d]    %s", 
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE),
						calendar.get(Calendar.SECOND),
						msg);
				if (!msg.endsWith("\r\n")) {
					outPut += "\r\n";
				}
				fout.write(outPut.getBytes());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}		
		}
	}
}
