package com.belbetra.nv.location;

/**
 * Told of each accepted location fix (locType 1 GPS, 2 network).
 */
public interface ILocatorListener {

	void onLocChange(int locType, double latitude, double longitude, int accuracy, double altitude,
			float bearing, long time, float speed);
}
