/*
 * Holds location-request settings whose setters clamp their input. The defaults are both
 * providers, a minimum distance of 10, a GPS interval of 1000 ms and a network interval of 30000
 * ms.
 */
package com.belbetra.location;

public class CldLocationOption {
	public static final int ONLY_GPS_LOC = 1;
	public static final int ONLY_NETWORK_LOC = 2;
	public static final int NETWORK_GPS_BOTH_LOC = 4;
	private int locationMode = NETWORK_GPS_BOTH_LOC;
	private float minDistance = 10.0f;
	private int gpsScanSpan = 1000;						
	private int networkScanSpan = 30*1000;				

	public CldLocationOption() {
		super();
	}
	
	/**
	 * Copies all four fields, so the new object shares no state with the source.
	 */
	public CldLocationOption(CldLocationOption option) {
		locationMode = option.locationMode;
		gpsScanSpan = option.gpsScanSpan;
		networkScanSpan = option.networkScanSpan;
		minDistance = option.minDistance;
	}

	public void setLocationMode(int locationMode) {
		// Any value other than ONLY_GPS_LOC or ONLY_NETWORK_LOC, for example 3 or 0, becomes
		// NETWORK_GPS_BOTH_LOC.
		if (locationMode != ONLY_GPS_LOC && locationMode != ONLY_NETWORK_LOC) {
			this.locationMode = NETWORK_GPS_BOTH_LOC;
		} else {
			this.locationMode = locationMode;
		}
	}

	public int getLocationMode() {
		return locationMode;
	}

	public void setGpsScanSpan(int msec) {
		// Values below 1000 are raised, so 200 is stored as 1000.
		if (msec < 1000) {
			gpsScanSpan = 1000;
		} else {
			gpsScanSpan = msec;
		}
	}

	public int getGpsScanSpan() {
		return gpsScanSpan;
	}

	public void setNetworkScanSpan(int msec) {
		// Floor is 3000 ms, so 1000 is stored as 3000.
		if (msec < 3000) {
			networkScanSpan = 3000;
		} else {
			networkScanSpan = msec;
		}
	}
	
	public void setMinDistance(float dist) {
		// Negative distances are stored as zero.
		if (dist < 0) {
			minDistance = 0;
		} else {
			minDistance = dist;
		}
	}
	
	public float getMinDistance() {
		return minDistance;
	}

	public int getNetworkScanSpan() {
		return networkScanSpan;
	}
}
