/*
 * Personal tab that opens the device, settings and demo screens and drives the vehicle data
 * download through posted messages. A tap on the vehicle-modify entry posts MSG_DOWNLOAD_CARDB.
 * Replies arrive as messages that show a size confirmation, a progress dialog with updates, or a
 * failure notice. On finish it posts MSG_DOWNLOAD_PROCESS_DB with the zip and database names.
 * CarSetActivity opens when processing is done, when no download is needed, or after a failure
 * while the hud.db preference is true. dlgDownload and pbDownload carry the dialog state between
 * these handlers.
 */
package com.vallanix.hudapp.h6;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallanix.hudapp.ActivityPromotion;
import com.vallanix.hudapp.FragmentBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.h6.carset.CarSetActivity;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.CommonUtils;
import com.vallanix.hudapp.widgets.CustomDlg;
import com.vallanix.hudapp.widgets.NumberProgressBar;
import com.tellelia.btsdk.utils.LogUtils;

/**
 * 我的界面
 *
 */
public class H6FragmentMine extends FragmentBase{

	/**
	 * Holds only the most recently created dialog; each create method overwrites it, so
	 * closeDownloadDlg dismisses just that latest one.
	 */
	private CustomDlg dlgDownload = null;
	/**
	 * Set by createDownloadDialog; while it is null, rate messages change nothing.
	 */
	private NumberProgressBar pbDownload = null;

	@Override
	protected int getLayoutId() {
		return R.layout.h6_fragment_mine;
	}

	@Override
	protected View initWidgets(View view) {
		view.findViewById(R.id.tv_device).setOnClickListener(this);
		view.findViewById(R.id.tv_setting).setOnClickListener(this);
		view.findViewById(R.id.tv_functional_demo).setOnClickListener(this);
		view.findViewById(R.id.tv_vehicle_modify).setOnClickListener(this);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses any open download dialog and drops the progress bar, so rate messages arriving
		// after the view is gone do nothing.
		closeDownloadDlg();
		clearDownloadProgress();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.tv_device:
				LogUtils.i("------tv_device");
				startActivityTransition(H6ActivityAbout.class);
				break;
			case R.id.tv_setting:
				LogUtils.i("------tv_setting");
				startActivityTransition(H6ActivitySetting.class);
				break;
			case R.id.tv_vehicle_modify:
				LogUtils.i("------tv_vehicle_modify");
				// The download request is posted only when CommonUtils.isFastClick(4000) returns
				// false, which limits repeated requests from quick taps.
				if (!CommonUtils.isFastClick(4000))
					postMsg(Constant.MSG_DOWNLOAD_CARDB, null);
				break;
			case R.id.tv_functional_demo:
				LogUtils.i("------tv_functional_demo");
				startActivityTransition(ActivityPromotion.class);
				break;
		}
	}

	@Override
	protected void setTitle() {
		if (tvTitle != null) {
			tvTitle.setText(R.string.mine);
		}
	}

	// 下载确认
	private void createDownConfirmDialog(int size) {
		LogUtils.i("DownLoad Confirm");

		Context context = getActivity();

		CustomDlg.Builder builder = new CustomDlg.Builder(context);
		builder.setTitle(R.string.down_confirm);
		
		// The byte count from MSG_DOWNLOAD_CONFIRM is formatted and inserted into the
		// down_confirm_msg text; OK posts MSG_DOWNLOAD_START, and the cancel handler is empty.
		String sizeStr = CommonUtils.FormetFileSize(size);
		String content = getString(R.string.down_confirm_msg, sizeStr);
		builder.setMessage(content);
		
		builder.setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				postMsg(Constant.MSG_DOWNLOAD_START, null);
			}
		});
		builder.setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whitch) {
			}
		});
		
		dlgDownload = builder.create();
		dlgDownload.show();
	}

	// 下载进度框
	private void createDownloadDialog() {
		LogUtils.i("DownLoad Dialog");

		Context context = getActivity();

		CustomDlg.Builder builder = new CustomDlg.Builder(context);
		builder.setTitle(R.string.down_rate);

		LayoutInflater inflater = LayoutInflater.from(context);
		View vProgress = inflater.inflate(R.layout.dialog_progress, new LinearLayout(context), false);
		pbDownload = (NumberProgressBar) vProgress.findViewById(R.id.pb_progress);
		// Range 0 to 100; rate values from MSG_DOWNLOAD_RATE go straight to setProgress, so a rate
		// of 45 shows 45 of 100.
		int MAX_PROGRESS = 100;
		pbDownload.setMax(MAX_PROGRESS);
		pbDownload.setProgress(0);

		builder.setContentView(vProgress);
		dlgDownload = builder.create();
		// Not cancelable by the user; it closes through closeDownloadDlg on finish, on failure or
		// when the view is destroyed.
		dlgDownload.setCancelable(false);
		dlgDownload.show();
	}

	// 下载失败提示
	private void createDownloadErrorDlg() {
		LogUtils.i("DownLoad Dialog");

		Context context = getActivity();

		CustomDlg.Builder builder = new CustomDlg.Builder(context);
		builder.setMessage(R.string.down_fail_msg);

		dlgDownload = builder.create();
		dlgDownload.show();
	}

	// 清除下载进度条
	private void clearDownloadProgress() {
		// Only the field is cleared; the bar itself belongs to the dialog's layout.
		if (pbDownload != null)
			pbDownload = null;
	}
	
	private void closeDownloadDlg() {
		if (dlgDownload != null) {
			dlgDownload.dismiss();
		}
	}

	// 刷新下载进度
	private void refreshDownloadRate(int rate) {
		if (pbDownload != null) {
			pbDownload.setProgress(rate);
		}
	}

	@Override
	public void handlerMessage(int what) {
		switch (what) {
			// 进入车辆设置界面
			case Constant.MSG_DOWNLOAD_NONEED: {
				startActivityTransition(CarSetActivity.class);
				break;
			}
			// 下载开始
			case Constant.MSG_DOWNLOAD_STATE_START: {
				LogUtils.i("Download Start");
				createDownloadDialog();
				break;
			}
			// 下载完成
			case Constant.MSG_DOWNLOAD_STATE_FINISH: {
				LogUtils.i("Download Finished");
				// The processing request is posted before the progress dialog closes;
				// CarSetActivity opens only once MSG_DOWNLOAD_PROCESS_DONE arrives.
				downloadStartFinish();
				closeDownloadDlg();
				clearDownloadProgress();
				break;
			}
			// 下载失败
			case Constant.MSG_DOWNLOAD_STATE_FAIL: {
				LogUtils.i("Download Fail");
				// When the hud.db preference is true, the failure is not shown and the car
				// settings screen opens. Otherwise an error dialog replaces the progress dialog.
				if (AppPref.getBoolValue("hud.db", false)) {
					closeDownloadDlg();
					clearDownloadProgress();
					startActivityTransition(CarSetActivity.class);
				} else {
					// 关闭下载对话框
					closeDownloadDlg();
					// 清除进度条
					clearDownloadProgress();

					// 下载失败提示语
					createDownloadErrorDlg();
				}
				break;
			}
			// 数据处理完成，进入车辆设置界面
			case Constant.MSG_DOWNLOAD_PROCESS_DONE: {
				LogUtils.i("Process Data Done");
				startActivityTransition(CarSetActivity.class);
				break;
			}
		}
	}

	// 下载完成，通知业务进行处理
	private void downloadStartFinish() {
		Intent intent = new Intent();
		// The extras name the downloaded archive and the database file for the handler of
		// MSG_DOWNLOAD_PROCESS_DB.
		intent.putExtra("DBZip", "hud.zip");
		intent.putExtra("DB", "hud.db");
		postMsg(Constant.MSG_DOWNLOAD_PROCESS_DB, intent);
	}

	@Override
	public void handlerMessage(int what, Intent intent) {
		switch (what) {
			// 提示下载确认
			case Constant.MSG_DOWNLOAD_CONFIRM: {
				// Defaults to 0 when the intent carries no size extra.
				int size = intent.getIntExtra("size", 0);
				createDownConfirmDialog(size);
				break;
			}
			// 显示下载进度
			case Constant.MSG_DOWNLOAD_RATE: {
				int rate = intent.getIntExtra("Rate", 0);
				refreshDownloadRate(rate);
				break;
			}
		}
	}
}
