/*
 * Controls a phone's Wi-Fi hotspot and a TCP link to a device, with all state held in static
 * fields that the caller, a UDP listener thread, a Timer thread and a sender thread share without
 * locking. init must run first. enable switches the hotspot. connect listens for a 66-byte UDP
 * announcement that carries the device's TCP address, then starts a timer that probes that address
 * every 3 s and reports changes to the listener. navigate needs a recent successful probe and
 * sends a 16-byte header plus POI payload over TCP.
 */
package com.belbetra.wifiap;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;

public class WifiApOp {
	private static WifiApManager wifiApManager = null;		// wifi操作管理对象
	private static WifiManager wifiManager = null;			// 手机wifi管理对象
	private static ProtocalData.DeviceInfo deviceInfo = null;			// 车机设备接受信息对象
	private static ProtocalData.ApPoiInfo apPoiInfo = null;				// 发送给车机设备的终点poi
	private static Timer timer = null;
	private static boolean devInfoReceived = false;			// 当前是否已获取到车机设备信息		
	
	private static boolean udpConnecting = false;			//　当前是否正在连接车机
	private static boolean tcpConnecting = false;	// 是否正在进行TCP连接
	
	private static boolean enabling = false;		// 开启Ap时用，正在开启
	private static boolean connected = false;		// 是否已连接到车机，tcp
	private static boolean navigating = false;		// 是否正与车机设备进行导航tcp交互
	
	/**
	 * The UDP port is where device announcements are received; the TCP port is used both for
	 * probing and for sending navigation data.
	 */
	private static int tcpPort = 43709;
	private static int udpPort = 43708;
	
	private static long lastConnectTime = 0;		// 最近一次尝试建立TCP连接的时间,用于检测Tcp连接的有效性
	private static long lastEnableTime = 0;			//  最近一次开启热点的时间
	
	private static WifiApOpListener listener = null;
	
	/**
	 * Together with apEnabled, this caches the hotspot state for isEnable.
	 */
	private static long lastCheckTime = 0;
	private static boolean apEnabled = false;
	
	/**
	 * Only the first call takes effect; later calls keep the original WifiManager.
	 */
	public static void init(WifiManager wifiMgr)
	{
		if (wifiApManager == null)
		{
			wifiApManager = new WifiApManager(wifiMgr);
			wifiManager = wifiMgr;
			deviceInfo = new ProtocalData.DeviceInfo();
		}
	}
	
	/**
	 * Returns false at once if init was not called or another enable is still in progress;
	 * otherwise returns whether the hotspot ended in the requested state.
	 */
	public static boolean enable(boolean isEnable)
	{
		if (wifiApManager == null || enabling)
		{
			return false;
		}
		enabling = true;
		boolean bEnalbe = wifiApManager.isWifiApEnabled();

		if (isEnable != bEnalbe)
		{
			WifiConfiguration apCfg = null;
			int loop = 0;
			try
			{
				apCfg = wifiApManager.getWifiApConfiguration();
				wifiApManager.setWifiApEnabled(apCfg, isEnable);				
				// The loop runs at most 20 times, each about 600 ms, so it waits roughly 12 s at
				// most. An exception leaves bEnalbe at its last read value.
				while (isEnable != bEnalbe && loop++ < 20)
				{
					Thread.sleep(400);
					bEnalbe = wifiApManager.isWifiApEnabled();
					Thread.sleep(200);
				}	
			} catch (Exception e)
			{
				e.printStackTrace();
			}	
		}

		if (isEnable)
		{
			Log.d("WifiApOp", "enable result: " + bEnalbe);
		} else
		{
			Log.d("WifiApOp", "disable result: " + bEnalbe);
		}
		if (bEnalbe)
		{
			// Also runs when the hotspot was already on, so connect's 4 s delay restarts.
			lastEnableTime = System.currentTimeMillis();
		}
		enabling = false;
		return isEnable == bEnalbe;
	}
	
	public static void connect()
	{
		boolean bApEnable = isEnable();
		
		// udpConnecting allows only one listener thread at a time, and isEnable may return a value
		// cached for up to 3 s.
		if (wifiApManager == null || udpConnecting || !bApEnable)
		{
			Log.d("WifiApOp", "connect return direct!! mUdpConnecting: " + udpConnecting + ", bApEnable: " + bApEnable);
			return;
		}
		udpConnecting = true;

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d("WifiApOp", "try udp broadcast connect!");
				devInfoReceived = false;
				try
				{
					// If the hotspot came up less than 4 s ago, waits a full 4 s before listening.
					if(System.currentTimeMillis() - lastEnableTime < 4000)
					{
						Thread.sleep(4000);
					}
				} catch (Exception e)
				{
				}

				// Ends only when an address arrives or the hotspot turns off.
				while (!devInfoReceived && isEnable())
				{
					// The multicast lock lets broadcast packets through; it is acquired and
					// released on each pass.
					WifiManager.MulticastLock lock = wifiManager.createMulticastLock("navimate_lock");
					lock.acquire();
					Log.d("WifiApOp", "lock.isHeld(): " + lock.isHeld() + ", lock string: " + lock.toString());
					DatagramSocket socket = null;
					try
					{
						socket = new DatagramSocket(udpPort);
						byte[] data = new byte[1024];
						DatagramPacket pkg = new DatagramPacket(data, data.length);
						// When no packet arrives, receive throws after 3 s, the catch then sleeps
						// 2 s, so each silent cycle takes about 5 s.
						socket.setSoTimeout(3000);
						socket.receive(pkg);
						Log.d("WifiApOp", "recv bytes: " + pkg.getLength());
						// 16字节协议头 + 50字节设备信息
						if (pkg.getLength() == 66)
						{
							byte[] head = new byte[16];
							byte[] info = new byte[50];
							System.arraycopy(pkg.getData(), 0, head, 0, 16);
							System.arraycopy(pkg.getData(), 16, info, 0, 50);
							ProtocalData.ProtocalHead protHead = new ProtocalData.ProtocalHead();
							protHead.SetData(head);
							deviceInfo.SetData(info);
							
							Log.d("WifiApOp", "recv resolve code: " + protHead.GetCode() + "device: " + deviceInfo.deviceName
									+ ", ip: " + deviceInfo.tcpIP);
							if(!deviceInfo.tcpIP.contains("0.0.0.0"))
							{
								devInfoReceived = true;
							}
						}	
						socket.close();
					} catch (Exception e)
					{
						if (socket != null)
						{
							socket.close();	
						}						
						Log.d("WifiApOp", "try udp broadcast connect fail! msg: " + e.getLocalizedMessage()
								+ "(" + e.getMessage() + ")");
						try
						{
							Thread.sleep(2000);
						} catch (Exception e1)
						{
						}						
					}
					lock.release();
				}

				udpConnecting = false;	
				// The timer is created once; later connect calls reuse it. It first runs after 2
				// s, then every 3 s.
				if (timer == null)
				{
					timer = new Timer();
					timer.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							// When the probe is skipped, bConnected stays false, so a previously
							// connected state flips to false.
							boolean bConnected = false;
							if (devInfoReceived && !tcpConnecting && isEnable())
							{
								Log.d("WifiApOp", "try connect tcp[" + deviceInfo.tcpIP + ":" + tcpPort + "] ...");
								tcpConnecting = true;
								lastConnectTime = System.currentTimeMillis();
								try
								{
									// The socket is closed right after connecting; it only tests
									// reachability within 3 s.
									Socket client = new Socket();
									SocketAddress addr = new InetSocketAddress(deviceInfo.tcpIP, tcpPort);
									client.connect(addr, 3000);
									bConnected = client.isConnected();
									client.close();
								} catch (IOException e)
								{
									Log.d("WifiApOp", "connect IOException: " + e.getMessage());
								}
								tcpConnecting = false;
								Log.d("WifiApOp", "connect result: " + bConnected);
							}
							
							// The listener is notified only on a change of state.
							if(connected != bConnected)
							{
								connected = bConnected;
								if (listener != null)
								{
									listener.onConnStatusChange(bConnected);
								}
							}
						}
					}, 2000, 3000);	
				}
			}
		}).start();
	}
	
	/**
	 * Returns true once the sender thread starts, not when the data is delivered.
	 */
	public static boolean navigate(ProtocalData.ApPoiInfo poi)
	{
		if (!isEnable() || !devInfoReceived || navigating)
		{
			Log.d("WifiApOp", "navigate return direct!! mGetDevInfo:" + devInfoReceived + ", mHotLinking:" + navigating);
			return false;
		}
		if(!isConnected() || poi == null || TextUtils.isEmpty(poi.kcode))
		{
			return false;
		}
		
		// Keeps the caller's object and fills in a missing addr or name on it directly.
		apPoiInfo = poi;
		if(TextUtils.isEmpty(apPoiInfo.addr))
		{
			apPoiInfo.addr = "中国区域";
		}
		if(TextUtils.isEmpty(apPoiInfo.name))
		{
			apPoiInfo.name = "地图上的点";
		}
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				navigating = true;
				SocketClient client = new SocketClient(deviceInfo.tcpIP, tcpPort);
				byte[] poidata = apPoiInfo.GetData();
				// The CRC32 covers only the POI payload, not the header.
				CRC32 crc32 = new CRC32();
				crc32.update(poidata);
				long crcValue = crc32.getValue();
				
				ProtocalData.ProtocalHead head = new ProtocalData.ProtocalHead();
				head.SetCRC32(crcValue);
				// The length includes the 16 header bytes, so a 100-byte payload gives 116.
				head.SetDataLen(poidata.length + 16);
				head.SetisZip(0);
				head.SetCode(101);
				
				Log.d("WifiApOp", "navigate send protocal data len: " + head.GetDataLen());
				Log.d("WifiApOp", "navigate send crcValue: " + crcValue 
						+ ", protocal crc: " + head.GetCRC32());
				Log.d("WifiApOp", "navigate send protocal code: " 
						+ head.GetCode());
				
				try
				{
					ByteArrayOutputStream byteSend = new ByteArrayOutputStream();
					byteSend.write(head.GetData());
					byteSend.write(poidata);
					client.sendMsg(byteSend.toByteArray());
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				client.closeSocket();
				navigating = false;
				
				// Called after every attempt, even if sendMsg threw.
				if(listener != null)
				{
					listener.onNaviDataSended();	
				}
				
			}
		}).start();
		return true;
	}
	
	/**
	 * Queries the manager at most once every 3 s. The first call after init always queries,
	 * because lastCheckTime starts at 0.
	 */
	public static boolean isEnable()
	{
		if(wifiApManager == null)
		{
			return false;
		}
		
		long curTime = System.currentTimeMillis();
		if (curTime - lastCheckTime > 3000) {
			lastCheckTime = curTime;
			apEnabled = wifiApManager.isWifiApEnabled();
		}
		return apEnabled;
	}
	
	public static boolean isConnected()
	{
		// Trusts connected only if a probe started within the last 6 s. With probes every 3 s,
		// missing two probes makes this false.
		if(System.currentTimeMillis() - lastConnectTime > 6000)
		{
			return false;
		}	
		return connected;
	}
	
	public static void setListener(WifiApOpListener l)
	{
		listener = l;
	}
}
