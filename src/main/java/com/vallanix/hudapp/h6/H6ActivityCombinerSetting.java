/*
 * Screen with two buttons that nudge the combiner angle. initWidgets builds a PresenterCombiner on
 * the application context and makes the activity the click listener of both buttons; onClick then
 * maps up to step 0 and down to step 1, one call per tap. Both handlerMessage hooks are empty, so
 * the screen reacts to no messages.
 */
package com.vallanix.hudapp.h6;

import android.content.Intent;
import android.view.View;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.presenter.PresenterCombiner;

/**
 * Combiner (mirror) angle fine tuning: each tap on up or down sends one step to the combiner.
 * The step byte follows the HUD's adjust convention: 0 raises, 1 lowers.
 */
public class H6ActivityCombinerSetting extends ActivityBase {
    private PresenterCombiner mPresenterCombiner;

    @Override
    protected int getLayoutId() {
        return R.layout.h6_activity_combiner_setting;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mPresenterCombiner = new PresenterCombiner(getApplicationContext());
        findViewById(R.id.ib_angle_up).setOnClickListener(this);
        findViewById(R.id.ib_angle_down).setOnClickListener(this);
    }

    @Override
    public void setTitle() {
        tvTitle.setText(R.string.combiner_setting);
    }

    @Override
    public void onClick(View v) {
        // Runs the base activity's click handling before the angle buttons are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_angle_up:
                mPresenterCombiner.adjustAngle((byte) 0);
                break;
            case R.id.ib_angle_down:
                mPresenterCombiner.adjustAngle((byte) 1);
                break;
        }
    }

    @Override
    public void handlerMessage(int what) {

    }

    @Override
    public void handlerMessage(int what, Intent intent) {

    }
}
