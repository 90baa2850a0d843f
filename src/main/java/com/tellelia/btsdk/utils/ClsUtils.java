/*
 * Calls BluetoothDevice's createBond, removeBond and setPin by reflection on the given class and
 * returns the Boolean each gives back; lookup and invocation errors propagate to the caller.
 */
package com.tellelia.btsdk.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

//通过反射调用 BluetoothDevice 的配对相关方法
public class ClsUtils {

    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(device);
    }

    public static boolean removeBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method removeBondMethod = btClass.getMethod("removeBond");
        return (Boolean) removeBondMethod.invoke(device);
    }

    public static boolean setPin(Class<?> btClass, BluetoothDevice device, String str) throws Exception {
        // getDeclaredMethod finds only methods declared on btClass itself, including non-public
        // ones, unlike getMethod above.
        Method setPinMethod = btClass.getDeclaredMethod("setPin", byte[].class);
        return (Boolean) setPinMethod.invoke(device, new Object[]{str.getBytes()});
    }
}
