/*
 * Hosts a MapView under an inflated overlay that shows simulated-navigation guidance, and
 * registers itself as the CldNaviEmulator listener. Emulator ticks in onUpdate refresh the map and
 * post MSG_UPDATE_GUIDE to the handler. The handler reads fresh guidance from CldGuide and drives
 * updateGuideUi and then updateLogoScalePosition. Overlay buttons pause or resume the emulator,
 * cycle its speed level, zoom through ScaleAnimation and flip the junction-view flag that CldGuide
 * holds for all readers. init must bind every view before any handler message runs, and it runs
 * again on configuration change; exit goes through a confirm dialog that stops the emulation and
 * notifies OnStopEnumListener.
 */
package com.belbetra.navisdk.guide;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.mapapi.util.ReflectResource.ResourcesType;
import com.belbetra.navisdk.listener.CldMapUpdateListener;
import com.belbetra.navisdk.util.view.CldPromptDialog;
import com.belbetra.navisdk.util.view.CldPromptDialog.PromptDialogListener;
import com.belbetra.navisdk.utils.CldEmulateNaviUtils;
import com.belbetra.navisdk.utils.CldGuideRecord;
import com.belbetra.navisdk.utils.CldGuideUtil;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.nv.anim.CldMapAnimation;
import com.belbetra.nv.anim.CldMapAnimation.ICldMapAnimationListener;
import com.belbetra.nv.anim.ScaleAnimation;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldNaviEmulator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;

import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDInfo;
import hmi.packages.HPGuidanceAPI.HPGDJV;
import hmi.packages.HPGuidanceAPI.HPGDPinInfo;
import hmi.packages.HPLocAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen container: the map is the bottom child and the overlay from init sits above it.
 * Emulator lifecycle callbacks arrive through EmuListener.
 */
public class CldSimulationView extends RelativeLayout implements CldNaviEmulator.EmuListener {

	private Activity activity;

	private HPGuidanceAPI.HPGDInfo guideInfo;

	private MapView mapView;
	/**
	 * What-codes for the handler below; MSG_UPDATE_GUIDE is posted after every tick, zoom, pause
	 * and init so that all UI refreshes run in one place.
	 */
	private final int MSG_UPDATE_GUIDE = 1000;
	/**
	 * When handled, flips the requested orientation: portrait switches to user-chosen orientation,
	 * anything else is locked to portrait.
	 */
	private final int MSG_ORIENTATION = 1001;
	/**
	 * Set only in onStart; onBackPressed shows its exit dialog only after this is true.
	 */
	private boolean isNaviStarted = false;
	/**
	 * Resolves layouts, ids, drawables and strings by name instead of through R constants;
	 * recreated on each init.
	 */
	private ReflectResource reflectResource;
	
	
	/**
	 * The map is added before init so the overlay added later is drawn above it. The emulator
	 * listener is registered here, and switchMapShowCtrl(true) is paired with the
	 * switchMapShowCtrl(false) in onStop.
	 */
	public CldSimulationView(Activity activity, MapView mapView) {
		super(activity);

		this.activity = activity;
		this.mapView = mapView;
		if (mapView != null) {
			addView(this.mapView, new LayoutParams(-1, -1));
		}
		init();
		CldNaviEmulator.getInstance().setEmuListener(this);
		CldModeUtils.switchMapShowCtrl(true);
		mapView.getMap().setLocationIconEnabled(true);
	}

	/**
	 * Notified from the exit dialog's confirm action after the emulation has been stopped.
	 */
	private OnStopEnumListener stopListener;

	public void setOnStopEnumListener(OnStopEnumListener listener) {

		stopListener = listener;
	}

	/**
	 * Root of the inflated overlay; kept so init can remove the old one before inflating a
	 * replacement.
	 */
	private View simulationView;

	/*** Layout containers ***/
	private RelativeLayout informationLayout;
	private RelativeLayout halfJvLayout;
	private RelativeLayout bottomLayout;
	private RelativeLayout highwayServiceLayout;
	private RelativeLayout fullJvLayout;
	private LinearLayout bottomSpeedLayout;
	private LinearLayout lanesLayout;
	private LinearLayout zoomLayout;
	private RelativeLayout satelliteLayout;
	private LinearLayout noSatelliteLayout;
	private LinearLayout haveSatelliteLayout;
	private LinearLayout wholeContinueLayout;
    private LinearLayout wholeLayout;
	private RelativeLayout otherOperationLayout;
	private LinearLayout afterDirectInfoLayout;

	// Highway service area views
	private TextView serviceMeterLeft;
	private TextView serviceNameLeft;
	private TextView serviceMeterRight;
	private TextView serviceNameRight;
	private TextView serviceMeter;
	private TextView serviceName;
	private LinearLayout serviceEqualOneLayout;
	private RelativeLayout serviceMoreOneLayout;
	
	/*** Guidance title ***/
	private TextView kilometerText;
	private TextView addressText;
	private ImageView titleDirectionImage;
	
	/*** Half junction view ***/
	private TextView halfJvKilometer;
	private TextView halfJvNextRoad;
	private ImageView halfJvDirection;
	private ProgressBar halfJvProgress;
	private Button closeHalfJvButton;
	private ImageView halfJvView;
	
	/*** Full junction view ***/
	private TextView fullJvKilometer;
	private TextView fullJvNextRoad;
	private ImageView fullJvDirection;
	private ProgressBar fullJvProgress;
	private Button fullJvCloseButton;
	private ImageView fullJvPic;
	
	
	/*** Direction after the next turn ***/
	private ImageView afterDirection;

	/*** Speed control ***/
	private ImageView bottomSpeedImage;
	private TextView bottomSpeedText;

	/*** Pause control ***/
	private ImageView bottomPauseImage;
	private Button bottomPauseButton;

	/*** Cancel control ***/
	private ImageView bottomCancelImage;
	private Button bottomCancelButton;

	/*** Zoom out control ***/
	private ImageView zoomOutImage;
	private Button zoomOutButton;

	/*** Zoom in control ***/
	private ImageView zoomInImage;
	private Button zoomInButton;

    /**
     * The no-argument Handler is bound to the Looper of the thread that built the view. Because of
     * this, messages posted from emulator callbacks and animation listeners run their view updates
     * on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_GUIDE: {
                    // Zoom button states are refreshed before the null check, so they still track
                    // the zoom level when no guidance info is available.
                    CldModeUtils.updateZoomBtnStatus(zoomInButton, zoomOutButton, zoomInImage, zoomOutImage);
                    // Stored in the field because updateLogoScalePosition reads it afterwards to
                    // decide where the compass goes.
                    guideInfo = CldGuide.getGuideInfo(false);
                    if (guideInfo == null) {
                        break;
                    }
                    updateGuideUi(guideInfo);
                    // Runs after updateGuideUi because it branches on the visibilities that call
                    // just set. The coordinates it reads are those of the last layout pass.
                    updateLogoScalePosition();
                    break;
                }
                case MSG_ORIENTATION: {
                    if(CldSimulationView.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                }
                default:
                break;
            }
        }
    };
	
	/**
	 * Inflates the simulation layout and binds its views.
	 */
	private void init() {

		
		// On re-init after a configuration change, the previous overlay is removed so only one
		// overlay stays attached, and every field below is rebound to the new overlay's views.
		if(simulationView != null) {
			removeView(simulationView);
		}
		
		reflectResource = new ReflectResource(getContext());
		simulationView = reflectResource.getResLayoutView(getContext(), "navisdk_simulation", ResourcesType.LAYOUT);
		LayoutParams p = new LayoutParams(-1, -1);
		addView(simulationView, p);
		
		informationLayout = (RelativeLayout) reflectResource.getResWidgetView(simulationView,
		        "information", ResourcesType.ID);
		afterDirectInfoLayout = (LinearLayout) reflectResource.getResWidgetView(simulationView,
		        "information_after_direct", ResourcesType.ID);
		// Portrait and landscape use different background drawables for the next-turn panel.
		if (CldModeUtils.isPortraitScreen()) {
			afterDirectInfoLayout
			        .setBackgroundDrawable(reflectResource.getResDrawable("navisdk_normal_infomation_guide_after_direct_bg",
			                ResourcesType.DRAWABLE));
		} else {
			afterDirectInfoLayout.setBackgroundDrawable(reflectResource.getResDrawable("navisdk_normal_infomation_guide_after_direct_bg_land",
			                ResourcesType.DRAWABLE));
		}
		// Starts hidden; updateGuideUi shows it only while the information panel is visible and a
		// next-turn direction exists.
		afterDirectInfoLayout.setVisibility(View.GONE);
		halfJvLayout = (RelativeLayout) reflectResource.getResWidgetView(simulationView,
		        "half_jv_layout", ResourcesType.ID);
		fullJvLayout = (RelativeLayout) reflectResource.getResWidgetView(simulationView,
		        "rlt_full_jv", ResourcesType.ID);
		bottomLayout = (RelativeLayout) reflectResource.getResWidgetView(simulationView,
		        "bottom_view", ResourcesType.ID);
		highwayServiceLayout = (RelativeLayout) reflectResource.getResWidgetView(simulationView,
		        "information_highway_service", ResourcesType.ID);
		lanesLayout = (LinearLayout) reflectResource.getResWidgetView(simulationView,
		        "layout_llt_lanes", ResourcesType.ID);
		zoomLayout = (LinearLayout) reflectResource.getResWidgetView(simulationView,
		        "zoom_in_out", ResourcesType.ID);
		satelliteLayout = (RelativeLayout) reflectResource.getResWidgetView(simulationView,
		        "layout_rlt_satellite", ResourcesType.ID);
		noSatelliteLayout = (LinearLayout) reflectResource.getResWidgetView(simulationView,
		        "layout_llt_no_satellite", ResourcesType.ID);
		haveSatelliteLayout = (LinearLayout) reflectResource.getResWidgetView(simulationView,
		        "layout_llt_have_satellite", ResourcesType.ID);
		bottomSpeedLayout = (LinearLayout) reflectResource.getResWidgetView(simulationView,
		        "bottom_speed", ResourcesType.ID);
		wholeContinueLayout = (LinearLayout) reflectResource.getResWidgetView(simulationView,
		        "layout_llt_whole_continue", ResourcesType.ID);
        wholeLayout = (LinearLayout) reflectResource
		        .getResWidgetView(simulationView, "layout_llt_whole", ResourcesType.ID);
		otherOperationLayout = (RelativeLayout) reflectResource.getResWidgetView(simulationView,
		        "layout_rlt_other_operation", ResourcesType.ID);
		serviceEqualOneLayout = (LinearLayout) reflectResource.getResWidgetView(simulationView,
		        "service_equal_one", ResourcesType.ID);
		serviceMoreOneLayout = (RelativeLayout) reflectResource.getResWidgetView(simulationView,
		        "service_more_one", ResourcesType.ID);

		serviceMeterLeft = (TextView) reflectResource.getResWidgetView(simulationView,
		        "title_service_meter_left", ResourcesType.ID);
		serviceNameLeft = (TextView) reflectResource.getResWidgetView(simulationView,
		        "title_service_name_left", ResourcesType.ID);
		serviceMeterRight = (TextView) reflectResource.getResWidgetView(simulationView,
		        "title_service_meter_right", ResourcesType.ID);
		serviceNameRight = (TextView) reflectResource.getResWidgetView(simulationView,
		        "title_service_name_right", ResourcesType.ID);
		serviceMeter = (TextView) reflectResource.getResWidgetView(simulationView,
		        "title_service_meter", ResourcesType.ID);
		serviceName = (TextView) reflectResource.getResWidgetView(simulationView,
		        "title_service_name", ResourcesType.ID);

		kilometerText = (TextView) reflectResource.getResWidgetView(simulationView,
		        "title_kilometer", ResourcesType.ID);		
		addressText = (TextView) reflectResource.getResWidgetView(simulationView,
		        "title_address", ResourcesType.ID);
		titleDirectionImage = (ImageView) reflectResource.getResWidgetView(simulationView,
		        "navi_title_direction", ResourcesType.ID);
		halfJvKilometer = (TextView) reflectResource.getResWidgetView(simulationView,
		        "half_jv_kilometer", ResourcesType.ID);
		halfJvNextRoad = (TextView) reflectResource.getResWidgetView(simulationView,
		        "half_jv_next_road", ResourcesType.ID);
		halfJvDirection = (ImageView) reflectResource.getResWidgetView(simulationView,
		        "half_jv_direction", ResourcesType.ID);
		halfJvProgress = (ProgressBar) reflectResource.getResWidgetView(simulationView,
		        "progress", ResourcesType.ID);
		halfJvProgress.setProgressDrawable(reflectResource.getResDrawable("progress_background",
		        ResourcesType.DRAWABLE));
		closeHalfJvButton = (Button) reflectResource.getResWidgetView(simulationView,
		        "close_half_jv", ResourcesType.ID);
		closeHalfJvButton.setBackgroundDrawable(reflectResource.getResDrawable("nsdk_drawable_rg_ic_jv_close_img",
		        ResourcesType.DRAWABLE));
		halfJvView = (ImageView) reflectResource.getResWidgetView(simulationView,
		        "half_jv", ResourcesType.ID);	
		
		// Sizes the junction image from the screen size. In portrait it takes the full width and
		// half the height, so 1080x1920 gives 1080x960. In landscape it takes half the width and
		// the full height, so 1920x1080 gives 960x1080, and the information panel gets a third of
		// the width (640x1080).
		if (CldModeUtils.isPortraitScreen()) {
			halfJvView.setLayoutParams(new RelativeLayout.LayoutParams(
					CldMapSdkUtils.getScreenDisplay().widthPixels,
					CldMapSdkUtils.getScreenDisplay().heightPixels / 2));
		} else {	
			halfJvView.setLayoutParams(new RelativeLayout.LayoutParams(
					CldMapSdkUtils.getScreenDisplay().widthPixels / 2,
					CldMapSdkUtils.getScreenDisplay().heightPixels));
			// In landscape the half junction container takes the same size as its image.
			halfJvLayout.setLayoutParams(halfJvView.getLayoutParams());
			informationLayout.setLayoutParams(new RelativeLayout.LayoutParams(CldMapSdkUtils
					.getScreenDisplay().widthPixels / 3, CldMapSdkUtils.getScreenDisplay().heightPixels));
		}
		
		fullJvKilometer = (TextView) reflectResource.getResWidgetView(simulationView,
		        "full_jv_kilometer", ResourcesType.ID);
		fullJvNextRoad = (TextView) reflectResource.getResWidgetView(simulationView,
		        "full_jv_next_road", ResourcesType.ID);
		fullJvDirection = (ImageView) reflectResource.getResWidgetView(simulationView,
		        "full_jv_direction", ResourcesType.ID);
		fullJvProgress = (ProgressBar) reflectResource.getResWidgetView(simulationView,
		        "full_progress", ResourcesType.ID);
		fullJvProgress.setProgressDrawable(reflectResource.getResDrawable("progress_background",
		        ResourcesType.DRAWABLE));
		fullJvCloseButton = (Button) reflectResource.getResWidgetView(simulationView,
		        "full_jv_close", ResourcesType.ID);
		fullJvCloseButton.setBackgroundDrawable(reflectResource.getResDrawable("nsdk_drawable_rg_ic_jv_close_img",
		        ResourcesType.DRAWABLE));
		fullJvPic = (ImageView) reflectResource.getResWidgetView(simulationView,
		        "full_jv_pic", ResourcesType.ID);
		
		afterDirection = (ImageView) reflectResource.getResWidgetView(simulationView,
		        "after_direction", ResourcesType.ID);
		bottomSpeedImage = (ImageView) reflectResource.getResWidgetView(simulationView,
		        "bottom_speed_img", ResourcesType.ID);
		bottomSpeedImage.setImageDrawable(reflectResource.getResDrawable("speed_medium", ResourcesType.DRAWABLE));
		bottomSpeedText = (TextView) reflectResource.getResWidgetView(simulationView,
		        "bottom_speed_txt", ResourcesType.ID);
		bottomPauseImage = (ImageView) reflectResource.getResWidgetView(simulationView,
		        "img_bottom_pause", ResourcesType.ID);
		bottomPauseImage.setImageDrawable(reflectResource.getResDrawable("simulation_start", ResourcesType.DRAWABLE));
		bottomPauseButton = (Button) reflectResource.getResWidgetView(simulationView,
		        "btn_bottom_pause", ResourcesType.ID);
		bottomCancelImage = (ImageView) reflectResource.getResWidgetView(simulationView,
		        "img_bottom_cancel", ResourcesType.ID);
		bottomCancelImage.setImageDrawable(reflectResource.getResDrawable("img_cancel", ResourcesType.DRAWABLE));
		bottomCancelButton = (Button) reflectResource.getResWidgetView(simulationView,
		        "btn_bottom_cancel", ResourcesType.ID);
		if (!CldModeUtils.isPortraitScreen()) {
			bottomCancelButton.setBackgroundDrawable(reflectResource.getResDrawable("round_bg_selector",
			        ResourcesType.DRAWABLE));
			bottomPauseButton.setBackgroundDrawable(reflectResource.getResDrawable("round_bg_selector",
			        ResourcesType.DRAWABLE));
		}		

		zoomInImage = (ImageView) reflectResource.getResWidgetView(simulationView,
		        "img_zoomin", ResourcesType.ID);
		zoomInImage.setImageDrawable(reflectResource.getResDrawable("img_zoomin_selector", ResourcesType.DRAWABLE));

		zoomOutImage = (ImageView) reflectResource.getResWidgetView(simulationView,
		        "img_zoomout", ResourcesType.ID);
		zoomOutImage.setImageDrawable(reflectResource.getResDrawable("img_zoomout_selector", ResourcesType.DRAWABLE));

		zoomInButton = (Button) reflectResource.getResWidgetView(simulationView,
		        "btn_zoomin", ResourcesType.ID);
		zoomOutButton = (Button) reflectResource.getResWidgetView(simulationView,
		        "btn_zoomout", ResourcesType.ID);

		if (CldModeUtils.isPortraitScreen()) {
			zoomInButton.setBackgroundDrawable(reflectResource.getResDrawable("btn_zoomin_background_selector",
			        ResourcesType.DRAWABLE));
			zoomOutButton.setBackgroundDrawable(reflectResource.getResDrawable("btn_zoomout_background_selector",
			        ResourcesType.DRAWABLE));
		} else {
			zoomInButton.setBackgroundDrawable(reflectResource.getResDrawable("btn_zoomin_land_background_selector",
			        ResourcesType.DRAWABLE));
			zoomOutButton.setBackgroundDrawable(reflectResource.getResDrawable("btn_zoomout_land_background_selector",
			        ResourcesType.DRAWABLE));
		}

		// Acts only when CldMapSdkUtils.doubleClick() returns true; the same guard wraps every
		// click handler here. Cancel goes through onBackPressed and its confirm dialog.
		bottomCancelImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CldMapSdkUtils.doubleClick()) {
	    			onBackPressed();
	    		} 
			}
		});
		
		bottomPauseImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
    			if (CldMapSdkUtils.doubleClick()) {
    				// Status 1 is treated as paused, so the press resumes; any other status
    				// pauses. updatePauseBtnState then picks the icon from the new status.
    				if (CldNaviEmulator.getInstance().getCurEmuStatus() == 1) {
                        CldNaviEmulator.getInstance().resume();
                    } else {
                        CldNaviEmulator.getInstance().pause();
                    }
    				updatePauseBtnState();
    				// Each pause or resume press also flips the junction-view flag. The map
    				// refresh and the guide message make the overlay pick up that new flag at
    				// once.
    				CldGuide.setDisplayJV(!CldGuide.isDisplayJV());
    				CldMapController.getInstatnce().updateMap(true);
    				handler.sendEmptyMessage(MSG_UPDATE_GUIDE);
    			}
			}
		});
		
		zoomInButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CldMapSdkUtils.doubleClick()) {
                    int scalIndex = CldMapApi.getZoomLevel();
                    // Zooming in animates to the next lower zoom index over 500 ms; from level 5
                    // it goes to 4. The zoom-out handler goes the other way, from 5 to 6.
                    ScaleAnimation crop = new ScaleAnimation(scalIndex, scalIndex - 1);
                    crop.mDuration = 500;
                    crop.mListener = new ICldMapAnimationListener() {
						
						@Override
						public void onAnimationStart(CldMapAnimation draw) {
							
						}
						
						@Override
						public void onAnimationRepeat(CldMapAnimation draw) {

						}
						
						@Override
						public void onAnimationEnd(CldMapAnimation draw) {
							// Once the animation ends, a toast is shown if the map is now at its
							// limit. The guide refresh that follows also updates the enabled state
							// of both zoom buttons.
							if (CldMapApi.isMaxScal()) {
								Toast.makeText(getContext(),
								        reflectResource.getResString("hmimodeutils_toast_scale_max",
								                ResourcesType.STRING), Toast.LENGTH_SHORT).show();
							}
							
							handler.sendEmptyMessage(MSG_UPDATE_GUIDE);
						}
					};
                    crop.start(0);
                }
			}
		});
		
		// Mirror of the zoom-in handler: the index goes up by one, and the minimum-scale check
		// picks the toast.
		zoomOutButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CldMapSdkUtils.doubleClick()) {
                    int scalIndex = CldMapApi.getZoomLevel();
                    ScaleAnimation crop = new ScaleAnimation(scalIndex, scalIndex + 1);
                    crop.mDuration = 500;
                    crop.mListener = new ICldMapAnimationListener() {
						
						@Override
						public void onAnimationStart(CldMapAnimation draw) {
							
						}
						
						@Override
						public void onAnimationRepeat(CldMapAnimation draw) {

						}
						
						@Override
						public void onAnimationEnd(CldMapAnimation draw) {
							if (CldMapApi.isMinScal()) {
					            Toast.makeText(getContext(),
					                    reflectResource.getResString("hmimodeutils_toast_scale_min",
					                            ResourcesType.STRING), Toast.LENGTH_SHORT).show();
					        }
							
							handler.sendEmptyMessage(MSG_UPDATE_GUIDE);
						}
					};
                    crop.start(0);
                }
			}
		});
		
		// Both close buttons only flip the shared junction-view flag; the panels themselves change
		// on the next guide refresh.
		closeHalfJvButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CldMapSdkUtils.doubleClick()) {
	    			CldGuide.setDisplayJV(!CldGuide.isDisplayJV());
	    		} 
			}
		});
		
		fullJvCloseButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CldMapSdkUtils.doubleClick()) {
	    			CldGuide.setDisplayJV(!CldGuide.isDisplayJV());
	    		} 
			}
		});
		
		bottomSpeedLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CldMapSdkUtils.doubleClick()) {
					// Cycle the emulation speed: level 1 -> 2 -> 4 -> back to 1
					if (CldNaviEmulator.getInstance().getCurLevel() == 1) {
                        CldNaviEmulator.getInstance().increaseLevel();
                    } else if (CldNaviEmulator.getInstance().getCurLevel() == 2) {
                        CldNaviEmulator.getInstance().increaseLevel();
                        CldNaviEmulator.getInstance().increaseLevel();
                    } else if (CldNaviEmulator.getInstance().getCurLevel() == 4) {
                        while (CldNaviEmulator.getInstance().getCurLevel() != 1) {
                            CldNaviEmulator.getInstance().decreaseLevel();
                        }
                    }
					updateSpeedBtnState();
				}
			}
		});
		
		// The landscape round buttons are wired only if the lookup found them. Unlike the image
		// handler, this pause handler posts the guide refresh without calling updateMap first.
		if (bottomCancelButton != null) {
			bottomCancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (CldMapSdkUtils.doubleClick()) {
		    			onBackPressed();
		    		} 
				}
			});
			
			bottomPauseButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
	    			if (CldMapSdkUtils.doubleClick()) {
	    				if (CldNaviEmulator.getInstance().getCurEmuStatus() == 1) {
	                        CldNaviEmulator.getInstance().resume();
	                    } else {
	                        CldNaviEmulator.getInstance().pause();
	                    }
	    				updatePauseBtnState();
	    				CldGuide.setDisplayJV(!CldGuide.isDisplayJV());
	                    handler.sendEmptyMessage(MSG_UPDATE_GUIDE);
	    			}
				}
			});
		}
		
		// Android's setOnClickListener marks a view clickable even with a null listener, so these
		// panels take touches instead of letting them reach the map below.
		informationLayout.setOnClickListener(null);
		halfJvLayout.setOnClickListener(null);
		fullJvLayout.setOnClickListener(null);
		highwayServiceLayout.setOnClickListener(null);

		// Syncs the pause and speed icons with the emulator's current state and requests the first
		// guidance refresh.
		updatePauseBtnState();
		updateSpeedBtnState();
		handler.sendEmptyMessage(MSG_UPDATE_GUIDE);
		
		// Hands the overlay's panel views to CldMapUpdateListener; the same half junction image is
		// registered for both orientations, and onStop clears all four with null.
		CldMapUpdateListener.setmMapBoundportrait(informationLayout);
		CldMapUpdateListener.setHalfJvBound_landscape(halfJvView);
		CldMapUpdateListener.setHalfJvBound_portrait(halfJvView);
		CldMapUpdateListener.setmFullJvBound(fullJvPic);
	}

	/**
	 * Marks navigation as started and emulated in CldGuideRecord, and enables the exit dialog in
	 * onBackPressed.
	 */
	@Override
	public void onStart() {

		isNaviStarted = true;
		CldGuideRecord.getInStance().setNaviStatu(true);
		CldGuideRecord.getInStance().setNaviEmulate(true);
	}

	/**
	 * Reverses onStart and the constructor: clears both record flags and switches map show control
	 * off. It then redraws the map and releases the registered panel views.
	 */
	@Override
	public void onStop() {

		CldGuide.setRefreshType(1);
		CldGuideRecord.getInStance().setNaviStatu(false);
		CldGuideRecord.getInStance().setNaviEmulate(false);
		CldModeUtils.switchMapShowCtrl(false);
	    CldMapController.getInstatnce().updateMap(true);
	    CldMapUpdateListener.setmMapBoundportrait(null);
	    CldMapUpdateListener.setHalfJvBound_landscape(null);
	    CldMapUpdateListener.setHalfJvBound_portrait(null);
	    CldMapUpdateListener.setmFullJvBound(null);
	}

	@Override
	public void onPause() {

	}

	/**
	 * Repositions the map logo, scale bar and compass with the current layout when the emulation
	 * resumes.
	 */
	@Override
	public void onReSume() {

		updateLogoScalePosition();
	}

	/**
	 * Called on every emulator tick. It redraws the map, advances the emulator and posts the UI
	 * refresh, so all view work runs in the handler.
	 */
	@Override
	public void onUpdate() {

		CldMapController.getInstatnce().updateMap(true);
		CldNaviEmulator.getInstance().update();
		handler.sendEmptyMessage(MSG_UPDATE_GUIDE);
	}

	/**
	 * Shows service-area entries from SALst. One entry fills the single layout, and two or more
	 * fill the left and right slots from the first two entries, ignoring the rest. The false
	 * result goes to a meter view and the true result to a name view. An empty list changes
	 * nothing, so the visibility of the panel is decided in updateGuideUi. A null list throws on
	 * size().
	 */
	public void setHighWayService(ArrayList<HPGDPinInfo> SALst) {

	    int SANum = SALst.size();
		CldLog.info("GD", "SANum" + SANum);
		if (SANum > 0) {
			if (1 == SANum) {
				serviceEqualOneLayout.setVisibility(View.VISIBLE);
				serviceMoreOneLayout.setVisibility(View.GONE);
				serviceMeter.setText(CldGuideUtil.getHighWayDistanceOrNameText(SALst.get(0), false));
				serviceName.setText(CldGuideUtil.getHighWayDistanceOrNameText(SALst.get(0), true));
			} else {
				serviceEqualOneLayout.setVisibility(View.GONE);
				serviceMoreOneLayout.setVisibility(View.VISIBLE);
				serviceMeterLeft.setText(CldGuideUtil.getHighWayDistanceOrNameText(SALst.get(0), false));
				serviceNameLeft.setText(CldGuideUtil.getHighWayDistanceOrNameText(SALst.get(0), true));
				serviceMeterRight.setText(CldGuideUtil.getHighWayDistanceOrNameText(SALst.get(1), false));
				serviceNameRight.setText(CldGuideUtil.getHighWayDistanceOrNameText(SALst.get(1), true));
			}
		}
	}

	/**
	 * Maps emulator levels 1, 2 and 4 to an icon and a fixed label; any other level keeps the
	 * previous icon and text. The three checks are independent, yet at most one can match.
	 */
	private void updateSpeedBtnState() {
		ReflectResource re = ReflectResource.getInstance();
		if (CldNaviEmulator.getInstance().getCurLevel() == 1) {
			bottomSpeedImage.setImageDrawable(re.getResDrawable("speed_low", ResourcesType.DRAWABLE));
			bottomSpeedText.setText("\u4f4e\u901f");
		}
        if (CldNaviEmulator.getInstance().getCurLevel() == 2) {
			bottomSpeedText.setText("\u4e2d\u901f");
			bottomSpeedImage.setImageDrawable(re.getResDrawable("speed_medium", ResourcesType.DRAWABLE));
		}
        if (CldNaviEmulator.getInstance().getCurLevel() == 4) {
			bottomSpeedText.setText("\u9ad8\u901f");
			bottomSpeedImage.setImageDrawable(re.getResDrawable("speed_high", ResourcesType.DRAWABLE));
		}
	}
	
	/**
	 * Status 1 shows the pause-state icon and status 0 the start icon; any other status leaves the
	 * icon as it is.
	 */
	private void updatePauseBtnState() {
		ReflectResource re = ReflectResource.getInstance();
		if (CldNaviEmulator.getInstance().getCurEmuStatus() == 1) {
			bottomPauseImage.setImageDrawable(re.getResDrawable("simulation_pause", ResourcesType.DRAWABLE));
		} else if (CldNaviEmulator.getInstance().getCurEmuStatus() == 0) {
			bottomPauseImage.setImageDrawable(re.getResDrawable("simulation_start", ResourcesType.DRAWABLE));
		}
	}	

    /**
     * Places the map logo and scale bar relative to the bottom bar, with offsets scaled by the
     * display scale, and then places the compass beside whichever top panel is showing.
     */
    private void updateLogoScalePosition() {
        Point logoPoint;
        Point scalePoint;
        float scl = CldNaviSdkUtils.getDisplayScale();

        CldLog.debug("left:" + bottomLayout.getLeft() + " top:" + bottomLayout.getTop());
        // Landscape without a junction view has its own offsets. With the bottom bar visible and
        // scl 1.5, the logo goes to (left+172, top+75) and the scale bar to (left+195, top).
        if (!CldModeUtils.isPortraitScreen()
                && !CldGuide.isDisplayJV()) {
            // Landscape without junction view
            if (bottomLayout.getVisibility() == View.INVISIBLE) {
                logoPoint = new Point(bottomLayout.getLeft(), bottomLayout.getTop()
                        + (int) (50 * scl));
                mapView.setMapLogoPosition(logoPoint);
                scalePoint = new Point(bottomLayout.getLeft()
                        + (int) (15 * scl), bottomLayout.getTop());
                mapView.setScaleControlPosition(scalePoint);
            } else {
                // Below scale 1 both x offsets are shifted back by a further 30*scl. For scl 0.75
                // the logo x is left+86-22=left+64, the y is top+37, and the scale bar x is
                // left+97-22=left+75.
                if (scl < 1)
                {
                    logoPoint = new Point(bottomLayout.getLeft()
                            + (int) (115 * scl) - (int) (30 * scl), bottomLayout.getTop()
                                    + (int) (50 * scl));
                    mapView.setMapLogoPosition(logoPoint);
                    scalePoint = new Point(bottomLayout.getLeft()
                            + (int) (130 * scl) - (int) (30 * scl), bottomLayout.getTop());
                    mapView.setScaleControlPosition(scalePoint);
                }
                else
                {
                    logoPoint = new Point(bottomLayout.getLeft()
                            + (int) (115 * scl), bottomLayout.getTop()
                                    + (int) (50 * scl));
                    mapView.setMapLogoPosition(logoPoint);
                    scalePoint = new Point(bottomLayout.getLeft()
                            + (int) (130 * scl), bottomLayout.getTop());
                    mapView.setScaleControlPosition(scalePoint);
                }
            }
        } else if (!CldModeUtils.isPortraitScreen()
                && bottomLayout.getVisibility() == View.INVISIBLE) {
            logoPoint = new Point(bottomLayout.getLeft(), bottomLayout.getTop()
                    + (int) (50 * scl));
            mapView.setMapLogoPosition(logoPoint);

            scalePoint = new Point(bottomLayout.getLeft()
                    + (int) (15 * scl), bottomLayout.getTop());
            mapView.setScaleControlPosition(scalePoint);
        } else {
            logoPoint = new Point(bottomLayout.getLeft(), bottomLayout.getTop()
                    - (int) (50 * scl));
            mapView.setMapLogoPosition(logoPoint);
            scalePoint = new Point(bottomLayout.getLeft()
                    + (int) (15 * scl), bottomLayout.getTop()
                            - (int) (100 * scl));
            mapView.setScaleControlPosition(scalePoint);
        }

        if (CldModeUtils.isPortraitScreen()) {
            // In portrait the compass sits at the bottom-left of the first panel that applies:
            // service areas, then a visible junction close button, then the information panel. If
            // the junction view is on but neither close button is visible, the compass keeps its
            // last position.
            if (CldGuideUtil.getServiceList(guideInfo).size() > 0) {
                mapView.setCompassPosition(new Point(highwayServiceLayout.getLeft(),
                        highwayServiceLayout.getBottom()));
            } else if (CldGuide.isDisplayJV()) {
                if (closeHalfJvButton.getVisibility() == View.VISIBLE) {
                    mapView.setCompassPosition(new Point(closeHalfJvButton.getLeft(),
                            closeHalfJvButton.getBottom()));
                } else if (fullJvCloseButton.getVisibility() == View.VISIBLE) {
                    mapView.setCompassPosition(new Point(fullJvCloseButton.getLeft(),
                            fullJvCloseButton.getBottom()));
                }
            } else {
                mapView.setCompassPosition(new Point(informationLayout.getLeft(),
                        informationLayout.getBottom()));
            }
        } else {
            // In landscape the offsets are raw pixels, not scaled. With a junction view the
            // compass goes 20 px to the right of the half junction container's width, at y 10.
            if (CldGuideUtil.getServiceList(guideInfo).size() > 0) {
                mapView.setCompassPosition(new Point(highwayServiceLayout.getLeft() + 20,
                        highwayServiceLayout.getBottom() + 10));
            } else if (CldGuide.isDisplayJV()) {
                mapView.setCompassPosition(new Point(halfJvLayout.getWidth() + 20, 10));
            } else {
                mapView.setCompassPosition(new Point(informationLayout.getWidth() + 20, 10));

            }
        }
    }

	/**
	 * Looks up the inner lane strip on each call and rebuilds its children from scratch. A null
	 * list leaves it untouched, and an empty list hides it. Even and odd positions get different
	 * sizes; at scale 1.5, even items are 72x90 px and odd items 45x84 px.
	 */
	private void updateLanesInfo(List<Drawable> lanesPic) {
		LinearLayout llt_lanes = (LinearLayout) reflectResource.getResWidgetView(simulationView,
		        "llt_lanes", ResourcesType.ID);
		if (lanesPic != null) {
			if (lanesPic.size() > 0) {
			    llt_lanes.setBackgroundDrawable(reflectResource.getResDrawable("bg_lanes",
		                ResourcesType.DRAWABLE));
				llt_lanes.removeAllViews();
				ImageView imageView = null;
				for (int i = 0; i < lanesPic.size(); i++) {
					imageView = new ImageView(getContext());
					if (i % 2 != 0) {
						imageView.setLayoutParams(new LayoutParams(
								(int) (30 * CldNaviSdkUtils.getDisplayScale()), (int) (56 * CldNaviSdkUtils.getDisplayScale())));
					} else {
						imageView.setLayoutParams(new LayoutParams(
								(int) (48 * CldNaviSdkUtils.getDisplayScale()), (int) (60 * CldNaviSdkUtils.getDisplayScale())));
					}
					imageView.setImageDrawable(lanesPic.get(i));
					llt_lanes.addView(imageView);
				}
				llt_lanes.setVisibility(View.VISIBLE);
			} else {
                llt_lanes.setVisibility(View.GONE);
            }
		}
	}

	/**
	 * Refreshes the guidance UI from the current guidance info.
	 * 
	 * @param gdInfo
	 */
	private void updateGuideUi(HPGDInfo gdInfo) {

		// Nothing is updated unless both the junction data and the location API are present. This
		// check runs before any view is touched, so a partial refresh never happens.
		HPLocAPI locApi = CldNvBaseEnv.getHpSysEnv().getLocAPI();
		HPGDJV jv = gdInfo.getJv();
		if (jv == null || locApi == null)
		{
		    return;
		}
		locApi.isHighWay();
		
		Boolean isGpsValid = true;
		// The satellite panels are switched only while the no-satellite panel is GONE.
		if (noSatelliteLayout.getVisibility() == View.GONE) {
			
			noSatelliteLayout.setVisibility(isGpsValid?View.GONE: View.VISIBLE);
			haveSatelliteLayout.setVisibility(isGpsValid?View.VISIBLE: View.GONE);
		}
		
		// The direction icon, distance and road name are written to the title and to both junction
		// panels, so whichever panel is showing is current. A null direction drawable keeps the
		// previous icon.
		Drawable drawable = CldGuideUtil.drawNormalDirection(gdInfo);
		if (drawable != null) {
			titleDirectionImage.setImageDrawable(drawable);
			halfJvDirection.setImageDrawable(drawable);
			fullJvDirection.setImageDrawable(drawable);
		}
		SpannableStringBuilder distance = CldGuideUtil.getNextCrossDistance(gdInfo);
		kilometerText.setText(distance);
		halfJvKilometer.setText(distance);
		fullJvKilometer.setText(distance);

		SpannableStringBuilder tmp = CldGuideUtil.getNextCrossRoadName(gdInfo);
		addressText.setText(tmp);
		halfJvNextRoad.setText(tmp);
		fullJvNextRoad.setText(tmp);

		// The same progress value feeds both junction progress bars.
		halfJvProgress.setProgress(CldGuideUtil.getHalfJVProgress(gdInfo));
		fullJvProgress.setProgress(CldGuideUtil.getHalfJVProgress(gdInfo));
		
		// A direction of -1 means there is no next-turn icon; the information branch below then
		// hides the next-turn panel.
		int direct = CldGuideUtil.getNormalLinkTurn(gdInfo);
		Drawable dra = CldNaviSdkUtils.getDrawableByID(direct);
		if (dra != null) {
			afterDirection.setImageDrawable(dra);
		}
		ArrayList<HPGDPinInfo> SALst = CldGuideUtil.getServiceList(gdInfo);

		setHighWayService(SALst);

		List<Drawable> lanesPic = CldGuideUtil.getLanesDrawable(gdInfo);
		CldLog.verbose("lane:",lanesPic.size() + "");
		updateLanesInfo(lanesPic);
		AnimationListener listener;
		// The junction panel is shown while the shared flag is on and the junction type is
		// non-zero. Landscape with type 3 uses the full-screen panel, and every other case uses
		// the half panel. Each branch acts only when its panel is not visible yet, so the show
		// animation plays once per transition and not on every tick.
		if (CldGuide.isDisplayJV() && jv.eType != 0) {
			if (!CldModeUtils.isPortraitScreen() && jv.eType == 3) {
				if (fullJvLayout.getVisibility() != View.VISIBLE) {
					fullJvLayout.setVisibility(View.VISIBLE);
					// The close button stays invisible while the panel slides in and appears when
					// the animation ends.
					listener = new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							fullJvCloseButton.setVisibility(View.INVISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							fullJvCloseButton.setVisibility(View.VISIBLE);
						}
					};
					fullJvLayout.setAnimation(CldModeUtils.getShowAnimation(listener));
					
					// The information panel and its dependants are hidden together, because they
					// must not overlap the full junction image.
					informationLayout.setVisibility(View.GONE);
					informationLayout.setAnimation(CldModeUtils.getHiddenAnimation(null));
					
					if (afterDirectInfoLayout.getVisibility() == View.VISIBLE) {
						afterDirectInfoLayout.setVisibility(View.GONE);
						afterDirectInfoLayout.setAnimation(CldModeUtils.getHiddenAnimation(null));
					}
					if (highwayServiceLayout.getVisibility() == View.VISIBLE) {
						highwayServiceLayout.setVisibility(View.GONE);
						highwayServiceLayout.setAnimation(CldModeUtils.getHiddenAnimation(null));
					}
					if (lanesLayout.getVisibility() == View.VISIBLE) {
						lanesLayout.setVisibility(View.GONE);
						lanesLayout.setAnimation(CldModeUtils.getHiddenAnimation(null));
					}
				}
			} else {
				if (halfJvLayout.getVisibility() != View.VISIBLE) {
					halfJvLayout.setVisibility(View.VISIBLE);
					listener = new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							closeHalfJvButton.setVisibility(View.INVISIBLE);
							fullJvCloseButton.setVisibility(View.INVISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							closeHalfJvButton.setVisibility(View.VISIBLE);
							fullJvCloseButton.setVisibility(View.VISIBLE);
						}
					};
					halfJvLayout.setAnimation(CldModeUtils.getShowAnimation(listener));
					
					informationLayout.setVisibility(View.GONE);
					informationLayout.setAnimation(CldModeUtils.getHiddenAnimation(null));
					
					// In portrait the next-turn and service panels are hidden without an
					// animation; in landscape they animate out.
					if (afterDirectInfoLayout.getVisibility() == View.VISIBLE) {
						afterDirectInfoLayout.setVisibility(View.GONE);
						if (!CldModeUtils.isPortraitScreen()) {
							afterDirectInfoLayout.setAnimation(CldModeUtils.getHiddenAnimation(null));
						}
					}
					if (highwayServiceLayout.getVisibility() == View.VISIBLE) {
					    highwayServiceLayout.setVisibility(View.GONE);
					    if (!CldModeUtils.isPortraitScreen()) {
    						highwayServiceLayout.setAnimation(CldModeUtils.getHiddenAnimation(null));
					    }
                    }
					// The half panel leaves room for lanes, so the lane strip is shown or hidden
					// here according to the current lane list.
					if (lanesPic.size() > 0) {
						lanesLayout.setVisibility(View.VISIBLE);
						lanesLayout.setAnimation(CldModeUtils.getShowAnimation(null));
					} else if (lanesLayout.getVisibility() == View.VISIBLE){
						lanesLayout.setVisibility(View.GONE);
						lanesLayout.setAnimation(CldModeUtils.getHiddenAnimation(null));
					}
				}
			}
		} else {
			// With no junction to show, the information panel is restored. Whichever junction
			// panel was visible is hidden, and the full panel is checked first. This block also
			// runs only on a transition.
			if (informationLayout.getVisibility() != View.VISIBLE) {
				if (fullJvLayout.getVisibility() == View.VISIBLE) {
					fullJvLayout.setVisibility(View.GONE);
					fullJvLayout.setVisibility(View.GONE);
					listener = new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							fullJvCloseButton.setVisibility(View.INVISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							fullJvCloseButton.setVisibility(View.VISIBLE);
						}
					};
					fullJvLayout.setAnimation(CldModeUtils.getHiddenAnimation(listener));
					
				} else {
					halfJvLayout.setVisibility(View.GONE);
					listener = new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							closeHalfJvButton.setVisibility(View.INVISIBLE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							closeHalfJvButton.setVisibility(View.VISIBLE);
						}
					};
					halfJvLayout.setAnimation(CldModeUtils.getHiddenAnimation(listener));
				}
				informationLayout.setVisibility(View.VISIBLE);
				informationLayout.setAnimation(CldModeUtils.getShowAnimation(null));
			} 
			
			// The next-turn, service and lane panels below appear only while the information panel
			// is visible. Each animates in only if it was hidden, and it is hidden at once when
			// its data is empty.
			if (-1 != direct) {
				if ((informationLayout.getVisibility() == View.VISIBLE) && 
						afterDirectInfoLayout.getVisibility() != View.VISIBLE) {
					afterDirectInfoLayout.setVisibility(View.VISIBLE);
					afterDirectInfoLayout.setAnimation(CldModeUtils.getShowAnimation(null));
				}
			} else {
			    afterDirectInfoLayout.setVisibility(View.GONE);
			}

			CldLog.debug("num:" + jv.ucNumber + " "+ (highwayServiceLayout.getVisibility() == View.VISIBLE));
			if (SALst.size() > 0) {
		        if ((informationLayout.getVisibility() == View.VISIBLE) &&
						(highwayServiceLayout.getVisibility() != View.VISIBLE)) {
                    highwayServiceLayout.setVisibility(View.VISIBLE);
                    highwayServiceLayout.setAnimation(CldModeUtils.getShowAnimation(null));
				}
			} else {
		        highwayServiceLayout.setVisibility(View.GONE);
            }
			
			if (lanesPic.size() > 0) {
				if ((informationLayout.getVisibility() == View.VISIBLE) && (lanesLayout.getVisibility() != View.VISIBLE)) {
					lanesLayout.setVisibility(View.VISIBLE);
					lanesLayout.setAnimation(CldModeUtils.getShowAnimation(null));
				}
			} else {
				lanesLayout.setVisibility(View.GONE);
			}
		}
		
		// The bottom bar and the zoom controls are made visible on every refresh that gets past
		// the early return, whichever panel branch was taken.
		if (bottomLayout.getVisibility() != View.VISIBLE) {
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.setAnimation(CldModeUtils.getShowAnimation(null));
		}
		if (zoomLayout.getVisibility() != View.VISIBLE) {
			zoomLayout.setVisibility(View.VISIBLE);
			zoomLayout.setAnimation(CldModeUtils.getShowAnimation(null));
		}
	}

	/**
	 * Rebuilds the overlay so that layouts, backgrounds and sizes match the new orientation; init
	 * also re-registers the panel views and posts a fresh refresh.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the exit dialog whether or not navigation has started. The key event
		// is still passed to super, and its result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getContext() != null) {
				CldPromptDialog.createPromptDialog(getContext(), "\u9000\u51fa",
						"\u786e\u5b9a\u9000\u51fa\u6a21\u62df\u5bfc\u822a?", "\u786e\u5b9a", "\u53d6\u6d88", new PromptDialogListener() {
	
							@Override
							public void onSure() {
	
								// Confirming stops the emulation. The map's zoom controls are
								// restored and the listener called only if a listener is set. This
								// path does not finish the activity.
								CldEmulateNaviUtils.getInstance().stop();
								if (stopListener != null) {
									if (mapView != null) {
										mapView.showZoomControls(true);
									}
									stopListener.onStop();
								}
	
							}
	
							@Override
							public void onCancel() {
							}
						});
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The cancel buttons call this path. It does nothing before onStart, and confirming also
	 * finishes the activity, with or without a stop listener.
	 */
	public void onBackPressed() {
		if (isNaviStarted) {
			if (getContext() != null) {
				CldPromptDialog.createPromptDialog(getContext(), "\u9000\u51fa",
						"\u786e\u5b9a\u9000\u51fa\u6a21\u62df\u5bfc\u822a?", "\u786e\u5b9a", "\u53d6\u6d88", new PromptDialogListener() {
							
							@Override
							public void onSure() {
								
								CldEmulateNaviUtils.getInstance().stop();

								if (stopListener != null) {
									if (mapView != null) {
										mapView.showZoomControls(true);
									}

									stopListener.onStop();
								}
								activity.finish();
							}
							
							@Override
							public void onCancel() {
							}
						});
			}
		}
	}

	/**
	 * Callback through which the host learns that the user confirmed leaving the simulation.
	 */
	public interface OnStopEnumListener {

		void onStop();
	}
}
