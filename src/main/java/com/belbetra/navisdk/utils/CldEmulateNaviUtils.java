/*
 * Runs a simulated navigation session over the planned route as a chain of delayed handler steps.
 * start() selects a route if none is chosen, starts guidance, saves the RcEvent switch, angle view
 * and map center, flattens the view and posts the first step. The handler pans to the route start,
 * then rotates and scales into the navigator angle view while announcing the start, then launches
 * the emulator, and each step posts the next after a delay. stop() drops any pending step and
 * restores what start() saved, so the two must be called in that order on the same instance.
 */
package com.belbetra.navisdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belbetra.nv.anim.CldMapAnimation;
import com.belbetra.nv.anim.RotateScaleAnimation;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.setting.SettingFlags;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPRoutePlanAPI;

public class CldEmulateNaviUtils {

	/**
	 * Angle view in effect before start(); stop() puts it back.
	 */
	private int savedMapAngleView;
	/**
	 * Map center captured in start() and written back as the B-center after the whole-route view
	 * is cancelled.
	 */
	private HPDefine.HPWPoint savedMapCenter;
	/**
	 * Created lazily without locking, so the constructor's no-argument Handler binds to the Looper
	 * of the thread that first calls getInstance().
	 */
	private static CldEmulateNaviUtils instance;
	/**
	 * Set by start(); smoothMoveMap casts it to Activity, so start() must be given an Activity.
	 */
	private static Context appContext;
	private Handler messageHandler;
	/**
	 * Message codes for the three chained steps; each step's completion callback posts the next
	 * code.
	 */
	private final int msgSmoothMove = 2;
	private final int msgAnimateAngle = 3;
	private final int msgStartEmulator = 4;
	/** 进入模拟导航前的顺风规则开关状态 */
	private boolean savedRcEventOpen = false;

	public static CldEmulateNaviUtils getInstance() {
		if (instance == null) {
			instance = new CldEmulateNaviUtils();
		}
		return instance;
	}

	public CldEmulateNaviUtils() {
		messageHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case msgSmoothMove:
					HPRoutePlanAPI.HPRPPosition startPosition = CldRoute
							.getStart();
					// Recenters on the route start only when it has a point with positive x and y;
					// otherwise the pan ends at the existing N-center.
					if (startPosition != null
							&& startPosition.getPoint()!=null
							&& startPosition.getPoint().x > 0
							&& startPosition.getPoint().y > 0) {
						CldMapApi.setNMapCenter(startPosition.getPoint());
					}
					
					// 平移结束后，切换2D转3D 
					CldModeUtils.smoothMoveMap(appContext, CldMapApi.getBMapCenter(),
							CldMapApi.getNMapCenter(), true,
							new CldModeUtils.ISmoothMoveMapListener() {
								@Override
								public void onMoveEnd(HPDefine.HPWPoint targetPoint) {
									messageHandler.sendEmptyMessageDelayed(
											msgAnimateAngle, 100);
								}
							});
					
					break;
				case msgAnimateAngle:
					// 切换2D到3D
					int scalIndex = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
					int orgAngle = CldMapApi.getMapRotationAngle();
					CldMapApi.setCarDir(orgAngle);
					HPMapView pMapView = CldNvBaseEnv.getHpSysEnv().getMapView();
					HPMapAPI.HPMapCarIconInfo carIconInfo = new HPMapAPI.HPMapCarIconInfo();
					pMapView.getCarIconInfo(true, false, carIconInfo);
					int angle = carIconInfo.iCarDir;
					// In angle view 2 the target angle turns back 90 degrees: iCarDir 30 gives
					// (30-90+360)%360 = 300, and iCarDir 120 gives 30.
					if (CldNavigatorManager.getNavigatorAngleView() == 2) {
						angle = (carIconInfo.iCarDir - 90 + 360) % 360;
					}
					CldMapApi.setMapAngleView(CldNavigatorManager.getNavigatorAngleView());

					RotateScaleAnimation animation = new RotateScaleAnimation(
							orgAngle, angle, scalIndex, 2);
					animation.mListener = new CldMapAnimation.ICldMapAnimationListener() {

						@Override
						public void onAnimationStart(CldMapAnimation arg0) {
							// 播放语音
							HPGuidanceAPI.HPGDInfo gdInfo = CldGuide.getGuideInfo(false);
							String str = CldModeUtils.getEmuNvStartText(gdInfo);
							CldModeUtils.PlayVoice(str, -1);
						}

						@Override
						public void onAnimationRepeat(CldMapAnimation arg0) {
						}

						@Override
						public void onAnimationEnd(CldMapAnimation arg0) {
							// Cursor mode 0 is set only once the rotation ends, replacing the mode
							// 1 that start() set.
							CldMapApi.setMapCursorMode(0);
							messageHandler.sendEmptyMessageDelayed(
									msgStartEmulator, 200);
						}
					};
					animation.start(0);
					break;
				case msgStartEmulator:
					CldNaviEmulator.getInstance().start();
					// 模拟导航等级调整为2
					while(CldNaviEmulator.getInstance().getCurLevel() != 2){
						CldNaviEmulator.getInstance().decreaseLevel();
					}
					break;

				default:
					break;
				}
			}
		};
	}
	
	public void start(Context context) {
		appContext = context;

		// 未选中路线时，先选中高亮路线再模拟导航
		if (!CldRoute.isMulRouteSelected() 
				&& CldRoute.getNumOfMulRoute() > 0) {
			CldRoute.selectMulRoute(CldRoute.getHighLightMulRouteIndex());
		}
		
		CldGuide.start();
		CldGuide.setRefreshType(1);
		CldMapApi.setMapCursorMode(1);
		CldHotSpotManager.getInstatnce().isDrawHotSpot = false;
		// 模拟导航关闭顺风规则，进入时保存原状态
		savedRcEventOpen = CldKclanSetting.isRcEventOpen();
		CldKclanSetting.setRcEventOpen(false);
		
		savedMapAngleView = CldMapApi.getMapAngleView();
		// 保存当前地图级别，取消全程后恢复
		int scalIndex = CldMapApi.getZoomLevel();
		savedMapCenter = CldMapApi.getMapCenter();
		if(CldMapApi.isWholeRoute()){
			CldMapApi.cancelWholeRoute();
		}
		CldMapApi.setZoomLevel(scalIndex);
		CldMapApi.setBMapCenter(savedMapCenter);
		
		//平移地图
		CldMapApi.setMapAngleView(0);
		// Starts the chain one second later; init() and the flag updates below run before this
		// message is handled.
		messageHandler.sendEmptyMessageDelayed(msgSmoothMove, 1000);
			
		CldNaviEmulator.getInstance().init();
		CldModeUtils.setNaviClearRoute(false);
		CldGuideRecord.getInStance().setNaviStatu(true);
		CldGuideRecord.getInStance().setNaviEmulate(true);
	}

	public void stop() { 
		// Drops pending steps so a stop during any of the delays cannot start the emulator
		// afterwards.
		messageHandler.removeCallbacksAndMessages(null);
		CldNaviEmulator.getInstance().stop();
		CldGuide.cancel();
		CldHotSpotManager.getInstatnce().isDrawHotSpot = true;
		CldKclanSetting.setRcEventOpen(savedRcEventOpen);
		CldMapApi.setMapAngleView(savedMapAngleView);
		// Cursor mode comes from the value stored in CldModeUtils, not from anything saved in
		// start().
		CldMapApi.setMapCursorMode(CldModeUtils.getBackMapCusorMode());
		SettingFlags.setRenderMode(1);
		CldModeUtils.setNaviClearRoute(true);
		 if (CldRoute.isPlannedRoute()){
			 CldMapApi.showWholeRoute();
		 }
	}

}
