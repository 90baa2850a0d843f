/*
 * Holds the process-wide online-service environment in one lazily created instance. It stores
 * product identifiers, version strings, the app path, a test/release flag and an API key, and its
 * getters read device identity through CldPhoneManager and CldPhoneNet. Some setters also write
 * their value to CldSetting under fixed keys, while others keep it only in memory. getTestProver
 * and initKey read files under appPath only in test mode, so appPath and the test flag must be
 * set, through init or setAppPath and setTestVersion, before those values are read.
 */
package com.belbetra.ols.env.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.belbetra.base.CldBase;
import com.belbetra.device.CldPhoneManager;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldFile;
import com.belbetra.file.CldIniFile;
import com.belbetra.log.CldLog;
import com.belbetra.ols.tools.CldPubFuction;
import com.belbetra.setting.CldSetting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class CldOlsEnv {
	private static CldOlsEnv cldOlsBaseEnv = null;
	
	private int apptype = 1;
	private int bussinessid = 1;
	private int appid = 9;
	private int osType = 1;
	private int module = 1;
	private String prover = "";		// 产品当前版本
	private String appver = "";
	private String mapver = "";
	private String key;
	private String appPath = "";
	private String appName = "";	// 客户端名称
	private int vercode = 1;
	private int cid = 1;
	private boolean isTestVersion = true;
	private boolean isAppUpdate = false;

	private CldOlsEnv() {

	}

	public static CldOlsEnv getInstance() {
		if (cldOlsBaseEnv == null) {
			cldOlsBaseEnv = new CldOlsEnv();
		}
		return cldOlsBaseEnv;
	}
	
	/**
	 * Unlike setAppPath, this does not write the path to CldSetting. When the test flag is set,
	 * the mere existence of cldolsver.cfg under appPath switches the instance to release mode; the
	 * file's content is never read.
	 */
	public void init(boolean isTestVersion, String appPath) {
		this.appPath = appPath;
		this.isTestVersion = isTestVersion;
		
		if (isTestVersion) {
			if (CldFile.isExist(appPath + "/cldolsver.cfg")) {
				CldLog.i("ols", "open rel ver by config!service");
				this.isTestVersion = false;
			}
		}
	}
	
	/**
	 * apptype, appid and bussinessid also reach CldSetting through their setters, but osType stays
	 * in memory only; setIponeMode below follows the same pattern.
	 */
	public void setCarMode() {
		setAppid(24);
		setApptype(5);
		setBussinessid(5);
		setOsType(1);
	}
	
	public void setIponeMode() {
		setApptype(2);
		setAppid(12);
		setBussinessid(4);
		setOsType(2);
	}
	
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getApptype() {
		return apptype;
	}

	public void setApptype(int apptype) {
		this.apptype = apptype;
		CldSetting.put("apptype", apptype + "");
	}

	public int getBussinessid() {
		return bussinessid;
	}

	public void setBussinessid(int bussinessid) {
		this.bussinessid = bussinessid;
		CldSetting.put("bussinessid", bussinessid + "");
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
		CldSetting.put("appid", appid + "");
	}

	public int getOsType() {
		return osType;
	}
	
	public void setOsType(int osType) {
		this.osType = osType;
	}

	public int getModule() {
		return module;
	}

	public void setModule(int module) {
		this.module = module;
	}

	/**
	 * A non-empty value from getTestProver wins over the stored prover, so in test mode the first
	 * line of prover.cfg replaces the reported version.
	 */
	public String getProver() {
		String temp = getTestProver();
		if (TextUtils.isEmpty(temp)) {
			return prover;
		} 
		
		return temp;
	}

	/**
	 * Caches the first line of prover.cfg; null means nothing has been read yet or nothing was
	 * found.
	 */
	private String m_Prover = null;
	protected String getTestProver() {
		// A value read once is reused without opening the file again.
		if (m_Prover != null) {
			return m_Prover;
		}
		// In release mode no file is read and the result is null, so getProver falls back to
		// prover.
		if (!CldOlsEnv.getInstance().isTestVersion()) {
			return m_Prover;
		}
		
		try {
			File file = new File(CldOlsEnv.getInstance().getAppPath() + "/prover.cfg");
			// If the file is missing, empty or unreadable, m_Prover stays null and the next call
			// checks the file again; read errors are swallowed.
			if (file.exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				m_Prover = reader.readLine();
				reader.close();
			}
		} catch (Exception e) {
		}
		
		return m_Prover;
	}

	public String getAppver() {
		return appver;
	}

	public String getMapver() {
		return mapver;
	}

	public void setProver(String prover) {
		this.prover = prover;
		CldSetting.put("prover", prover);
	}
	
	public int getVercode() {
		return vercode;
	}

	public void setVercode(int vercode) {
		this.vercode = vercode;
		CldSetting.put("ols_vercode", vercode);
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	public void setMapver(String mapver) {
		this.mapver = mapver;
	}
    
    public int getScreenW() {
        return CldPhoneManager.getScreenWidth();
    }
    
    public int getScreenH() {
        return CldPhoneManager.getScreenHeight();
    }
    
    /**
     * Maps the SIM operator code: 46000, 46002 and 46007 give 4, 46003 gives 5 and 46001 gives 6;
     * a null, empty or other code, or an exception while reading it, gives -1.
     */
    public int getUimtype() {
		int uimtype = -1;
		
		try {
			String workerNo = CldPhoneManager.getSimOperator();
			if (workerNo != null && workerNo.length() > 0) {
				if (workerNo.equals("46000") || workerNo.equals("46002") || workerNo.equals("46007")) {
					uimtype = 4;
				} else if (workerNo.equals("46003")) {
					uimtype = 5;
				} else if (workerNo.equals("46001")) {
					uimtype = 6;
				}
			}
		} catch (Exception e) {
			CldLog.e("ols", "has no sim auth!");
		}
		
		return uimtype;
	}
    
    public String getWifiMac() {
    	return CldPhoneNet.getMacAddress();
    }
    
    public String getBlueMac() {
    	return CldPhoneNet.getBluetoothAddress();
    }
	
	public String getImei() {
		// "empty" is returned only when the call throws; a null from CldPhoneManager passes
		// through as null. The getters below use the same pattern.
		String imei = "empty";
		try {
			imei = CldPhoneManager.getImei();
		} catch (Exception e) {
			CldLog.e("ols", "has no imei auth!");
		}

		return imei;
	}

    public String getImsi() {
		String imsi = "empty";
		try {
			imsi = CldPhoneManager.getImsi();
		} catch (Exception e) {
			CldLog.e("ols", "has no imsi auth!");
		}

		return imsi;
    }
	
    public String getSN() {
		String sim = "empty";
		try {
			sim = CldPhoneManager.getSimSerialNumber();
		} catch (Exception e) {
			CldLog.e("ols", "has no sn auth!");
		}

		return sim;
    }
    
    public String getModel() {
		String model = "empty";
		try {
			model = CldPhoneManager.getPhoneModel();
		} catch (Exception e) {
			CldLog.e("ols", "has no model auth!");
		}

		return model;
    }

    public String getSDKVersion() {
		String sdk = "empty";
		try {
			sdk = CldPhoneManager.getSDKVersion();
		} catch (Exception e) {
			CldLog.e("ols", "has no sdk auth!");
		}

		return sdk;
    }
    
    public String getOSVersion() {
		String os = "empty";
		try {
			os = CldPhoneManager.getOSVersion();
		} catch (Exception e) {
			CldLog.e("ols", "has no os auth!");
		}

		return os;
    }

	/**
	 * Returns the first non-null of IMEI, Wi-Fi MAC, SIM serial and Bluetooth MAC. Because getImei
	 * yields "empty" instead of null on an exception, later sources are tried only when
	 * CldPhoneManager.getImei itself returns null; if all four are null, the result is null.
	 */
	public String getDeviceCode() {
		String code = null;
		code = getImei();
		if(code != null)
			return code;
		
		code = getWifiMac();
		if(code != null)
			return code;
		
		code = getSN();
		if(code != null)
			return code;
		
		code = getBlueMac();
		if (code != null)
			return code;
		
		return code;
	}
	
	public String getDeviceName() {
		String deviceName = getDeviceCode();
		return deviceName;
	}

	public Context getContext() {
		return CldBase.getAppContext();
	}

	public String getAppPath() {
		return appPath;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
		CldSetting.put("ols_appPath", appPath);
	}

	public boolean isTestVersion() {
		return isTestVersion;
	}

	public void setTestVersion(boolean isTestVersion) {
		this.isTestVersion = isTestVersion;
	}
	
	/**
	 * Gives 1 for test mode and 2 for release mode.
	 */
	public int getVersionType() {
		return isTestVersion ? 1 : 2;
	}
	
	/**
	 * Hashes the IMSI, IMEI and timestamp joined as text; a null or empty value gets a
	 * placeholder. For example, IMSI null, IMEI "123" and time 1000 hash "SIMCARDID1231000".
	 */
	public String getGuid(long timeStamp) {
		String simID = CldOlsEnv.getInstance().getImsi();
		String imei = CldOlsEnv.getInstance().getImei();

		if (TextUtils.isEmpty(simID)) {
			simID = "SIMCARDID";
		}

		if (TextUtils.isEmpty(imei)) {
			imei = "IMEI";
		}

		return CldPubFuction.MD5Util.MD5(simID + imei + timeStamp);
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}
	
	//当前是否后台更新信息.
	public boolean isAppUpdate() {
		return isAppUpdate;
	}

	public void setAppUpdate(boolean isAppUpdate) {
		this.isAppUpdate = isAppUpdate;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Reads the key from manifest meta-data; without an app context the key keeps its previous
	 * value, and a missing entry leaves it unchanged with a warning.
	 */
	public void initKey() {
		Context mContext = CldBase.getAppContext();
		if (mContext != null) {
			try {
				ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null && applicationInfo.metaData != null) {
					key = applicationInfo.metaData.getString("com.belbetra.lbsapi.API_KEY");
					CldLog.i("ols", "key loaded");
				} else {
					CldLog.w("ols", "The searchKey has not been set!!");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// 测试版本可用配置文件中的 key 覆盖
		if (CldOlsEnv.getInstance().isTestVersion()) {
			// Depends on appPath being set already; an empty or missing config/key entry keeps the
			// manifest key, and a non-empty one replaces it.
			File file = new File(getInstance().getAppPath() + "/keyconfig.ini");
			if (file.exists()) {
				String temp = (String) new CldIniFile(file).getValue("config", "key", "");
				if (TextUtils.isEmpty(temp)) {
					CldLog.w("ols_search", "config key is empty!");
				} else {
					key = temp;
					CldLog.w("ols_search", "use config key!");
				}
			}
		}
	}
	
	public interface ICldOlsBaseInitListener {
		public void onUpdateConfig();
		public void onInitDuid();
		public void onModuleInit();
	}
	
	public interface ICldOlsInitListener {
		public void onInitReslut();
	}

	public interface ICldOlsVerUpdateListener {
		public void onUpdateVer();
	}
	
	/**
	 * Input for CldOlsEnvMod.init. appPath defaults to the external storage root and appname to
	 * "CM"; when appver is empty, init uses the package version instead.
	 */
	public static class CldOlsBaseParam {
		public int apptype = 1;
		public String appname = "CM";	// 客户端名称
		public int bussinessid = 1;
		public int appid = 9;
		public int osType = 1;
		public int cid = 1;
		public String appver;
		public String appPath = Environment.getExternalStorageDirectory() + "";
		public boolean isTestVersion = false;
		public ICldOlsBaseInitListener listener;
	}
	
	public static class CldOlsUpdateParam {
		public String appver = "";
		public String mapver = "";
	}
	
	public static class CldServiceParam {
		public int apptype = 1;
		public int appid = 9;
		public int bussinessid = 1;
		public boolean isTestVer = false;
		public String appPath = "";
	}

}
