/*
 * Hosts the native map surface and lays the logo, scale bar, zoom buttons and compass over it as
 * child views. init builds the children, then registers three callbacks that are each held in one
 * global slot: an update handler with CldMapSurround, a custom-mark click listener and an
 * overlook-angle listener. Each updateWhat message the handler takes refreshes the scale bar, the
 * zoom button states and the compass needle from the current map rotation and look-down angle. The
 * inner GestureListener turns native gestures into screen or world coordinates and passes them to
 * the static listeners held on CldMap. The host must forward onPause, onResume and destroy,
 * because onResume puts the three callbacks back and destroy takes them down.
 */
package com.belbetra.mapapi.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.frame.CldMapSurround;
import com.belbetra.mapapi.hotspots.CldSpotManager;
import com.belbetra.mapapi.kclan.CldKclanUtil;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.mapapi.util.CoordinateConverter;
import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.mapapi.view.MapLogoView;
import com.belbetra.mapapi.view.ScaleView;
import com.belbetra.nv.datastruct.CldBaseVars;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CoordConverter;
import com.belbetra.nv.map.CldCustomMarkManager;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.CldMapView;
import com.belbetra.nv.map.IOverlayListener;
import com.belbetra.nv.map.Overlay;
import com.belbetra.nv.route.CldRoute;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGestureRecognizer;
import hmi.packages.HPVector2D;

import java.util.ArrayList;

public class MapView extends RelativeLayout {
	private CldMapView mapView;
	private ScaleView scaleView;
	private MapLogoView mapLogoView;
	private View zoomControlsView;
	private Button zoomInButton, zoomOutButton;
	private ImageView zoomInImage, zoomOutImage;
	private ImageView compassView;
	private Point mapLogoPosition, scalePosition, zoomControlsPosition,
			compassPosition;
	/**
	 * Needle angles in degrees: compassAngle is the current target (360 minus the map rotation)
	 * and lastCompassAngle is where the next rotate animation starts.
	 */
	private float compassAngle, lastCompassAngle;
	/**
	 * The single message code the handler reacts to; update() sends it and destroy removes any
	 * still queued.
	 */
	private final int updateWhat = 1000;
	/**
	 * Kept in fields so onResume can register the same instances again and destroy can test by
	 * identity whether they are still the registered ones.
	 */
	private IOverlayListener customMarkListener;
	private CldMapApi.OnOverlookAngleChangeListener overlookListener;
	/**
	 * Overwritten in init() by CldNaviSdkUtils.getDisplayScale() before any control is sized.
	 */
	private float screenScale = CldBaseVars.getInstance().scale;
	/**
	 * Screen bounds used by the position setters to reject points that fall off the screen.
	 */
	private DisplayMetrics screenMetrics;
	/**
	 * Look-down angle last seen by a multi-finger drag; starting at 0 means the first drag reports
	 * any non-zero angle.
	 */
	private int lastOverlookAngle = 0;
	
	/** 最大俯视角度. */
	private int maxLookdownAngle = 0;

	/**
	 * 地图模式
	 */
	private int lastMapMode = -1;
	/**
	 * Starts at -1, so the first rotation angle read is reported unless that angle is itself -1;
	 * notifyModeChange and onPinchEventEnd both use it, so one change is reported only once.
	 */
	private int lastRotationAngle = -1;

	public MapView(Context context) {
		super(context);
		// Read before init so the position setters have bounds from the moment the view exists.
		screenMetrics = CldMapSdkUtils.getScreenDisplay();
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenMetrics = CldMapSdkUtils.getScreenDisplay();
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		screenMetrics = CldMapSdkUtils.getScreenDisplay();
		init();
	}

	/**
	 * Returns the shared CldMap singleton, so all MapView instances share it and the listeners
	 * held on it are static.
	 */
	public CldMap getMap() {
		return CldMap.getInstance();
	}

	private void init() {
		// Multiplies the fixed control sizes; at a scale of 1.5, for example, the scale bar
		// becomes 180 by 51 pixels.
		screenScale = CldNaviSdkUtils.getDisplayScale();
		// 初始化地图显示层
		mapView = new CldMapView(getContext());
		// 初始化地图控件位置
		mapLogoPosition = new Point(0, 0);
		scalePosition = new Point(0, 0);
		zoomControlsPosition = new Point(0, 0);
		compassPosition = new Point(0, 0);
		// 初始化绘图层
		LayoutParams lp2 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// The map surface fills the layout and is added first, so every control added later draws
		// above it.
		lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// 添加显示层
		addView(mapView, lp2);
		getMap().setMapViewMode(0);
		// Native gestures from the surface reach GestureListener, which does the tap, press and
		// pinch dispatch below.
		mapView.setGestureRecognizeListener(new GestureListener());

		// 初始化地图logo位置
		createMapLogoView();
		// 初始化比例尺位置
		createScaleView();
		// 缩放按钮
		careateZoom();
		// 初始化指南针方向
		careateCompass();
	
		// The handler and both listeners are registered again in onResume so they keep reaching
		// this view.
		CldMapSurround.setUpdateHandler(mainHandler);
		
		// On a click, the overlays are walked in list order and each Marker is offered to
		// CldMap.markerClickListener; the walk stops at the first one the listener consumes by
		// returning true. Nulls and other overlay types are skipped, and drags are ignored.
		customMarkListener = new IOverlayListener() {
			@Override
			public void onDrag(Overlay paramMarker) {
			}
			
			@Override
			public void onClick(ArrayList<Overlay> clickList) {
				if (clickList != null && CldMap.markerClickListener!=null) {
					for (Overlay overlay : clickList) {
						if (overlay == null) {
							continue;
						}
						if (overlay instanceof Marker) {
							Marker marker = (Marker) overlay;
							if (CldMap.markerClickListener.onMarkerClick(marker)) {
								return;
							}
						}
					}
				}
			}
		};
		// One global slot: a MapView created or resumed later replaces this listener.
		CldCustomMarkManager.getInstatnce().customMarkListener = customMarkListener;
	
		// The native side may call this off the UI thread, so the callback is posted to the
		// Activity's UI thread; if the context is not an Activity or the Activity is finishing,
		// the change is dropped.
		overlookListener = new CldMapApi.OnOverlookAngleChangeListener() {
			@Override
			public void onOverlookAngleChange(final int overlookAngle) {
				Context mContext = getContext();
				
				if(mContext != null && mContext instanceof Activity){
					Activity activity = (Activity)mContext;
					if(!activity.isFinishing()){
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The listener is read when the Runnable runs, not when it is
								// posted, so it can be set or cleared in between.
								if(CldMap.mapDoubleFingerOverlookAngleChangeListener!=null){
									CldMap.mapDoubleFingerOverlookAngleChangeListener.onMapDoubleFingerOverlookAngleChange(overlookAngle);
								}
							}
						});
					}
				}
			}
		};
		CldMapApi.setOnOverlookAngleChangeListener(overlookListener);
	}

	/** 创建比例尺. */
	private void createScaleView() {
		scaleView = new ScaleView(getContext());
		LayoutParams scale_rl = new LayoutParams(
				(int) (120 * screenScale), (int) (34 * screenScale));
		scale_rl.addRule(ALIGN_PARENT_BOTTOM);
		scale_rl.addRule(ALIGN_PARENT_LEFT);
		// The 70-unit bottom margin lifts the scale bar above the logo, which has a 10-unit margin
		// and a height of 34.
		scale_rl.bottomMargin = (int) (70 * screenScale);
		scale_rl.leftMargin = (int) (10 * screenScale);
		// Uses mapLogoView, so init must call createMapLogoView before createScaleView.
		scale_rl.addRule(RelativeLayout.ABOVE, mapLogoView.getId());
		addView(scaleView, scale_rl);
	}

	/** 创建地图logo. */
	private void createMapLogoView() {
		mapLogoView = new MapLogoView(getContext());
		LayoutParams logo_rl = new LayoutParams(
				(int) (150 * screenScale), (int) (34 * screenScale));
		logo_rl.addRule(ALIGN_PARENT_BOTTOM);
		logo_rl.addRule(ALIGN_PARENT_LEFT);
		logo_rl.bottomMargin = (int) (10 * screenScale);
		logo_rl.leftMargin = 0;
		addView(mapLogoView, logo_rl);
	}

	/** 创建缩放按钮. */
	private void careateZoom() {
		// The layout, child ids and drawables are all looked up by name through ReflectResource
		// rather than through compiled R constants.
		zoomControlsView = ReflectResource.getInstance().getResLayoutView(
				getContext(), "navisdk_zoom_in_out",
				ReflectResource.ResourcesType.LAYOUT);
		LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rl.addRule(ALIGN_PARENT_BOTTOM);
		rl.addRule(ALIGN_PARENT_RIGHT);
		addView(zoomControlsView, rl);

		zoomInButton = (Button) ReflectResource.getInstance()
				.getResWidgetView(zoomControlsView, "btn_zoomin",
						ReflectResource.ResourcesType.ID);
		zoomOutButton = (Button) ReflectResource.getInstance()
				.getResWidgetView(zoomControlsView, "btn_zoomout",
						ReflectResource.ResourcesType.ID);
		zoomInImage = (ImageView) ReflectResource.getInstance()
				.getResWidgetView(zoomControlsView, "img_zoomin",
						ReflectResource.ResourcesType.ID);
		zoomOutImage = (ImageView) ReflectResource.getInstance()
				.getResWidgetView(zoomControlsView, "img_zoomout",
						ReflectResource.ResourcesType.ID);

		zoomInImage.setImageDrawable(ReflectResource.getInstance()
				.getResDrawable("img_zoomin_selector",
						ReflectResource.ResourcesType.DRAWABLE));
		zoomOutImage.setImageDrawable(ReflectResource.getInstance()
				.getResDrawable("img_zoomout_selector",
						ReflectResource.ResourcesType.DRAWABLE));
		zoomInButton.setBackgroundDrawable(ReflectResource.getInstance()
				.getResDrawable("btn_zoomin_background_selector",
						ReflectResource.ResourcesType.DRAWABLE));
		zoomOutButton.setBackgroundDrawable(ReflectResource.getInstance()
				.getResDrawable("btn_zoomout_background_selector",
						ReflectResource.ResourcesType.DRAWABLE));

		// Zoom is animated by the SDK helper; the enabled state of these buttons is refreshed
		// later in the handler through CldModeUtils.updateZoomBtnStatus.
		zoomInButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CldMapSdkUtils.animaZoomIn(getContext());
			}
		});
		zoomOutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CldMapSdkUtils.animaZoomOut(getContext());
			}
		});
	}

	/** 创建指南针. */
	private void careateCompass() {
		compassView = new ImageView(getContext());
		compassView.setImageDrawable(ReflectResource.getInstance()
				.getResDrawable("maps_dav_compass_needle_large",
						ReflectResource.ResourcesType.DRAWABLE));
		LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		compassView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the angles into one sign range so the animation back to 0 takes the
				// shorter turn. Example: compassAngle 300 becomes -60, lastCompassAngle 300
				// becomes -60 too, and the needle turns 60 degrees rather than 300. The positive
				// branch is reached only when compassAngle was above 360.
				if (compassAngle > 180) {
					compassAngle = compassAngle - 360;
					if (compassAngle < 0) {
						if (lastCompassAngle > 0) {
							lastCompassAngle = lastCompassAngle - 360;
						}
					} else if (compassAngle > 0) {
						if (lastCompassAngle < 0) {
							lastCompassAngle = 360 - Math.abs(lastCompassAngle);
						}
					}
				}
				// Runs after the map is reset and the visibility is set; compassRotateAnim does
				// nothing while the compass is GONE.
				float fromAngle = lastCompassAngle;
				compassAngle = 0;
				lastCompassAngle = 0;
				// The map rotation is reset to north and redrawn before the angles are read back,
				// so the visibility test below sees the new state.
				CldMapApi.setMapAngleView(0);
				CldMapController.getInstatnce().updateMap(true);
				
				int overlookAngle = CldMapApi.getMapLookDownAngle();
				int angle=CldMapApi.getMapRotationAngle();
			
				if(compassView.getAnimation()!=null){
					compassView.clearAnimation();
				}
				// The compass is shown only while the map is rotated or tilted; once both angles
				// are 0 it is hidden.
				if(angle==0&&overlookAngle==0){
					compassView.setVisibility(View.GONE);
				}else {
					compassView.setVisibility(View.VISIBLE);
				}
				// A 100 ms turn from the angle saved before the reset down to 0.
				compassRotateAnim(v, fromAngle, 0, 100);
			}
		});
		addView(compassView, rl);
		compassView.setVisibility(View.GONE);
	}

	/**
	 * 执行旋转动画.
	 * 
	 * @param view
	 *            旋转对象
	 * @param fromDegrees
	 *            角度起始值
	 * @param toDegrees
	 *            角度结束值
	 * @param durationMillis
	 *            完成时间(毫秒)
	 */
	private void compassRotateAnim(View view, float fromDegrees,
			float toDegrees, long durationMillis) {
		// Runs only while the compass is shown. setFillAfter keeps the needle at toDegrees after
		// the animation ends, and an old animation is cleared first so the two do not stack.
		if (view != null && compassView.getVisibility() != View.GONE) {
			if(compassView.getAnimation()!=null){
				compassView.clearAnimation();
			}
			RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees,
					toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(durationMillis);
			rotateAnimation.setFillAfter(true);
			view.setAnimation(rotateAnimation);
		}
	}

	/** 暂停地图. */
	public void onPause() {
		if (mapView != null) {
			// Forwards to the native view; the global callbacks stay registered while paused.
			mapView.onPause();
		}
	}

	/** 返回地图. */
	public void onResume() {
		if (mapView != null) {
			mapView.onResume();
			CldMapSurround.setUpdateHandler(mainHandler);
			CldCustomMarkManager.getInstatnce().customMarkListener = customMarkListener;
			CldMapApi.setOnOverlookAngleChangeListener(overlookListener);
			// Also runs after pinch end and fling, so that data for the map's current position is
			// asked for again.
			CldKclanUtil.tryToUpdateKClanEvent();
		}
	}

	/**
	 * 更新地图.
	 */
	public void update(boolean clear) {
		if (mapView != null) {
			mapView.update(clear);
		}
	}

	/** 销毁地图. */
	public void destroy() {
		// Native resources go first; the global slots are then released only if this view still
		// owns them, and any queued update message is removed.
		if (mapView != null) {
			mapView.destroy();
		}
		// Another map view may have registered its own since; only this view's are dropped.
		if (CldMapSurround.getUpdateHandler() == mainHandler) {
			CldMapSurround.setUpdateHandler(null);
		}
		mainHandler.removeMessages(updateWhat);
		if (CldCustomMarkManager.getInstatnce().customMarkListener == customMarkListener) {
			CldCustomMarkManager.getInstatnce().customMarkListener = null;
		}
		if (CldMapApi.getOnOverlookAngleChangeListener() == overlookListener) {
			CldMapApi.setOnOverlookAngleChangeListener(null);
		}
		// The location icon is switched back on whatever its state was during this view's life.
		CldMapSurround.setLocationIconEnable(true);
	}

	/**
	 * 定义消息处理器对象.
	 */
	Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is built in a field initializer, so it binds to the looper of the thread
			// that constructs the view, and each update runs there.
			switch (msg.what) {
			case updateWhat:
				if (scaleView != null) {
					scaleView.postInvalidate();
				}
				CldModeUtils.updateZoomBtnStatus(zoomInButton, zoomOutButton,
						zoomInImage, zoomOutImage);
				int overlookAngle = CldMapApi.getMapLookDownAngle();
				int angle=CldMapApi.getMapRotationAngle();
				if(compassView.getAnimation()!=null){
					compassView.clearAnimation();
				}
				// Visibility is set again on each update, so a call to showCompassControls lasts
				// only until the next update message.
				if(angle==0&&overlookAngle==0){
					compassView.setVisibility(View.GONE);
				}else {
					compassView.setVisibility(View.VISIBLE);
				}
				// Example: a map rotated 90 degrees gives a needle at 270. A duration of 0 makes
				// the needle jump to it, and storing it as lastCompassAngle makes it the start of
				// the next animation.
				compassAngle = 360 - angle;
				compassRotateAnim(compassView, lastCompassAngle, compassAngle,
						0);
				lastCompassAngle = compassAngle;
				break;
			}
		};
	};

	/**
	 * Only queues the message, so the caller's thread does none of the view work.
	 */
	public void update() {
		mainHandler.sendEmptyMessage(updateWhat);
	}

	/**
	 * 设置比例尺位置.
	 * 
	 * @param point
	 *            坐标
	 */
	public void setScaleControlPosition(Point point) {
		// New layout params drop the rules set in createScaleView, so the scale bar is then placed
		// by left and top margins from the parent's top-left corner.
		scalePosition.x = point.x;
		scalePosition.y = point.y;
		if (scaleView != null) {
			LayoutParams scale_rl = new LayoutParams(
					(int) (120 * screenScale), (int) (34 * screenScale));
			scale_rl.leftMargin = scalePosition.x;
			scale_rl.topMargin = scalePosition.y;
			scaleView.setLayoutParams(scale_rl);
		}
	}

	/**
	 * 设置地图logo位置.
	 * 
	 * @param point
	 *            坐标
	 */
	public void setMapLogoPosition(Point point) {
		if (point != null) {
			// Out-of-range points return silently and leave the stored position as it was; a bound
			// itself is accepted, so x equal to the screen width passes while x of -1 is rejected.
			if (point.x > screenMetrics.widthPixels || point.x < 0
					|| point.y > screenMetrics.heightPixels || point.y < 0) {
				return;
			}
			mapLogoPosition.x = point.x;
			mapLogoPosition.y = point.y;
			if (mapLogoView != null) {
				LayoutParams logo_rl = new LayoutParams(
						(int) (150 * screenScale), (int) (34 * screenScale));
				logo_rl.leftMargin = mapLogoPosition.x;
				logo_rl.topMargin = mapLogoPosition.y;
				mapLogoView.setLayoutParams(logo_rl);
			}
		}
	}

	/**
	 * 设置缩放控件位置.
	 * 
	 * @param point
	 *            坐标
	 */
	public void setZoomControlsPosition(Point point) {
		// A null point does nothing.
		if (point != null) {
			if (point.x > screenMetrics.widthPixels || point.x < 0
					|| point.y > screenMetrics.heightPixels || point.y < 0) {
				return;
			}
			zoomControlsPosition.x = point.x;
			zoomControlsPosition.y = point.y;
			if (zoomControlsView != null) {
				LayoutParams rl = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rl.leftMargin = zoomControlsPosition.x;
				rl.topMargin = zoomControlsPosition.y;
				zoomControlsView.setLayoutParams(rl);
			}
		}
	}

	/**
	 * 设置指南针控件位置.
	 * 
	 * @param point
	 *            坐标
	 */
	public void setCompassPosition(Point point) {
		// Same bounds test as the other setters; the new params drop the top and left alignment
		// rules that createCompass set.
		if (point != null) {
			if (point.x > screenMetrics.widthPixels || point.x < 0
					|| point.y > screenMetrics.heightPixels || point.y < 0) {
				return;
			}
			compassPosition.x = point.x;
			compassPosition.y = point.y;
			if (compassPosition != null) {
				LayoutParams rl = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rl.leftMargin = compassPosition.x;
				rl.topMargin = compassPosition.y;
				compassView.setLayoutParams(rl);
			}
		}
	}

	/**
	 * 显示或隐藏比例尺控件.
	 * 
	 * @param show
	 *            是否显示
	 */
	public void showScaleControl(boolean show) {
		scaleView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示或隐藏缩放控件.
	 * 
	 * @param show
	 *            是否显示
	 */
	public void showZoomControls(boolean show) {
		// Hides the whole inflated zoom layout, both buttons together.
		zoomControlsView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示或隐藏指南针控件.
	 * 
	 * @param show
	 *            是否显示
	 */
	public void showCompassControls(boolean show) {
		compassView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 手势识别监听类.
	 */
	private class GestureListener extends HPGestureRecognizer.HPOnGestureRecognizeListener {
		@Override
		public boolean onSingleFingerDown(HPVector2D position) {
			CldLog.log("CldGestureListener", "onSingleFingerDown");
			return super.onSingleFingerDown(position);
		}

		@Override
		public boolean onSingleFingerSingleTap(HPVector2D position) {
			CldLog.log("CldGestureListener", "onSingleFingerSingleTap");
			
			// A tap is tried against targets in this order: custom marks, hot spots, items that
			// notifyClickRC reports, multi-route lines, then a map POI label, and finally a plain
			// map point. Hot spots are cleared first, and kclanClicked is reset before
			// notifyClickRC, which may set it again.
			CldSpotManager.clearHotSpots();
			CldKclanUtil.kclanClicked=false;
			int rcSize = CldKclanUtil.notifyClickRC(position.x,
					position.y);
			CldLog.log("rc", rcSize+"" + "1");
			if (CldCustomMarkManager.getInstatnce().isClickCustomMark(
					position.x, position.y) != null) {
				CldCustomMarkManager.getInstatnce().notifyClickCustomMarkList(
						position.x, position.y);
				CldLog.log("rc", "2");
			} else if (CldHotSpotManager.getInstatnce().isClickHotSpot(
					position.x, position.y) != null) {
				CldHotSpotManager.getInstatnce().notifyClickHotSpotList(
						position.x, position.y);
				CldLog.log("rc", "4");
			} else if (!CldKclanUtil.kclanClicked && rcSize > 0) {
				CldKclanUtil.kclanClicked = false;
				CldSpotManager.notifyHotSpotClick();
				CldLog.log("rc", "5");
			} else {
				// Route picking runs only when more than one route is shown; the hit test gets the
				// rounded tap point, a tolerance of 10 and the current zoom level. A positive
				// result selects and highlights that route and returns, so no map click follows.
				if (CldRoute.getNumOfMulRoute() > 1) {
					int idxCondition = CldRoute.hitMultRouteTest(Math
							.round(position.x), Math.round(position.y), 10,
							CldMapApi.getZoomLevel());
					if (idxCondition > 0) {
						int index = CldRoute.getMulRouteindex(idxCondition);
						CldRoute.highlightMulRoute(index);
						if (CldMap.mapRouteSelectListener != null) {
							CldMap.mapRouteSelectListener.onSelect(index);
						}
						return true;
					}
				}
				// When no map click listener is set, a tap that matched none of the targets above
				// does nothing.
				if (CldMap.mapClickListener != null) {
					HPDefine.HPLPoint pt = new HPDefine.HPLPoint();
					pt.x = (long) position.x;
					pt.y = (long) position.y;
					HPMapAPI.HPMdPoiLabel poiInfoO = new HPMapAPI.HPMdPoiLabel();
					CldNvBaseEnv.getHpSysEnv().getMapView()
							.hittestPoiLabel(pt, poiInfoO);
					// A POI counts as hit only when the hit test filled a point with non-zero x
					// and y; otherwise the tap is converted to world and then to map coordinates.
					// The LatLng is built with y as latitude and x as longitude.
					if (poiInfoO != null && poiInfoO.getPoint()!=null && poiInfoO.getPoint().x!=0 && poiInfoO.getPoint().y!=0) {
						LatLng latLng= CoordinateConverter.CldConverLatLng(new LatLng(poiInfoO.getPoint().y, poiInfoO.getPoint().x));
						MapPoi mapPoi = new MapPoi(poiInfoO.wstrName,latLng);
						CldMap.mapClickListener.OnMapPoiClick(mapPoi);
					} else {
						HPDefine.HPWPoint point = CoordConverter.screenToWorld(
								(long) position.x, (long) position.y);
						LatLng latLng= CoordinateConverter.CldConverLatLng(new LatLng(point.y, point.x));
						CldMap.mapClickListener.OnMapClick(latLng);
					}
				}
			}
			// Single taps are always consumed here and never reach the base recognizer.
			return true;
		}

		@Override
		public boolean onMultiFingersSingleTap(HPVector2D point1,
				HPVector2D point2) {
			CldLog.log("CldGestureListener", "onMultiFingersSingleTap");
			return super.onMultiFingersSingleTap(point1, point2);
		}

		@Override
		public boolean onSingleFingerDoubleTap(HPVector2D prevous,
				HPVector2D current) {
			CldLog.log("CldGestureListener", "onSingleFingerDoubleTap");
			
			if (CldMap.mapDoubleClickListener != null) {
				// The second tap's position is the one converted and reported; the base class
				// still gets the double tap afterward.
				HPDefine.HPWPoint point = CoordConverter.screenToWorld(
						(long) current.x, (long) current.y);
				LatLng latLng= CoordinateConverter.CldConverLatLng(new LatLng(point.y, point.x));
				CldMap.mapDoubleClickListener.onMapDoubleClick(latLng);
			}
			return super.onSingleFingerDoubleTap(prevous, current);
		}

		@Override
		public boolean onLongPress(HPVector2D pressPoint) {
			CldLog.log("CldGestureListener", "onLongPress");
			
			if (CldMap.mapLongClickListener != null) {
				HPDefine.HPWPoint point = CoordConverter.screenToWorld(
						(long) pressPoint.x, (long) pressPoint.y);
				LatLng latLng= CoordinateConverter.CldConverLatLng(new LatLng(point.y, point.x));
				CldMap.mapLongClickListener.onMapLongClick(latLng);
			}
			// Long presses are consumed without calling the base class.
			return true;
		}

		@Override
		public boolean onPanEvent(HPVector2D downPoint, HPVector2D movePoint) {
			CldLog.log("CldGestureListener", "onPanEvent");
			// Sent on each pan event, not once per gesture.
			if (CldMap.mapMovingListener != null) {
				CldMap.mapMovingListener.onMapMoving();
			}
			return super.onPanEvent(downPoint, movePoint);
		}

		@Override
		public boolean onPinchEventBegin(HPVector2D point1, HPVector2D point2) {
			CldLog.log("CldGestureListener", "onPinchEventBegin");
			return super.onPinchEventBegin(point1, point2);
		}

		@Override
		public boolean onPinchEvent(float degrees, float scaleX, float scaleY,
				HPVector2D pinchCenter, HPDefine.HPLongResult ifReset) {
			CldLog.log("CldGestureListener", "onPinchEvent");
			// Each pinch step checks the map mode and rotation, so listeners hear about them while
			// the pinch is still going on.
			notifyModeChange();
			return super.onPinchEvent(degrees, scaleX, scaleY, pinchCenter,
					ifReset);
		}

		@Override
		public boolean onPinchEventEnd() {
			CldLog.log("CldGestureListener", "onPinchEventEnd");
			
			// The rotation is reported only if it differs from the last value seen, which
			// notifyModeChange may already have updated during the pinch.
			if (CldMap.mapDoubleFingerRotateListener != null) {
				int angle = CldMapApi.getMapRotationAngle();
				if (lastRotationAngle != angle) {
					CldMap.mapDoubleFingerRotateListener
							.onMapDoubleFingerRotateAngle(angle);
				}
				lastRotationAngle = angle;
			}
			
			if(CldMap.mapDoubleFingerZoomListener!=null){
				CldMap.mapDoubleFingerZoomListener.onMapDoubleFingerZoom();
			}
			
			CldKclanUtil.tryToUpdateKClanEvent();
			return super.onPinchEventEnd();
		}

		@Override
		public boolean onFlingEvent(HPVector2D position) {
			CldKclanUtil.tryToUpdateKClanEvent();
			CldLog.log("CldGestureListener", "onFlingEvent");
			return super.onFlingEvent(position);
		}

		@Override
		public boolean onMultiFingerDrag(HPVector2D point1, HPVector2D point2) {
			CldLog.log("CldGestureListener", "onMultiFingerDrag");
			int overlookAngle = CldMapApi.getMapLookDownAngle();
			
			notifyModeChange();
			// The look-down angle is reported only when it differs from the last drag's value;
			// lastOverlookAngle is updated even when no listener is set.
			if(CldMap.mapDoubleFingerOverlookAngleChangeListener!=null&&overlookAngle!=lastOverlookAngle){
				CldMap.mapDoubleFingerOverlookAngleChangeListener.onMapDoubleFingerOverlookAngleChange(overlookAngle);
			}
			lastOverlookAngle=overlookAngle;
			// When getMapAngleView returns 0 the drag is consumed here and is not passed to the
			// base recognizer.
			if(CldMapApi.getMapAngleView()==0){
				return true;
			}
			return super.onMultiFingerDrag(point1, point2);
		}
	}
	
	/**
	 * 地图模式及旋转角度变化回调
	 */
	private void notifyModeChange() {
		// The first call seeds lastMapMode with the current mode, so it never reports a change.
		// maxLookdownAngle is fetched once and fetched again only while it stays 0. The rotation
		// check matches the one in onPinchEventEnd and shares its last-value field with it.
		int mode = CldMapApi.getMapAngleView();
		if (lastMapMode == -1) {
			lastMapMode = mode;
		}
		
		// 初始化最大俯视角
		if (maxLookdownAngle == 0) {
			maxLookdownAngle = CldMapApi.getMaxLookdownAngle();
		}

		if ((mode != lastMapMode)
				&& CldMap.mapDoubleFingerMapStatusTypeChangeListener != null) {
			CldMap.mapDoubleFingerMapStatusTypeChangeListener
					.onMapDoubleFingerMapStatusTypeChange(
							CldMapApi.getMapAngleView());
		}
		lastMapMode = mode;
		if (CldMap.mapDoubleFingerRotateListener != null) {
			int angle = CldMapApi.getMapRotationAngle();
			if (lastRotationAngle != angle) {
				CldMap.mapDoubleFingerRotateListener
						.onMapDoubleFingerRotateAngle(angle);
			}
			lastRotationAngle = angle;
		}
	}
}
