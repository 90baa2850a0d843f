/*
 * Static helpers that drive map presentation while browsing and during guidance. They build spoken
 * start texts from guidance totals, set building and metro display by reading the map view's
 * settings, changing a few fields and writing them back, toggle the route line, play text or
 * built-in voice prompts, animate map center moves on the UI thread, set zoom button states, and
 * switch the render mode from time and position with throttling. Shared static state is a lazily
 * made Handler, the two checkDayNight timestamps and a stored cursor mode that
 * CldEmulateNaviUtils.stop() restores.
 */
package com.belbetra.navisdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.log.CldLog;
import com.belbetra.nv.anim.CldMapAnimation;
import com.belbetra.nv.anim.MapCenterAnimation;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.setting.SettingFlags;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGLAPI;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPSysEnv;
import hmi.packages.HPVoiceAPI;

import java.util.Date;

public class CldModeUtils {

	public class MAPBUILD_SHOWMODE {
		/** 隐藏楼块 */
		public final static int MOD_GONE = 1;
		/** 显示立体楼块 */
		public final static int MOD_VISIBLE = 2;
		/** 楼块无高度，隐藏楼顶 */
		public final static int MOD_INVISIBLE = 3;
	}

	public interface ISmoothMoveMapListener {
		public void onMoveEnd(HPDefine.HPWPoint targetPoint);
	}

	/**
	 * Created on the first getHandler() call, on that thread's Looper, unless setHandler()
	 * supplied one earlier.
	 */
	private static Handler handler;
	/**
	 * Read from the map when the class is first initialized; afterwards it changes only through
	 * setBackMapCusorMode().
	 */
	private static int backMapCusorMode = CldMapApi.getMapCursorMode();

	public static Handler getHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}

	public static void setHandler(Handler handler) {
		CldModeUtils.handler = handler;
	}

	/**
	 * 导航开始播报文本
	 */
	public static String GetNvStartText(HPGuidanceAPI.HPGDInfo gdInfo) {
		String timetext = getTimeStr(gdInfo);
		String nvVoiceText = "";
		// Without a time string the sentence ends after the distance and has no duration part.
		if (TextUtils.isEmpty(timetext)) {
			nvVoiceText = "导航现在开始,全程" + getDisStr(gdInfo);
		} else {
			nvVoiceText = "导航现在开始,全程" + getDisStr(gdInfo) + ",大约需要"
					+ timetext + "。";
		}
		return nvVoiceText;
	}

	private static String getTimeStr(HPGuidanceAPI.HPGDInfo gdInfo) {
		int allTime = gdInfo.lTotalTime;
		String temp = CldDataFromat.formateTimeStr(allTime);
		return temp;
	}

	private static String getDisStr(HPGuidanceAPI.HPGDInfo gdInfo) {
		// Total distance passed through m2Km with argument 1, formatted, then suffixed with the
		// kilometre unit text.
		float dis = CldDataFromat.m2Km(gdInfo.lTotalDistance, 1);
		String temp = CldDataFromat.formateDigit(dis) + "公里";
		return temp;
	}

	/**
	 * 开始导航，地图楼块显示控制
	 * 
	 * @param isInNavi
	 *            是否是导航状态，是的话导航，不是的话，浏览
	 */
	public static void switchMapShowCtrl(boolean isInNavi) {
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		HPMapAPI.HPMapDisCtrl disCtrl = new HPMapAPI.HPMapDisCtrl();
		// Current settings are read first so that fields not set below keep their values when
		// written back.
		pMapView.getDisCtrl(disCtrl);

		HPMapAPI.HPMapSysSettings cSysSet = new HPMapAPI.HPMapSysSettings();
		HPMapAPI.HPMapBeforeInit cSysSetbfInit = new HPMapAPI.HPMapBeforeInit();
		pMapView.getSysSettings(cSysSet, cSysSetbfInit);

		// 地铁显示设置
		try {
			// A symbol switch failure is only printed; the metro settings are still applied.
			CldMapApi.switchMapSymbol(0);
		} catch (CldMapApi.MapSymbolChangeException e) {
			e.printStackTrace();
		}
		disCtrl.eDisplayMetroMode = 1;
		cSysSetbfInit.eDisplayMetroPolygon = 1;

		pMapView.setDisCtrl(disCtrl);
		pMapView.setSysSettings(cSysSet, cSysSetbfInit);

		updateBuildShow(isInNavi);
	}

	public static int updateBuildShow(boolean isInNavi) {
		// In navigation the result stays 0; otherwise it is the return of setBuildShowMode.
		int result = 0;
		if (isInNavi) {
			setBuildShowMode(MAPBUILD_SHOWMODE.MOD_GONE);
		} else {
			int mapAngleView = CldMapApi.getMapAngleView();
			// 俯视图和水平图
			if (mapAngleView == 0
					|| mapAngleView == 1) {
				result = setBuildShowMode(MAPBUILD_SHOWMODE.MOD_INVISIBLE);
			} else {
				// 鸟瞰图或3D地图
				result = setBuildShowMode(MAPBUILD_SHOWMODE.MOD_VISIBLE);
			}
		}

		return result;
	}

	/**
	 * 设置 楼块显示 所需参数
	 * @param mode
	 */
	public static int setBuildShowMode(int mode) {
		HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		HPMapAPI.HPMapDisCtrl disCtrl = new HPMapAPI.HPMapDisCtrl();
		pMapView.getDisCtrl(disCtrl);
		CldLog.e("setBuildShowMode:" + mode);
		// Stays -1 for an unrecognised mode, and disCtrl is then written back unchanged.
		int ret = -1;

		switch (mode) {
		case MAPBUILD_SHOWMODE.MOD_GONE:

			// MOD_GONE changes only the display control and returns 0 without any GL call.
			disCtrl.lBuildingMaxScaleValue = 1;
			ret = 0;
			break;
		case MAPBUILD_SHOWMODE.MOD_VISIBLE:
			disCtrl.lBuildingMaxScaleValue = 4777;
			disCtrl.floorHeightCM = 300;
			HPGLAPI glApi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
			
			HPGLAPI.HPGLControlParams glctrl = new HPGLAPI.HPGLControlParams();

			HPOSALDefine.CNV_GL_NODISLAYERID cngl = glctrl.getNoDisLayer(); // 不显示的层ID
			// An empty hidden-layer list lets roofs draw again after MOD_INVISIBLE hid them.
			cngl.numOfLayerId = 0; // 不隐藏任何层
			ret = glApi.setContrlParam(glctrl, 1L);
			break;
		case MAPBUILD_SHOWMODE.MOD_INVISIBLE:

			disCtrl.lBuildingMaxScaleValue = 4777;
			disCtrl.floorHeightCM = 0;
			// 隐藏楼顶
			HPGLAPI glApi2 = CldNvBaseEnv.getHpSysEnv().getGLAPI();
			HPGLAPI.HPGLControlParams glctrl2 = new HPGLAPI.HPGLControlParams();

			HPOSALDefine.CNV_GL_NODISLAYERID cngl2 = glctrl2.getNoDisLayer(); // 不显示的层ID
			int[] temp = cngl2.getLayerId();
			
			short len = cngl2.numOfLayerId;
			// Writes one hidden layer at index 0 and sets the count to 1, replacing any earlier
			// list length.
			temp[0] = 11; // 楼顶 （这里的值要和对应层的ID一致）
			int count = 1;
			cngl2.numOfLayerId = (short) count;
			ret = glApi2.setContrlParam(glctrl2, 1L);
			CldLog.log("setBuildShowMode：ret=", "" + ret);
			break;
		}

		// The building scale and floor height set above take effect only through this final write.
		pMapView.setDisCtrl(disCtrl);
		return ret;

	}
	
	public static void setNaviClearRoute(boolean visible) {
		HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
		HPMapAPI.HPMapUserSettings userSetting = new HPMapAPI.HPMapUserSettings();
		mapView.getUserSettings(userSetting);
		// true maps to mode 1 and false to 0; CldEmulateNaviUtils passes false on start and true
		// on stop.
		userSetting.eDisplayRouteMode = visible ? (short) (1) : (short) (0);
		mapView.setUserSettings(userSetting);
	}
	
	public static String getEmuNvStartText(HPGuidanceAPI.HPGDInfo gdInfo) {
		return "模拟导航开始,全程" + getDisStr(gdInfo);
	}

	/**
	 * 调用语音播放接口
	 * 
	 * @param strData 播放文本
	 * @param iLevel 播放优先级
	 */
	public static void PlayVoice(String strData, int iLevel) {
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPVoiceAPI voiceApi = sysEnv.getVoiceAPI();
		// One text voice item; the count of 1 passed to play() matches the array length.
		HPVoiceAPI.HPVoiceId ids[] = { new HPVoiceAPI.HPVoiceId() }; // 语音id
		ids[0].blUText = true; // 是否是文本类型
		ids[0].setText(strData); // 需要播报的语音文本
		voiceApi.play(ids, 1, iLevel);
	}
	
	/**
	 * 播放WAV
	 */
	public static void playWarningVoice() {
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		HPVoiceAPI voiceApi = sysEnv.getVoiceAPI();
		HPVoiceAPI.HPVoiceId ids[] = new HPVoiceAPI.HPVoiceId[1]; // 语音id
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new HPVoiceAPI.HPVoiceId();
			ids[i].blUText = false;
			ids[i].setText("");
			// A non-text item chosen by lID 2 with empty text, played at level -1.
			ids[i].lID = 2;
		}
		voiceApi.play(ids, 1, -1);
	}
	
	/**
	 * 平滑移动地图
	 * 
	 * @param startPoint
	 *            开始地图中心点
	 * @param targetPoint
	 *            目标地图中心点
	 * @param isEnableDrawMapMark
	 *            遮罩期间是否允许显示地图mark
	 * @param moveMapListener
	 *            平滑移动地图回调接口
	 * */
	public static boolean smoothMoveMap(Context context,
			final HPDefine.HPWPoint startPoint, final HPDefine.HPWPoint targetPoint,
			final boolean isEnableDrawMapMark,
			final ISmoothMoveMapListener moveMapListener) {

		// A null context skips the animation, so the listener never fires, yet true is still
		// returned.
		if (context != null) {
			Activity a = (Activity) context;
			if (a == null) {
				return false;
			}
			// Posted to the UI thread, so the method returns before the move runs and callers must
			// rely on the listener for completion.
			a.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MapCenterAnimation translateAnimation = new MapCenterAnimation(
							startPoint, targetPoint);
					translateAnimation.mDuration = 500;
					translateAnimation.mInterpolator = new AccelerateInterpolator();
					translateAnimation.mListener = new CldMapAnimation.ICldMapAnimationListener() {
								@Override
								public void onAnimationStart(
										CldMapAnimation arg0) {
									// Title switch is 0 during the move and set to 3 at the end,
									// before the listener is told.
									CldMapApi
											.setTitleSwitch(0);
								}

								@Override
								public void onAnimationRepeat(
										CldMapAnimation arg0) {
								}

								@Override
								public void onAnimationEnd(
										CldMapAnimation arg0) {
									CldMapApi
											.setTitleSwitch(3);
									if (moveMapListener != null) {
										moveMapListener
												.onMoveEnd(targetPoint);
									}
								}

							};
					translateAnimation.start(0);
				}
			});
		}
		return true;
	}

	public static boolean isPortraitScreen() {
		boolean isPortrait = false;
		Resources resource = CldNvBaseEnv.getAppContext().getResources();
		Configuration configuration = resource.getConfiguration();
		int ornindex = configuration.orientation;
		// Only ORIENTATION_PORTRAIT counts; landscape and undefined orientations give false.
		isPortrait = ornindex == Configuration.ORIENTATION_PORTRAIT;
		return isPortrait;
	}

	/**
	 * dip转px
	 * 
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(float dipValue) {
		float scale = CldNaviSdkUtils.getDisplayScale();
		// Adding 0.5 before truncating rounds positive results to the nearest integer: 10 dip at
		// scale 1.5 is 15.0 + 0.5 = 15.5, giving 15.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 更新缩放按钮状态
	 * 
	 * @param zoomIn
	 *            放大按钮
	 * @param zoomOut
	 *            缩小按钮
	 * */
	public static void updateZoomBtnStatus(Button zoomIn, Button zoomOut,
			ImageView img_zoomin, ImageView img_zoomout) {
		if (zoomIn == null || zoomOut == null || img_zoomin == null
				|| img_zoomout == null) {
			return;
		}
		// If both max and min report true, the max branch wins and only zoom out stays enabled.
		if (CldMapApi.isMaxScal()) {
			zoomIn.setEnabled(false);
			img_zoomin.setEnabled(false);
			zoomOut.setEnabled(true);
			img_zoomout.setEnabled(true);
		} else {
			if (CldMapApi.isMinScal()) {
				zoomIn.setEnabled(true);
				img_zoomin.setEnabled(true);
				zoomOut.setEnabled(false);
				img_zoomout.setEnabled(false);
			} else {
				zoomIn.setEnabled(true);
				img_zoomin.setEnabled(true);
				zoomOut.setEnabled(true);
				img_zoomout.setEnabled(true);
			}
		}
	}
        
	/**
	 * Zero lets the first unforced check through immediately.
	 */
	private static long lastCheckTimeMs = 0;

	/**
	 * Non-zero while a lockout after a mode change is running; a forced check clears it.
	 */
	private static long lastModeChangeMs = 0;

	// 根据当前位置和时间切换昼夜模式
	@SuppressLint("SimpleDateFormat")
	public static void checkDayNight(boolean bForseUpdate) {
		long curMs = System.currentTimeMillis();
		// For 30 minutes after a recorded change every call returns here, forced or not: a change
		// at minute 0 blocks a call at minute 10 and allows one at minute 31.
		if (lastModeChangeMs > 0 && (curMs - lastModeChangeMs) < 30 * 60 * 1000) {
			return;
		}
		// 10s检测一次模式
		if (!bForseUpdate && ((curMs - lastCheckTimeMs) <= 10 * 1000)) {
			return;
		}
		lastCheckTimeMs = curMs;
		HPDefine.HPWPoint loc = null;
		loc = CldLocator.getPosition();
		if (null != loc) {
			int x = (int) loc.x;
			int y = (int) loc.y;
			int ret = 0;
			CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
			// Uses the GPS time when there is a fix, else the device clock.
			if (CldLocator.hasGpsFix() && gpsInfo != null) {
				HPDefine.HPSysTime t = gpsInfo.time;
				if (t != null) {
					ret = CldAppUtilJni.getMapDisplayMode(t.Year, t.Month,
							t.DayOfWeek, t.Day, t.Hour, t.Minute, t.Second, x,
							y);
				}
			} else {
				Date t = new Date();
				// Date fields are converted: the year is offset by 1900, the zero-based month gets
				// 1 added, and day of week is passed as 0.
				ret = CldAppUtilJni.getMapDisplayMode(t.getYear() + 1900,
						t.getMonth() + 1, 0, t.getDate(), t.getHours(),
						t.getMinutes(), t.getSeconds(), x, y);
			}
			final int lastMode = SettingFlags.getRenderMode();
			// Only results 1 and 2 change the render mode; any other result keeps it.
			if (1 == ret) {
				SettingFlags.setRenderMode(1);
			} else if (2 == ret) {
				SettingFlags.setRenderMode(2);
			}// else 不改变
			
			// A change starts the lockout only on unforced checks whose previous mode was 1 or 2;
			// a forced check clears the lockout instead.
			if(!bForseUpdate){
				if(1 == lastMode
						|| 2 == lastMode){
					int curMode = SettingFlags.getRenderMode();
					if(curMode != lastMode){
						lastModeChangeMs = curMs;
					}
				}
			}else{
				lastModeChangeMs = 0;
			}
		}
	}
	
	/**
	 *  标签显示动画
	 * @param listener
	 * @return
	 */
	public static Animation getShowAnimation(Animation.AnimationListener listener) {
		// Slides in from one own height above its place (-1) down to it over 400 ms;
		// getHiddenAnimation runs the reverse.
		TranslateAnimation mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
		        0,TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,-1,
		        TranslateAnimation.RELATIVE_TO_SELF,0);
		mShowAction.setDuration(400);
		mShowAction.setAnimationListener(listener);
		return mShowAction;
	}

	/**
	 *  标签隐藏动画
	 * @param listener
	 * @return
	 */
	public static Animation getHiddenAnimation(Animation.AnimationListener listener) {
		TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
		        0,TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,0,
		        TranslateAnimation.RELATIVE_TO_SELF,-1);
		mHiddenAction.setDuration(400);
		mHiddenAction.setAnimationListener(listener);
		return mHiddenAction;
	}

	/**
	 * CldEmulateNaviUtils.stop() restores the cursor mode from this value through
	 * getBackMapCusorMode().
	 */
	public static void setBackMapCusorMode(int backMapCusorMode) { 
		CldModeUtils.backMapCusorMode = backMapCusorMode;
	}

	public static int getBackMapCusorMode() {
		return backMapCusorMode;
	}
}
