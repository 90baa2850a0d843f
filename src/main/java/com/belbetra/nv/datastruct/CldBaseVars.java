/*
 * Keeps engine-wide view state as a lazily created singleton: a point and rectangles, screen size,
 * offsets, scale factors and flags, plus a media player. Building the instance also installs a new
 * picture-resource API into the system environment, so each rebuild after destroy installs
 * another.
 */
package com.belbetra.nv.datastruct;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.facades.HWMediaPlayer;
import hmi.facades.HWPicresAPI;
import hmi.packages.HPDefine;

public class CldBaseVars {

	private static CldBaseVars instance = null;
	public static boolean initialized = false;
	public static String engineLogPath = null;
	
	public HPDefine.HPPoint point = null;
	public HPDefine.HPLRect viewRect = null;
	public boolean enabled = false;
	public int offsetX = 0;
	public int offsetY = 0;
	public float scale = 1.0f;
	/** 地图客户区（全览时为全览区域） */
	public HPDefine.HPLRect clientRect = new HPDefine.HPLRect();
	/** 客户区中心点 */
	public HPDefine.HPPoint centerPoint = new HPDefine.HPPoint();
	/** 地图绘制面大小（像素） */
	public int screenWidth = 0;
	public int screenHeight = 0;
	public boolean isGLCreated = false;
	/** 显示缩放比例，地图图标只缩小不放大 */
	public float densityScale = 1.0f;
	/** 屏幕坐标转世界坐标时是否使用引擎当前投影 */
	public boolean useProjection = false;
	/** 是否输出引擎初始化日志 */
	public static boolean logEnabled = false;
	public static String logTag = "CldEngine";
	/** 媒体播放器对象 */
	private HWMediaPlayer mediaPlayer = null;
	
	static{
		// Runs at class load, so the app path should be resolvable by then; if getAppLogFilePath
		// returns null, the concatenation yields a path starting with "null".
		engineLogPath = CldNvBaseEnv.getAppLogFilePath() + "/" + "enginBaseInit.log";
	}
	
	private CldBaseVars(){
		mediaPlayer = new HWMediaPlayer();
		viewRect = new HPDefine.HPLRect();
		HWPicresAPI picresApI = new HWPicresAPI();
		
		CldNvBaseEnv.getHpSysEnv().setPicresAPI(picresApI);
		point = new HPDefine.HPPoint();
		
	}
	
	public static CldBaseVars getInstance(){
		if(instance == null){
			instance = new CldBaseVars();
		}
		return instance;
	}

	
	/***
	 * 获取媒体播放器对象
	 * @return
	 */
	public HWMediaPlayer getMediaPlayer(){
		// Recreates the player on demand after releaseMediaPlayer has set it to null.
		if(mediaPlayer == null){
			mediaPlayer = new HWMediaPlayer();
		}
		return mediaPlayer;
	}
	/***
	 * 释放播放器
	 */
	public void releaseMediaPlayer(){
		if (mediaPlayer != null ){
			mediaPlayer.release();
		}
		mediaPlayer = null;
	}
	
	public void release() {
		// The same instance stays reachable after release, with viewRect null until destroy and a
		// new getInstance.
		viewRect = null;
		releaseMediaPlayer();
	}

	/**
	 * Releases this instance and drops it, so the next getInstance builds a fresh one.
	 */
	public void destroy() {
		release();
		instance = null;
	}
}
