/*
 * Full-screen HUD guidance screen that fills itself from a layout and widgets looked up by
 * resource name, then redraws them from guidance info sent to `messageHandler`, which the
 * constructor registers with `CldModeUtils`. Guidance messages store the latest info and post
 * 0x22, which updates the distance, road and time fields. The same handler also runs the 10-second
 * auto-hide of the bottom bar (0x21), the route-recalculation progress and toasts, and the end of
 * navigation. A static mirror flag, read by one listener shared by three `CldMirrorView`
 * containers, flips their drawing vertically. `JVDrawer` paints the junction picture using byte
 * and pixel buffers that `onClose` and the end-of-navigation message release.
 */
package com.belbetra.navisdk.guide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.navisdk.util.view.CldProgress;
import com.belbetra.navisdk.utils.CldGuideRecord;
import com.belbetra.navisdk.utils.CldGuideUtil;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldNaviUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;

/**
 * Each instance registers its own handler with CldModeUtils in the constructor, so guidance
 * messages reach only the view most recently constructed.
 */
public class FullScreenGuideView extends RelativeLayout {

	/**
	 * 全屏视图
	 */
	private View layoutView;
	/**
	 * 巡航状态下的背景图
	 */
	private CldMirrorView mainBackground;
	/**
	 * 搜索卫星背景图
	 */
	private RelativeLayout satelliteSearchLayout;
	/**
	 * 卫星搜索成功背景图
	 */
	private RelativeLayout satelliteSuccessLayout;
	/**
	 * 节省流量提示文字
	 */
	private TextView saveTextView;
	/**
	 * 搜素卫星信息
	 */
	private TextView searchPositionView;
	/**
	 * 下一路口距离
	 */
	private TextView upDistanceView;
	/**
	 * 下一路口方向
	 */
	private ImageView directionImage;
	/**
	 * 下一路口描述
	 */
	private TextView nextView;
	/**
	 * 下一路口道路名
	 */
	private TextView nextRoadView;
	/**
	 * 正常信息显示区域布局
	 */
	private CldMirrorView normalLayout;
	/**
	 * 剩余距离
	 */
	private TextView downDistanceView;
	/**
	 * 剩余时间
	 */
	private TextView downTimeView;
	/**
	 * 底部区域
	 */
	private RelativeLayout bottomLayout;
	/**
	 * 返回按钮区域
	 */
	private RelativeLayout returnButtonLayout;
	
	/**
	 * 关闭全屏模式
	 */
	private ImageView returnImage;
	
	/**
	 * 镜像按钮
	 */
	private TextView mirrorButton;
	/**
	 * 放大图背景图
	 */
	private CldMirrorView halfJvBackground;
	
	/**
	 * 放大图进度条
	 */
	private ProgressBar halfJvProgress;
	/**
	 * 放大图背景图片
	 */
	private CldJvImageView halfJvPicView;
	/**
	 * 放大图关闭按钮
	 */
	private Button halfJvCloseButton;
	/**
	 * 放大图距离
	 */
	private TextView halfJvDistanceView;
	/**
	 * 放大图方向
	 */
	private ImageView halfJvDirectionImage;
	/**
	 * 放大图下一路口描述
	 */
	private TextView halfJvNextView;
	/**
	 * 放大图下一路口道路
	 */
	private TextView halfJvNextRoadView;
	/**
	 * 放大图关闭按钮
	 */
	private ImageView mirrorCloseButton;
	/**
	 * 资源反射工具类
	 */
	private ReflectResource resource;
	/**
	 * 临时绘图
	 */
	private Drawable resDrawable;
	/**
	 * 放大图byte
	 */
	private byte[] jvBytes;
	/**
	 * 像素数组
	 */
	private int[] jvPixels;
	/**
	 * 是否镜像
	 */
	private static boolean isMirrored = false;
	/**
	 * 导航信息更新
	 */
	private HPGuidanceAPI.HPGDInfo guideInfo;
	/**
	 * 当前显示View宽度
	 */
	private int viewWidth;
	/**
	 * 当前显示View高度
	 */
	private int viewHeight;
	/**
	 * 顶部间距
	 */
	private int topMargin;
	/**
	 * 左边offset
	 */
	private int leftOffset;
	/**
	 * 监听器
	 */
	private CldMirrorView.MirrorDrawListener mirrorListener;

	/**
	 * Called from onClose; when no listener is set, closing only drops the buffers and clears the
	 * HUD flag.
	 */
	private OnStopListener stopListener;

	public void setOnStopListener(OnStopListener stopListener) {
		this.stopListener = stopListener;
	}

	public FullScreenGuideView(Activity context) {
		super(context);
		// Must be assigned before init, because init builds ReflectResource and measures the
		// screen through this activity.
		this.activity = context;
		init();
		// Registered after init so the handler only receives messages once every widget field is
		// set.
		CldModeUtils.setHandler(messageHandler);
	}

	private Activity activity;

	/**
	 * Also rerun by onConfigurationChanged, so every step here must tolerate a second call on the
	 * same instance.
	 */
	private void init() {
		// Portrait uses the full screen width by 225dp; landscape uses 377dp by the full height,
		// e.g. 377dp at density 2 gives 754 px.
		viewWidth = CldModeUtils.isPortraitScreen() ? getScreenWorH(true)
				: dip2px(getContext(), 377);
		viewHeight = CldModeUtils.isPortraitScreen() ? dip2px(getContext(), 225)
				: getScreenWorH(false);
		topMargin = CldModeUtils.isPortraitScreen() ? dip2px(getContext(), 6)
				: 0;
		leftOffset = CldModeUtils.isPortraitScreen() ? 0
				: dip2px(getContext(), 263);
		// Turns the HUD flag on; onClose and message 2024 turn it off again.
		CldGuideUtil.setHud(true);
		try {
			// Fixed-size scratch buffers (960010 bytes, 480010 ints) reused for every junction
			// image; JVDrawer passes them and their lengths to CldGuide.getJVImage.
			jvBytes = new byte[960010];
			jvPixels = new int[480010];
		} catch (Exception e) {
			e.printStackTrace();
			jvBytes = null;
			jvPixels = null;
		}
		// On rotation the old layout is removed first so two copies are not stacked in this
		// RelativeLayout.
		if (layoutView != null) {
			removeView(layoutView);
		}
		resource = new ReflectResource(activity);
		layoutView = resource.getResLayoutView(activity,
				"navisdk_full_screen_guide", ReflectResource.ResourcesType.LAYOUT);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		addView(layoutView, lp);
		// initView must run first, since initListener attaches listeners to the widgets it looks
		// up.
		initView(layoutView);
		initListener();
	}

	private void initView(final View root) {
		mainBackground = (CldMirrorView) resource.getResWidgetView(root,
				"bg_main", ReflectResource.ResourcesType.ID);
		satelliteSearchLayout = (RelativeLayout) resource.getResWidgetView(
				root, "rl_satellite_search", ReflectResource.ResourcesType.ID);
		satelliteSuccessLayout = (RelativeLayout) resource.getResWidgetView(
				root, "rl_satellite_success", ReflectResource.ResourcesType.ID);
		saveTextView = (TextView) resource.getResWidgetView(root, "save_text",
				ReflectResource.ResourcesType.ID);
		// resDrawable is only a temporary holder, replaced by each later lookup before it is
		// applied to the next widget.
		resDrawable = resource.getResDrawable("img_mirror",
				ReflectResource.ResourcesType.DRAWABLE);
		saveTextView.setBackgroundDrawable(resDrawable); // 节省流量提示背景
		searchPositionView = (TextView) resource.getResWidgetView(root,
				"search_position", ReflectResource.ResourcesType.ID);
		upDistanceView = (TextView) resource.getResWidgetView(root,
				"up_distance", ReflectResource.ResourcesType.ID);
		directionImage = (ImageView) resource.getResWidgetView(root,
				"img_direction", ReflectResource.ResourcesType.ID);
		nextView = (TextView) resource.getResWidgetView(root, "next",
				ReflectResource.ResourcesType.ID);
		nextRoadView = (TextView) resource.getResWidgetView(root, "next_road",
				ReflectResource.ResourcesType.ID);
		normalLayout = (CldMirrorView) resource.getResWidgetView(root, "lay_normal",
				ReflectResource.ResourcesType.ID);
		downDistanceView = (TextView) resource.getResWidgetView(root,
				"down_distance_num", ReflectResource.ResourcesType.ID);
		downTimeView = (TextView) resource.getResWidgetView(root,
				"down_time_num", ReflectResource.ResourcesType.ID);
		bottomLayout = (RelativeLayout) resource.getResWidgetView(root,
				"lay_bottom", ReflectResource.ResourcesType.ID);
		returnButtonLayout = (RelativeLayout) resource.getResWidgetView(root,
				"btn_return", ReflectResource.ResourcesType.ID);
		// 加载退出全屏模式的背景图片
		resDrawable = resource.getResDrawable("img_mirror",
				ReflectResource.ResourcesType.DRAWABLE);
		returnButtonLayout.setBackgroundDrawable(resDrawable);
		returnImage = (ImageView)resource.getResWidgetView(root, "img_return", ReflectResource.ResourcesType.ID);
		//加载退出全屏模式的图片
		resDrawable =resource.getResDrawable("img_back", ReflectResource.ResourcesType.DRAWABLE);
		returnImage.setImageDrawable(resDrawable);
		 
		mirrorButton = (TextView) resource.getResWidgetView(root, "btn_mirror",
				ReflectResource.ResourcesType.ID);
		resDrawable = resource.getResDrawable("img_mirror",
				ReflectResource.ResourcesType.DRAWABLE);
		mirrorButton.setBackgroundDrawable(resDrawable);
		halfJvBackground = (CldMirrorView) resource.getResWidgetView(root,
				"bg_half_jv", ReflectResource.ResourcesType.ID);
		halfJvProgress = (ProgressBar) resource.getResWidgetView(root,
				"half_jv_progress", ReflectResource.ResourcesType.ID);
		resDrawable = resource.getResDrawable("progress_background",
				ReflectResource.ResourcesType.DRAWABLE);
		halfJvProgress.setProgressDrawable(resDrawable); // 放大图进度条背景
		halfJvProgress.setVisibility(View.VISIBLE);
		halfJvPicView = (CldJvImageView) resource.getResWidgetView(root,
				"half_jv_pic", ReflectResource.ResourcesType.ID);
		halfJvCloseButton = (Button) resource.getResWidgetView(root,
				"half_jv_close", ReflectResource.ResourcesType.ID);
		resDrawable = resource.getResDrawable("nsdk_drawable_rg_ic_jv_close_img",
				ReflectResource.ResourcesType.DRAWABLE);
                halfJvCloseButton.setBackgroundDrawable(resDrawable); // 放大图关闭按钮背景
		halfJvDistanceView = (TextView) resource.getResWidgetView(root,
				"half_jv_distance", ReflectResource.ResourcesType.ID);
		halfJvDirectionImage = (ImageView) resource.getResWidgetView(root,
				"half_jv_direction", ReflectResource.ResourcesType.ID);
		halfJvNextView = (TextView) resource.getResWidgetView(root,
				"half_jv_next", ReflectResource.ResourcesType.ID);
		halfJvNextRoadView = (TextView) resource.getResWidgetView(root,
				"half_jv_next_road", ReflectResource.ResourcesType.ID);
		mirrorCloseButton = (ImageView) resource.getResWidgetView(root,
				"mirror_close", ReflectResource.ResourcesType.ID);
		// In portrait the junction picture takes the full width and one third of the screen
		// height, and the mirror close button sits that third minus 40dp above the bottom, e.g.
		// 1920 px tall at density 3: 640 - 120 = 520 px.
		if (CldModeUtils.isPortraitScreen()) {
			// 竖屏
			halfJvPicView.setLayoutParams(new LayoutParams(CldMapSdkUtils
					.getScreenDisplay().widthPixels,
					CldMapSdkUtils.getScreenDisplay().heightPixels / 3));
			LayoutParams lp = (LayoutParams) mirrorCloseButton
					.getLayoutParams();
			lp.setMargins(
					0,
					0,
					0,
					CldMapSdkUtils.getScreenDisplay().heightPixels / 3
							- dip2px(getContext(), 40));
		}
		// Acts only in mirrored mode, while halfJvCloseButton acts only in normal mode, so in each
		// mode exactly one of the two toggles the junction view.
		mirrorCloseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isMirrored) {
					CldGuide.setDisplayJV(!CldGuide.isDisplayJV());
				}
			}
		});

		// 设置文字颜色
		String content = "可节省 50% 流量 ";
		// "50%" begins at index 4 of the content string, so the green span covers characters 4 to
		// 7, end exclusive.
		int index1 = content.indexOf("50%");
		int end1 = index1 + "50%".length();

		SpannableStringBuilder ssb = new SpannableStringBuilder(content);
		ssb.setSpan(new ForegroundColorSpan(Color.rgb(0x00, 0xc6, 0x70)),
				index1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		saveTextView.setText(ssb);

		// When mirrored, the canvas is flipped vertically about the container centre; for a height
		// of 200 the pivot is 100, so y 0 is drawn at 200. save and restore keep the flip from
		// reaching later drawing.
		mirrorListener = new CldMirrorView.MirrorDrawListener() {

			@Override
			public void draw(Canvas canvas, RelativeLayout lay) {
				if (isMirrored) {
					canvas.save();
					canvas.scale(1, -1, lay.getWidth() / 2, lay.getHeight() / 2);
					((CldMirrorView) lay).superDraw(canvas);
					canvas.restore();
				} else {
					((CldMirrorView) lay).superDraw(canvas);
				}
			}
		};
		// Colour 0 is fully transparent, so only the drawn content of these containers shows.
		halfJvBackground.setBackgroundColor(0);
		mainBackground.setBackgroundColor(0);
		normalLayout.setBackgroundColor(0);
		halfJvBackground.setOnMirrorDrawListener(mirrorListener);
		mainBackground.setOnMirrorDrawListener(mirrorListener);
		normalLayout.setOnMirrorDrawListener(mirrorListener);
		halfJvPicView.setOnDrawListener(new JVDrawer());
		// The label names the mode the button switches to, not the current one.
		mirrorButton.setText(isMirrored ? "正像" : "镜像");
		// Draws once straight away and schedules the bottom bar to hide after 10 seconds; removing
		// the pending 0x21 first leaves only one hide timer queued.
		messageHandler.sendEmptyMessage(0x22);
		messageHandler.removeMessages(0x21);
		messageHandler.sendEmptyMessageDelayed(0x21, 10000);
	}

	private void initListener() {
		// When the junction view is showing, a tap only hides its views; CldGuide's display flag
		// is unchanged, so the next update through updateGuideUi shows it again. Otherwise the tap
		// reveals the bottom bar and restarts the 10-second hide timer.
		mainBackground.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CldGuide.isDisplayJV()) { // 放大图显示才放大图关闭
					jvShow(false);
				} else {
					bottomLayout.setVisibility(View.VISIBLE);
					messageHandler.removeMessages(0x21);
					messageHandler.sendEmptyMessageDelayed(0x21, 10000);
				}
			}
		});
		normalLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CldGuide.isDisplayJV()) { // 放大图显示才放大图关闭
					jvShow(false);
				} else {
					bottomLayout.setVisibility(View.VISIBLE);
					messageHandler.removeMessages(0x21);
					messageHandler.sendEmptyMessageDelayed(0x21, 10000);
				}
			}
		});
		// 放大图关闭
		halfJvCloseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isMirrored) {
					CldGuide.setDisplayJV(!CldGuide.isDisplayJV());
				}
			}
		});

		
		// 返回按钮监听
		returnButtonLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClose();
			}
		});
		// 设置返回按钮的监听
		returnImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onClose();
			}
		});

		
		// 设置镜像按钮监听
		mirrorButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flipping the static flag changes nothing on screen by itself; the three
				// invalidate calls below make the shared mirror listener redraw with the new
				// orientation.
				isMirrored = !isMirrored;
				if (isMirrored) { // 设置文字标题
					bottomLayout.setVisibility(View.VISIBLE);
					mirrorButton.setText("正像");
				} else {
					bottomLayout.setVisibility(View.VISIBLE);
					mirrorButton.setText("镜像");
				}
				halfJvBackground.invalidate();
				mainBackground.invalidate();
				normalLayout.invalidate();
				messageHandler.removeMessages(0x21);
				messageHandler.sendEmptyMessageDelayed(0x21, 10000);
			}
		});
	}

	/**
	 * 点击关闭
	 */
	protected void onClose() {
		// Drops the junction buffers so they can be collected; the System.gc call below only
		// requests a collection.
		jvBytes = null;
		jvPixels = null;
		CldGuideUtil.setHud(false);
		if (stopListener != null) {
			stopListener.onStop();
		}
		System.gc();
	}

	/**
	 * Created while the view is constructed, so it handles messages on the looper of the
	 * constructing thread.
	 */
	Handler messageHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2001: { // 引导信息更新
				// The new info is cached here, and the redraw is posted as 0x22 rather than run
				// inline; voice guidance plays only while navigation is active.
				guideInfo = (HPGuidanceAPI.HPGDInfo) msg.obj;
				if (CldGuideRecord.getInStance().isNaviStatu()) {
					CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
				}
				messageHandler.sendEmptyMessage(0x22);
			}
				break;
			case 0x21: {
				// Hides the bottom bar once its 10-second timer expires; the taps and the mirror
				// button restart that timer.
				if (bottomLayout.getVisibility() == View.VISIBLE) {
					bottomLayout.setVisibility(View.GONE);
				}
				break;
			}
			case 0x22: {
				if (guideInfo == null) {
					// Falls back to CldGuide's current info when no 2001 message has arrived yet,
					// such as for the first draw from initView.
					guideInfo = CldGuide.getGuideInfo(false);
				}
				updateGuideUi(guideInfo);
				break;
			}
			case 2021: { // 路径重算开始
				// The junction view is switched off before the recalculation progress dialog
				// appears.
				CldGuide.setDisplayJV(false);
				CldProgress.showProgress(getContext(), "路径重算中...", null);
				break;
			}
			case 2022: { // 路径重算完成
				CldModeUtils.playWarningVoice();
				CldProgress.cancelProgress();
				break;
			}
			case 2023: { // 路径重算失败
				CldProgress.cancelProgress();
				Toast.makeText(getContext(), "路径重算失败", Toast.LENGTH_LONG).show();
				break;
			}
			case 2024: { // 结束导航
				// Repeats the cleanup done by onClose, then stops navigation, clears the route and
				// finishes the activity. onBackPressed calls onClose again, which also notifies
				// the stop listener. This case has no break and falls into default, which only
				// breaks.
				jvBytes = null;
				jvPixels = null;
				CldGuideUtil.setHud(false);
				System.gc();
				CldNaviUtil.naviStop();
				activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				CldNvBaseEnv.getHpSysEnv().getVoiceAPI().playGD();
				CldRoute.clearRoute();
				onBackPressed();
				activity.finish();
			}
			default:
				break;
			}
		}

	};

	/**
	 * Returns without touching any widget when the info has no junction object or there is no
	 * location API. Each value is written to both the normal and the half-junction widgets, so
	 * switching layouts always shows current data.
	 */
	protected void updateGuideUi(HPGuidanceAPI.HPGDInfo gInfo) {
		HPLocAPI locApi = CldNvBaseEnv.getHpSysEnv().getLocAPI();
		// 验证引导信息可用性
		HPGuidanceAPI.HPGDJV guideJv = gInfo == null ? null : gInfo.getJv();
		if (guideJv == null || locApi == null) {
			return;
		}
		// 绘制方向图标
		Drawable drawable = CldGuideUtil.drawNormalDirection(gInfo);
		if (drawable != null) {
			directionImage.setImageDrawable(drawable);
			halfJvDirectionImage.setImageDrawable(drawable);
		}
		
		
		 SpannableStringBuilder spannable =
		 CldGuideUtil.getNextCrossDistance(gInfo);
		 upDistanceView.setText(spannable);
		 halfJvDistanceView.setText(spannable);
		String enterText = CldGuideUtil.getNextEnterTip(gInfo);
		nextView.setText(enterText);
		halfJvNextView.setText(enterText);
		SpannableStringBuilder nextCrossRoadName = CldGuideUtil
				.getNextCrossRoadName(gInfo);
		nextRoadView.setText(nextCrossRoadName);
		halfJvNextRoadView.setText(nextCrossRoadName);
		downDistanceView.setText(CldGuideUtil.getRemainDistance(gInfo, true));
		downTimeView.setText(CldGuideUtil.getRemainTime(gInfo, true));
		halfJvProgress.setProgress(CldGuideUtil.getHalfJVProgress(gInfo));
		if (CldGuide.isDisplayJV()) {
			jvShow(true);
			halfJvBackground.invalidate();
		} else { // 巡航状态
			jvShow(false);
			// In a tunnel the satellite-success layout shows even without a GPS fix; elsewhere the
			// search and success layouts follow hasGpsFix.
			if (CldNvBaseEnv.getHpSysEnv().getLocAPI().isTunnel()) {
				viewShow(satelliteSearchLayout, false);
				viewShow(satelliteSuccessLayout, true);
			} else {
				viewShow(satelliteSearchLayout, !CldLocator.hasGpsFix());
				viewShow(satelliteSuccessLayout, CldLocator.hasGpsFix());
			}
			mainBackground.invalidate();
		}
	}

	/**
	 * jv显示状态
	 * 
	 * @param show
	 */
	private void jvShow(boolean show) {
		// The junction view and the main and normal areas are mutually exclusive. The bottom bar
		// is hidden when the junction view appears, but it is left as it is when the junction view
		// goes away.
		viewShow(halfJvBackground, show);
		viewShow(mainBackground, !show);
		viewShow(normalLayout, !show);
		if (show) {
			viewShow(bottomLayout, false);
		}
	}

	/**
	 * view显示状态
	 * 
	 * @param view
	 * @param visible
	 */
	private void viewShow(View view, boolean visible) {
		// GONE rather than INVISIBLE, so hidden views take no space in the RelativeLayout.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both orientations rebuild the whole view through init; other orientation values leave
		// the current layout in place.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			init();
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			init();
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 225dp at density 2.0
		// gives 450.5, which becomes 450.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);

	}

	/**
	 * Paints the junction image straight onto the canvas of halfJvPicView; it always returns true,
	 * even when nothing is drawn or an exception is caught.
	 */
	private class JVDrawer implements CldJvImageView.JvDrawInterface {

		@Override
		public boolean onDraw(CldJvImageView view, Canvas canvas) {
			try {
				// 放大图
				int left = 0;
				int top = 0;
				int right = 0;
				int bottom = 0;
				if (CldModeUtils.isPortraitScreen()) {
					// A top offset of 12dp applies in portrait only.
					top = CldModeUtils.dip2px(12);
				} else {
					top = 0;
				}
				if (null != halfJvProgress) {
					// The horizontal bounds come from the progress bar: left is its getTop value,
					// and right is its width, plus left in landscape, e.g. top 30 and width 600
					// give right 630.
					left = halfJvProgress.getTop();
					right = halfJvProgress.getWidth();
					if (!CldModeUtils.isPortraitScreen()) {
						right += left;
					}
				}
				if (view != null) {
					if (CldModeUtils.isPortraitScreen()) {
						// In portrait the bottom is one third of the screen height, the same
						// height initView gives the picture view.
						bottom = getScreenWorH(false) / 3;
					} else {
						bottom = view.getHeight();
					}
				}

				CldLog.d("pc: " + view.getLeft() + " " + view.getTop()
						+ " " + view.getWidth() + " " + view.getHeight());
				CldLog.d("pc: " + left + " " + top + " " + right + " "
						+ bottom);
				Bitmap bm = null;
				BitmapDrawable drawable = null;
				HPGuidanceAPI.HPGDInfo gInfo = CldGuide.getGuideInfo(false);
				// A junction type of 0 means there is no image to draw, so the frame is left
				// empty.
				if (gInfo == null || gInfo.getJv().eType == 0) {
					return true;
				}
				// Two layers, index 0 and then index 1, are drawn into the same bounds, so the
				// second paints over the first. Each bitmap is recycled right after it is drawn.
				bm = CldGuide.getJVImage(0, 1, gInfo,
						 jvBytes, jvBytes.length, jvPixels,
						jvPixels.length);
				drawable = new BitmapDrawable(bm);
				drawable.setBounds(left, top, right, bottom);
				drawable.draw(canvas);
				bm.recycle();

				bm = CldGuide.getJVImage(1, 1, gInfo,
						jvBytes, jvBytes.length, jvPixels,
						jvPixels.length);
				drawable = new BitmapDrawable(bm);
				drawable.setBounds(left, top, right, bottom);
				drawable.draw(canvas);
				bm.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

	}

	/**
	 * @param isLandPort
	 *            true :宽度 false ：高度
	 * @return
	 */
	public int getScreenWorH(boolean isLandPort) {
		// Reads the activity's default display: true returns the width in pixels, false the
		// height.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return isLandPort ? dm.widthPixels : dm.heightPixels;
	}

	/**
	 * Only delegates to onClose; finishing the activity is left to the stop listener, or to
	 * message 2024.
	 */
	public void onBackPressed() {
		onClose();
	}

	/**
	 * Implemented by the host to dismiss this view when the user closes full-screen mode.
	 */
	public interface OnStopListener {
		void onStop();
	}
}
