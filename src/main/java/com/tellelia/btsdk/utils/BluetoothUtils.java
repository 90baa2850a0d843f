/*
 * Wraps the Android Bluetooth adapter in one process-wide manager that finds a HUD device, pairs
 * or connects to it over classic Bluetooth or BLE, and tracks a shared connection state. Callers
 * get the singleton, set a listener, call initBluetoothAdpter and then open, which creates the
 * connection objects and registers a broadcast receiver. System broadcasts for discovery, bonding,
 * adapter power and ACL links then drive the flow: a newly found HUD stops the scan and is
 * connected, an empty finished scan restarts discovery, and a completed bond triggers the connect.
 * Each state change is announced by a broadcast without extras, and close undoes open.
 */
package com.tellelia.btsdk.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.tellelia.btsdk.OnBtSppListener;
import com.tellelia.btsdk.bt.BluetoothConnection;
import com.tellelia.btsdk.bt.HudDevice;
import com.tellelia.btsdk.bt.ble.BluetoothBleConnection;
import com.tellelia.btsdk.constant.Constant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//蓝牙相关的操作统一封装在此类中
public class BluetoothUtils {
	/**
	 * Static, so one state is shared by every reference to this class; the is...() helpers below
	 * read it.
	 */
	private static HudConnectionState connectionState = HudConnectionState.STATE_NON;		//默认状态

	private static BluetoothUtils sInstance = null;
	/**
	 * Set only by the constructor, so updateBroadcast and every context call need getInstance to
	 * have run first; later getInstance calls return the existing instance and ignore their
	 * context argument.
	 */
	private static Context sContext;

	//上层实现回调的listener
	private OnBtSppListener mListener;
	/**
	 * Chooses the transport used by SendCommand and userDisconnect; connectDevice sets it from the
	 * device type.
	 */
	public boolean isBleState = false;

	private BluetoothAdapter mBtAdapter = null;
	private BluetoothConnection BtConnection = null;
	private BluetoothBleConnection BleConnection = null;
	private boolean isBleSupported = false;
	private boolean isBroadcastReceiverRunning = false;

	/**
	 * Filled only from ACTION_FOUND with addresses not already present, and cleared whenever
	 * startDiscovery runs; autoConnectNext walks it by index.
	 */
	private final List<BluetoothDevice> btList = new ArrayList<>();			//搜索到的HUD设备列表
	private boolean isAutoConnect = false;		//是否自动连接
	private boolean isCancelSearch = false;		//是否用户取消搜索

	/**
	 * Index of the last entry autoConnectNext tried; -1 means none yet, so the first call tries
	 * entry 0.
	 */
	private int mAutoCount = -1;
	
	private BluetoothUtils(Context mContext) {
		sContext = mContext;
	}

	//获取蓝牙操作的实例
	public static synchronized BluetoothUtils getInstance(Context mContext) {
		// The synchronized check-then-create keeps a single instance even when the first calls
		// arrive concurrently.
		if (sInstance == null) {
			sInstance = new BluetoothUtils(mContext);
		}
		return sInstance;
	}

	//全局的广播
	public static void updateBroadcast(String Action, Bundle bundle) {
		Intent intent = new Intent(Action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// The one-argument sendBroadcast sets no receiver permission, so any receiver registered
		// for the action gets the intent.
		sContext.sendBroadcast(intent);
	}

	//二次开发的时候需要实现的回调
	public void setOnBtSppListener(OnBtSppListener listener) {
		// Set this before open: open passes the listener to each connection object only when it
		// creates that object, so a later call reaches the receiver callbacks here but not those
		// connections.
		mListener = listener;
	}

	@SuppressLint("NewApi")
	public synchronized BluetoothAdapter initBluetoothAdpter() {
		// BLE needs API 18 and the LE system feature; both must hold for isBleSupported to become
		// true, and open and connectDevice depend on that flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			//手机是否支持BLE
			if (sContext.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				LogUtils.i("-------->SDK>18 Use BLE");
				HudDevice.useBle();
				isBleSupported = true;
			} else {
				LogUtils.i("-------->SDK>18 Not Use BLE");
				HudDevice.notUseBle();
				isBleSupported = false;
			}

			BluetoothManager bluetoothManager =
					(BluetoothManager) sContext.getSystemService(Context.BLUETOOTH_SERVICE);
			// getAdapter can return null on hardware without Bluetooth; isEnabled, enable,
			// isDiscovering and getRemoteDevice then return false or null.
			mBtAdapter = bluetoothManager.getAdapter();
		} else {
			LogUtils.i("-------->SDK<=18 Not Use BLE");
			HudDevice.notUseBle();
			isBleSupported = false;
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		return mBtAdapter;
	}

	//open方法要最后调用
	public synchronized void open() {
		// Each connection object is created once; repeated open calls reuse it, and it keeps the
		// listener it received first.
		if (BtConnection == null) {
			BtConnection = BluetoothConnection.getInstance(sContext);
			BtConnection.setOnBtSppListener(mListener);
			LogUtils.i("------------BtConnection");
		}

		if (isBleSupported) {
			if (BleConnection == null) {
				BleConnection = BluetoothBleConnection.getInstance(sContext);
				BleConnection.setOnBtSppListener(mListener);
				LogUtils.i("------------BleConnection");
			} else {
				LogUtils.w("BLEConnection has exst!");
			}
		}

		// The flag stops the receiver being registered twice, and close relies on it to unregister
		// only once.
		if (!isBroadcastReceiverRunning) {
			sContext.registerReceiver(mReceiver, getFilter());
			isBroadcastReceiverRunning = true;
		}
	}

	//最后调用
	public synchronized void close() {
		LogUtils.i("close");
		// cancelDiscovery also sets STATE_NON, and disConnect then writes STATE_NON again
		// directly.
		if (isSearching()) {
			cancelDiscovery();
		}
		disConnect();
		BtConnection = null;
		BleConnection = null;
		HudDevice.clearDevice();

		// Cleared here, so a later open creates no BLE connection until initBluetoothAdpter runs
		// again.
		isBleSupported = false;
		if (isBroadcastReceiverRunning) {
			sContext.unregisterReceiver(mReceiver);
			isBroadcastReceiverRunning = false;
		}
	}

	//需要监听的蓝牙广播
	private IntentFilter getFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

		// Only on KITKAT and later is the pairing-request action added, so older systems never
		// reach the pairing branch of the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		}
		return filter;
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {	//搜索到设备
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				LogUtils.i( "Found Addr : " + device.getAddress() + " Name : " + device.getName());

				// Only HUD devices are kept, deduplicated by address, because one scan can report
				// the same device several times.
				if (HudDevice.isHudDevice(device)) {
					boolean contains = false;
					for (BluetoothDevice bt : btList) {
						if (bt.getAddress().equals(device.getAddress())) {
							contains = true;
							break;
						}
					}

					if (!contains) {
						int signal = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
						// Bundle.getShort returns 0 when the RSSI extra is absent, so a reading of
						// 0 is treated as no signal and the device is skipped.
						if (signal != 0) {
							btList.add(device);

							if (mListener != null) {
								mListener.onFoundNewDevice(device);
							}

							// The scan is cancelled before connecting. cancelDiscovery sets
							// STATE_NON and marks the search cancelled, then connectDevice moves
							// the state to pairing or connecting. As a result, the
							// finished-discovery branch neither restarts the scan nor marks the
							// state as searched.
							cancelDiscovery();
							connectDevice(device);
						}
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				//搜索结束
				LogUtils.i("onReceive----finished size = " + btList.size());

				if (!isConnecting() && !isConnected()) {
					changeConnectionState(HudConnectionState.STATE_SEARCHED);
				}

				if (mListener != null) {
					mListener.onSearchFinish();
				}

				// An empty result restarts scanning again and again until a HUD is found or
				// cancelDiscovery sets isCancelSearch.
				if (btList.size() <= 0 && !isCancelSearch) {
					startDiscovery();		//再扫描
				}
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				//配对状态改变
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				if (mListener != null) {
					mListener.onBondStateChange(device);
				}

				// The listener is told about every bond change, HUD or not, but only HUD devices
				// start a connect or a new search below.
				switch (device.getBondState()) {
					case BluetoothDevice.BOND_BONDING:
						LogUtils.i( "onReceive-----BOND_BONDING......");
						break;
					case BluetoothDevice.BOND_BONDED:
						LogUtils.i( "onReceive-----BOND_BONDED");
						if (!HudDevice.isHudDevice(device)) {
							break;
						}
						cancelDiscovery();

						connectDevice(device);
						break;
					case BluetoothDevice.BOND_NONE:
						LogUtils.i( "onReceive-----BOND_NONE......");
						if (!HudDevice.isHudDevice(device)) {
							break;
						}
						// For a HUD that lost its bond, the bond is removed and the saved last
						// address is cleared, so autoConnect will scan instead of retrying it;
						// discovery then restarts.
						try {
							ClsUtils.removeBond(device.getClass(), device);
						} catch (Exception e) {
							e.printStackTrace();
						}
						//清除最后连接的地址
						SharedPreManager.getInstance(sContext).setLastAddress(null);
						startDiscovery();		//有配对失败的记录就继续搜索
					default:
						break;
				}
			} else if (action.equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
				LogUtils.i( "onReceive-----ACTION_SCAN_MODE_CHANGED......");
			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				LogUtils.i( "onReceive-----ACTION_STATE_CHANGED......");
				int code = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

				if (mListener != null) {
					mListener.onSwitchStateChange(code);
				}
				switch (code) {
					case BluetoothAdapter.STATE_OFF:
						cancelDiscovery();
						break;
					case BluetoothAdapter.STATE_ON:
						startDiscovery();
						break;
					default:
						break;
				}
			} else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
				//直接进行配对
				LogUtils.i("--ACTION_PAIRING_REQUEST---");
				BluetoothDevice btDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// Pairing requests are answered only for a HUD, and only while this class is
				// itself in STATE_PAIRING; other requests are left to the system.
				if (btDevice == null || !HudDevice.isHudDevice(btDevice)
						|| connectionState != HudConnectionState.STATE_PAIRING) {
					return;
				}

				try {
					// Supplies the fixed PIN string "1234" through ClsUtils; an exception is only
					// printed, and the state is still set to pairing afterwards.
					ClsUtils.setPin(btDevice.getClass(), btDevice, "1234");
				} catch (Exception e) {
					e.printStackTrace();
				}

				changeConnectionState(HudConnectionState.STATE_PAIRING);
			} else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				LogUtils.i("ACTION_ACL_DISCONNECTED");
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device == null || !HudDevice.isHudDevice(device)) {
					return;
				}
				// Links that are not HUD devices were filtered out above; for a HUD, the classic
				// connection is closed and the listener notified.
				changeConnectionState(HudConnectionState.STATE_DISCONNECTING);

				BtConnection.disconnect();

				if (mListener != null) {
					mListener.onSppDisconnected();
				}
			} else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
				LogUtils.i("ACTION_ACL_CONNECTED");
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device == null || !HudDevice.isHudDevice(device)) {
					return;
				}
				// Sets STATE_CONNECTED as soon as the system reports an ACL link for a HUD device.
				changeConnectionState(HudConnectionState.STATE_CONNECTED);
			}
		}
	};

	//自动连接的开始时间
	private long startTime = 0;

	public boolean isEnabled() {
		return mBtAdapter != null && mBtAdapter.isEnabled();
	}
	public boolean enable() {
		return mBtAdapter != null && mBtAdapter.enable();
	}
	public Set<BluetoothDevice> getBondedDevices() {
		Set<BluetoothDevice> devices = new HashSet<>();
		// Reduces the system's bonded set to HUD devices and returns a new set the caller may
		// modify.
		for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
			if (HudDevice.isHudDevice(device)) {
				devices.add(device);
			}
		}
		return devices;
	}
	public boolean isDiscovering() {
		return mBtAdapter != null && mBtAdapter.isDiscovering();
	}
	public BluetoothDevice getRemoteDevice(String address) {
		return mBtAdapter != null ? mBtAdapter.getRemoteDevice(address) : null;
	}
	public void startDiscovery() {
		// Resets the found list and the HUD record before each scan; if the adapter is already
		// discovering, no new scan starts and the state is left unchanged.
		HudDevice.clearDevice();
		btList.clear();

		if (mBtAdapter != null && !mBtAdapter.isDiscovering()) {
			LogUtils.i("---startDiscovery----start");

			isCancelSearch = false;
			mBtAdapter.startDiscovery();

			changeConnectionState(HudConnectionState.STATE_SEARCHING);
		}
	}

	public void cancelDiscovery() {
		if (mBtAdapter != null && mBtAdapter.isDiscovering()) {
			LogUtils.i("------cancelDiscovery");

			// isCancelSearch is set only when a scan was actually running, but the state is reset
			// to STATE_NON in every case.
			isCancelSearch = true;
			mBtAdapter.cancelDiscovery();
		}
		changeConnectionState(HudConnectionState.STATE_NON);
	}
	public void changeConnectionState(HudConnectionState status) {
		// Broadcasts ACTION_HUD_STATE_CHANGED with no extras, so receivers learn the new state by
		// calling getConnectState.
		updateBroadcast(Constant.ACTION_HUD_STATE_CHANGED, null);
		connectionState = status;
	}
	public void autoConnect() {
		LogUtils.i("autoConnect isAutoConnect = " + isAutoConnect);

		// While an auto-connect is in progress, further calls do nothing until
		// setAutoConnect(false) clears the flag; otherwise it tries the saved address first and
		// scans when none is stored.
		if (!isAutoConnect) {
			startTime = System.currentTimeMillis();
			mAutoCount = -1;
			btList.clear();
			isAutoConnect = true;

			String address = SharedPreManager.getInstance(sContext).getLastAddress();
			LogUtils.i("autoConnect address = " + address);

			if (address != null) {
				BluetoothDevice lastDevice = getRemoteDevice(address);

				connectDevice(lastDevice);
			} else {
				startDiscovery();
			}
		}
	}
	public void autoConnectNext() {
		if (isAutoConnect) {
			// Example: with two found devices, successive calls try index 0, then 1; the third
			// call finds size 2 not above 2 and starts a new scan.
			mAutoCount++;
			if (btList.size() > mAutoCount) {
				BluetoothDevice lastDevice = btList.get(mAutoCount);

				connectDevice(lastDevice);
			} else {
				startDiscovery();
			}
		}
	}
	public void setAutoConnect(boolean isAuto) {
		isAutoConnect = isAuto;

		// Only logs the seconds since autoConnect started, for example 3500 ms logs 3.5s;
		// startTime is 0 if autoConnect never ran.
		long endTimg = System.currentTimeMillis();
		long deltaTime = endTimg - startTime;
		LogUtils.e("auto time = " + deltaTime / 1000f + "s");
	}
	public int getBtListSize() {
		return btList.size();
	}

	//下面的方法是用于二次开发使用的
	public synchronized void connectDevice(BluetoothDevice device) {
		// A null or non-HUD device falls back to scanning, so autoConnect with a saved address
		// that no longer matches a HUD starts discovery.
		if (device != null && HudDevice.isHudDevice(device)) {
			//非BLE设备
			if (!HudDevice.isBleDevice(device)) {
				LogUtils.i("connect device is not ble");
				isBleState = false;

				// An unbonded classic device is paired first; the BOND_BONDED broadcast later
				// calls this method again, which then takes the connect branch.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					changeConnectionState(HudConnectionState.STATE_PAIRING);
					BtConnection.pairDevice(device);
				} else {
					changeConnectionState(HudConnectionState.STATE_CONNECTING);
					BtConnection.connectDevice(device);
				}
			} else {
				// BLE devices connect by address without bonding, and the device is recorded in
				// HudDevice only when connect reports success; without BLE support nothing is
				// attempted and the state stays as it was.
				if (isBleSupported) {
					LogUtils.i("connect device is ble");
					isBleState = true;

					changeConnectionState(HudConnectionState.STATE_CONNECTING);
					if (BleConnection.connect(device.getAddress())) {
						LogUtils.i("ble connecting "
								+ "name = " + device.getName() + " address = " + device.getAddress());
						HudDevice.setDevice(device);
					}
				} else {
					LogUtils.i("not support 4.0");
				}
			}
		} else {
			startDiscovery();
		}
	}

	public synchronized void disConnect() {
		// Writes the state directly without the broadcast that changeConnectionState sends, then
		// closes whichever transports exist.
		connectionState = HudConnectionState.STATE_NON;
		//清除连接的信息
		if (BtConnection != null) {
			BtConnection.disconnect();
		}
		if (BleConnection != null) {
			BleConnection.disconnect();
		}
	}
	public void userDisconnect() {
		// Closes only the transport chosen by isBleState and leaves connectionState unchanged.
		if (isBleState) {
			if (BleConnection != null) {
				BleConnection.disconnect();
			}
		} else {
			if (BtConnection != null) {
				BtConnection.disconnect();
			}
		}
	}

	//获取连接状态
	public HudConnectionState getConnectState() {
		return connectionState;
	}
	public boolean isConnected(){
		return connectionState == HudConnectionState.STATE_CONNECTED;
	}
	public boolean isSearching() {
		return connectionState == HudConnectionState.STATE_SEARCHING;
	}
	public boolean isConnecting() {
		return connectionState == HudConnectionState.STATE_CONNECTING
				|| connectionState == HudConnectionState.STATE_PAIRING;
	}
	public boolean isDisconnecting() {
		return connectionState == HudConnectionState.STATE_DISCONNECTING;
	}
	public boolean isIdleState() {
		return connectionState == HudConnectionState.STATE_NON;
	}
	public boolean isBleState() {
		return isBleState;
	}
	public void setBleState(boolean isBle) {
		this.isBleState = isBle;
	}
	public boolean SendCommand(byte[] buffer, int offset, int bufferLen) {
		// Sends the bytes over the transport chosen by isBleState; returns false when open has not
		// created that transport.
		if (isBleState) {
			if (BleConnection != null) {
				return BleConnection.SendCommand(buffer, offset, bufferLen);
			}
		} else {
			if (BtConnection != null) {
				return BtConnection.SendCommand(buffer, offset, bufferLen);
			}
		}
		return false;
	}

	//蓝牙连接状态
	public enum HudConnectionState {
		//空闲状态      搜索中    搜索结束     配对中   连接中      连接成功    断开中
		STATE_NON, STATE_SEARCHING, STATE_SEARCHED, STATE_PAIRING, STATE_CONNECTING, STATE_CONNECTED, STATE_DISCONNECTING
	}
}
