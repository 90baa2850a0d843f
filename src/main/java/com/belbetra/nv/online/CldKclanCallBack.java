/*
 * Implements ICldKclanCallBack by forwarding each query to an app-side source. Paths come from
 * CldNvBaseEnv, versions from CldAppUtilJni, CldPackage and CldMapMgrUtil, the channel from
 * CldOlsEnv and the device id from CldAuthInfo. Live connectivity is read from
 * ConnectivityManager, and messages go out through SmsManager. The only state is the Context
 * passed in, and getNetworkInfo is the only method that reads it.
 */
package com.belbetra.nv.online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SmsManager;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.kclan.env.CldDeviceInfo;
import com.belbetra.kclan.env.CldNetworkInfo;
import com.belbetra.kclan.env.ICldKclanCallBack;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.setting.CldAuthInfo;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.utils.CldPackage;

/**
 * Answers the kclan layer's questions about the app, the device and the network.
 */
public class CldKclanCallBack implements ICldKclanCallBack {

	/**
	 * May be null; getNetworkInfo then reports no network instead of failing, and the other
	 * methods never touch it.
	 */
	private Context context;

	public CldKclanCallBack(Context context) {
		this.context = context;
	}

	@Override
	public String getExecutPath() {
		return CldNvBaseEnv.getAppPath();
	}

	/** NetType is the Android connectivity type (-1 with no active network). */
	@Override
	public CldNetworkInfo getNetworkInfo() {
		CldNetworkInfo netInfo = new CldNetworkInfo();
		NetworkInfo info = null;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The service lookup can give null, and so can getActiveNetworkInfo; both cases leave
			// info null and fall through to the no-network result below.
			info = cm == null ? null : cm.getActiveNetworkInfo();
		}
		netInfo.NetType = info == null ? -1 : info.getType();
		// An active network can still be connecting, so NetType may be set while Connected stays
		// 0.
		netInfo.Connected = (info != null && info.isConnected()) ? 1 : 0;
		return netInfo;
	}

	@Override
	public int sendSMS(String phoneNumber, String smsText) {
		try {
			// No sent or delivery intents are passed, so a return of 0 only means SmsManager
			// accepted the message, not that it was delivered. Any exception, such as a missing
			// SMS permission, is logged and gives -1.
			SmsManager.getDefault().sendTextMessage(phoneNumber, null, smsText, null, null);
			return 0;
		} catch (Exception e) {
			CldLog.e("kclan", "sendSMS fail: " + e);
			return -1;
		}
	}

	@Override
	public CldDeviceInfo getDeviceInfo() {
		CldDeviceInfo devInfo = new CldDeviceInfo();
		// The duid from CldAuthInfo, already turned into text there.
		devInfo.DeviceID = CldAuthInfo.getInstance().getDeviceId();
		devInfo.Model = Build.MODEL;
		devInfo.OSVersion = Build.VERSION.RELEASE;
		return devInfo;
	}

	@Override
	public String getMapVersion() {
		return CldMapMgrUtil.getCurrentMapVer();
	}

	@Override
	public int getChannelNo() {
		return CldOlsEnv.getInstance().getCid();
	}

	@Override
	public int getIntVersion() {
		return CldAppUtilJni.getIntVersion();
	}

	@Override
	public String getExtVersion() {
		return CldPackage.getAppVersion();
	}

	@Override
	public String getProjectInfo() {
		return CldAppUtilJni.getProjectInfo();
	}

	@Override
	public String getLog4crcDir() {
		return CldNvBaseEnv.getAppLogFilePath();
	}
}
