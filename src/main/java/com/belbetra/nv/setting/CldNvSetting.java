/*
 * Keeps navigation voice and display preferences in static fields, saves most of them through
 * CldSetting, and copies the voice-related ones into the guidance engine's voice settings. Each
 * engine-facing setter reads the whole current voice settings object, changes one field and writes
 * it back. initParams restores the stored values at startup, and resetParams applies fixed
 * defaults. Both go through the setters, so they also persist and reach the engine. The voice play
 * mode rewrites many switches at once from a flag string, overriding earlier single changes such
 * as the camera and TMC switches.
 */
package com.belbetra.nv.setting;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDVoiceSettings;

/**
 * 导航选项设置管理器。
 * 
 */
public class CldNvSetting {
	
	/**
	 * Mirrors the engine's blTmc; set by setTmcVoiceSwitch and by the voice play mode.
	 */
	private static boolean tmcVoiceSwitch;
	/**
	 * Forced to false while mute is on; see setPlayVoice.
	 */
	private static boolean playVoice = true;//是否播报语音
	private static boolean supportOnline = true;
	/**
	 * Limit values passed to the engine for highway, expressway and ordinary-road limit prompts.
	 */
	private static int highWayLimitSpeed = 120 ;// 如果播报限速 限高速的限速值
	private static int fastLimitSpeed = 90;// 如果播报限速 限快速路的限速值
	private static int normalLimitSpeed = 60;// 如果播报限速 限普通路的限速值
	/**
	 * Starts as day, but initParams and resetParams replace it, with auto as their default.
	 */
	private static int naviDayNightMode = NAVI_DAY_NIGHT_MODE.mod_day;
	private static boolean playOverSpeed = true;//是否播放超速提醒
	private static boolean mute = false;
	private static int naviVoicePlayMode = NAVI_VOICE_PLAY_MODE.Mod_safety;

	public static boolean isTmcVoiceSwitch() {
		return tmcVoiceSwitch;
	}

	/**
	 * 路况播报开关 true - 播报 false - 不播报
	 * 
	 * @param tmcVoiceSwitch
	 *            the tmcVoiceSwitch to set
	 */
	public static void setTmcVoiceSwitch(boolean tmcVoiceSwitch) {
		CldNvSetting.tmcVoiceSwitch = tmcVoiceSwitch;
		// Read-modify-write, so only blTmc changes among the engine's voice settings.
		HPGuidanceAPI hpgdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		HPGDVoiceSettings voiceSet = new HPGDVoiceSettings();
		hpgdApi.getVoiceSettings(voiceSet);
		voiceSet.blTmc = tmcVoiceSwitch;
		hpgdApi.setVoiceSettings(voiceSet);
		CldSetting.put("CldNvSetting_isTmcVoiceSwitch", tmcVoiceSwitch);
	}

	/**
	 * Reads the live engine value rather than a field, so it also reflects changes made by the
	 * voice play mode.
	 */
	public static boolean isCameraVoiceSwitch() {
		HPGuidanceAPI hpgdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		HPGDVoiceSettings voiceSet = new HPGDVoiceSettings();
		hpgdApi.getVoiceSettings(voiceSet);
		return voiceSet.blCamera;
	}

	/**
	 * 设置电子眼语音播报状态
	 * 
	 * @param cameraVoiceSwitch
	 */
	public static void setCameraVoiceSwitch(boolean cameraVoiceSwitch) {
		HPGuidanceAPI hpgdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		HPGDVoiceSettings voiceSet = new HPGDVoiceSettings();
		hpgdApi.getVoiceSettings(voiceSet);
		voiceSet.blCamera = cameraVoiceSwitch;
		hpgdApi.setVoiceSettings(voiceSet);
		CldSetting.put("CldNvSetting_isCameraVoiceSwitch", cameraVoiceSwitch);
	}

	public static void initParams() {
		// Runs before setNaviVoicePlayMod below, which overwrites blCamera from the mode's flags
		// when the stored mode is 0 or 1.
		setCameraVoiceSwitch(CldSetting.getBoolean("CldNvSetting_isCameraVoiceSwitch", true));
		// The limits always return to 120, 90 and 60 rather than to stored values.
		setHighWayLimitSpeed(120);
		setFastLimitSpeed(90);
		setNormalLimitSpeed(60);
		
		setNaviDayNightMode(CldSetting.getInt("CldNvSetting_naviDayNightMode"  ,NAVI_DAY_NIGHT_MODE.mod_auto));
		setPlayOverSpeed(CldSetting.getBoolean("CldNvSetting_isPlayOverSpeed", true));
		setNaviVoicePlayMod(CldSetting.getInt("CldNvSetting_naviVoicePlayMod",NAVI_VOICE_PLAY_MODE.Mod_safety));
		// Runs last so that playVoice follows the stored mute state.
		setMute(CldSetting.getBoolean("CldNvSetting_isMute", false));
	}

	/**
	 * Follows the same steps as initParams with fixed values; every setter persists, so these
	 * defaults replace the saved preferences.
	 */
	public static void resetParams() {
		setCameraVoiceSwitch(true);
		setHighWayLimitSpeed(120);
		setFastLimitSpeed(90);
		setNormalLimitSpeed(60);
		setNaviDayNightMode(NAVI_DAY_NIGHT_MODE.mod_auto);
		setNaviVoicePlayMod(NAVI_VOICE_PLAY_MODE.Mod_safety);
		setPlayOverSpeed(true);
		setMute(false);
	}

	public static void saveParams() {
		
	}

	public static int getHighWayLimitSpeed() {
		return highWayLimitSpeed;
	}

	/**
	 * Updates the field, the engine's uiHighWay and the stored value; the other two limit setters
	 * do the same but store first.
	 */
	public static void setHighWayLimitSpeed(int highWayLimitSpeed) {
		CldNvSetting.highWayLimitSpeed = highWayLimitSpeed;
		HPGuidanceAPI.HPGDVoiceSettings voiceSettings = new HPGDVoiceSettings();
		HPGuidanceAPI gdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		gdApi.getVoiceSettings(voiceSettings);
		voiceSettings.uiHighWay = highWayLimitSpeed;
		gdApi.setVoiceSettings(voiceSettings);
		CldSetting.put("CldNvSetting_highWayLimitSpeed", highWayLimitSpeed);
	}

	public static int getFastLimitSpeed() {
		return fastLimitSpeed;
	}

	/**
	 * 设置 如果播报限速  限快速路的限速值
	 * 
	 * @param fastLimitSpeed
	 */
	public static void setFastLimitSpeed(int fastLimitSpeed) {
		CldSetting.put("CldNvSetting_fastLimitSpeed", fastLimitSpeed);
		CldNvSetting.fastLimitSpeed = fastLimitSpeed;
		HPGuidanceAPI.HPGDVoiceSettings voiceSettings = new HPGDVoiceSettings();
		HPGuidanceAPI gdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		gdApi.getVoiceSettings(voiceSettings);
		voiceSettings.uilExpressWay = fastLimitSpeed;
		gdApi.setVoiceSettings(voiceSettings);
	}

	public static int getNormalLimitSpeed() {
		return normalLimitSpeed;
	}

	/**
	 * 设置 如果播报限速 限普通路的限速值
	 * 
	 * @param normalLimitSpeed
	 */
	public static void setNormalLimitSpeed(int normalLimitSpeed) {
		CldSetting.put("CldNvSetting_normalLimitSpeed", normalLimitSpeed);
		CldNvSetting.normalLimitSpeed = normalLimitSpeed;
		HPGuidanceAPI.HPGDVoiceSettings voiceSettings = new HPGDVoiceSettings();
		HPGuidanceAPI gdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		gdApi.getVoiceSettings(voiceSettings);
		voiceSettings.uiNormalWay = normalLimitSpeed;
		gdApi.setVoiceSettings(voiceSettings);
	}
	
    public class NAVI_DAY_NIGHT_MODE{
   	 public final static int mod_auto = 0;
   	 public final static int mod_day = 1;
   	 public final static int mod_night = 2;
    }
	  
    /**
     * Values for setNaviVoicePlayMod; any other value is stored but changes no voice flags.
     */
    public class NAVI_VOICE_PLAY_MODE{
   	 public final static int Mod_concise = 0;//简洁
   	 public final static int Mod_safety = 1;//安全
    }
	  

	/**
	 * 是否播报语音
	 * 
	 * @return
	 */
	public static boolean isPlayVoice() {
		return playVoice;
	}

	/**
	 * 播报开关 true - 播报 false - 不播报，静音时始终不播报
	 * 
	 * @param isPlayVoice
	 * 
	 */
	public static void setPlayVoice(boolean isPlayVoice) {
		// While muted, every request gives false; e.g. setPlayVoice(true) after setMute(true)
		// leaves playVoice false.
		playVoice = CldNvSetting.mute ? false : isPlayVoice;
	}

	/**
	 * 在线服务开关 true - 开启 false - 不支持 
	 * 
	 * @return
	 */
	public static boolean isSupportOnline() {
		return supportOnline;
	}

	/**
	 * Kept in memory only; not persisted.
	 */
	public static void setSupportOnline(boolean isSupportOnlineJv) {
		supportOnline = isSupportOnlineJv;
	}


	/**
	 * 是否播报超速
	 * @return
	 */
	public static boolean isPlayOverSpeed() {
		return playOverSpeed;
	}


	/**
	 * Kept and stored only; no engine call is made here.
	 */
	public static void setPlayOverSpeed(boolean isPlayOverSpeed) {
		CldNvSetting.playOverSpeed = isPlayOverSpeed;
		CldSetting.put("CldNvSetting_isPlayOverSpeed", isPlayOverSpeed);
		
		
	}

	/**
	 * 获取日夜模式
	 * @return
	 */
	public static int getNaviDayNightMode() {
		return naviDayNightMode;
	}

	/**
	 * 设置日夜模式
	 * @param naviDayNightMode
	 */
	public static void setNaviDayNightMode(int naviDayNightMode) {
		// Kept and stored only; the engine is not updated here.
		CldNvSetting.naviDayNightMode = naviDayNightMode;
		CldSetting.put("CldNvSetting_naviDayNightMode", naviDayNightMode);
	}

	/**
	 * 静音
	 * 
	 * @return
	 */
	public static boolean isMute() {
		return mute;
	}

	/**
	 * 设置静音
	 * @param isMute
	 */
	public static void setMute(boolean isMute) {
		// mute is set first so that setPlayVoice sees it; setMute(false) turns playVoice back on
		// even after an earlier setPlayVoice(false).
		CldNvSetting.mute = isMute;
		CldSetting.put("CldNvSetting_isMute", isMute);
		CldNvSetting.setPlayVoice(!isMute);
	}


	/**
	 * 获取导航语音播报模式
	 * @return
	 */
	public static int getNaviVoicePlayMod() {
		return naviVoicePlayMode;
	}

	/**
	 * Applies one preset: each character position of hintFlags drives one engine voice switch,
	 * read by index 0 to 25, so each string needs at least 26 characters. The whole settings
	 * object is then written at once.
	 */
	private static void setVoiceHintFlags(int voicePlayMod){

		HPGuidanceAPI hpgdApi = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		HPGDVoiceSettings voiceSettings = new HPGDVoiceSettings();
		hpgdApi.getVoiceSettings(voiceSettings);
		// 每一位对应一项播报开关，'1'为开启
		String hintFlags = "";
		if(voicePlayMod == NAVI_VOICE_PLAY_MODE.Mod_safety){
			//安全
			hintFlags  = "11111111111111111111111111";
		}else if(voicePlayMod == NAVI_VOICE_PLAY_MODE.Mod_concise){
			//简洁
			hintFlags  = "00110001100000000001100100";
		}else{
			// Unknown modes get the same all-on flags as safety mode, though setNaviVoicePlayMod
			// only calls this with 0 or 1.
			hintFlags  = "11111111111111111111111111";
		}
		
		
		voiceSettings.blFar1 = hintFlags.charAt(0) == '1';//0-几百米提示
		voiceSettings.blFar2 = hintFlags.charAt(1) == '1';//1-1.5公里
		voiceSettings.blMiddle = hintFlags.charAt(2) == '1';//2-500米
		voiceSettings.blNear = hintFlags.charAt(3) == '1';//3-50米
		voiceSettings.blOldRoadName = hintFlags.charAt(4) == '1';//4-旧路名提示
		voiceSettings.blSafety = hintFlags.charAt(5) == '1';//5-行车安全提示
		voiceSettings.blRedLightCamera = hintFlags.charAt(6) == '1';//6-红绿灯电子眼
		voiceSettings.blCamera = hintFlags.charAt(7) == '1';//7-固定电子眼
		voiceSettings.blChangeRoad = hintFlags.charAt(8) == '1';//8-变道提醒
		voiceSettings.blDistrictTips = hintFlags.charAt(9) == '1';//9-跨区域提示		
		voiceSettings.blHighWay = hintFlags.charAt(10) == '1';//10-限高速语音
		voiceSettings.blExpressWay = hintFlags.charAt(11) == '1';//11-限快速语音
		voiceSettings.blNormalWay = hintFlags.charAt(12) == '1';//12-限普通语音
		voiceSettings.blGpsStatus = hintFlags.charAt(13) == '1';//13-卫星状态提示
		voiceSettings.blJVDemoVoice = hintFlags.charAt(14) == '1';//14-试驾语音
		voiceSettings.blTG = hintFlags.charAt(15) == '1';//15-曲线提示
		voiceSettings.blSA = hintFlags.charAt(16) == '1';//16-服务区提示
		voiceSettings.blTunnel = hintFlags.charAt(17) == '1';//17-隧道提示		
		voiceSettings.blBridge = hintFlags.charAt(18) == '1';//18-桥梁提示
		voiceSettings.blTurn = hintFlags.charAt(19) == '1';//19-转向提示
		voiceSettings.blStraight = hintFlags.charAt(20) == '1';//20-直行
		voiceSettings.blCustomCamera = hintFlags.charAt(21) == '1';//21-局部变速固定牌
		// These two fields are counts rather than flags: '1' sets uiAddressBook to 100 and
		// b4LongDistHint to 2, and '0' sets each to 0.
		voiceSettings.uiAddressBook = hintFlags.charAt(22) == '1'?100:0;//22-常用地址提示
		voiceSettings.b4LongDistHint = hintFlags.charAt(23) == '1'?2:0;//23-测试或预览线路的远程播报次数
		voiceSettings.blFerry = hintFlags.charAt(24) == '1';//24-轮渡提示
		voiceSettings.blTmc = hintFlags.charAt(25) == '1';//25-路况播报
		hpgdApi.setVoiceSettings(voiceSettings);
		// Keeps the cached TMC switch in line with the flag just written, without persisting it.
		tmcVoiceSwitch = voiceSettings.blTmc;



	}

	/**
	 * 设置导航语音播报模式
	 * @param naviVoicePlayMod  0-简洁 1-安全
	 * 
	 */
	public static void setNaviVoicePlayMod(int naviVoicePlayMod) {
		// The field and the stored value are updated for any value, before the switch below.
		CldNvSetting.naviVoicePlayMode = naviVoicePlayMod;

		
		//把播报模式保存起来
		CldSetting.put("CldNvSetting_naviVoicePlayMod", naviVoicePlayMod);

		CldLog.log("NV_SET","setNaviVoicePlayMod:"+ naviVoicePlayMod);
		
		// No default branch: a value other than 0 or 1 leaves the engine's voice flags unchanged.
		switch(naviVoicePlayMod){
			case NAVI_VOICE_PLAY_MODE.Mod_concise:
				setVoiceHintFlags(NAVI_VOICE_PLAY_MODE.Mod_concise);
				break;
			case NAVI_VOICE_PLAY_MODE.Mod_safety:
				setVoiceHintFlags(NAVI_VOICE_PLAY_MODE.Mod_safety);
				break;
		}

	}
	
	
}
