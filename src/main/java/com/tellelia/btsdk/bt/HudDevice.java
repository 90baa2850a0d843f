/*
 * Static holder for the currently chosen HUD device, its signal strength and whether it counts as
 * BLE, plus helpers that classify devices by name and by address suffix. processNewDevice is fed
 * discovery results and keeps the strongest HUD seen so far. clearDevice resets the RSSI to -100
 * so the next scan starts over. All state is static, so even the constructor overwrites the shared
 * device and RSSI.
 */
package com.tellelia.btsdk.bt;

import android.bluetooth.BluetoothDevice;

import com.tellelia.btsdk.utils.LogUtils;

public class HudDevice { //连接设备类
    private final static String VALLANIX_HUD_NAME = "VALLANIX HUD";
    private final static String PIONEER_HUD_NAME = "PIONEER HUD";

    private final static String HUD6_NAME = "HuaZhiHang-BT";
    private final static String HUD6_BLE_NAME = "GOC BLE";

    public static BluetoothDevice getDevice() {
        return btDevice;
    }

    private static BluetoothDevice btDevice = null; //当前连接的设备
    /**
     * The -100 start value is the floor: any HUD reporting a higher negative RSSI replaces the
     * stored device.
     */
    private static int deviceRSSI = -100;        //当前设备的信号强度
    private static boolean isBleDevice = false;
    //是否使用BLE设备
    private static String BLE_Device_use = "NOT USE";

    /**
     * Compared with the address from index 9 onward; in a colon-separated address string, that is
     * the last three octets.
     */
    private final static String BLE_DEVICE_ADDRESS = "83:15:00";

    public HudDevice(BluetoothDevice device, int rssi) {
        btDevice = device;
        deviceRSSI = rssi;
    }

    public static int getDeviceRSSI() {
        return deviceRSSI;
    }

    public static boolean isBleDevice() {
        return isBleDevice;
    }

    /**
     * True only when the last three octets match BLE_DEVICE_ADDRESS exactly. The comparison uses
     * equals, so letter case matters.
     */
    public static boolean isBleDevice(BluetoothDevice device) {
        String address = device.getAddress().substring(9);
        if (address.equals(BLE_DEVICE_ADDRESS)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calls equals on getName() directly, so a device with a null name throws a
     * NullPointerException here. isHudDevice, by contrast, checks for null.
     */
    public static boolean isNotBleDevice(BluetoothDevice device){

        String address = device.getAddress().substring(9);
        String name = device.getName();
        if (!address.equals(BLE_DEVICE_ADDRESS) && name.equals(VALLANIX_HUD_NAME)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 判断是不是HUD
     *
     * @param device
     * @return
     */
    public static boolean isHudDevice(BluetoothDevice device) {
        // A device with a null name is never a HUD. Otherwise its name must exactly equal one of
        // the four name constants.
        boolean isHUD = false;
        String name = device.getName();
        if (name != null) {
            if (name.equals(VALLANIX_HUD_NAME) || name.equals(PIONEER_HUD_NAME)
                    || name.equals(HUD6_NAME) || name.equals(HUD6_BLE_NAME)) {
                isHUD = true;
            }
        }

        return isHUD;
    }

    /**
     * 设置当前连接活动设备及属性
     *
     * @param device
     * @param rssi
     * @param isBle
     */
    public static void setDevice(BluetoothDevice device, int rssi, boolean isBle) {
        btDevice = device;
        deviceRSSI = rssi;
        isBleDevice = isBle;
    }

    /**
     * 设置当前连接活动设备及属性
     *
     * @param device
     */
    public static void setDevice(BluetoothDevice device) {
        btDevice = device;
        // The BLE flag is set only when the address suffix matches and the name is a known HUD
        // name. The stored RSSI is left unchanged.
        isBleDevice = isBleDevice(device) && isHudDevice(device);
    }

    /**
     * 清空当前连接活动设备参数
     */
    public static void clearDevice() {
        btDevice = null;
        deviceRSSI = -100;
        isBleDevice = false;
    }




    /**
     * 搜索到新设备时候处理和保存
     *
     * @param device
     * @param rssi
     * @return
     */
    public static boolean processNewDevice(BluetoothDevice device, int rssi) {
        try {
            if (isHudDevice(device)) {
                boolean isBle = isBleDevice(device);
                LogUtils.i("Find new BT device:[" + device.getName() + "]"
                        + "[" + device.getAddress() + "]" + "[" + rssi + "]" + " isBle = " + isBle);

                // Only negative readings that beat the stored one count. Example: stored -100, new
                // -60 replaces it and returns true; a later -70 is not higher, so it returns
                // false. An RSSI of 0 or above is ignored.
                if (rssi < 0) {
                    if (rssi > getDeviceRSSI()) {
                        setDevice(device, rssi, isBle);
                        return true;
                    }

                }
            }

            return false;
        } catch (Exception e) {
            LogUtils.debugLog(e);
        }

        return false;
    }

    /**
     * This string flag only ever holds "USE" or "NOT USE", and getBleUseFlg reads it back.
     */
    public static void useBle(){
        BLE_Device_use = "USE";
    }
    public static void notUseBle(){
        BLE_Device_use = "NOT USE";
    }
    public static String getBleUseFlg(){
        return BLE_Device_use;
    }

}
