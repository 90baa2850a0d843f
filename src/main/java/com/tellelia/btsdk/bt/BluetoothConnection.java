/*
 * Singleton that manages one RFCOMM (SPP) link to a HUD device. connectDevice starts a connect
 * thread that opens the socket and stores it in mSocket. On success that thread sets isRunning and
 * starts a ReadThread, which polls the stream and passes each chunk to the OnBtSppListener.
 * mSocket and isRunning are shared by the caller and both threads. The ReadThread loops only while
 * its own socket is still mSocket and isRunning is true, and it closes that socket when it leaves
 * the loop. Failures fall back to a new discovery or to the next listed device.
 */
package com.tellelia.btsdk.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;

import com.tellelia.btsdk.OnBtSppListener;
import com.tellelia.btsdk.constant.Constant;
import com.tellelia.btsdk.utils.BluetoothUtils;
import com.tellelia.btsdk.utils.ClsUtils;
import com.tellelia.btsdk.utils.LogUtils;
import com.tellelia.btsdk.utils.SharedPreManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothConnection { //蓝牙操作类

    /**
     * Created on the first getInstance call and kept in a static field, so it holds the first
     * Context passed in.
     */
    private static BluetoothConnection mInstance;
    private final Context context;
    private final BluetoothUtils mBtUtils;

    /**
     * Synchronized so two threads calling at the same moment cannot build two instances. Calls
     * after the first ignore their context argument.
     */
    public static synchronized BluetoothConnection getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BluetoothConnection(context);
        }
        return mInstance;
    }

    private BluetoothConnection(Context context) {
        this.context = context;
        this.mBtUtils = BluetoothUtils.getInstance(context);
    }

    /**
     * Only the most recent connect thread is tracked here. stopconnectDevice interrupts it and
     * drops the reference.
     */
    private connectThread clientConnectThread = null;
    private BluetoothDevice btDevice = null;
    /**
     * Set to true only after a successful connect and cleared by disconnect. Both ReadThread and
     * SendCommand check it before touching the socket.
     */
    private boolean isRunning = false;
    /**
     * The connect thread stores this before connect() returns. While isRunning is still false,
     * SendCommand refuses to write, even though this field is already non-null.
     */
    private BluetoothSocket mSocket = null;
    //读取蓝牙数据的线程
    private ReadThread mReadThread;
    //事件回调类
    private OnBtSppListener mListener;


    public void setOnBtSppListener(OnBtSppListener listener) {
        mListener = listener;
    }

    /**
     * Cancels any pending attempt, then records the device here and in HudDevice. The blocking
     * socket connect runs on a new max-priority thread, which keeps it off the caller's thread.
     */
    public void connectDevice(BluetoothDevice device) {
        stopconnectDevice();
        btDevice = device;
        LogUtils.i("connecting name = " + device.getName() + " address = " + device.getAddress());
        HudDevice.setDevice(device);
        clientConnectThread = new connectThread();
        clientConnectThread.setPriority(Thread.MAX_PRIORITY);
        clientConnectThread.start();
    }

    /**
     * Only sets the interrupt flag and forgets the thread. connectThread.run never reads that
     * flag, so an attempt already under way still finishes and still reports its result to the
     * listener.
     */
    public void stopconnectDevice() {
        if (clientConnectThread != null) {
            clientConnectThread.interrupt();
            clientConnectThread = null;
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Clearing isRunning makes the ReadThread loop end at its next check; that thread then
        // closes its own socket. The interrupt only cuts its 10 ms sleep short, and this method
        // does not close mSocket itself.
        LogUtils.i("disconnect");
        if (isRunning) {
            isRunning = false;
        }
        stopconnectDevice();
        if (null != mReadThread) {
            mReadThread.interrupt();
            mReadThread = null;
        }

    }

    /**
     * 关闭通道
     */
    private void closeSocket(BluetoothSocket socket) {
        // An IOException from any close is logged and skips the closes after it.
        if (socket != null) {
            try {
                InputStream in = socket.getInputStream();
                OutputStream ou = socket.getOutputStream();
                if (in != null) {
                    in.close();
                }
                if (ou != null) {
                    ou.close();
                }
                socket.close();
            } catch (IOException e) {
                LogUtils.debugLog(e);
            }

            // mSocket is cleared only if it still refers to this socket, so closing an old socket
            // never drops a newer link.
            if (mSocket == socket) {
                mSocket = null;
            }
        }
    }

    /**
     * 配对设备
     *
     * @param device
     */
    public void pairDevice(BluetoothDevice device) {
        String address = device.getAddress();
        LogUtils.i("pairing and wait pairDevice:" + address);
        // Pairing is attempted only when the device is not yet bonded and BluetoothUtils reports
        // neither the disconnecting nor the idle state. Otherwise the call just logs and returns.
        if (BluetoothDevice.BOND_BONDED != device.getBondState() && !mBtUtils.isDisconnecting() && !mBtUtils.isIdleState()) {
            try {
                // Sets a fixed PIN through ClsUtils before starting the bond, then moves the
                // connection state to pairing.
                ClsUtils.setPin(device.getClass(), device, "1234"); // 手机和蓝牙设备配对
                ClsUtils.createBond(device.getClass(), device);
                mBtUtils.changeConnectionState(BluetoothUtils.HudConnectionState.STATE_PAIRING);
            } catch (Exception e) {
                // If any reflective call throws, the remembered address is cleared and discovery
                // starts again.
                SharedPreManager.getInstance(context).setLastAddress(null);
                mBtUtils.startDiscovery();
                e.printStackTrace();
            }
        } else {
            LogUtils.i("Prohibit pair device");
        }
    }

    /**
     * 解除设备配对
     *
     * @param device
     */
    public void unpairDevice(BluetoothDevice device) {
        try {
            LogUtils.i("unpairDevice");
            // onCancelPair is sent only if removeBond returns without throwing. An exception skips
            // the callback and is only logged.
            ClsUtils.removeBond(device.getClass(), device);
            if (mListener != null) {
                mListener.onCancelPair();
            }
        } catch (Exception e) {
            LogUtils.debugLog(e);
        }
    }

    /**
     * 发送指令
     *
     * @param buffer
     * @param bufferLen
     * @return
     */
    public boolean SendCommand(byte[] buffer, int offset, int bufferLen) {
        // Returns true only when the write finished without an IOException. With no socket, or
        // before isRunning is set, it writes nothing and returns false. When offset + bufferLen
        // runs past the array end, the data wraps like a ring buffer: the tail from offset and
        // then the head from index 0 are joined into one array. Example with length 10, offset 8
        // and bufferLen 5: indices 8-9 go to positions 0-1, then indices 0-2 go to positions 2-4,
        // and 5 bytes are written.
        boolean bRet;
        bRet = false;
        if (mSocket != null && isRunning == true) {
            try {
                OutputStream os = mSocket.getOutputStream();
                if (offset + bufferLen > buffer.length) {
                    byte[] cacheBuffer = new byte[bufferLen];
                    System.arraycopy(buffer,
                            offset, // srcPos
                            cacheBuffer,
                            0, // destPos
                            buffer.length - offset);
                    System.arraycopy(buffer,
                            0, // srcPos
                            cacheBuffer,
                            buffer.length - offset, // destPos
                            offset + bufferLen - buffer.length );

                    os.write(cacheBuffer);
                } else {
                    os.write(buffer, offset, bufferLen);
                }
                bRet = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.i("socket is null");
        }
        return bRet;
    }


    //连接外部设备线程
    private class connectThread extends Thread {
        /**
         * On success it turns auto-connect off, saves the address as the last one used, and sets
         * isRunning before starting the ReadThread. Without isRunning set first, the ReadThread
         * loop would exit at once; the listener is told only after both steps.
         */
        @Override
        public void run() {
            BluetoothSocket temp = null;
            try {
                LogUtils.i("connectThread.run");
                // From API level 10 the insecure RFCOMM socket is used, which needs no
                // authenticated link key. Older levels use the secure variant. Both connect to
                // Constant.CONNECT_UUID.
                if (Build.VERSION.SDK_INT >= 10) {
                    temp = btDevice.createInsecureRfcommSocketToServiceRecord(Constant.CONNECT_UUID);
                } else {
                    temp = btDevice.createRfcommSocketToServiceRecord(Constant.CONNECT_UUID);
                }
                mSocket = temp;
                mSocket.connect(); //连接(直到连接成功或失败才返回)
                LogUtils.i("connectThread.run connect success!");
                mBtUtils.setAutoConnect(false);
                SharedPreManager.getInstance(context).setLastAddress(btDevice.getAddress());
                isRunning = true;
                mReadThread = new ReadThread();
                mReadThread.start();
                if (mListener != null) {
                    mListener.onSppConnected();
                }
            } catch (Exception eee) {
                // Any exception lands here, including one thrown while creating the socket. In
                // that case temp is still null, and closeSocket accepts null.
                LogUtils.e("connectThread.run Exception:" + eee.toString());
                closeSocket(temp);
                //连接失败：设备列表中不超过1个设备时重新搜索，否则自动连接下一个设备
                SharedPreManager.getInstance(context).setLastAddress(null);
                if (mBtUtils.getBtListSize() <= 1) {
                    mBtUtils.startDiscovery();
                } else {
                    mBtUtils.autoConnectNext();
                }
                if (mListener != null) {
                    mListener.onSppConnectFail();
                }
            }
        }
    }


     /**
     * 接收HUD过来的指令
     */
    private class ReadThread extends Thread {
        /**
         * A fresh 1024-byte array is allocated on every pass.
         */
        byte[] buffer; // buffer store for the stream

        int bytes; // bytes returned from read()
        int available;
        InputStream inStream = null;
        /**
         * Captured when the ReadThread is constructed, right after connect succeeds. Comparing it
         * with mSocket lets a thread from an older connection stop once a newer socket replaces
         * it.
         */
        final BluetoothSocket socket = mSocket;

        @Override
        public void run() {
            while (isRunning == true && mSocket == socket) {
                try {
                    // 每次读取使用新的缓冲区，回调方可以持有收到的数据
                    buffer = new byte[1024];
                    //每10毫秒检测一次
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ignored) {
                    }
                    if (socket != null) {
                        InputStream temp = socket.getInputStream();
                        // read from the input stream and pass the bytes to the listener
                        inStream = temp;
                        // read() is called only when available() reports waiting bytes, so this
                        // poll loop does not block in read. Only the first bytes entries of buffer
                        // are valid for the listener.
                        available = inStream.available();
                        if (available != 0) {
                            bytes = inStream.read(buffer);
                            if (bytes > 0 && mListener != null) {
                                mListener.onDataReceived(buffer, bytes);
                            }
                        }
                    }

                } catch (IOException e) {
                    // A read failure closes the input stream before deciding whether to report a
                    // lost link.
                    if (null != inStream) {
                        try {
                            inStream.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // The link is lost: stop as on ACL_DISCONNECTED and tell the listener.
                    if (isRunning && mSocket == socket) {
                        // Runs only while this thread still owns the live link. An error after
                        // disconnect, or after a newer socket took over, is not reported again.
                        mBtUtils.changeConnectionState(BluetoothUtils.HudConnectionState.STATE_DISCONNECTING);
                        // disconnect clears isRunning, so the while condition fails on its next
                        // check and the thread falls through to closeSocket.
                        disconnect();
                        if (mListener != null) {
                            mListener.onSppDisconnected();
                        }
                    }
                }

            }
            LogUtils.i("-----ReadThread is exit");

            // The socket is released here by the thread that reads it, not by disconnect.
            closeSocket(socket);
        }
    }
}
