/*
 * Wraps one private SharedPreferences file in static typed getters and setters. It also holds
 * fixed keys for a navigation city and voice settings, plus POI strings stored under keys the
 * caller chooses. init must run first, because every accessor reads the static mPref, which stays
 * null until the private constructor sets it. Later init calls keep the preferences of the first
 * context.
 */
package com.vallanix.hudapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPref {
	private static final String NAME = "h6_info";
	private static AppPref instance = null;

	private static SharedPreferences mPref = null;

	private AppPref(Context context) {
		mPref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		if (instance == null)
			instance = new AppPref(context);
	}

	//------------------------------------------------------------
	public static boolean getBoolValue(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}

	public static void setBoolValue(String key, boolean value) {
		// apply updates the in-memory copy at once and writes to disk in the background, so a read
		// right after this sees the new value.
		mPref.edit().putBoolean(key, value).apply();
	}

	public static String getStringValue(String key, String defValue){
		return mPref.getString(key,defValue);
	}
	public static void setStringValue(String key, String value){
		mPref.edit().putString(key, value).apply();
	}


	/**
	 * defValue is unboxed to long, so passing null throws NullPointerException; setLongValue does
	 * the same with a null value.
	 */
	public static Long getLongValue(String key,Long defValue){
		return mPref.getLong(key,defValue);
	}

	public static void setLongValue(String key,Long value){
		mPref.edit().putLong(key,value).apply();
	}

	public static int getIntValue(String key,int defValue){
		return mPref.getInt(key,defValue);
	}

	public static void setIntValue(String key,int value){
		mPref.edit().putInt(key,value).apply();
	}

	public static float getFloatValue(String key,float defValue){
		return mPref.getFloat(key,defValue);
	}

	public static void setFloatValue(String key,float value){
		mPref.edit().putFloat(key,value).apply();
	}


	//*******下面是自己定义的数据
	public static void setNaviCity(String city){
		setStringValue("Navi_City", city);
	}

	public static String getNaviCity(){
		// Null when no city has been stored.
		return getStringValue("Navi_City",null);
	}
	/***********设置语音功能的播报语言，语种*/

	public static void setVoiceLanguage(String language){
		setStringValue("Voice_Language", language);
	}

	public static String getVoiceLanguage(){
		return getStringValue("Voice_Language","mandarin");
	}
	/***********设置语音功能的播报语言，发音人*/

	public static void setVoiceSpeaker(String speaker){
		setStringValue("Voice_Speaker", speaker);
	}

	public static String getVoiceSpeaker(){
		return getStringValue("Voice_Speaker","xiaoyan");
	}

	/**************下面存储POI地址***********/

	public static void setPoiAddress(String key,String poi){
		// The key goes in as given, into the same file that holds the fixed keys above and the
		// per-database flags AssetsDatabaseManager stores, so POI keys must not clash with them.
		setStringValue(key, poi);
	}

	public static String getPoiData(String key) {
		// Returns an empty string, not null, when the key is absent.
		return getStringValue(key,"");
	}
}
