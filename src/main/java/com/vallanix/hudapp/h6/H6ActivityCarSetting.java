/*
 * Car settings screen that supplies only its layout and title text; both handlerMessage overloads
 * ignore every message passed to them.
 */
package com.vallanix.hudapp.h6;

import android.content.Intent;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;

public class H6ActivityCarSetting extends ActivityBase {

    @Override
    protected int getLayoutId() {
        return R.layout.h6_activity_car_setting;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
    }

    @Override
    public void setTitle() {
        tvTitle.setText(R.string.vehicle_modify);
    }

    @Override
    public void handlerMessage(int what) {

    }

    @Override
    public void handlerMessage(int what, Intent intent) {

    }
}
