/*
 * Vehicle safety tab that routes taps on its entries to detail activities. initWidgets makes this
 * fragment the click listener of four entries. onClick logs each tap and opens the DVR, OBD or
 * TPMS activity through startActivityTransition.
 */
package com.vallanix.hudapp.h6;

import android.content.Intent;
import android.view.View;

import com.vallanix.hudapp.FragmentBase;
import com.vallanix.hudapp.R;
import com.tellelia.btsdk.utils.LogUtils;

/**
 * 车辆安全界面
 *
 */
public class H6FragmentCarSafety extends FragmentBase {

	@Override
	protected int getLayoutId() {
		return R.layout.h6_fragment_car_safety;
	}

	@Override
	protected View initWidgets(View view) {
		view.findViewById(R.id.tv_dvr).setOnClickListener(this);
		view.findViewById(R.id.tv_obd).setOnClickListener(this);
		view.findViewById(R.id.tv_tpms).setOnClickListener(this);
		view.findViewById(R.id.tv_adas).setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		// Base class handling runs before the switch, so it happens ahead of any navigation.
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.tv_dvr:
				LogUtils.i("------tv_dvr");
				startActivityTransition(H6ActivityDVR.class);
				break;
			case R.id.tv_obd:
				LogUtils.i("------tv_obd");
				startActivityTransition(H6ActivityOBD.class);
				break;
			case R.id.tv_tpms:
				LogUtils.i("------tv_tpms");
				startActivityTransition(H6ActivityTPMS.class);
				break;
			case R.id.tv_adas:
				LogUtils.i("------tv_adas");
				break;
		}
	}

	@Override
	protected void setTitle() {
		// The title is set only when tvTitle is present; otherwise setTitle does nothing.
		if (tvTitle != null) {
			tvTitle.setText(R.string.vehicle_safety);
		}
	}

	@Override
	public void handlerMessage(int what) {

	}

	@Override
	public void handlerMessage(int what, Intent intent) {

	}
}
