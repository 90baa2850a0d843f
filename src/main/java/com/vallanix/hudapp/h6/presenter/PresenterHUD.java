/*
 * Single shared instance that sends head-up display settings and queries through one ModelBtSpp.
 * These cover the model and version, the device and phone switches, brightness, volume, speed
 * compensation, simulation mode, navigation authentication and connection and factory notices.
 * Setters pass their values through unchanged, and getters only issue requests and return nothing.
 */
package com.vallanix.hudapp.h6.presenter;

import android.content.Context;

import com.vallanix.hudapp.h6.model.ModelBtSpp;

/**
 * PresenterHUD
 * 全局唯一，单例
 */
public class PresenterHUD {
    /**
     * Built on the first getInstance call and kept from then on.
     */
    private static PresenterHUD instance;
    private ModelBtSpp mModel;

    /**
     * 单例
     */
    public static PresenterHUD getInstance(Context context) {
        if (instance == null) {
            instance = new PresenterHUD(context);
        }
        return instance;
    }

    private PresenterHUD(Context context) {
        mModel = new ModelBtSpp(context);
    }

    public void getHudModel() {
        mModel.hudGetModel();
    }

    public void getHudVerion() {
        mModel.hudGetVerion();
    }

    /**
     * sta is passed on unchanged; it is not checked here.
     */
    public void getDeviceSwitch(int sta) {
        mModel.hudGetDeviceSwitch(sta);
    }

    public void getBtPhoneSwitch() {
        mModel.hudGetBtPhoneSwitch();
    }

    public void setBtPhoneSwitch(boolean open) {
        mModel.hudSetBtPhoneSwitch(open);
    }

    public void getBrightness() {
        mModel.hudGetBrightness();
    }

    /**
     * increase and brightness are passed as raw bytes, and the model decides what they mean.
     */
    public void adjustBrightness(byte increase, byte brightness) {
        mModel.hudAdjustBrightness(increase, brightness);
    }

    public void getVolume() {
        mModel.hudGetVolume();
    }

    /**
     * Takes the same byte pair as adjustBrightness and forwards it unchanged.
     */
    public void adjustVolume(byte increase, byte volume) {
        mModel.hudAdjustVolume(increase, volume);
    }

    public void getSpeedCompensation() {
        mModel.hudGetSpeedCompensation();
    }

    /**
     * value is an int here, while the other adjust methods take a byte.
     */
    public void setSpeedCompensation(byte increase, int value) {
        mModel.hudSetSpeedCompensation(increase, value);
    }

    public void getSimulateSwitch() {
        mModel.hudGetSimulateSwitch();
    }

    public void getKldNaviAuthentication() {
        mModel.hudKldNaviAuthenticationReq();
    }

    public void sendBtConnectSuccess() {
        mModel.hudBtConnectSuccessMind();
    }

    public void sendFactorySetting() {
        mModel.hudFactorySettingMind();
    }

    public void setSimulateSwitch(boolean open) {
        mModel.hudSetSimulateSwitch(open);
    }

    public void closeSimulate() {
        mModel.hudCloseSimulate();
    }

    public void getDvrVersion() {
        mModel.hudGetDvrVersionReq();
    }

}
