package com.belbetra.mapapi.broadcase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;

import hmi.packages.HPKintrAPI;

/**
 * Tells the engine whether a network is there (0 = connected, 1 = none) on every connectivity
 * change, as the engine start does once.
 */
public class CldNetChandgeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = CldPhoneNet.isNetConnected();
        CldLog.i("CldNetChandgeReceiver", "net connected: " + connected);
        HPKintrAPI.setInvalidNetWork(connected ? 0 : 1);
    }
}
