/*
 * Shows the OBD screen: it supplies the h6_activity_obd layout and the obd title to ActivityBase,
 * and ignores every message passed to either handlerMessage overload.
 */
package com.vallanix.hudapp.h6;

import android.content.Intent;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;

public class H6ActivityOBD extends ActivityBase {
    @Override
    protected int getLayoutId() {
        return R.layout.h6_activity_obd;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
    }

    @Override
    public void setTitle() {
        tvTitle.setText(R.string.obd);
    }

    @Override
    public void handlerMessage(int what) {

    }

    @Override
    public void handlerMessage(int what, Intent intent) {

    }
}
