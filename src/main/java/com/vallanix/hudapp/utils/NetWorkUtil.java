package com.vallanix.hudapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network checks: a connected network, and whether the internet answers through it.
 */
public class NetWorkUtil {
	/** The address ping() probes; a setting so that runs can point it at this machine. */
	public static String sPingUrl = "http://www.baidu.com";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public static boolean ping() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(sPingUrl).openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			return conn.getResponseCode() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
