/*
 * Wraps a shared location manager proxy in a start/stop client. It keeps its own copy of the
 * options and turns them into a provider name, a GPS switch, update intervals and a minimum
 * distance only when start is called. It receives fixes through an inner listener, converts each
 * into a CldLocation with address fields, passes it to the registered listener and keeps it as the
 * last known location. After destroy, the proxy is released and later start and stop calls do
 * nothing.
 */
package com.belbetra.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.locationex.LocationFlags;
import com.belbetra.locationex.LocationManagerProxy;
import com.belbetra.locationex.MapLocation;
import com.belbetra.locationex.MapLocationListener;
import com.belbetra.log.CldLog;

public class CldLocationClient {
	private final String version = "1.0.0";	
	private LocationManagerProxy locationManager = null;
	private CldLocationOption locOption = new CldLocationOption();
	private ICldLocationListener listener = null;
	private LocationListener locationListener = new LocationListener();
	private boolean started = false;
	private CldLocation lastLocation = null;
	
	/**
	 * Initializes the base library with the application context only if it is not already
	 * initialized, then obtains the shared proxy for this context.
	 */
	public CldLocationClient(Context context) {
	    if (!CldBase.isInit()) {
	        CldBaseParam param = new CldBaseParam();
	        param.ctx = context.getApplicationContext();
	        CldBase.init(param);
	    }
		locationManager = LocationManagerProxy.getInstance(context);
	}
	
	/**
	 * Stores a copy, so later edits to the caller's object do not affect this client; null is
	 * ignored and the previous options stay.
	 */
	public void setLocOption(CldLocationOption option) {
		if (option != null) {
			locOption = new CldLocationOption(option);
		}
	}

	public CldLocationOption getLocOption() {
		return locOption;
	}
	
	public void registerLocationListener(ICldLocationListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The started flag stops a second start from registering the same listener again; options
	 * changed after this are not applied until stop and start.
	 */
	public void start() {
		if (locationManager != null && !started) {
			CldLog.d("CldLocationClient start!");
			LocationFlags.locationChanged = false;		// reset location changed flag
			started = true;
			String strProvider = "lbs";
			boolean bOnlyGps = false;
			int nLocMode = locOption.getLocationMode();
			long minTime = locOption.getNetworkScanSpan();
			long minGpsTime = locOption.getGpsScanSpan();
			float minDist = locOption.getMinDistance();
			// ONLY_GPS_LOC gives provider gps with GPS enabled, NETWORK_GPS_BOTH_LOC gives lbs
			// with GPS enabled, and ONLY_NETWORK_LOC falls through to lbs with GPS disabled.
			if (nLocMode == CldLocationOption.ONLY_GPS_LOC) {
				bOnlyGps = true;
				strProvider = "gps"; 
			}
			else if (nLocMode == CldLocationOption.NETWORK_GPS_BOTH_LOC) {
				bOnlyGps = true;
				strProvider = "lbs";
			}
			locationManager.setGpsEnable(bOnlyGps);
			locationManager.requestLocationUpdates(strProvider, minTime, minGpsTime, minDist, locationListener);
		}
	}
	
	public void stop() {
		if (locationManager != null && started) {
			CldLog.d("CldLocationClient stop!");
			started = false;
			locationManager.removeUpdates(locationListener);
		}
	}
	
	/**
	 * Does not call stop; afterwards the null proxy makes start and stop no-ops for this client.
	 */
	public void destroy() {
		if (locationManager != null) {
			locationManager.destory();
			locationManager = null;
		}
	}
	
	public boolean isStarted() {
		return started;
	}
	
	public CldLocation getLastKnownLocation() {
		return lastLocation;
	}

	public String getVersion() {
		
		return version;
	}
	
	private class LocationListener implements MapLocationListener {

		@Override
		public void onLocationChanged(MapLocation loc) {
			if (loc != null) {
				double alt = loc.getAltitude();
				double lat = loc.getLatitude();
				double lon = loc.getLongitude();
				float accuracy = loc.getAccuracy();
				float bearure = loc.getBearing();
				float speed = loc.getSpeed();
				long time = loc.getTime();
				
				String address = loc.getAddress();
				String adcode = loc.getAdCode();
				String district = loc.getDistrict();
				String city = loc.getCity();
				String citycode = loc.getCityCode();
				String province = loc.getProvince();
				CldLog.d(    "lat:"+ lat 
							+ ",lon:" + lon
						  + "alt:" + alt
						  + ",acc:" + accuracy
							+ ",bear:" + bearure
							+ ",spd:" + speed
							+ ",time:" + time
							+ ",provice:" + province
							+ "city:" + city
							+ ",code:" + citycode
							+ ",dist:" + district
							+ ",addr:" + address
							+ ",adcode:"+adcode
							);
				// Without a registered listener the fix is only logged and lastLocation is not
				// updated, so getLastKnownLocation keeps its previous value or null.
				if (listener != null) {
					CldLocation cldLoc = new CldLocation(loc);
					cldLoc.setProvince(loc.getProvince());
					cldLoc.setCity(loc.getCity());
					cldLoc.setCityCode(loc.getCityCode());
					cldLoc.setDistrict(loc.getDistrict());
					cldLoc.setAddress(loc.getAddress());
					cldLoc.setAdCode(loc.getAdCode());
					listener.onReceiveLocation(cldLoc);
					lastLocation = cldLoc;
				
				}
			}
		}
		/**
		 * Plain Location callbacks and provider state changes are ignored; only MapLocation fixes
		 * reach the listener.
		 */
		@Override
		public void onLocationChanged(Location location) {			
		}
		@Override
		public void onProviderDisabled(String provider) {		
		}
		@Override
		public void onProviderEnabled(String provider) {
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {			
		}
		
	}
}
