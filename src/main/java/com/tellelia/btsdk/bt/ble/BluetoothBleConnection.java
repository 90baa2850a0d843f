/*
 * Keeps one BLE link to the HUD for the whole process. connect drops any old link and opens a
 * GATT; the callback then discovers services, picks the notify and write characteristics, enables
 * notifications and tells the listener it is connected, or that connecting failed when either is
 * missing. SendCommand cuts data into packets on mWriteQueue, and writeNext sends them one at a
 * time, chained by the write callbacks. Notified values go to onDataReceived, a disconnect of the
 * current GATT clears all link state, and onSppDisconnected is called for every disconnect.
 */
package com.tellelia.btsdk.bt.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.tellelia.btsdk.OnBtSppListener;
import com.tellelia.btsdk.constant.Constant;
import com.tellelia.btsdk.utils.BluetoothUtils;
import com.tellelia.btsdk.utils.LogUtils;

import java.util.LinkedList;
import java.util.UUID;

//BLE 连接: 通过 BluetoothGatt 与 "GOC BLE" HUD 通信, 回调与经典蓝牙连接相同
@SuppressLint("MissingPermission")
public class BluetoothBleConnection {
    /**
     * Characteristic whose notifications carry incoming data; its service is also where the write
     * characteristic is searched.
     */
    private static final UUID NOTIFY_UUID = UUID.fromString(Constant.HEART_RATE_MEASUREMENT);
    private static final UUID CCCD_UUID = UUID.fromString(Constant.CLIENT_CHARACTERISTIC_CONFIG);
    /**
     * Largest slice SendCommand queues per write; e.g. 45 bytes go out as 20, 20 and 5.
     */
    private static final int PACKET_SIZE = 20;

    private static BluetoothBleConnection sInstance;
    private final Context mContext;
    private OnBtSppListener mListener;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mWriteChar;
    /**
     * Packets not yet written, in send order; it is also the lock for mWriting, which is true from
     * taking a packet until onCharacteristicWrite reports it done.
     */
    private final LinkedList<byte[]> mWriteQueue = new LinkedList<>();
    private boolean mWriting = false;

    private BluetoothBleConnection(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The first caller's context is kept for the life of the process; later contexts are ignored.
     */
    public static synchronized BluetoothBleConnection getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BluetoothBleConnection(context);
        }
        return sInstance;
    }

    public void setOnBtSppListener(OnBtSppListener listener) {
        mListener = listener;
    }

    public synchronized boolean connect(String address) {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null || address == null) {
            return false;
        }
        // Closes any previous GATT and empties the queue, so packets meant for the old link are
        // never sent on the new one.
        disconnect();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        LogUtils.i("ble connect " + address);
        // autoConnect false makes one direct attempt; a true return only means a handle exists,
        // and the link's outcome comes later through the listener.
        mGatt = device.connectGatt(mContext, false, mGattCallback);
        return mGatt != null;
    }

    public synchronized void disconnect() {
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
        mWriteChar = null;
        synchronized (mWriteQueue) {
            mWriteQueue.clear();
            mWriting = false;
        }
    }

    /**
     * Returns true once the packets are queued, not when they are delivered.
     */
    public boolean SendCommand(byte[] buffer, int offset, int bufferLen) {
        if (mGatt == null || mWriteChar == null) {
            LogUtils.i("ble not ready");
            return false;
        }
        synchronized (mWriteQueue) {
            for (int i = 0; i < bufferLen; i += PACKET_SIZE) {
                byte[] packet = new byte[Math.min(PACKET_SIZE, bufferLen - i)];
                for (int j = 0; j < packet.length; j++) {
                    // Indexes past the buffer's end wrap to its start: with a 10-byte buffer,
                    // offset 8 and length 4 the packet holds bytes 8, 9, 0, 1.
                    packet[j] = buffer[(offset + i + j) % buffer.length];
                }
                mWriteQueue.add(packet);
            }
        }
        writeNext();
        return true;
    }

    private void writeNext() {
        byte[] packet;
        BluetoothGatt gatt;
        BluetoothGattCharacteristic ch;
        synchronized (mWriteQueue) {
            gatt = mGatt;
            ch = mWriteChar;
            // Only one write may be in flight, so this returns while mWriting is set; the next
            // packet starts from onCharacteristicWrite.
            if (mWriting || mWriteQueue.isEmpty() || gatt == null || ch == null) {
                return;
            }
            packet = mWriteQueue.poll();
            mWriting = true;
        }
        ch.setValue(packet);
        if (!gatt.writeCharacteristic(ch)) {
            synchronized (mWriteQueue) {
                mWriting = false;
                // A refused write goes back to the head, keeping order, and clears mWriting so a
                // later writeNext retries it.
                mWriteQueue.addFirst(packet);
            }
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LogUtils.i("ble connected, discover services");
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtils.i("ble disconnected");
                synchronized (BluetoothBleConnection.this) {
                    // Tears down only for the current link, so a late disconnect from a replaced
                    // GATT leaves the new one alone.
                    if (gatt == mGatt) {
                        disconnect();
                    }
                }
                if (mListener != null) {
                    mListener.onSppDisconnected();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattService service : gatt.getServices()) {
                // The last service holding the notify characteristic wins; mWriteChar is the first
                // characteristic of such a service with WRITE or WRITE_NO_RESPONSE set, possibly
                // the notify one itself.
                BluetoothGattCharacteristic c = service.getCharacteristic(NOTIFY_UUID);
                if (c == null) {
                    continue;
                }
                notify = c;
                for (BluetoothGattCharacteristic w : service.getCharacteristics()) {
                    int props = w.getProperties();
                    if ((props & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        mWriteChar = w;
                        break;
                    }
                }
            }
            if (notify == null || mWriteChar == null) {
                LogUtils.e("ble hud service not found");
                if (mListener != null) {
                    mListener.onSppConnectFail();
                }
                return;
            }
            // Enables local delivery; the descriptor write below asks the device itself to send
            // notifications.
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
            if (cccd != null) {
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(cccd);
            }
            BluetoothUtils.getInstance(mContext).setAutoConnect(false);
            if (mListener != null) {
                mListener.onSppConnected();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            if (data != null && data.length > 0 && mListener != null) {
                mListener.onDataReceived(data, data.length);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Resumes the write chain, which may have been held up behind the descriptor write.
            writeNext();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (mWriteQueue) {
                mWriting = false;
            }
            writeNext();
        }
    };
}
