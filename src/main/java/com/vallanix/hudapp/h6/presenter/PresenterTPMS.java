/*
 * Requests tire pressure info and reports a tire change through its own ModelBtSpp.
 */
package com.vallanix.hudapp.h6.presenter;

import android.content.Context;

import com.vallanix.hudapp.h6.model.ModelBtSpp;

/**
 * PresenterTPMS 胎压
 *
 */
public class PresenterTPMS {
    private ModelBtSpp mModel;

    public PresenterTPMS(Context context) {
        mModel = new ModelBtSpp(context);
    }

    public void getInfo() {
        mModel.tpmsGetInfo();
    }

    /**
     * tid is passed on as a single byte, with no check here.
     */
    public void setTireChange(byte tid) {
        mModel.tpmsSetTireChange(tid);
    }


}
