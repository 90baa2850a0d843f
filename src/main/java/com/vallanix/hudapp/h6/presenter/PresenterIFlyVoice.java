/*
 * Forwards speech actions to a ModelIFlyVoice built for each presenter: it starts, stops, cancels
 * and destroys the understanding session, syncs contacts and speaks text.
 */
package com.vallanix.hudapp.h6.presenter;

import android.content.Context;

import com.vallanix.hudapp.h6.model.ModelIFlyVoice;

/**
 * PresenterVoice 语音
 *
 */
public class PresenterIFlyVoice {
    private final ModelIFlyVoice mVoice;

    public PresenterIFlyVoice(Context context) {
        mVoice = new ModelIFlyVoice(context);
    }

    /**
     * 控制语音云功能的开启、停止、截流
     */
    public void startUnderstander() {
        mVoice.startUnderstander();
    }

    public void stopUnderstander() {
        mVoice.stopUnderstander();
    }

    public void cancelUnderstander() {
        mVoice.cancelUnderstander();
    }

    /**
     * mVoice is final and stays referenced after destroy, so a fresh model needs a new presenter.
     */
    public void destroyUnderstander() {
        mVoice.destroyUnderstander();
    }

    /**
     * 同步通讯录
     */
    public void asyncContacts() {
        mVoice.asyncContacts();
    }


    /**
     * msg is handed to the model's ttsPlay as is.
     */
    public void playText(String msg) {
        mVoice.ttsPlay(msg);
    }


}
