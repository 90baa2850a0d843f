/*
 * Turns the reversing radar on or off and queries its switch state through a ModelBtSpp created
 * for each presenter.
 */
package com.vallanix.hudapp.h6.presenter;

import android.content.Context;

import com.vallanix.hudapp.h6.model.ModelBtSpp;

/**
 * PresenterRadar，倒车雷达
 *
 */
public class PresenterRadar {
    private ModelBtSpp mModel;

    public PresenterRadar(Context context) {
        mModel = new ModelBtSpp(context);
    }

    /**
     * 倒车雷达开关设置
     */
    public void openRadar() {
        mModel.RadarSwitch(true);
    }

    public void closeRadar() {
        mModel.RadarSwitch(false);
    }

    /**
     * Only issues the query; the state is not returned here.
     */
    public void getSwitch() {
        mModel.RadarGetSwitch();
    }


}
