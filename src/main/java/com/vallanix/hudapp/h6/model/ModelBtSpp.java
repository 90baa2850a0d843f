/*
 * Builds binary command frames for a HUD and its attached modules, queues them for sending over a
 * Bluetooth serial link, and decodes the bytes that come back. Each public request method packs a
 * payload and passes it to generateBtCmd. That method adds sync bytes, a length, a rolling
 * sequence number, routing bytes, an opcode and a byte-sum checksum, then the frame is added to
 * the static send queue. processSppSendList is meant to be called over and over: it sends the
 * queue head through BluetoothUtils.SendCommand and, for frames that need an acknowledgement,
 * waits some calls and sends again until an ACK frame arrives or the head has gone out three
 * times. Incoming bytes go to onDataPreprocess, whose state machine rebuilds one frame at a time,
 * answers each good frame with an ACK and queues it. processSppRevList then takes one queued frame
 * per call, and the parse methods post the decoded values as android.os.Message objects on the
 * default EventBus.
 */
package com.vallanix.hudapp.h6.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.constant.HudConfig;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.CommonUtils;
import com.vallanix.hudapp.utils.ServiceMath;
import com.tellelia.btsdk.utils.BluetoothUtils;
import com.tellelia.btsdk.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Frame layout by index: 0-1 sync, 2-3 length, 4 sequence, 5 type, 6 sender, 7 receiver, 8-9
 * opcode, 10 onward payload, and the last byte is the checksum. The length field counts every byte
 * from the sequence byte through the checksum, so a whole frame is that length plus 4.
 */
public class ModelBtSpp {
	// 蓝牙SPP命令结构
	private static final byte MOBILE_2_HUD_SYNC_H = (byte) 0x5B;
	private static final byte MOBILE_2_HUD_SYNC_L = (byte) 0xA4;

	/**
	 * The outgoing and incoming sync pairs hold the same two values, so frames in both directions
	 * start with identical bytes.
	 */
	private static final byte HUD_2_MOBILE_SYNC_H = (byte) 0x5B;
	private static final byte HUD_2_MOBILE_SYNC_L = (byte) 0xA4;

	// 同步字节
	private static final int SYNC_H_BYTE = 0;
	private static final int SYNC_L_BYTE = 1;
	// 长度字节
	private static final int LEN_H_BYTE = 2;
	private static final int LEN_L_BYTE = 3;
	// 帧序列字节
	private static final int SEQ_BYTE = 4;
	// 类型
	private static final int TYPE_BYTE = 5;
	// 发送源
	private static final int SENDER_BYTE = 6;
	// 接收源
	private static final int RECEIVER_BYTE = 7;
	// 操作码
	private static final int OPCODE_H_BYTE = 8;
	/**
	 * These indexes serve both for building outgoing frames and for reading fields out of finished
	 * received frames, which keep their sync and length bytes at the front.
	 */
	private static final int OPCODE_L_BYTE = 9;
	// 数据开始字节
	private static final int DATA_S_BYTE = 10;

	// 定长固定字节
	private static final int FIXED_LENGTH = 7;

	/**
	 * Opcode that marks an acknowledgement frame. A received frame with it is neither answered nor
	 * queued, and a queued outgoing frame with it is sent once without waiting for a reply.
	 */
	private static final int SPP_ACK_CMD = 0xfefe;

	// 发送队列最大数量
	private static final int MAX_SEND_CMD = 30;

	// 接收队列最大数量
	private static final int MAX_RECEIVE_CMD = 30;

	// 导航数据发送临界命令分隔点
	private static final int NAVI_SEND_CMD_START = HudConfig.HudCmdLib.NAVI_TURN_ADVISE_MIND.getCmd();
	/**
	 * Outgoing frames whose opcode lies numerically between these two values, inclusive, are sent
	 * once and never wait for an acknowledgement. Which commands fall inside the range depends on
	 * the opcode values HudConfig gives them.
	 */
	private static final int NAVI_SEND_CMD_END = HudConfig.HudCmdLib.NAVI_POI_MIND.getCmd();

	// 发送命令缓存
	static final ArrayList<byte[]> sendSppList = new ArrayList<>(MAX_SEND_CMD);
	// 接收命令缓存
	static final ArrayList<byte[]> revSppList = new ArrayList<>(MAX_RECEIVE_CMD);
	/**
	 * Holds the received frame being assembled, sync bytes included. The length check in
	 * onDataPreprocess keeps every frame within these 1024 bytes.
	 */
	private final byte[] mRevSppBuffer;
	// 发送序列
	private static byte mSendSeq = 0;

	/**
	 * Number of processSppSendList calls still to skip before the queue is looked at again. It is
	 * set to CMD_TIME_OUT after a frame that awaits an ACK, and set back to 0 when an ACK arrives
	 * or a no-wait frame is taken. The unit is calls, so the real wait depends on how often the
	 * caller ticks.
	 */
	private static int sendTimeCnt = 0;

	private static final int RESEND_MAX = 3;

	private static final int CMD_TIME_OUT = 200;

	private final BluetoothUtils mUtils;
	/**
	 * Plain one-byte arrays used only as monitors: mSendLock guards sendSppList and mRevLock
	 * guards revSppList.
	 */
	private final Object mSendLock = new byte[1];
	private final Object mRevLock = new byte[1];

	/**
	 * @param context
	 */
	public ModelBtSpp(Context context) {
		// Reassembly buffer for one incoming frame, reused for every frame; completed frames are
		// copied out before it is reused.
		mRevSppBuffer = new byte[1024];
		mUtils = BluetoothUtils.getInstance(context);
	}

	/**
	 * 处理HUD发出的收发命令状态机
	 */
	private static int mSppRevState = ModelBtSpp.SPP_REV_STATE_SYNC_H;

	/**
	 * 接受命令帧序列号
	 */
	private static byte mRevSeq = 0;

	/**
	 * 接收帧类型
	 */
	private static byte mCmdType = 0;

	/**
	 * 接收缓冲数据写入索引
	 */
	private int mRevSppDataLen = 0;

	/**
	 * 接收命令中的有效数据
	 */
	private int mDataLen = 0;
	private byte mDataLenH = 0;
	/**
	 * The two length bytes are held until the second arrives. mDataLen then counts down once per
	 * byte from the sequence byte on and reaches 0 exactly at the checksum byte.
	 */
	private byte mDataLenL = 0;

	/**
	 * 接收命令中的ID
	 */
	private int mReceiveCmd = 0;
	private byte mReceiveCmdH = 0;
	/**
	 * Opcode bytes of the frame being received, joined into mReceiveCmd once the low byte is in,
	 * so the ACK case can be told apart at the end of the frame.
	 */
	private byte mReceiveCmdL = 0;

	/**
	 * 累加和校验码
	 */
	private byte mCheckSum = 0;

	/**
	 * Sequence byte of the head frame last sent that awaits an ACK.
	 */
	private byte mLastSeq = 0;
	/**
	 * Counts how many times that same head frame was sent again; outputSendArrayList drops the
	 * frame once this reaches 2 and the timeout runs out again.
	 */
	private int mResend = 0;

	/**
	 * 接收这段帧状态
	 */
	private static final int SPP_REV_STATE_IDLE = 0;
	/**
	 * Receive states, advanced one byte at a time in onDataPreprocess in the order listed. The
	 * value 0 of SPP_REV_STATE_IDLE is also used as the list index for inserting at the head in
	 * inputPrioritySendArrayList.
	 */
	private static final int SPP_REV_STATE_SYNC_H = 1;
	private static final int SPP_REV_STATE_SYNC_L = 2;
	private static final int SPP_REV_STATE_LEN_H = 3;
	private static final int SPP_REV_STATE_LEN_L = 4;
	private static final int SPP_REV_STATE_SEQ = 5;
	private static final int SPP_REV_STATE_TYPE = 6;
	private static final int SPP_REV_STATE_SENDER = 7;
	private static final int SPP_REV_STATE_RECEIVER = 8;
	private static final int SPP_REV_STATE_CMD_H = 9;
	private static final int SPP_REV_STATE_CMD_L = 10;
	private static final int SPP_REV_STATE_DATA = 11;

	/**
	 * 收到HUD应答后，从发送队列中移除对应序列号的命令
	 * 
	 * @param seq
	 */
	private void receiveHudAck(byte seq) {
		// Removes only the first queued frame whose sequence byte matches, at whatever position it
		// is, and sets sendTimeCnt to 0 so the next processSppSendList call moves on at once
		// instead of waiting out the timeout. A sequence number with no match changes nothing.
		synchronized (mSendLock) {
			if (!sendSppList.isEmpty()) {
				for (int i = 0; i < sendSppList.size(); i++) {
					byte[] array = sendSppList.get(i);
					if (array != null) {
						if (seq == array[SEQ_BYTE]) {
							// Returning straight after the removal keeps the loop from going on
							// over the shifted list.
							sendSppList.remove(i);
							sendTimeCnt = 0;
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * 向HUD发送接收应答
	 * 
	 * @param type
	 *            接收命令的类型
	 * @param seq
	 *            接收命令的帧序列号
	 */
	private void sendSppAck(byte type, byte seq) {
		// The ACK payload is the single sequence byte of the received frame. It is packed with the
		// ACK entry of the module family named by the received type byte.
		byte[] buffer = { seq };
		byte[] bufferCmd = null;
		LogUtils.i("Send ACK Seq : " + seq);
		switch (type) {
		case 0x00:
			// HUD
			bufferCmd = generateHudCmd(HudConfig.HudCmdLib.HUD_REV_ACK, buffer);
			break;

		case 0x01:
			// OBD
			bufferCmd = generateObdCmd(HudConfig.ObdCmdLib.OBD_REV_ACK, buffer);
			break;

		case 0x02:
			// Combiner
			bufferCmd = generateCombinerCmd(HudConfig.CombinerCmdLib.COMBINER_REV_ACK, buffer);
			break;

		// Type 0x03 and any unknown type leave bufferCmd null, so such frames are queued without
		// an acknowledgement being sent.
		case 0x03:
			// I Driver
			break;

		case 0x04:
			// DVR
			bufferCmd = generateDvrCmd(HudConfig.DvrCmdLib.DVR_REV_ACK, buffer);
			break;

		case 0x05:
			// ADAS
			bufferCmd = generateAdasCmd(HudConfig.AdasCmdLib.ADAS_REV_ACK, buffer);
			break;

		case 0x06:
			// Radar
			bufferCmd = generateRadarCmd(HudConfig.RadarCmdLib.RADAR_REV_ACK, buffer);
			break;

		case 0x07:
			// TPMS
			bufferCmd = generateTpmsCmd(HudConfig.TpmsCmdLib.TPMS_REV_ACK, buffer);
			break;

		default:
		}

		if (bufferCmd != null) {
			// The ACK goes to the head of the send queue, but it still waits for any countdown
			// already running in processSppSendList.
			sendPriorityData(bufferCmd, 0, bufferCmd.length);
		}
	}

	/**
	 * 公开涉及到HUD菜单的命令请求函数
	 */

	/**
	 * H6 hud 获取HUD版本
	 */
	public void hudGetVerion() {
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.GET_HUD_VERSION_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6 hud 获取设备开关状态
	 */
	public void hudGetDeviceSwitch(int device) {
		// The device number goes in as the two bytes returned by Int16ToByte.
		byte[] deviceBuff = ServiceMath.Int16ToByte(device);
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.GET_SWITCH_INFORMATION_REQ, deviceBuff);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 导航公开涉及HUD内置导航命令
	 */

	/**
	 * 导航状态更新
	 */
	public void hudNaviStatusUpdate(int naviType, int naviStatus) {
		// Each int is cast to byte, keeping only its low 8 bits.
		byte[] buffer = { (byte) naviType, (byte) naviStatus };
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.NAVI_STATUS_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 导航转向更新提示
	 */
	public void hudNaviTurnAdviseUpdate(int naviType, int TurnAdvise, int distance, String nextRoadName) {
		// 下一条道路名称的长度
		int Valid_Name_len = 0;
		byte[] nextRoadNameUtf8 = ServiceMath.string2UTF8Bytes(nextRoadName);
		Valid_Name_len = nextRoadNameUtf8.length;
		byte nameLen = CommonUtils.int2Byte(Valid_Name_len);
		// Payload: naviType, turn code, a 4-byte distance, one length byte, then the UTF-8 road
		// name; FIXED_LENGTH serves here as the size of this 7-byte header. Example: a 9-byte name
		// gives a 16-byte payload with the name at 7 to 15.
		byte[] buffer = new byte[FIXED_LENGTH + (nameLen & 0xFF)];
		buffer[0] = (byte) naviType;
		buffer[1] = (byte) TurnAdvise;
		System.arraycopy(ServiceMath.Int32ToByte(distance), 0, buffer, 2, 4);
		buffer[6] = nameLen;
		// The copy count is the unsigned value of nameLen, so the payload carries as many name
		// bytes as its length byte states.
		System.arraycopy(nextRoadNameUtf8, 0, buffer, FIXED_LENGTH, nameLen & 0xFF);
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.NAVI_TURN_ADVISE_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 导航车速更新提示
	 */
	public void hudNaviSpeedUpdate(int naviType, int speed) {
		// The cast keeps the low 8 bits, so a speed of 300 is sent as 44.
		byte[] buffer = { (byte) naviType, (byte) speed };
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.NAVI_VEHICLE_SPEED_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 导航特殊道路设置
	 */
	public void hudNaviSpecialRoadUpdate(int naviType, int assistantType, int distance) {
		byte buffer[] = new byte[4];
		buffer[0] = (byte) naviType;
		buffer[1] = (byte) assistantType;
		// Payload: naviType, assistant type, then the distance as two bytes at 2 and 3.
		System.arraycopy(ServiceMath.Int16ToByte(distance), 0, buffer, 2, 2);
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.NAVI_SPECIAL_ROAD_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 剩余距离限速更新
	 */
	public void hudNaviLimitSpeedUpdate(int naviType, int distance, int limitSpeed) {
		byte[] buffer = new byte[4];
		buffer[0] = (byte) naviType;
		// Payload: naviType, distance as two bytes at 1 and 2, then the limit speed at 3.
		System.arraycopy(ServiceMath.Int16ToByte(distance), 0, buffer, 1, 2);
		buffer[3] = (byte) limitSpeed;
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.NAVI_LIMIT_SPEED_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 服务区更新
	 */
	public void hudNaviServiceAreaChangeUpdate(int naviType, int distance, String serviceAreaName) {
		// 服务区名称长度
		int Valid_Name_len = 0;
		byte[] serviceNameUtf8 = ServiceMath.string2UTF8Bytes(serviceAreaName);
		Valid_Name_len = serviceNameUtf8.length;
		byte nameLen = CommonUtils.int2Byte(Valid_Name_len);
		// Payload: naviType, 2-byte distance, length byte at 3, then the name from 4. A 12-byte
		// name makes a 16-byte payload.
		byte[] buffer = new byte[4 + (nameLen & 0xFF)];
		buffer[0] = (byte) naviType;
		System.arraycopy(ServiceMath.Int16ToByte(distance), 0, buffer, 1, 2);
		buffer[3] = nameLen;
		System.arraycopy(serviceNameUtf8, 0, buffer, 4, nameLen & 0xFF);
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.NAVI_SERVICEAREA_CHANGE_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 剩余信息改变
	 */
	public void hudNaviRemainInfoUpdate(int naviType, int remainMinutes, int timeSecond) {
		// Payload: naviType, then both values as 4-byte fields at 1 to 4 and 5 to 8.
		byte[] buffer = new byte[9];
		buffer[0] = (byte) naviType;
		System.arraycopy(ServiceMath.Int32ToByte(remainMinutes), 0, buffer, 1, 4);
		System.arraycopy(ServiceMath.Int32ToByte(timeSecond), 0, buffer, 5, 4);
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.NAVI_REMAININFO_CHANGE_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 当前道路改变
	 */
	public void hudNaviCurrentRoadUpdate(int naviType, String curRoad) {
		// 道路名称长度
		int Valid_Name_len = 0;
		byte[] curRoadUtf8 = ServiceMath.string2UTF8Bytes(curRoad);
		Valid_Name_len = curRoadUtf8.length;
		byte nameLen = CommonUtils.int2Byte(Valid_Name_len);
		// Payload: naviType, length byte, then the road name bytes from index 2.
		byte[] buffer = new byte[2 + (nameLen & 0xFF)];
		buffer[0] = (byte) naviType;
		buffer[1] = nameLen;
		System.arraycopy(curRoadUtf8, 0, buffer, 2, nameLen & 0xFF);
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.NAVI_CURRENTROAD_CHANGE_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * gps最新状态
	 */
	public void hudNaviGpsStatusUpdate(int naviType, int gpsStatus) {
		byte[] buffer = { (byte) naviType, (byte) gpsStatus };
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.NAVI_GPS_STATUS_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 巡航状态
	 */
	public void hudNaviCruiseStatusUpdate(int naviType, int eDogStatus) {
		byte[] buffer = { (byte) naviType, (byte) eDogStatus };
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.NAVI_CRUISE_STATUS_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 规划偏移状态
	 */
	public void hudNaviRouteYawingUpdate(int naviType, int routeStatus) {
		byte[] buffer = { (byte) naviType, (byte) routeStatus };
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.NAVI_ROUTE_YAWING_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 道路放大功能
	 */
	public void hudNaviRoadEnlargedUpdate(int naviType, int Index, Byte[] data) {
		byte[] buffer = null;
		// naviType 1 sends marker 1 followed by a 16-bit index. Any other value sends marker 0
		// followed by the bytes of data, whatever naviType was.
		if (naviType == 1) {
			buffer = new byte[3];
			buffer[0] = 1;
			System.arraycopy(ServiceMath.Int16ToByte(Index), 0, buffer, 1, 2);
		}else{
			buffer = new byte[1+data.length];
			buffer[0] = 0;
			// Byte[] 无法直接拷贝到 byte[]，逐个拆箱
			for (int i = 0; i < data.length; i++) {
				// Each element is unboxed on assignment, so a null array or a null element throws
				// NullPointerException.
				buffer[i + 1] = data[i];
			}
		}
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.NAVI_ROAD_ENLARGED_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 目的地设置
	 */
	public void hudNaviDestSetUpdate(int naviType, double longitude, double latitude, String desName) {
		// poi目的地名称长度
		int Valid_Name_len = 0;
		byte[] desNameUtf8 = ServiceMath.string2UTF8Bytes(desName);
		Valid_Name_len = desNameUtf8.length;
		byte nameLen = CommonUtils.int2Byte(Valid_Name_len);
		// Payload: naviType, 8-byte longitude at 1 to 8, 8-byte latitude at 9 to 16, length byte
		// at 17, then the name from 18.
		byte[] buffer = new byte[18 + (nameLen & 0xFF)];
		buffer[0] = (byte) naviType;
		byte[] longitudeByte = ServiceMath.double2Byte(longitude);
		byte[] latitudeByte = ServiceMath.double2Byte(latitude);
		System.arraycopy(longitudeByte, 0, buffer, 1, 8);
		System.arraycopy(latitudeByte, 0, buffer, 9, 8);
		buffer[17] = nameLen;
		System.arraycopy(desNameUtf8, 0, buffer, 18, nameLen & 0xFF);
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.NAVI_DEST_SET_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * poi 信息发送
	 * 
	 * @param index
	 *            poi索引号
	 * @param count
	 *            poi总数量
	 * @param longitude
	 *            poi经度
	 * @param latitude
	 *            poi纬度
	 * @param distance
	 *            距离当前位置的距离（单位m）
	 * @param name
	 *            poi名称
	 * @param address
	 *            poi地址
	 */
	public void NaviPoiSend(byte index, byte count, double longitude, double latitude, int distance, String name,
			String address) {
		// POI名称
		byte[] nameUtf8 = ServiceMath.string2UTF8Bytes(name);
		byte nameLen = CommonUtils.int2Byte(nameUtf8.length);

		// POI地址
		byte[] addressUtf8 = ServiceMath.string2UTF8Bytes(address);
		byte addressLen = CommonUtils.int2Byte(addressUtf8.length);
		// POI本地字节
		int len = 22 + 1 + 1 + (nameLen & 0xFF) + (addressLen & 0xFF);
		byte[] buffer = new byte[len];

		byte[] longitudeByte = ServiceMath.double2Byte(longitude);
		byte[] latitudeByte = ServiceMath.double2Byte(latitude);
		LogUtils.i("NaviPoiSend nameLen = " + nameLen + " addressLen = " + addressLen + " len = " + len);
		buffer[0] = index;
		buffer[1] = count;
		System.arraycopy(longitudeByte, 0, buffer, 2, 8);
		System.arraycopy(latitudeByte, 0, buffer, 10, 8);
		System.arraycopy(ServiceMath.Int32ToByte(distance), 0, buffer, 18, 4);
		buffer[22] = nameLen;
		System.arraycopy(nameUtf8, 0, buffer, 23, nameLen & 0xFF);
		// The address length byte follows the last name byte directly, so its position moves with
		// the name length.
		buffer[23 + (nameLen & 0xFF)] = addressLen;
		System.arraycopy(addressUtf8, 0, buffer, 24 + (nameLen & 0xFF), addressLen & 0xFF);
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.NAVI_POI_MIND, buffer);
		LogUtils.i("------len = " + bufferCmd.length);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6：HUD 获取蓝牙电话状态开关
	 */
	public void hudGetBtPhoneSwitch() {
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.GET_BTPHONE_SWITCH_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6：HUD 设置电话状态权限开关
	 * 
	 * @param flag
	 */
	public void hudSetBtPhoneSwitch(boolean flag) {
		byte[] buffer;
		// The switch state is sent as a single byte, 1 for on and 0 for off; the other boolean
		// setters below use the same encoding.
		if (flag) {
			buffer = new byte[] { 1 };
		} else {
			buffer = new byte[] { 0 };
		}
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.SET_BTPHONE_SWITCH_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6：HUD FM发射获取开关
	 */
	public void hudGetFmSwitch() {
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.GET_FM_SWITCH_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6：HUD FM发射设置开关
	 * 
	 * @param flag
	 */
	public void hudSetFmSwitch(boolean flag) {
		byte[] buffer;
		if (flag) {
			buffer = new byte[] { 1 };
		} else {
			buffer = new byte[] { 0 };
		}
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.SET_FM_SWITCH_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6：HUD 设置Fm频率
	 * 
	 * @param freq
	 */
	public void hudSetFmFrequency(byte[] freq) {
		// The array is passed through unchanged as the payload; null yields a frame with no
		// payload, because generateBtCmd skips null contents.
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.SET_FM_FREQUENCY_REQ, freq);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6：HUD 获取FM频率
	 */
	public void hudGetFmFrequency() {
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.GET_FM_FREQUENCY_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6：HUD 设置FM当前频率
	 * 
	 * @param index
	 */
	public void hudSetFmFrequencyCurrent(byte index) {
		byte[] buffer = new byte[] { index };
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.SET_FM_FREQUENCY_CURRENT_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6：HUD 获取FM当前频率
	 */
	public void hudGetFmFrequencyCurrent() {
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.GET_FM_FREQUENCY_CURRENT_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6：HUD 获取当前背光亮度
	 */
	public void hudGetBrightness() {
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.GET_BRIGHTNESS_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6节点：HUD 调节背光
	 * 
	 * @param ctrl
	 * @param value
	 */
	public void hudAdjustBrightness(byte ctrl, byte value) {
		// Payload is the control byte followed by the value byte, as given by the caller.
		byte[] buffer = new byte[] { ctrl, value };
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.ADJUST_BRIGHTNESS_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6节点：HUD 获取当前音量
	 */
	public void hudGetVolume() {
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.GET_HUD_VOLUME_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6节点：HUD 调节音量
	 * 
	 * @param ctrl
	 * @param value
	 */
	public void hudAdjustVolume(byte ctrl, byte value) {
		byte[] buffer = new byte[] { ctrl, value };
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.ADJUST_HUD_VOLUME_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6节点：HUD 获取车速补偿数据
	 */
	public void hudGetSpeedCompensation() {
		byte bufferCmd[] = generateHudCmd(HudConfig.HudCmdLib.GET_SPEED_COMPENSATION_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6节点：HUD 设置车速补偿数据
	 * 
	 * @param speed
	 * @param compensation
	 */
	public void hudSetSpeedCompensation(byte speed, int compensation) {
		// compensation is cast to byte, so only its low 8 bits are sent.
		byte[] buffer = new byte[] { speed, (byte) compensation };
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.SET_SPEED_COMPENSATION_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6节点：HUD 获取模拟导航开关
	 */
	public void hudGetSimulateSwitch() {
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.GET_SIMULATE_NAVI_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6节点：HUD 设置模拟导航开关
	 * 
	 * @param flag
	 */
	public void hudSetSimulateSwitch(boolean flag) {
		byte[] buffer;
		if (flag) {
			buffer = new byte[] { 1 };
		} else {
			buffer = new byte[] { 0 };
		}
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.SET_SIMULATE_NAVI_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6节点：HUD 关闭模拟导航
	 */
	public void hudCloseSimulate() {
		// The payload is a single 0 byte every time.
		byte[] buffer = new byte[] { 0 };
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.CLOSE_SIMULATE_NAVI_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6节点：请求HUD导航鉴权
	 */
	public void hudKldNaviAuthenticationReq() {
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.KLD_NAVI_AUTHENTICATION_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6节点：HUD 蓝牙连接成功提示指令
	 */
	public void hudBtConnectSuccessMind() {
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.BT_CONNECT_SUCCESS_MIND, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6节点：HUD 恢复出厂设置
	 */
	public void hudFactorySettingMind() {
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.FACTORY_SETTING_MIND, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * H6节点：请求dvr的版本号
	 */
	public void hudGetDvrVersionReq() {
		byte[] bufferCmd = generateHudCmd(HudConfig.HudCmdLib.GET_DVR_VERSION_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 指令打包函数
	 * 
	 * @param cmdLib
	 * @param contents
	 * @return
	 */
	private byte[] generateHudCmd(HudConfig.HudCmdLib cmdLib, byte[] contents) {
		// Copies type, sender, receiver and opcode from the enum entry into the frame; each other
		// generate*Cmd helper does the same for its own command enum.
		return generateBtCmd(contents, cmdLib.getType(), cmdLib.getSender(), cmdLib.getReceiver(), cmdLib.getCmd());
	}

	/**
	 * OBD命令请求
	 */

	/**
	 * 获取OBD版本号
	 */
	public void obdGetVersion() {
		byte[] bufferCmd = generateObdCmd(HudConfig.ObdCmdLib.GET_OBD_VERSION_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * OBD车型设置
	 * 
	 * @param id
	 * @param name
	 */
	public void obdSetCarSerial(int id, String name) {
		// getBytes uses the platform default charset, unlike the UTF-8 helper used by the
		// navigation methods.
		byte[] nameBuff = name.getBytes();
		int lenName = nameBuff.length;
		byte[] buffer = new byte[3 + lenName];
		byte[] idBuff = ServiceMath.Int16ToByte(id);
		buffer[0] = idBuff[0];
		buffer[1] = idBuff[1];
		// The length byte is the low 8 bits of the name's byte count.
		buffer[2] = (byte) lenName;
		System.arraycopy(nameBuff, 0, buffer, 3, lenName);
		byte[] bufferCmd = generateObdCmd(HudConfig.ObdCmdLib.OBD_SET_CARSET_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * OBD车型获取
	 */
	public void obdGetCarSerial() {
		byte[] bufferCmd = generateObdCmd(HudConfig.ObdCmdLib.GET_CARSET_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * OBD电压获取
	 */
	public void obdGetVoltage() {
		byte[] bufferCmd = generateObdCmd(HudConfig.ObdCmdLib.OBD_GET_VOLT_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * OBD故障点
	 */
	public void obdGetDTC() {
		byte[] bufferCmd = generateObdCmd(HudConfig.ObdCmdLib.OBD_GET_DTC_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * OBD油门开度
	 */
	public void obdGetTrottleper() {
		byte[] bufferCmd = generateObdCmd(HudConfig.ObdCmdLib.OBD_GET_TROTTLEPER_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * OBD发动机温度
	 */
	public void obdGetTemperature() {
		byte[] bufferCmd = generateObdCmd(HudConfig.ObdCmdLib.OBD_GET_TEMPERATURE_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * OBD设备待机
	 */
	public void obdSleep() {
		byte[] bufferCmd = generateObdCmd(HudConfig.ObdCmdLib.OBD_SLEEP_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * OBD设备唤醒
	 */
	public void obdAwaken() {
		byte[] bufferCmd = generateObdCmd(HudConfig.ObdCmdLib.OBD_AWAKEN_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * OBD升级指令发送
	 */
	public void obdStartUpgrade() {
		byte[] bufferCmd = generateObdCmd(HudConfig.ObdCmdLib.OBD_UPGRADE_START_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * OBD升级数据传输
	 * 
	 * @param index
	 * @param total
	 * @param packLen
	 * @param data
	 */
	public void obdUpgradeData(int index, int total, byte packLen, byte[] data) {
		// The buffer is sized from packLen, but all of data is copied. packLen is signed, so it
		// must be 0 to 127 and at least data.length. A shorter data array leaves the trailing
		// bytes zero.
		byte[] buffer = new byte[5 + packLen];
		byte[] indexBuff = ServiceMath.Int16ToByte(index);
		buffer[0] = indexBuff[0];
		buffer[1] = indexBuff[1];

		byte[] totalIndexBuff = ServiceMath.Int16ToByte(total);
		buffer[2] = totalIndexBuff[0];
		buffer[3] = totalIndexBuff[1];

		buffer[4] = packLen;

		System.arraycopy(data, 0, buffer, 5, data.length);
		byte[] bufferCmd = generateObdCmd(HudConfig.ObdCmdLib.OBD_UPGRADE_DATA_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * OBD升级结束指令
	 */
	public void obdEndUpgrade() {
		byte[] bufferCmd = generateObdCmd(HudConfig.ObdCmdLib.OBD_UPGRADE_END_MIND, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * @param cmdLib
	 * @param contents
	 * @return
	 */
	private byte[] generateObdCmd(HudConfig.ObdCmdLib cmdLib, byte[] contents) {
		return generateBtCmd(contents, cmdLib.getType(), cmdLib.getSender(), cmdLib.getReceiver(), cmdLib.getCmd());
	}

	/**
	 * Combiner命令码
	 */

	/**
	 * 获取抬头显示的型号
	 */
	public void hudGetModel() {
		byte[] bufferCmd = generateCombinerCmd(HudConfig.CombinerCmdLib.GET_HUD_MODEL_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * Combiner版本号获取
	 */
	public void combinerGetVersion() {
		byte[] bufferCmd = generateCombinerCmd(HudConfig.CombinerCmdLib.GET_COMBINER_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * Combiner 角度微调
	 * 
	 * @param angle
	 */
	public void combinerAdjustAngle(byte angle) {
		byte[] buffer = { angle };
		byte[] bufferCmd = generateCombinerCmd(HudConfig.CombinerCmdLib.ADJUST_ANGLE_REQ, buffer);
		// Logs the whole framed command as hex, checksum included.
		LogUtils.i("combinerAdjustAngle = " + ServiceMath.bytes2HexString(bufferCmd));
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * Combiner 升级开始
	 */
	public void combinerStartUpgrade() {
		byte[] bufferCmd = generateCombinerCmd(HudConfig.CombinerCmdLib.COMBINER_UPGRADE_START_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * Combiner 升级文件大小
	 * 
	 * @param size
	 */
	public void combinerUpgradeFileSize(int size) {
		// The file size goes out as the two bytes returned by Int16ToByte.
		byte[] buffer = ServiceMath.Int16ToByte(size);
		byte[] bufferCmd = generateCombinerCmd(HudConfig.CombinerCmdLib.COMBINER_UPGRADE_FILE_LENGTH_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * Combiner数据传输
	 * 
	 * @param index
	 * @param total
	 * @param addr
	 * @param data
	 */
	public void CombinerUpgradeData(int index, int total, int addr, byte[] data) {
		int packLen = data.length;
		// Payload: 2-byte index, 2-byte total, 4-byte address, 2-byte data length, then the data.
		// A 128-byte chunk gives a 138-byte payload.
		byte[] buffer = new byte[10 + packLen];
		byte[] indexBuff = ServiceMath.Int16ToByte(index);
		buffer[0] = indexBuff[0];
		buffer[1] = indexBuff[1];

		byte[] totalIndexBuff = ServiceMath.Int16ToByte(total);
		buffer[2] = totalIndexBuff[0];
		buffer[3] = totalIndexBuff[1];

		// The address is written through int32ToBytes into positions 4 to 7.
		System.arraycopy(ServiceMath.int32ToBytes(addr), 0, buffer, 4, 4);

		byte[] packLenBuff = ServiceMath.Int16ToByte(packLen);
		buffer[8] = packLenBuff[0];
		buffer[9] = packLenBuff[1];

		System.arraycopy(data, 0, buffer, 10, packLen);
		byte[] bufferCmd = generateCombinerCmd(HudConfig.CombinerCmdLib.COMBINER_UPGRADE_DATA_MIND, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * Combiner升级结束
	 */
	public void combinerUpgradeEnd() {
		byte[] bufferCmd = generateCombinerCmd(HudConfig.CombinerCmdLib.COMBINER_UPGRADE_END_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * Combiner升级取消
	 */
	public void combinerUpgradeFail() {
		byte[] bufferCmd = generateCombinerCmd(HudConfig.CombinerCmdLib.COMBINER_UPGRADE_CANCEL_REQ, null);
		// The cancel frame is put at the head of the queue, and the failure message is posted
		// right away, before processSppSendList has sent the frame.
		sendPriorityData(bufferCmd, 0, bufferCmd.length);
		postMsg(Constant.MSG_COMBINER_UPGRADE_FAIL_HIND);
	}

	/**
	 * @param cmdLib
	 * @param contents
	 * @return
	 */
	private byte[] generateCombinerCmd(HudConfig.CombinerCmdLib cmdLib, byte[] contents) {
		return generateBtCmd(contents, cmdLib.getType(), cmdLib.getSender(), cmdLib.getReceiver(), cmdLib.getCmd());
	}

	/**
	 * DVR指令请求
	 */

	/**
	 * 行车记录仪开关
	 * 
	 * @param sw
	 */
	public void DvrSwitch(boolean sw) {
		byte[] buffer;
		if (sw) {
			buffer = new byte[] { 1 };
		} else {
			buffer = new byte[] { 0 };
		}
		byte[] bufferCmd = generateDvrCmd(HudConfig.DvrCmdLib.SET_RECORDER_SWITCH_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * DVR 设置各个摄像头数据
	 * 
	 * @param camera
	 * @param timeSecond
	 */
	public void dvrSetDuration(int camera, int timeSecond) {
		byte[] buffer = new byte[3];
		buffer[0] = (byte) camera;
		// Payload: camera byte, then the duration as two bytes at 1 and 2.
		byte[] time = ServiceMath.Int16ToByte(timeSecond);
		buffer[1] = time[0];
		buffer[2] = time[1];
		byte[] bufferCmd = generateDvrCmd(HudConfig.DvrCmdLib.SET_RECORDER_DURATION_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * DVR 设置各个摄像头最大容量
	 * 
	 * @param camera
	 * @param capacity
	 */
	public void dvrSetMaxCapacity(int camera, int capacity) {
		// Both ints are cast to byte, keeping only their low 8 bits.
		byte[] buffer = { (byte) camera, (byte) capacity };
		byte[] bufferCmd = generateDvrCmd(HudConfig.DvrCmdLib.SET_RECORDER_MAX_CAPACITY_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 行车记录仪调试开始
	 */
	public void dvrStartDebug() {
		byte[] bufferCmd = generateDvrCmd(HudConfig.DvrCmdLib.RECORDER_DEBUGING_START_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 行车记录仪调试结束
	 */
	public void dvrCloseDebug() {
		byte[] bufferCmd = generateDvrCmd(HudConfig.DvrCmdLib.RECORDER_DEBUGING_END_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * DVR获取文件列表
	 * 
	 * @param filePath
	 */
	public void dvrGetFileNameList(String filePath) {
		byte[] pathBytes = filePath.getBytes();
		byte[] buffer = new byte[2 + pathBytes.length];
		// Payload: a 2-byte count of path bytes, then the path in the platform default charset;
		// the delete, lock and play methods below use the same layout for a file name.
		System.arraycopy(ServiceMath.Int16ToByte(pathBytes.length), 0, buffer, 0, 2);
		System.arraycopy(pathBytes, 0, buffer, 2, pathBytes.length);
		byte[] bufferCmd = generateDvrCmd(HudConfig.DvrCmdLib.RECORDER_GET_FILE_LIST_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * DVR删除文件
	 * 
	 * @param fileName
	 */
	public void dvrDeleteFile(String fileName) {
		byte[] fileBytes = fileName.getBytes();
		byte[] buffer = new byte[2 + fileBytes.length];
		System.arraycopy(ServiceMath.Int16ToByte(fileBytes.length), 0, buffer, 0, 2);
		System.arraycopy(fileBytes, 0, buffer, 2, fileBytes.length);
		byte[] bufferCmd = generateDvrCmd(HudConfig.DvrCmdLib.RECORDER_DELETE_FILE_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * DVR锁定文件
	 * 
	 * @param fileName
	 */
	public void dvrLockFile(String fileName) {
		byte[] fileBytes = fileName.getBytes();
		byte[] buffer = new byte[2 + fileBytes.length];
		System.arraycopy(ServiceMath.Int16ToByte(fileBytes.length), 0, buffer, 0, 2);
		System.arraycopy(fileBytes, 0, buffer, 2, fileBytes.length);
		byte[] bufferCmd = generateDvrCmd(HudConfig.DvrCmdLib.RECORDER_LOCK_FILE_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * DVR 播放文件
	 * 
	 * @param fileName
	 */
	public void dvrPlayFile(String fileName) {
		byte[] fileBytes = fileName.getBytes();
		byte[] buffer = new byte[2 + fileBytes.length];
		System.arraycopy(ServiceMath.Int16ToByte(fileBytes.length), 0, buffer, 0, 2);
		System.arraycopy(fileBytes, 0, buffer, 2, fileBytes.length);
		byte[] bufferCmd = generateDvrCmd(HudConfig.DvrCmdLib.RECORDER_PLAY_FILE_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * DVR 暂停文件
	 */
	public void dvrPauseFile() {
		byte[] bufferCmd = generateDvrCmd(HudConfig.DvrCmdLib.RECORDER_PAUSE_FILE_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * DVR跳转文件
	 * 
	 * @param timeSecond
	 */
	public void dvrJumpFile(int timeSecond) {
		// The jump position in seconds is the whole payload, as two bytes.
		byte[] buffer = ServiceMath.Int16ToByte(timeSecond);
		byte[] bufferCmd = generateDvrCmd(HudConfig.DvrCmdLib.RECORDER_PLAY_LOCATE_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * DVR停止播放文件
	 */
	public void dvrStopFile() {
		byte[] bufferCmd = generateDvrCmd(HudConfig.DvrCmdLib.RECORDER_STOP_PLAY_FILE_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * @param cmdLib
	 * @param contents
	 * @return
	 */
	private byte[] generateDvrCmd(HudConfig.DvrCmdLib cmdLib, byte[] contents) {
		return generateBtCmd(contents, cmdLib.getType(), cmdLib.getSender(), cmdLib.getReceiver(), cmdLib.getCmd());
	}

	/**
	 * ADAS请求命令
	 */

	/**
	 * 获取ADAS开关
	 */
	public void AdasGetSwitch() {
		byte[] bufferCmd = generateAdasCmd(HudConfig.AdasCmdLib.GET_ADAS_SWITCH_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * ADAS开关
	 */
	public void AdasSwitch(boolean sw) {
		byte[] buffer;
		if (sw) {
			buffer = new byte[] { 1 };
		} else {
			buffer = new byte[] { 0 };
		}
		byte[] bufferCmd = generateAdasCmd(HudConfig.AdasCmdLib.SET_ADAS_SWITCH_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 获取ADAS语音播报开关
	 */
	public void AdasVoiceGetSwitch() {
		byte[] bufferCmd = generateAdasCmd(HudConfig.AdasCmdLib.GET_ADAS_VOICE_SWITCH_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * ADAS语音播报开关
	 */
	public void AdasVoiceSwitch(boolean sw) {
		byte[] buffer;
		if (sw) {
			buffer = new byte[] { 1 };
		} else {
			buffer = new byte[] { 0 };
		}
		byte[] bufferCmd = generateAdasCmd(HudConfig.AdasCmdLib.SET_ADAS_VOICE_SWITCH_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 获取演示开关
	 */
	public void AdasDemoGetSwitch() {
		// This request is built with the Combiner command set, not the ADAS one; the
		// ADAS_DEMO_SWITCH_HIND case that handles the demo switch reply is in parseCombinerSppCmd.
		byte[] bufferCmd = generateCombinerCmd(HudConfig.CombinerCmdLib.GET_DEMO_SWITCH_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 演示开关
	 */
	public void AdasDemoSwitch(boolean sw) {
		byte[] buffer;
		if (sw) {
			buffer = new byte[] { 1 };
		} else {
			buffer = new byte[] { 0 };
		}
		byte[] bufferCmd = generateCombinerCmd(HudConfig.CombinerCmdLib.SET_DEMO_SWITCH_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * @param cmdLib
	 * @param contents
	 * @return
	 */
	private byte[] generateAdasCmd(HudConfig.AdasCmdLib cmdLib, byte[] contents) {
		return generateBtCmd(contents, cmdLib.getType(), cmdLib.getSender(), cmdLib.getReceiver(), cmdLib.getCmd());
	}

	/**
	 * 雷达指令
	 */

	/**
	 * 获取雷达开关状态
	 */
	public void RadarGetSwitch() {
		byte[] bufferCmd = generateRadarCmd(HudConfig.RadarCmdLib.GET_SPEED_RADAR_SWITCH_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 雷达开关设置
	 */
	public void RadarSwitch(boolean sw) {
		byte[] buffer;
		if (sw) {
			buffer = new byte[] { 1 };
		} else {
			buffer = new byte[] { 0 };
		}
		byte[] bufferCmd = generateRadarCmd(HudConfig.RadarCmdLib.SET_SPEED_RADAR_SWITCH_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	private byte[] generateRadarCmd(HudConfig.RadarCmdLib cmdLib, byte[] contents) {
		return generateBtCmd(contents, cmdLib.getType(), cmdLib.getSender(), cmdLib.getReceiver(), cmdLib.getCmd());
	}

	/**
	 * HUD内置导航蓝牙命令
	 */

	/**
	 * 内置导航开关
	 * 
	 * @param sw
	 */
	public void InnerNaviSwitch(boolean sw) {
		byte[] buffer;
		if (sw) {
			buffer = new byte[] { 1 };
		} else {
			buffer = new byte[] { 0 };
		}
		// generateInnerNaviCmd does the same as generateHudCmd, so this frame uses the HUD command
		// set.
		byte[] bufferCmd = generateInnerNaviCmd(HudConfig.HudCmdLib.SET_HUD_NAVI_SWITCH_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * @param cmdLib
	 * @param contents
	 * @return
	 */
	private byte[] generateInnerNaviCmd(HudConfig.HudCmdLib cmdLib, byte[] contents) {
		return generateBtCmd(contents, cmdLib.getType(), cmdLib.getSender(), cmdLib.getReceiver(), cmdLib.getCmd());
	}

	/**
	 * 胎压设置及获取
	 */

	/**
	 * 获取胎压信息
	 */
	public void tpmsGetInfo() {
		byte bufferCmd[] = generateTpmsCmd(HudConfig.TpmsCmdLib.GET_TPMS_INFO_REQ, null);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * 设置胎压更换位置
	 * 
	 * @param change
	 */
	public void tpmsSetTireChange(byte change) {
		byte[] buffer = { change };
		// The tire change code is sent as a single byte.
		byte[] bufferCmd = generateTpmsCmd(HudConfig.TpmsCmdLib.SET_TPMS_TIRE_CHANGE_REQ, buffer);
		sendData(bufferCmd, 0, bufferCmd.length);
	}

	/**
	 * @param cmdLib
	 * @param contents
	 * @return
	 */
	private byte[] generateTpmsCmd(HudConfig.TpmsCmdLib cmdLib, byte[] contents) {
		return generateBtCmd(contents, cmdLib.getType(), cmdLib.getSender(), cmdLib.getReceiver(), cmdLib.getCmd());
	}

	/**
	 * 空实现
	 */
	public void NaviSetting() {
		// Does nothing.
		return;
	}

	/**
	 * @category 普通方式发送蓝牙指令，未收到应答时会进行重复发送。
	 * @param bufferCmd
	 *            需要发送的蓝牙指令
	 * @param idLen
	 *            未使用
	 * @param infoLen
	 *            未使用
	 */
	public void sendData(byte[] bufferCmd, int idLen, int infoLen) {
		// Only adds the frame to the end of the queue; processSppSendList sends it on a later
		// call.
		inputSendArrayList(bufferCmd);
	}

	/**
	 * @category 优先方式发送蓝牙指令，插入发送队列头部。
	 * @param bufferCmd
	 *            需要发送的蓝牙指令
	 * @param idLen
	 *            未使用
	 * @param infoLen
	 *            未使用
	 */
	private void sendPriorityData(byte[] bufferCmd, int idLen, int infoLen) {
		// Puts the frame at the head of the queue, ahead of anything waiting, including a frame
		// still awaiting its ACK.
		inputPrioritySendArrayList(bufferCmd);
	}

	/**
	 * 发送SPP命令封装
	 * 
	 * @param contents
	 * @param type
	 * @param sender
	 * @param receiver
	 * @param cmd
	 * @return
	 */
	private byte[] generateBtCmd(byte[] contents, byte type, byte sender, byte receiver, int cmd) {
		int cmdLen;

		// cmdLen is 7 bytes (sequence, type, sender, receiver, two opcode bytes, checksum) plus
		// the payload; the frame adds 4 more bytes for sync and length. Example: a 2-byte payload
		// gives cmdLen 9 and a 13-byte frame with the checksum at index 12.
		cmdLen = FIXED_LENGTH;
		if (contents != null) {
			cmdLen += contents.length;
		}

		byte[] sendCmdBuff = new byte[cmdLen + 4];

		// SYNC
		sendCmdBuff[SYNC_H_BYTE] = MOBILE_2_HUD_SYNC_H;
		sendCmdBuff[SYNC_L_BYTE] = MOBILE_2_HUD_SYNC_L;

		// Length
		byte[] lenBuff = ServiceMath.Int16ToByte(cmdLen);
		sendCmdBuff[LEN_H_BYTE] = lenBuff[0];
		sendCmdBuff[LEN_L_BYTE] = lenBuff[1];

		// seq
		mSendSeq++;
		// The static counter runs 1 to 126 and then wraps to 0, so a sequence byte is never 0x7f
		// or negative.
		if (mSendSeq >= 0x7f) {
			mSendSeq = 0;
		}
		sendCmdBuff[SEQ_BYTE] = mSendSeq;

		// Type
		sendCmdBuff[TYPE_BYTE] = type;

		// Sender
		sendCmdBuff[SENDER_BYTE] = sender;

		// Receiver
		sendCmdBuff[RECEIVER_BYTE] = receiver;

		// CMD
		byte[] cmdBuff = ServiceMath.Int16ToByte(cmd);
		sendCmdBuff[OPCODE_H_BYTE] = cmdBuff[0];
		sendCmdBuff[OPCODE_L_BYTE] = cmdBuff[1];

		// DATA
		if (contents != null) {
			System.arraycopy(contents, 0, sendCmdBuff, DATA_S_BYTE, contents.length);
		}

		// checksum
		sendCmdBuff[cmdLen + 3] = checkSum(sendCmdBuff, 2, sendCmdBuff.length);
		return sendCmdBuff;
	}

	/**
	 * 累加和校验码
	 * 
	 * @param byteArray
	 * @param start
	 * @param len
	 * @return
	 */
	private byte checkSum(byte[] byteArray, int start, int len) {
		// len is an end index, not a count. The sum wraps in byte arithmetic, so 0x80 plus 0x90
		// gives 0x10.
		byte checkSum = 0;
		for (int i = start; i < len; i++)
			checkSum += byteArray[i];
		return checkSum;
	}

	/**
	 * 往发送队列中添加命令
	 * 
	 * @param array
	 */
	private void inputSendArrayList(byte[] array) {
		synchronized (mSendLock) {
			sendSppList.add(array);
		}
	}

	/**
	 * 往发送队列中添加优先命令
	 * 
	 * @param array
	 */
	private void inputPrioritySendArrayList(byte[] array) {
		synchronized (mSendLock) {
			// SPP_REV_STATE_IDLE is 0, so the frame becomes the new head of the list.
			sendSppList.add(SPP_REV_STATE_IDLE, array);
		}
	}

	/**
	 * 获取发送队列中的命令
	 * 
	 * @return
	 */
	private byte[] outputSendArrayList() {
		synchronized (mSendLock) {
			byte[] temp;
			// Drop rule: the head went out first with mResend 0, again with 1, a third time with
			// 2. When the timeout runs out once more, it is removed here and the new head is
			// handled in the same call.
			if (mResend >= 2 && !sendSppList.isEmpty() && sendSppList.get(0) != null
					&& sendSppList.get(0)[SEQ_BYTE] == mLastSeq) {
				LogUtils.i("Resend Cmd Timeout");
				mResend = 0;
				sendSppList.remove(0);
			}
			if (sendSppList.isEmpty()) {
				temp = null;
			} else {
				temp = sendSppList.get(0);
				if (temp == null) {
					// A null entry is removed and nothing is sent on this call.
					sendSppList.remove(0);
					temp = null;
				} else {
					int cmdId = ServiceMath.ByteToInt16(temp[OPCODE_H_BYTE], temp[OPCODE_L_BYTE]);

					// ACK frames and the navigation range are removed as they are taken, and the
					// countdown stays 0, so the next call sends the next frame at once.
					if (cmdId == SPP_ACK_CMD || (cmdId >= NAVI_SEND_CMD_START && cmdId <= NAVI_SEND_CMD_END)) {
						sendSppList.remove(0);
						sendTimeCnt = 0;
					} else {
						// Frames that need an ACK stay at the head and start the countdown. Taking
						// the same sequence byte again counts as a resend, and a new one restarts
						// the count.
						sendTimeCnt = CMD_TIME_OUT;
						if (mLastSeq == temp[SEQ_BYTE]) {
							mResend++;
						} else {
							mLastSeq = temp[SEQ_BYTE];
							mResend = 0;
						}
					}
				}
			}

			return temp;
		}
	}

	/**
	 * 发送队列中的SPP指令定时处理
	 */
	public void processSppSendList() {

		// Each call while the countdown runs only decrements it; with CMD_TIME_OUT at 200, a frame
		// awaiting an ACK is sent again after 200 skipped calls.
		if (sendTimeCnt > 0) {
			sendTimeCnt--;
			return;
		}

		// At most one frame is sent per call.
		if (!sendSppList.isEmpty()) {
			byte[] cmdBuff = outputSendArrayList();
			if (cmdBuff != null) {
				// 发送SPP命令
				mUtils.SendCommand(cmdBuff, 0, cmdBuff.length);
			} else {
				LogUtils.i("processSppSendList cmdBuff == null");
			}
		}
	}

	/**
	 * 蓝牙数据接收
	 * 
	 * @param buffer
	 * @param size
	 */
	public void onDataPreprocess(byte[] buffer, int size) {
		// The state and partial frame live in fields, so a frame split across several reads is put
		// back together across calls.
		for (int i = 0; i < size; i++) {
			switch (mSppRevState) {
			case SPP_REV_STATE_SYNC_H:
				if (buffer[i] == HUD_2_MOBILE_SYNC_H) {
					mSppRevState = SPP_REV_STATE_SYNC_L;
					// Bytes before a first sync byte are thrown away.
					mRevSppBuffer[mRevSppDataLen] = buffer[i];
					mRevSppDataLen++;
				}
				break;

			case SPP_REV_STATE_SYNC_L:
				if (buffer[i] == HUD_2_MOBILE_SYNC_L) {
					mSppRevState = SPP_REV_STATE_LEN_H;
					mRevSppBuffer[mRevSppDataLen] = buffer[i];
					mRevSppDataLen++;
				} else {
					// A wrong second sync byte throws away the progress so far, and that byte is
					// not checked as a new first sync byte.
					mSppRevState = SPP_REV_STATE_SYNC_H;
					mRevSppDataLen = 0;
				}
				break;

			case SPP_REV_STATE_LEN_H:
				mSppRevState = SPP_REV_STATE_LEN_L;
				mDataLenH = buffer[i];
				// The checksum starts with the length bytes, matching the span generateBtCmd sums
				// on the sending side.
				mCheckSum += buffer[i];
				mRevSppBuffer[mRevSppDataLen] = buffer[i];
				mRevSppDataLen++;
				break;

			case SPP_REV_STATE_LEN_L:
				mSppRevState = SPP_REV_STATE_SEQ;
				mDataLenL = buffer[i];
				mDataLen = ServiceMath.ByteToInt16(mDataLenH, mDataLenL);
				mCheckSum += buffer[i];
				mRevSppBuffer[mRevSppDataLen] = buffer[i];
				mRevSppDataLen++;
				// Four bytes are stored at this point, so an upper limit of 1020 keeps the whole
				// frame inside the 1024-byte buffer. The lower limit of 7 makes sure the countdown
				// reaches 0 at the checksum byte and cannot pass below zero.
				if (mDataLen < FIXED_LENGTH || mDataLen > mRevSppBuffer.length - mRevSppDataLen) {
					LogUtils.i("Length Error : " + mDataLen);
					mRevSppDataLen = 0;
					mCheckSum = 0;
					mDataLen = 0;
					mSppRevState = SPP_REV_STATE_SYNC_H;
				}
				break;

			case SPP_REV_STATE_SEQ:
				mSppRevState = SPP_REV_STATE_TYPE;
				// Each header byte from sequence to opcode takes one off mDataLen; six of them
				// leave payload length plus one for the checksum.
				mDataLen--;
				mRevSeq = (byte) buffer[i];
				mCheckSum += buffer[i];
				mRevSppBuffer[mRevSppDataLen] = buffer[i];
				mRevSppDataLen++;
				break;

			case SPP_REV_STATE_TYPE:
				mSppRevState = SPP_REV_STATE_SENDER;
				mDataLen--;
				mCmdType = (byte) buffer[i];
				mCheckSum += buffer[i];
				mRevSppBuffer[mRevSppDataLen] = buffer[i];
				mRevSppDataLen++;
				break;

			case SPP_REV_STATE_SENDER:
				mSppRevState = SPP_REV_STATE_RECEIVER;
				mDataLen--;
				mCheckSum += buffer[i];
				mRevSppBuffer[mRevSppDataLen] = buffer[i];
				mRevSppDataLen++;
				break;

			case SPP_REV_STATE_RECEIVER:
				mSppRevState = SPP_REV_STATE_CMD_H;
				mDataLen--;
				mCheckSum += buffer[i];
				mRevSppBuffer[mRevSppDataLen] = buffer[i];
				mRevSppDataLen++;
				break;

			case SPP_REV_STATE_CMD_H:
				mSppRevState = SPP_REV_STATE_CMD_L;
				mReceiveCmdH = buffer[i];
				mDataLen--;
				mCheckSum += buffer[i];
				mRevSppBuffer[mRevSppDataLen] = buffer[i];
				mRevSppDataLen++;
				break;

			case SPP_REV_STATE_CMD_L:
				mSppRevState = SPP_REV_STATE_DATA;
				mReceiveCmdL = buffer[i];
				mReceiveCmd = ServiceMath.ByteToInt16(mReceiveCmdH, mReceiveCmdL);
				mDataLen--;
				mCheckSum += buffer[i];
				mRevSppBuffer[mRevSppDataLen] = buffer[i];
				mRevSppDataLen++;
				break;

			case SPP_REV_STATE_DATA:
				mSppRevState = SPP_REV_STATE_DATA;
				mDataLen--;
				mRevSppBuffer[mRevSppDataLen] = buffer[i];
				mRevSppDataLen++;
				// When the count reaches 0, this byte is the received checksum, so it is compared
				// and not added in. Example: a 1-byte payload gives length 8, leaving 2 after the
				// header, so the payload byte brings it to 1 and the next byte is the checksum.
				if (mDataLen == 0) {
					if (mCheckSum == (byte) buffer[i]) {
						if (mReceiveCmd != SPP_ACK_CMD) {
							// 过滤掉接收应答的指令响应,否则蓝牙会不断地发送接收应答
							sendSppAck(mCmdType, mRevSeq);
							// The frame is copied out because mRevSppBuffer is reused for the next
							// frame.
							byte[] cmd = new byte[mRevSppDataLen];
							System.arraycopy(mRevSppBuffer, 0, cmd, 0, mRevSppDataLen);
							inputRevArrayList(cmd);
						} else {
							// The payload byte at index 10 is the sequence number the HUD is
							// acknowledging.
							receiveHudAck(mRevSppBuffer[DATA_S_BYTE]);
						}
					} else {
						// A frame with a bad checksum gets no ACK, so the sender can send it
						// again.
						LogUtils.i("CheckSum Error");
					}
					// The reset happens whether the checksum matched or not, so the next byte is
					// checked as a new first sync byte.
					mRevSppDataLen = 0;
					mCheckSum = 0;
					mSppRevState = SPP_REV_STATE_SYNC_H;
					mRevSeq = 0;
					mCmdType = 0;
					mReceiveCmd = 0;
				} else {
					// Payload bytes count toward the checksum; only the final byte is excluded.
					mCheckSum += buffer[i];
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 往接收队列中添加命令
	 * 
	 * @param array
	 */
	private void inputRevArrayList(byte[] array) {
		synchronized (mRevLock) {
			// Received frames pile up here until processSppRevList takes them.
			revSppList.add(array);
		}
	}

	/**
	 * 从接收队列中获取命令
	 */
	private byte[] outputRevArrayList() {
		byte[] temp;
		synchronized (mRevLock) {
			if (revSppList.isEmpty()) {
				temp = null;
			} else {
				// Takes the oldest frame first, in arrival order.
				temp = revSppList.get(0);
				revSppList.remove(0);
			}

			return temp;
		}

	}

	/**
	 * 手机侧接收队列数据处理
	 */
	public void processSppRevList() {
		// Handles at most one frame per call; null frames are skipped in parseSppCmd.
		if (!revSppList.isEmpty()) {
			parseSppCmd(outputRevArrayList());
		}
	}

	/**
	 * 蓝牙SPP命令解析 - 入口函数
	 * 
	 * @param buff
	 */
	private void parseSppCmd(byte[] buff) {
		if (buff == null)
			return;

		// The type byte picks the module parser; values outside 0x00 to 0x07 are ignored.
		byte cmdType = buff[TYPE_BYTE];
		switch (cmdType) {
		case 0x00:
			LogUtils.i("HUD Cmd");
			parseHudSppCmd(buff);
			break;

		case 0x01:
			LogUtils.i("OBD Cmd");
			parseObdSppCmd(buff);
			break;

		case 0x02:
			LogUtils.i("Combiner Cmd");
			parseCombinerSppCmd(buff);
			break;

		case 0x03:
			LogUtils.i("I Dirver Cmd");
			parseIdriverSppCmd(buff);
			break;

		case 0x04:
			LogUtils.i("DVR Cmd");
			parseDvrSppCmd(buff);
			break;

		case 0x05:
			LogUtils.i("ADAS Cmd");
			parseAdasSppCmd(buff);
			break;

		case 0x06:
			LogUtils.i("Radar Cmd");
			parseRadarSppCmd(buff);
			break;

		case 0x07:
			LogUtils.i("TPMS Cmd");
			parseTpmsSppCmd(buff);
			break;

		default:
		}
	}

	/**
	 * 蓝牙SPP命令解析 - HUD命令解析
	 */
	private void parseHudSppCmd(byte[] buff) {
		// 判断缓冲区是否存在数据，空数据无法执行
		if (buff == null) {
			return;
		}
		// 通过命令的cmdID字段执行不同的解析
		int cmdID = ServiceMath.ByteToInt16(buff[OPCODE_H_BYTE], buff[OPCODE_L_BYTE]);
		// An opcode with no match in the enum stays VALID_COMMAND, which has no case below, so the
		// frame is ignored.
		HudConfig.HudCmdLib mHudCmdLib = HudConfig.HudCmdLib.VALID_COMMAND;
		for (HudConfig.HudCmdLib lib : HudConfig.HudCmdLib.values()) {
			if (cmdID == lib.getCmd()) {
				mHudCmdLib = lib;
				break;
			}
		}
		switch (mHudCmdLib) {
		case HUD_VERSION_HIND:
			// The version length is read as a signed byte from index 10, and the text starts at
			// 11.
			int versionLen = buff[DATA_S_BYTE];
			String strHudVersion = ServiceMath.UTF8Bytes2String(buff, DATA_S_BYTE + 1, versionLen);
			LogUtils.i("Hud Version : " + strHudVersion);
			Intent versionIntent = new Intent();
			versionIntent.putExtra("Version", strHudVersion);
			postMsg(Constant.MSG_HUD_VERSION, versionIntent);
			break;
		case SWITCH_INFORMATION_HIND:
			// The two payload bytes are joined into one 16-bit value.
			int deviceState = ServiceMath.ByteToInt16(buff[DATA_S_BYTE], buff[DATA_S_BYTE + 1]);
			LogUtils.i("device state : " + deviceState);
			Intent swDeviceIntent = new Intent();
			swDeviceIntent.putExtra("DeviceSW", deviceState);
			postMsg(Constant.MSG_HUD_DEVICE_SWITCH, swDeviceIntent);
			break;

		case HUD_NAVI_SWITCH_HIND:
			byte naviState = buff[DATA_S_BYTE];
			LogUtils.i("Navi State : " + naviState);
			Intent swNaviIntent = new Intent();
			swNaviIntent.putExtra("NaviSW", naviState);
			postMsg(Constant.MSG_HUD_NAVI_SWITCH, swNaviIntent);
			break;

		case BTPHONE_SWITCH_HIND:
			byte btPhone = buff[DATA_S_BYTE];
			LogUtils.i("BT Phone : " + btPhone);
			Intent swBTPhoneIntent = new Intent();
			swBTPhoneIntent.putExtra("BTPhoneSW", btPhone);
			postMsg(Constant.MSG_HUD_BT_PHONE_SWITCH, swBTPhoneIntent);
			break;

		case FM_SWITCH_HIND:
			byte fmSwitch = buff[DATA_S_BYTE];
			LogUtils.i("FM Switch : " + fmSwitch);
			Intent swFMIntent = new Intent();
			swFMIntent.putExtra("FMSW", fmSwitch);
			postMsg(Constant.MSG_HUD_FM_SWITCH, swFMIntent);
			break;

		case FM_FREQUENCY_HIND:
			LogUtils.i("fm frequency : " + ServiceMath.bytes2HexString(buff));
			// A fixed 12 bytes are copied from the payload, so the frame must carry at least that
			// many.
			byte[] frequency = new byte[12];
			System.arraycopy(buff, DATA_S_BYTE, frequency, 0, 12);
			Intent fmFrequency = new Intent();
			fmFrequency.putExtra("frequency", frequency);
			postMsg(Constant.MSG_HUD_FM_FREQUENCY, fmFrequency);
			break;

		case FM_FREQUENCY_CURRENT_HIND:
			LogUtils.i("fm current frequency : " + ServiceMath.bytes2HexString(buff));
			byte curIndex = buff[DATA_S_BYTE];
			Intent currentFre = new Intent();
			currentFre.putExtra("curFre", curIndex);
			postMsg(Constant.MSG_HUD_FM_FREQUENCY_CURRENT, currentFre);
			break;

		case BRIGHTNESS_HIND:
			byte bright = buff[DATA_S_BYTE];
			LogUtils.i("Brightness : " + bright);
			Intent brightIntent = new Intent();
			brightIntent.putExtra("Bright", bright);
			postMsg(Constant.MSG_HUD_BRIGHTNESS, brightIntent);
			break;

		case HUD_VOLUME_HIND:
			byte volume = buff[DATA_S_BYTE];
			LogUtils.i("HUD Volume : " + volume);
			Intent volumeIntent = new Intent();
			volumeIntent.putExtra("Volume", volume);
			postMsg(Constant.MSG_HUD_VOLUME, volumeIntent);
			break;

		case SPEED_COMPENSATION_HIND:
			LogUtils.i("Speed Compensation");
			byte[] compensation = new byte[6];
			// A fixed 6 bytes of payload are copied into the message.
			System.arraycopy(buff, DATA_S_BYTE, compensation, 0, 6);
			Intent compIntent = new Intent();
			compIntent.putExtra("Compensation", compensation);
			postMsg(Constant.MSG_HUD_SPEED_COMPENSATION, compIntent);
			break;

		case SIMULATE_NAVI_HIND:
			LogUtils.i("simulate navi");
			byte simulate = buff[DATA_S_BYTE];
			Intent simIntent = new Intent();
			simIntent.putExtra("SIMULATE", simulate);
			postMsg(Constant.MSG_HUD_SIMULATE_SWITCH, simIntent);
			break;

		case NAVI_START_HIND:
			LogUtils.i("navi start");
			byte navi = buff[DATA_S_BYTE];
			Intent naviIntent = new Intent();
			naviIntent.putExtra("navi_start", navi);
			postMsg(Constant.MSG_HUD_NAVI_START, naviIntent);
			break;

		case KLD_NAVI_AUTHENTICATION_HIND:
			// A zero flag posts nothing. Otherwise three fixed 32-byte text fields follow at
			// indexes 11, 43 and 75, so the frame must reach index 106.
			final int valid = buff[DATA_S_BYTE];
			LogUtils.i("kld navi authentication valid = " + valid);
			if (valid != 0) {
				int sDevice = DATA_S_BYTE + 1;
				int eDevice = 0;
				String deviceID = null;
				// Each field is cut after its last nonzero byte. Example: "AB" followed by zeros
				// sets eDevice to 12, and the increment gives 13, so the length is 2; zeros inside
				// the text are kept.
				for (int i = sDevice; i < sDevice + 32; i++) {
					if (buff[i] != 0) {
						eDevice = i;
					}
				}
				eDevice++;
				LogUtils.i("Device Start : " + sDevice + " End : " + eDevice);
				// A field of all zeros leaves the end at 0 + 1, which is not past the start, so
				// its extra is null.
				if (eDevice > sDevice) {
					deviceID = ServiceMath.UTF8Bytes2String(buff, sDevice, eDevice - sDevice);
				}

				int sLicense = DATA_S_BYTE + 33;
				int eLicense = 0;
				String licenseID = null;
				for (int i = sLicense; i < sLicense + 32; i++) {
					if (buff[i] != 0) {
						eLicense = i;
					}
				}
				eLicense++;
				LogUtils.i("License Start : " + sLicense + " End : " + eLicense);
				if (eLicense > sLicense) {
					licenseID = ServiceMath.UTF8Bytes2String(buff, sLicense, eLicense - sLicense);
				}

				int sProgram = DATA_S_BYTE + 65;
				int eProgram = 0;
				String programVersion = null;
				for (int i = sProgram; i < sProgram + 32; i++) {
					if (buff[i] != 0) {
						eProgram = i;
					}
				}
				eProgram++;
				LogUtils.i("Program Start : " + sProgram + " End : " + eProgram);
				if (eProgram > sProgram) {
					programVersion = ServiceMath.UTF8Bytes2String(buff, sProgram, eProgram - sProgram);
				}

				Intent authIntent = new Intent();
				authIntent.putExtra("device_id", deviceID);
				authIntent.putExtra("license_id", licenseID);
				authIntent.putExtra("program_version", programVersion);
				postMsg(Constant.MSG_HUD_KLD_NAVI_AUTHENTICATION, authIntent);
			}
			break;

		case DVR_VERSION_HIND:
			// Same layout as the HUD version: length byte at 10, text from 11.
			int len = buff[DATA_S_BYTE];
			String dvrVersion = ServiceMath.UTF8Bytes2String(buff, DATA_S_BYTE + 1, len);
			LogUtils.i("DVr Version : " + dvrVersion);
			Intent dvrIntent = new Intent();
			dvrIntent.putExtra("dvr_version", dvrVersion);
			postMsg(Constant.MSG_DVR_VERSION, dvrIntent);
			break;

		default:
		}
	}

	/**
	 * 蓝牙SPP命令解析 - OBD命令解析
	 */
	private void parseObdSppCmd(byte[] buff) {
		if (buff == null)
			return;

		// Indexes 8 and 9 are the opcode bytes, the same as OPCODE_H_BYTE and OPCODE_L_BYTE.
		int cmdID = ServiceMath.ByteToInt16(buff[8], buff[9]);
		HudConfig.ObdCmdLib mObdCmdLib = HudConfig.ObdCmdLib.VALID_COMMAND;
		for (HudConfig.ObdCmdLib lib : HudConfig.ObdCmdLib.values()) {
			if (cmdID == lib.getCmd()) {
				mObdCmdLib = lib;
				break;
			}
		}

		switch (mObdCmdLib) {
		case OBD_VERSION_HIND:
			int lenVersion = buff[DATA_S_BYTE];
			String obdVersion = ServiceMath.UTF8Bytes2String(buff, DATA_S_BYTE + 1, lenVersion);
			LogUtils.i("OBD Version : " + obdVersion);
			Intent versionIntent = new Intent();
			versionIntent.putExtra("Version", obdVersion);
			postMsg(Constant.MSG_OBD_VERSION, versionIntent);
			break;

		case CARSET_HIND:
			// The car id takes two bytes, the name length is at index 12, and the name starts at
			// 13.
			int id = ServiceMath.ByteToInt16(buff[DATA_S_BYTE], buff[DATA_S_BYTE + 1]);
			int len = buff[DATA_S_BYTE + 2];
			String strCar = ServiceMath.UTF8Bytes2String(buff, DATA_S_BYTE + 3, len);
			LogUtils.i("ID : " + id + " Name : " + strCar);
			obdCarSet(id, strCar);
			break;

		case OBD_VOLT_HIND:
			// Tenths of a volt: a raw 125 becomes 12.5. The value is only logged and no message is
			// posted.
			float vol = ServiceMath.ByteToInt16(buff[DATA_S_BYTE], buff[DATA_S_BYTE + 1]) / 10.0f;
			LogUtils.i("Vol : " + vol);
			break;

		case OBD_DTC_HIND:
			int dtc = ServiceMath.ByteToInt16(buff[DATA_S_BYTE], buff[DATA_S_BYTE + 1]);
			int decLen = buff[DATA_S_BYTE + 2];
			// The description text is decoded with the platform default charset, from the length
			// given at index 12.
			String decDTC = new String(buff, DATA_S_BYTE + 3, decLen);
			LogUtils.i("DTC : " + dtc + " Dec : " + decDTC);
			break;

		// This case and the ones below it only write to the log and post nothing.
		case OBD_DTC_END_HIND:
			LogUtils.i("DTC End");
			break;

		case OBD_TROTTLEPER_HIND:
			int trottleper = ServiceMath.ByteToInt16(buff[DATA_S_BYTE], buff[DATA_S_BYTE + 1]);
			LogUtils.i("Trottleper : " + trottleper);
			break;

		case OBD_TEMPERATURE_HIND:
			int temp = buff[DATA_S_BYTE];
			LogUtils.i("TEMP : " + temp);
			break;

		case OBD_UPGRADE_FILE_CHECK_HIND:
			byte check = buff[DATA_S_BYTE];
			LogUtils.i("File Check : " + check);
			break;

		case OBD_UPGRADE_PERCENT_HIND:
			byte percent = buff[DATA_S_BYTE];
			LogUtils.i("Upgrade Percent : " + percent);
			break;

		case OBD_UPGRADE_COMPLETE_HIND:
			byte result = buff[DATA_S_BYTE];
			LogUtils.i("Upgrade Complete : " + result);
			break;

		default:

		}

	}

	/**
	 * OBD设置返回的车名称和ID
	 * 
	 * @param id
	 * @param title
	 */
	private void obdCarSet(int id, String title) {
		Intent intent = new Intent();
		// The id and name travel as Bundle extras "ID" and "Name" inside the posted Intent.
		Bundle bundle = new Bundle();
		bundle.putInt("ID", id);
		bundle.putString("Name", title);
		intent.putExtras(bundle);
		postMsg(Constant.MSG_OBD_CAR_SET, intent);
	}

	/**
	 * 蓝牙SPP命令解析 - Combiner命令解析
	 */
	private void parseCombinerSppCmd(byte[] buff) {
		if (buff == null)
			return;

		int cmdID = ServiceMath.ByteToInt16(buff[8], buff[9]);
		HudConfig.CombinerCmdLib mCombinerCmdLib = HudConfig.CombinerCmdLib.VALID_COMMAND;
		for (HudConfig.CombinerCmdLib lib : HudConfig.CombinerCmdLib.values()) {
			if (cmdID == lib.getCmd()) {
				mCombinerCmdLib = lib;
				break;
			}
		}

		switch (mCombinerCmdLib) {

		case HUD_MODEL_HIND:
			// 返回抬头显示的型号
			final int type = buff[DATA_S_BYTE];
			LogUtils.i("type = " + type);
			switch (type) {
			case 0:
				AppPref.setStringValue("hud_model", "H6");
				break;

			case 1:
				AppPref.setStringValue("hud_model", "H6S");
				break;

			default:
				AppPref.setStringValue("hud_model", "H6");
				break;
			}
			break;

		case COMBINER_HIND:
			int lenVersion = buff[DATA_S_BYTE];
			// One byte fewer than the stated length is decoded: a length of 6 takes the five bytes
			// at 11 to 15.
			String strCombinerVersion = new String(buff, DATA_S_BYTE + 1, lenVersion - 1);
			LogUtils.i("Combiner Version : " + strCombinerVersion);
			Intent combVerIntent = new Intent();
			combVerIntent.putExtra("Version", strCombinerVersion);
			postMsg(Constant.MSG_COMBINER_VERSION, combVerIntent);
			break;

		case COMBINER_UPGRADE_BOOTLOADER_HIND:
			// These upgrade steps post a message with no Intent attached.
			postMsg(Constant.MSG_COMBINER_ENTER_BOOTLOADER);
			break;

		case COMBINER_UPGRADE_READY_HIND:
			postMsg(Constant.MSG_COMBINER_UPGRADE_READY);
			break;

		case COMBINER_UPGRADE_DATA_HIND:
			byte upgradeCmdResult = buff[DATA_S_BYTE];
			LogUtils.i("Upgrade cmd result : " + upgradeCmdResult);
			Intent cmdResultIntent = new Intent();
			cmdResultIntent.putExtra("Result", upgradeCmdResult);
			postMsg(Constant.MSG_COMBINER_UPGRADE_DATA_HIND, cmdResultIntent);
			break;

		case COMBINER_UPGRADE_COMPLETE_HIND:
			// Combiner 升级结束返回
			byte status = buff[DATA_S_BYTE];
			LogUtils.i("Upgrade Success : " + status);
			Intent statusIntent = new Intent();
			statusIntent.putExtra("Complete", status);
			postMsg(Constant.MSG_COMBINER_UPGRADE_FINISHED, statusIntent);
			break;

		case ADAS_DEMO_SWITCH_HIND:
			// 获取ADAS演示开关
			byte demo = buff[DATA_S_BYTE];
			LogUtils.i("combiner demo switch : " + demo);
			Intent demoIntent = new Intent();
			demoIntent.putExtra("ADASDEMO", demo);
			postMsg(Constant.MSG_COMBINER_DEMO_SWITCH, demoIntent);
			break;
			
		case WHEEL_CONTROL:
			final byte ir = buff[DATA_S_BYTE];
			LogUtils.i("I Driver : " + ir);
			// Only code 0x04 posts a message; other wheel codes are only logged.
			if(ir == 0x04){
				postMsg(Constant.MSG_IDRIVER_VOICE_INPUT);
			}
			break;

		default:
		}

	}

	/**
	 * 蓝牙SPP命令解析 - IDriver命令解析
	 */
	private void parseIdriverSppCmd(byte[] buff) {
		// Frames of this type are not decoded at all, beyond a log line for null.
		if (buff == null) {
			LogUtils.i("Null I Drive Cmd");
		}
	}

	/*
	 * 蓝牙SPP命令解析 - DVR命令解析
	 */
	private void parseDvrSppCmd(byte[] buff) {
		if (buff == null) {
			return;
		}
		int cmdID = ServiceMath.ByteToInt16(buff[OPCODE_H_BYTE], buff[OPCODE_L_BYTE]);
		// Same opcode lookup as the other parsers; only the recorder switch reply is handled.
		HudConfig.DvrCmdLib mDvrCmdLib = HudConfig.DvrCmdLib.VALID_COMMAND;
		for (HudConfig.DvrCmdLib lib : HudConfig.DvrCmdLib.values()) {
			if (cmdID == lib.getCmd()) {
				mDvrCmdLib = lib;
				break;
			}
		}
		switch (mDvrCmdLib) {
		case RECORDER_SWITCH_HIND:
			byte dvrSwtitch = buff[DATA_S_BYTE];
			LogUtils.i("dvr switch : " + dvrSwtitch);
			Intent dvrIntent = new Intent();
			dvrIntent.putExtra("dvr_switch", dvrSwtitch);
			postMsg(Constant.MSG_DVR_SWITCH, dvrIntent);
			break;

		default:

		}

	}

	/*
	 * 蓝牙SPP命令解析 - ADAS命令解析
	 */
	private void parseAdasSppCmd(byte[] buff) {
		if (buff == null) {
			return;
		}
		int cmdID = ServiceMath.ByteToInt16(buff[OPCODE_H_BYTE], buff[OPCODE_L_BYTE]);
		// Unmatched ADAS opcodes fall to the empty default case.
		HudConfig.AdasCmdLib mAdasCmdLib = HudConfig.AdasCmdLib.VALID_COMMAND;
		for (HudConfig.AdasCmdLib lib : HudConfig.AdasCmdLib.values()) {
			if (cmdID == lib.getCmd()) {
				mAdasCmdLib = lib;
				break;
			}
		}
		switch (mAdasCmdLib) {
		case ADAS_SWITCH_HIND:
			byte sw = buff[DATA_S_BYTE];
			LogUtils.i("ADAS SW : " + sw);
			Intent swADASIntent = new Intent();
			swADASIntent.putExtra("ADASSW", sw);
			postMsg(Constant.MSG_ADAS_SWITCH, swADASIntent);
			break;

		case ADAS_VOICE_SWITCH_HIND:
			byte voice = buff[DATA_S_BYTE];
			LogUtils.i("ADAS voice switch : " + voice);
			Intent voiceADASIntent = new Intent();
			voiceADASIntent.putExtra("ADASVOICE", voice);
			postMsg(Constant.MSG_ADAS_VOICE_SWITCH, voiceADASIntent);
			break;

		default:
		}

	}

	/*
	 * 蓝牙SPP命令解析 - 测速雷达命令解析
	 */
	private void parseRadarSppCmd(byte[] buff) {
		if (buff == null) {
			return;
		}
		int cmdID = ServiceMath.ByteToInt16(buff[OPCODE_H_BYTE], buff[OPCODE_L_BYTE]);
		// Only the speed radar switch reply posts a message, under the extra key "RadaSW".
		HudConfig.RadarCmdLib mRadarCmdLib = HudConfig.RadarCmdLib.VALID_COMMAND;
		for (HudConfig.RadarCmdLib lib : HudConfig.RadarCmdLib.values()) {
			if (cmdID == lib.getCmd()) {
				mRadarCmdLib = lib;
				break;
			}
		}
		switch (mRadarCmdLib) {
		case SPEED_RADAR_SWITCH_HIND:
			byte swRadar = buff[DATA_S_BYTE];
			LogUtils.i("Radar SW : " + swRadar);
			Intent swRadarIntent = new Intent();
			swRadarIntent.putExtra("RadaSW", swRadar);
			postMsg(Constant.MSG_RADAR_SWITCH, swRadarIntent);
			break;

		default:

		}
	}

	/*
	 * 蓝牙SPP命令解析 - TPMS命令解析
	 */
	private void parseTpmsSppCmd(byte[] buff) {
		if (buff == null) {
			return;
		}
		int cmdID = ServiceMath.ByteToInt16(buff[OPCODE_H_BYTE], buff[OPCODE_L_BYTE]);
		HudConfig.TpmsCmdLib mTpmsCmdLib = HudConfig.TpmsCmdLib.VALID_COMMAND;
		for (HudConfig.TpmsCmdLib lib : HudConfig.TpmsCmdLib.values()) {
			if (cmdID == lib.getCmd()) {
				mTpmsCmdLib = lib;
				break;
			}
		}
		// TPMS opcodes are looked up, but no case handles them, so nothing is posted.
		switch (mTpmsCmdLib) {
		default:
		}
	}

	/**
	 * @category 通过EventBus发送消息，将蓝牙接收处理的数据通知出去
	 */
	private void postMsg(int whatMsg) {
		// A new Message is built, not taken from the pool, and EventBus hands it to subscribers of
		// Message, who read the event from what.
		Message msg = new Message();
		msg.what = whatMsg;
		EventBus.getDefault().post(msg);
	}

	private void postMsg(int whatMsg, Intent intent) {
		Message msg = new Message();
		msg.what = whatMsg;
		// The Intent rides in obj, carrying the decoded values as extras.
		msg.obj = intent;
		EventBus.getDefault().post(msg);
	}
}
