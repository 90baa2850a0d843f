/*
 * Shows the functional-demo layout under its title with no behavior of its own: widget setup is
 * left to the base class and both message handlers ignore every message.
 */
package com.vallanix.hudapp.h6;

import android.content.Intent;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;

public class H6ActivityFunctionalDemo extends ActivityBase {

    @Override
    protected int getLayoutId() {
        return R.layout.h6_activity_functional_demo;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
    }

    @Override
    public void setTitle() {
        tvTitle.setText(R.string.functional_demo);
    }

    @Override
    public void handlerMessage(int type) {

    }

    @Override
    public void handlerMessage(int type, Intent data) {

    }

}
