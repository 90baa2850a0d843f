/*
 * Sends OBD adapter commands through its own ModelBtSpp. These cover version, vehicle series,
 * voltage, fault code, throttle and temperature reads, sleep and wake, and a firmware upgrade in
 * three steps: start request, data packs and end. Unlike the combiner upgrade, the caller builds
 * and counts the packs.
 */
package com.vallanix.hudapp.h6.presenter;

import android.content.Context;

import com.vallanix.hudapp.h6.model.ModelBtSpp;

public class PresenterOBD {
    private ModelBtSpp mModel;

    public PresenterOBD(Context context) {
        mModel = new ModelBtSpp(context);
    }

    //读取OBD版本信息
    public void getVersion() {
        mModel.obdGetVersion();
    }

    //设置车系
    public void setCarSerial(int id, String name) {
        mModel.obdSetCarSerial(id, name);
    }

    //读取车系
    public void getCarSerial() {
        mModel.obdGetCarSerial();
    }

    //读取电压
    public void getVoltage() {
        mModel.obdGetVoltage();
    }

    //读取故障码DTC
    public void getDTC() {
        mModel.obdGetDTC();
    }

    //读取节气门开度
    public void getTrottleper() {
        mModel.obdGetTrottleper();
    }

    //读取温度
    public void getTemperature() {
        mModel.obdGetTemperature();
    }

    //OBD休眠
    public void sleep() {
        mModel.obdSleep();
    }

    //OBD唤醒
    public void awaken() {
        mModel.obdAwaken();
    }

    //升级请求
    public void startUpgrade() {
        mModel.obdStartUpgrade();
    }

    //发包
    public void upgradeData(int cur_pack, int total_pack, byte length, byte datas[]) {
        mModel.obdUpgradeData(cur_pack, total_pack, length, datas);
    }

    //升级结束
    public void endUpgrade() {
        mModel.obdEndUpgrade();
    }

}
