/*
 * TPMS settings screen that supplies only its layout and title to ActivityBase; both
 * handlerMessage overloads are empty, so it reacts to no messages.
 */
package com.vallanix.hudapp.h6;

import android.content.Intent;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;

/**
 * TPMS设置界面
 *
 */
public class H6ActivityTPMS extends ActivityBase {

	@Override
	protected int getLayoutId() {
		return R.layout.h6_activity_tpms;
	}

	@Override
	protected void initWidgets() {
		super.initWidgets();
	}

	@Override
	public void setTitle() {
		tvTitle.setText(R.string.tpms);
	}

	@Override
	public void handlerMessage(int what) {

	}

	@Override
	public void handlerMessage(int what, Intent intent) {

	}
}
