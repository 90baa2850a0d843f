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
	/** 媒体播放器对象 */
	private HWMediaPlayer mediaPlayer = null;
	
	static{
		// Resolves the app path when the class is first used; an empty app path makes the log path
		// start with "null".
		engineLogPath = CldNvBaseEnv.getAppLogFilePath() + "/" + "enginBaseInit.log";
	}
	
	private CldBaseVars(){
		mediaPlayer = new HWMediaPlayer();
		viewRect = new HPDefine.HPLRect();
		HWPicresAPI picresApI = new HWPicresAPI();
		
		// Building the single instance also puts a new picture-resource API into the shared system
		// environment.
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
		// Created again on demand after releaseMediaPlayer has set it to null.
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
		viewRect = null;
		releaseMediaPlayer();
	}
}
