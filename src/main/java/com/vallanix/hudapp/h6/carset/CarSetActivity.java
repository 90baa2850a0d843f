/*
 * Screen for choosing a vehicle, with a brand list read from the bundled database and sorted with
 * PinyinComparator. A SideBar letter index shows its popup letter in a separate window. Tapping a
 * brand opens a sliding panel, points the series adapter at that brand and refills seriesList in
 * place. Tapping a model closes the panel, stores its id and type in AppPref and sends them to the
 * device through PresenterOBD. While the panel is open, touches also feed a gesture detector that
 * drags the panel and closes it on a rightward fling.
 */
package com.vallanix.hudapp.h6.carset;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.presenter.PresenterOBD;
import com.vallanix.hudapp.javabeen.CarClass;
import com.vallanix.hudapp.javabeen.CarSeries;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.AssetsDatabaseManager;
import com.vallanix.hudapp.utils.ToastUtil;
import com.vallanix.hudapp.v3.util.AppUtils;
import com.tellelia.btsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 车型设置列表
 */
public class CarSetActivity extends FragmentActivity {
	
	private SideBar mBar;
	private TextView dailogText;
	private PinnedHeaderListView lvListView;
	
	/**
	 * loadCarClass replaces this list, so the brand click handler passes the current list to the
	 * series adapter on every tap.
	 */
	private List<CarClass> dataList = new ArrayList<>();
	
	public SQLiteDatabase sqliteDB4;
	private DatabaseHelper mObdCodeDao;
	
	private LinearLayout llContent;
	
	private PinnedHeaderListView find_cover_lv;
	private CarSeriesAdapter carSeriesAdapter;
	
	private GestureDetector gestureDetector;
	private boolean isShow = false;
	
	private WindowManager windowManager;
	/**
	 * The same list object is held by carSeriesAdapter, so it is cleared and refilled rather than
	 * replaced.
	 */
	private List<CarSeries> seriesList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_list);
		// The same drawable serves as both the loading and the failure placeholder.
		AsyncImageLoader.getInstance(this).setLoadingDrawable(R.drawable.carback);
		AsyncImageLoader.getInstance(this).setLoadFailDrawable(R.drawable.carback);
		initWidgets();
		loadData();
	}
	
	private void initWidgets() {
		llContent = (LinearLayout) findViewById(R.id.find_brand_llyt_content);
		
		find_cover_lv = (PinnedHeaderListView) findViewById(R.id.find_cover_lv);
		mBar = (SideBar) findViewById(R.id.find_brand_sb);
		
		lvListView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(!isShow){
					showContent();
				}
				// Set before loadCarSeries, because notifyDataSetChanged rebinds rows, and getView
				// reads parentPosition.
				carSeriesAdapter.setParentPosition(dataList, position);
				loadCarSeries(dataList.get(position));
			}
		});
		
		// A throwaway parent lets the layout params resolve without attaching the view, which is
		// then added to its own window.
		dailogText = (TextView) LayoutInflater.from(this).inflate(R.layout.fragment_find_brand_listview_remind, new LinearLayout(this), false);
		dailogText.setVisibility(View.INVISIBLE);
		
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		
		// An application window type tied to this activity; no overlay permission is needed.
		// FLAG_NOT_FOCUSABLE keeps key focus with the activity.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);

		lp.gravity = Gravity.CENTER;
		// Added once here and removed in onDestroy.
		windowManager.addView(dailogText, lp);
		mBar.setTextView(dailogText);
		
		carSeriesAdapter = new CarSeriesAdapter(this, seriesList, dataList);
		find_cover_lv.setAdapter(carSeriesAdapter);
		find_cover_lv.setOnScrollListener(carSeriesAdapter);
		find_cover_lv.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.series_header_item, find_cover_lv, false));
		find_cover_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(isShow){
					CarSeries car = seriesList.get(position);
					String carClass = car.carClass;
					String carType = car.carType;
					String carId = car.carTypeId;
					closeContent();
					ToastUtil.showMessage(getApplicationContext(), "car id is " + carId);
					LogUtils.i("id = " + carId + " type = " + carType + " class = " + carClass);
					AppPref.setStringValue("carid", carId);
					AppPref.setStringValue("cartype", carType);
					// The id is stored as hex, e.g. "0x0A02"; the HUD takes it as a number.
					new PresenterOBD(getApplicationContext()).setCarSerial(Integer.decode(carId), carType);
				}
			}
		});
		gestureDetector = new GestureDetector(this, onGestureListener);
	}
	
	private void loadData() {
		loadCarClass();
		mBar.setVisibility(View.VISIBLE);
	}
	
	private void showContent(){
		llContent.setVisibility(View.VISIBLE);
		llContent.startAnimation(AnimationUtils.loadAnimation(this,R.anim.in_from_right));
		isShow = true;
	}
	
	private void closeContent(){
		llContent.setVisibility(View.GONE);
		llContent.startAnimation(AnimationUtils.loadAnimation(this,R.anim.out_to_right));
		isShow = false;
	}
	
	/**
	 * 从资源文件中读取数据
	 */
	private void loadCarClass() {
		dataList.clear();
		AssetsDatabaseManager.initManager(getApplicationContext());
		AssetsDatabaseManager mg = AssetsDatabaseManager.getAssetsDatabaseManager();
		sqliteDB4 = mg.getDatabase("hud.zip");
		mObdCodeDao = new DatabaseHelper(sqliteDB4);
		long sTime = System.currentTimeMillis();
		// With no database, dataList stays empty after the clear above and the list shows no rows.
		if (sqliteDB4 != null)
			dataList = mObdCodeDao.getAllCarClass();
		long eTime = System.currentTimeMillis();
		Log.e("CarClass", " time = " + (eTime - sTime) + " ms");
		
		// Sorting must happen before the adapter is built, because its letter headers rely on rows
		// of the same letter being adjacent.
		Collections.sort(dataList, new PinyinComparator());
		CarClassAdapter carClassAdapter = new CarClassAdapter(getApplicationContext(), dataList);
		lvListView.setAdapter(carClassAdapter);
		mBar.setListView(lvListView);
		lvListView.setOnScrollListener(carClassAdapter);
		lvListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.class_header_item, lvListView, false));
	}

	/**
	 * 加载车辆系列
	 */
	private void loadCarSeries(CarClass cc) {
		List<CarSeries> list = mObdCodeDao.getCarSeries(cc.carName);
		seriesList.clear();
		for(CarSeries carSeries : list){
			// Each row is copied with the brand's index in place of its own, so every model row
			// shares the brand's cached image.
			CarSeries car = new CarSeries();
			car.carFullName = carSeries.carFullName;
			car.carType = carSeries.carType;
			car.index = cc.index;
			car.carTypeId = carSeries.carTypeId;
			car.carClass = carSeries.carClass;
			car.fisrtSpell = carSeries.fisrtSpell;
			seriesList.add(car);
		}
		find_cover_lv.setVisibility(View.VISIBLE);
		carSeriesAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Gestures are tracked only while the panel is shown; the event is still dispatched
		// normally afterwards.
		if(isShow){
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		// Captured on the first scroll of a gesture; isScroll is reset only in onFling, so these
		// values are re-read only after a fling.
		private int contentWidth;
		private int widthOffset;
		private boolean isScroll = false;
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
			find_cover_lv.setPressed(false);
            find_cover_lv.setFocusable(false);
            find_cover_lv.setFocusableInTouchMode(false);
            
			int width = AppUtils.getScreenWidth(CarSetActivity.this);
			if(!isScroll){
				isScroll = true;
				contentWidth = llContent.getWidth();
				widthOffset = width - contentWidth;
			}
			// Example: screen 1080 and panel 720 give offset 360; dragging 200 px right sets left
			// to 560, and dragging left clamps at 360, so the panel never passes its resting edge.
			int left = widthOffset + (int)(e2.getX() - e1.getX());
			if(left <= widthOffset){
				left = widthOffset;
			}
			// layout() moves the panel directly without changing its layout params.
			llContent.layout(left, 0, width, llContent.getHeight());
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
			// Only a fling more than 100 px to the right closes the panel; shorter or leftward
			// flings leave it open.
			if(e2.getX() - e1.getX() > 100){
				closeContent();
			}
			isScroll = false;
			return true;
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Image tasks are cancelled before the databases are closed.
		AsyncImageLoader.getInstance(this).cancelAllTasks();
		AssetsDatabaseManager.closeAllDatabase();
		mObdCodeDao.closeDB();
		// Removes the popup letter window added in initWidgets.
		windowManager.removeView(dailogText);
		System.gc();
	}
	
	@Override
	public void finish() {
		super.finish();
		// The exit animation is applied right after finish.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AsyncImageLoader.getInstance(this).fluchCache();
	}
	
}
