/*
 * Callback interface for Bluetooth SPP events: discovery, pairing, connection, received data and
 * switch state. BluetoothConnection calls the connect, connect-fail, disconnect, data and
 * cancel-pair callbacks, some of them from its worker threads.
 */
package com.tellelia.btsdk;

import android.bluetooth.BluetoothDevice;

public interface OnBtSppListener {
    public void onFoundNewDevice(BluetoothDevice device);

    public void onSppConnected();

    public void onSppDisconnected();

    public void onSppConnectFail();

    public void onCancelSearch();

    public void onHandshake();

    public void onDataReceived(byte[] data, int dataLen);

    public void onBondStateChange(BluetoothDevice device);

    public void onSwitchStateChange(int state);

    public void onPairFail();

    public void onSearching();

    public void onSearchFinish();

    public void onCancelPair();

}
