/*
 * Builds the navigation screen in one of two modes and keeps it in step with guidance. With a
 * MapView, the map fills the view and the inflated panel lies over it. This view's handler is
 * registered with CldModeUtils, so guidance messages refresh the direction image and texts.
 * Without a MapView, only a FullScreenGuideView is added, and closing it ends navigation. While
 * the full-screen view is shown, the handler is not this view's; closing it in map mode, or
 * onResume with no full-screen view, registers this handler again. stopNavi stops engine
 * navigation if it is running, restores the zoom controls and finishes the activity.
 */
package com.belbetra.navisdk.guide;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.mapapi.util.ReflectResource.ResourcesType;
import com.belbetra.navisdk.util.view.CldProgress;
import com.belbetra.navisdk.util.view.CldPromptDialog;
import com.belbetra.navisdk.utils.CldGuideRecord;
import com.belbetra.navisdk.utils.CldGuideUtil;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;

import hmi.packages.HPGuidanceAPI;

/**
 * Real-navigation screen: the map with a guidance panel (layout "navisdk_navigator") over it,
 * or, for the HUD, the full-screen guide view alone. Guidance messages from CldGuideObserver
 * (2001 update, 2021-2023 re-planning, 2024 arrival) come through CldModeUtils' handler.
 */
public class CldNavigatorView extends RelativeLayout {
    /**
     * Finished by stopNavi whenever navigation ends, in both modes.
     */
    private final Activity activity;
    /**
     * Null in HUD mode, and that null is what onStop and onBackPressed check to tell the modes
     * apart.
     */
    private MapView mapView;
    /**
     * These panel widgets are found by id name and stay null in HUD mode; updateGuideUi then
     * returns at once because directionImage is null.
     */
    private ImageView directionImage;
    private TextView distanceText;
    private TextView roadText;
    private TextView remainText;
    /**
     * Non-null only while the full-screen guide view is added, which lets showFullScreen avoid
     * adding a second one.
     */
    private FullScreenGuideView fullScreenView;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this view.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2001: // 引导信息更新
                    // The guidance prompt plays only while the guide record reports navigating
                    // status, but the panel is updated either way.
                    if (CldGuideRecord.getInStance().isNaviStatu()) {
                        CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
                    }
                    updateGuideUi((HPGuidanceAPI.HPGDInfo) msg.obj);
                    break;
                case 2009: // 导航开始动画结束
                    // This message carries no guidance info, so the current info is fetched
                    // through CldGuide.getGuideInfo.
                    updateGuideUi(CldGuide.getGuideInfo(false));
                    break;
                case 2021: // 路径重算开始
                    CldProgress.showProgress(getContext(), "路径重算中...", null);
                    break;
                case 2022: // 路径重算完成
                    // The progress dialog opened by 2021 is closed on both success and failure.
                    CldModeUtils.playWarningVoice();
                    CldProgress.cancelProgress();
                    break;
                case 2023: // 路径重算失败
                    CldProgress.cancelProgress();
                    Toast.makeText(getContext(), "路径重算失败", Toast.LENGTH_LONG).show();
                    break;
                case 2024: // 到达目的地, 结束导航
                    stopNavi();
                    break;
                default:
                    break;
            }
        }
    };

    public CldNavigatorView(Activity activity, MapView mapView) {
        super(activity);
        this.activity = activity;
        this.mapView = mapView;
        if (mapView != null) {
            addView(mapView, new LayoutParams(-1, -1));
            mapView.getMap().setLocationIconEnabled(true);
        }
        ReflectResource reflectResource = new ReflectResource(activity);
        // Inflated from the host app's resources by name, so the host app must supply this layout
        // and the widget ids looked up below.
        View panel = reflectResource.getResLayoutView(activity, "navisdk_navigator", ResourcesType.LAYOUT);
        addView(panel, new LayoutParams(-1, -1));
        directionImage = (ImageView) reflectResource.getResWidgetView(panel, "navi_direction", ResourcesType.ID);
        distanceText = (TextView) reflectResource.getResWidgetView(panel, "navi_distance", ResourcesType.ID);
        roadText = (TextView) reflectResource.getResWidgetView(panel, "navi_road", ResourcesType.ID);
        remainText = (TextView) reflectResource.getResWidgetView(panel, "navi_remain", ResourcesType.ID);
        Button fullScreenButton = (Button) reflectResource.getResWidgetView(panel, "navi_full_screen",
                ResourcesType.ID);
        Button exitButton = (Button) reflectResource.getResWidgetView(panel, "navi_exit", ResourcesType.ID);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-screen view opens only when CldMapSdkUtils.doubleClick() returns true;
                // the exit button below is gated the same way.
                if (CldMapSdkUtils.doubleClick()) {
                    showFullScreen();
                }
            }
        });
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CldMapSdkUtils.doubleClick()) {
                    onBackPressed();
                }
            }
        });
        // From here on, guidance messages go to the handler above and update the panel.
        CldModeUtils.setHandler(handler);
    }

    /** HUD navigation: the full-screen guide view only; closing it ends the navigation. */
    public CldNavigatorView(Activity activity) {
        super(activity);
        this.activity = activity;
        // No map or panel exists in this mode, so the full-screen view is the whole screen.
        showFullScreen();
    }

    private void showFullScreen() {
        // Repeated taps add at most one full-screen view.
        if (fullScreenView != null) {
            return;
        }
        // FullScreenGuideView takes over CldModeUtils' handler while it is shown.
        fullScreenView = new FullScreenGuideView(activity);
        fullScreenView.setOnStopListener(new FullScreenGuideView.OnStopListener() {
            @Override
            public void onStop() {
                removeView(fullScreenView);
                fullScreenView = null;
                // In HUD mode nothing lies under the full-screen view, so closing it ends
                // navigation. In map mode the handler is taken back and the panel refreshed, since
                // messages went elsewhere while the view was shown.
                if (mapView == null) {
                    stopNavi();
                } else {
                    CldModeUtils.setHandler(handler);
                    updateGuideUi(CldGuide.getGuideInfo(false));
                }
            }
        });
        addView(fullScreenView, new LayoutParams(-1, -1));
    }

    private void updateGuideUi(HPGuidanceAPI.HPGDInfo gdInfo) {
        // Returns early in HUD mode, when there is no info, and when gdInfo.getJv() is null.
        if (directionImage == null || gdInfo == null || gdInfo.getJv() == null) {
            return;
        }
        Drawable drawable = CldGuideUtil.drawNormalDirection(gdInfo);
        // A null drawable keeps the previous direction image.
        if (drawable != null) {
            directionImage.setImageDrawable(drawable);
        }
        distanceText.setText(CldGuideUtil.getNextCrossDistance(gdInfo));
        roadText.setText(CldGuideUtil.getNextCrossRoadName(gdInfo));
        // Remaining distance and remaining time are joined with two spaces between them.
        remainText.setText(TextUtils.concat(CldGuideUtil.getRemainDistance(gdInfo, false), "  ",
                CldGuideUtil.getRemainTime(gdInfo, false)));
    }

    private void stopNavi() {
        // Engine navigation is stopped only if it is running; the activity is finished either way.
        if (CldGuide.isInNavi()) {
            CldNaviUtil.naviStop();
        }
        if (mapView != null) {
            mapView.showZoomControls(true);
        }
        activity.finish();
    }

    /** Closes the full-screen view if shown, else asks whether to end the navigation. */
    public void onBackPressed() {
        // In map mode, back closes the full-screen view instead of exiting. In HUD mode, with
        // mapView null, it goes straight to the exit prompt.
        if (fullScreenView != null && mapView != null) {
            fullScreenView.onBackPressed();
            return;
        }
        CldPromptDialog.createPromptDialog(getContext(), "退出", "确定退出导航?", "确定", "取消",
                new CldPromptDialog.PromptDialogListener() {
                    @Override
                    public void onSure() {
                        stopNavi();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /** Takes CldModeUtils' handler back and refreshes the panel. */
    public void onResume() {
        // While the full-screen view is shown, the handler is left with it; the panel is refreshed
        // in both cases.
        if (fullScreenView == null) {
            CldModeUtils.setHandler(handler);
        }
        updateGuideUi(CldGuide.getGuideInfo(false));
    }
}
