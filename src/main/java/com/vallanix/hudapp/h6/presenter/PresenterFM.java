/*
 * Passes FM transmitter settings to its own ModelBtSpp: the on/off switch, the frequency values
 * and the current frequency, each with a matching query.
 */
package com.vallanix.hudapp.h6.presenter;

import android.content.Context;

import com.vallanix.hudapp.h6.model.ModelBtSpp;

/**
 * PresenterFM
 *
 */
public class PresenterFM {
    private ModelBtSpp mModel;

    public PresenterFM(Context context) {
        mModel = new ModelBtSpp(context);
    }

    /**
     * FM开关控制
     */
    public void fmSwitch(boolean open) {
        mModel.hudSetFmSwitch(open);
    }

    /**
     * hz is a byte array passed on as given; its encoding is left to the model.
     */
    public void setFmFrequency(byte[] hz) {
        mModel.hudSetFmFrequency(hz);
    }

    public void getFmSwitch() {
        mModel.hudGetFmSwitch();
    }

    public void getFmFrequency() {
        mModel.hudGetFmFrequency();
    }

    /**
     * Takes a single byte, unlike the array taken by setFmFrequency.
     */
    public void setFmFrequencyCurrent(byte fm) {
        mModel.hudSetFmFrequencyCurrent(fm);
    }

    public void getFmFrequencyCurrent() {
        mModel.hudGetFmFrequencyCurrent();
    }
}
