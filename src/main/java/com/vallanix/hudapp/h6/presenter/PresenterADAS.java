/*
 * Forwards ADAS screen actions to a ModelBtSpp that each presenter creates for itself. The
 * whole-feature switch, the voice switch and the demo switch each get an open, a close and a query
 * method. Open and close pass true or false to one model call, and the query methods return
 * nothing.
 */
package com.vallanix.hudapp.h6.presenter;

import android.content.Context;

import com.vallanix.hudapp.h6.model.ModelBtSpp;
import com.vallanix.hudapp.h6.view.IViewADAS;

public class PresenterADAS {
    private ModelBtSpp mModel;

    /**
     * Only the model is kept from construction; the view argument is not held.
     */
    public PresenterADAS(Context context, IViewADAS view) {
        mModel = new ModelBtSpp(context);
    }

    /**
     * ADAS全功能开关控制
     */
    public void openAdas() {
        mModel.AdasSwitch(true);
    }

    public void closeAdas() {
        mModel.AdasSwitch(false);
    }

    /**
     * Returns nothing; the call only asks the model to read the ADAS switch state.
     */
    public void getSwitch() {
        mModel.AdasGetSwitch();
    }

    /**
     * ADAS语音开关控制
     */
    public void openAdasVoice() {
        mModel.AdasVoiceSwitch(true);
    }

    public void closeAdasVoice() {
        mModel.AdasVoiceSwitch(false);
    }

    public void getVoiceSwitch() {
        mModel.AdasVoiceGetSwitch();
    }

    /**
     * ADAS仿真模式开关控制
     */
    public void openAdasDemo() {
        mModel.AdasDemoSwitch(true);
    }

    public void closeAdasDemo() {
        mModel.AdasDemoSwitch(false);
    }

    public void getDemoSwitch() {
        mModel.AdasDemoGetSwitch();
    }
}
