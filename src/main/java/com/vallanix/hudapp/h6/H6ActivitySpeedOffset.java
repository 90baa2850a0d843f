/*
 * Lets the user view and send six speed compensation values through the shared PresenterHUD. Setup
 * asks the presenter for the current values, and a MSG_HUD_SPEED_COMPENSATION message later fills
 * each field whose byte is positive. On submit, each non-empty field is parsed and sent with its
 * index 0 to 5, one presenter call per field. Blank fields are skipped.
 */
package com.vallanix.hudapp.h6;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.h6.presenter.PresenterHUD;

/**
 * 速度补偿值设置界面
 *
 */
public class H6ActivitySpeedOffset extends ActivityBase {
	/**
	 * Presenter shared by the request for current values and by every submitted value; it is
	 * obtained once in initWidgets.
	 */
	private PresenterHUD mPresenterHUD;
	//速度补偿值设置
	private EditText etSpeed20;
	private EditText etSpeed40;
	private EditText etSpeed60;
	private EditText etSpeed80;
	private EditText etSpeed100;
	private EditText etSpeed120;


	@Override
	protected int getLayoutId() {
		return R.layout.h6_activity_speed_offset;
	}

	@Override
	protected void initWidgets() {
		super.initWidgets();

		mPresenterHUD = PresenterHUD.getInstance(getApplicationContext());
		// The current values are shown only when a MSG_HUD_SPEED_COMPENSATION message reaches
		// handlerMessage(int, Intent), which writes into the fields bound just below.
		mPresenterHUD.getSpeedCompensation();

		etSpeed20 = (EditText) findViewById(R.id.et_speed_20);
		etSpeed40 = (EditText) findViewById(R.id.et_speed_40);
		etSpeed60 = (EditText) findViewById(R.id.et_speed_60);
		etSpeed80 = (EditText) findViewById(R.id.et_speed_80);
		etSpeed100 = (EditText) findViewById(R.id.et_speed_100);
		etSpeed120 = (EditText) findViewById(R.id.et_speed_120);

		findViewById(R.id.btn_speed_reset).setOnClickListener(this);
		findViewById(R.id.btn_adjust_mode).setOnClickListener(this);
		findViewById(R.id.btn_offset_submit).setOnClickListener(this);
	}

	@Override
	public void setTitle() {
		tvTitle.setText(R.string.speed_offset);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Only the three buttons registered in initWidgets are dispatched here; any other id does
		// nothing beyond the base class handling in super.onClick.
		switch (v.getId()) {
			case R.id.btn_speed_reset:
				clickAdjustReset();
				break;
			case R.id.btn_adjust_mode:
				clickAdjustMode();
				break;
			case R.id.btn_offset_submit:
				clickSpeedOffsetSubmit();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void clickAdjustReset() {

	}

	public void clickAdjustMode() {

	}

	// 补偿值索引0~5依次对应20~120km/h
	public void clickSpeedOffsetSubmit() {
		// All six texts are read first, then each is sent on its own; for example, if only the 60
		// field holds "5", the only call made is setSpeedCompensation(2, 5).
		String strSpeed20 = etSpeed20.getText().toString();
		String strSpeed40 = etSpeed40.getText().toString();
		String strSpeed60 = etSpeed60.getText().toString();
		String strSpeed80 = etSpeed80.getText().toString();
		String strSpeed100 = etSpeed100.getText().toString();
		String strSpeed120 = etSpeed120.getText().toString();

		if (strSpeed20.length() > 0) {
			int speed20 = Integer.parseInt(strSpeed20);
			mPresenterHUD.setSpeedCompensation((byte) 0, speed20);
		}

		if (strSpeed40.length() > 0) {
			int speed40 = Integer.parseInt(strSpeed40);
			mPresenterHUD.setSpeedCompensation((byte) 1, speed40);
		}

		if (strSpeed60.length() > 0) {
			int speed60 = Integer.parseInt(strSpeed60);
			mPresenterHUD.setSpeedCompensation((byte) 2, speed60);
		}

		if (strSpeed80.length() > 0) {
			int speed80 = Integer.parseInt(strSpeed80);
			mPresenterHUD.setSpeedCompensation((byte) 3, speed80);
		}

		if (strSpeed100.length() > 0) {
			int speed100 = Integer.parseInt(strSpeed100);
			mPresenterHUD.setSpeedCompensation((byte) 4, speed100);
		}

		if (strSpeed120.length() > 0) {
			int speed120 = Integer.parseInt(strSpeed120);
			mPresenterHUD.setSpeedCompensation((byte) 5, speed120);
		}
	}

	@Override
	public void handlerMessage(int what) {

	}

	@Override
	public void handlerMessage(int what, Intent intent) {
		switch (what) {
			// 速度补偿值更新
			case Constant.MSG_HUD_SPEED_COMPENSATION:
				// The array uses the same index order as the submit path, 0 for 20 up to 5 for
				// 120. A value of zero or less keeps the field's current text, so {0, 3, 0, 0, 0,
				// 0} fills only the 40 field with "3".
				byte[] comp = intent.getByteArrayExtra("Compensation");
				if (comp[0] > 0)
					etSpeed20.setText(String.valueOf(comp[0]));
				if (comp[1] > 0)
					etSpeed40.setText(String.valueOf(comp[1]));
				if (comp[2] > 0)
					etSpeed60.setText(String.valueOf(comp[2]));
				if (comp[3] > 0)
					etSpeed80.setText(String.valueOf(comp[3]));
				if (comp[4] > 0)
					etSpeed100.setText(String.valueOf(comp[4]));
				if (comp[5] > 0)
					etSpeed120.setText(String.valueOf(comp[5]));
				break;
		}
	}
}
