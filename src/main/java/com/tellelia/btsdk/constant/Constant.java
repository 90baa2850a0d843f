/*
 * Shared constants for the SDK. They cover Bluetooth service UUIDs, protocol scheme names, intent
 * action strings used for broadcasts, and key names for extras and stored values. Nothing here has
 * behavior. Each value only works if the sender and the receiver, or the writer and the reader,
 * use the same constant, so changing a string changes which receivers or lookups match it.
 */
package com.tellelia.btsdk.constant;

import java.util.UUID;

public class Constant {

    /**
     * CONNECT_UUID and SPP_UUID carry the same value, once parsed as a UUID object and once as
     * text, for callers that need either form; keep the two identical if either is edited.
     */
    public static final UUID CONNECT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    public static final String UUID_HFP_AG = "0000111F-0000-1000-8000-00805F9B34FB";
    public static final String UUID_PBAP_CLIENT = "0000112F-0000-1000-8000-00805F9B34FB";
    public static final String UUID_AUDIO_SOURCE = "0000110A-0000-1000-8000-00805F9B34FB";
    public static final String UUID_AVRCP_TARGET = "0000110C-0000-1000-8000-00805F9B34FB";

    public static final String PROTOCOL_SCHEME_TCP_OBEX = "tcpobex";
    public static final String PROTOCOL_SCHEME_RFCOMM = "btspp";
    public static final String PROTOCOL_SCHEME_L2CAP = "btl2cap";
    public static final String PROTOCOL_SCHEME_BT_OBEX = "btgoep";

    public static final int NAVI_TEXT_SIZE = 20;
    /**
     * Two request codes, 0x72 (114) and 0x73 (115); they must stay distinct so code comparing a
     * returned code can tell the two requests apart.
     */
    public static final int SERIES_REQUEST_CODE = 0x72;
    public static final int TYPE_REQUEST_CODE = 0x73;

    /**
     * These are key names, not values: renaming one stops reads of data that was stored or sent
     * under the old key.
     */
    public static final String CAR_ID = "id";
    public static final String CAR_TYPE = "type";
    public static final String CAR_SERIES = "series";

    public static final String BT_ADDRESS = "address";
    public static final String DEVICE_TYPE = "device";

    /**
     * This action uses the com.tellelia.demo namespace while most actions here use
     * com.tellelia.hud, so a receiver must register this exact string rather than a pattern of the
     * others.
     */
    public static final String CONECT_STATUS_CHANGED_ACTION = "com.tellelia.demo.connect.status.changed";
    public static final String CONECT_STATUS_CHANGED = "connect_status_changed";
    public static final String AUTO_CONNECT_FAIL_ACTION = "com.tellelia.hud.auto.connect.fail";

    public static final String BREAK = "break";
    public static final String CONNECT = "connect";
    public static final String ACTIVITY_TYPE = "activity";
    public static final String CONNECT_ACTION = "com.tellelia.hud.connect1";
    public static final String WIFI_BACK_ACTION = "com.tellelia.hud.WifiActivity.back";
    public static final String READ_THREAD_ACTION = "com.tellelia.hud.read.thread";
    public static final String HOME_ACTION = "com.tellelia.hud.notificationservice.home";
    public static final String SHOW_ACTION = "com.tellelia.hud.notificationservice.show";
    public static final String HIDE_ACTION = "com.tellelia.hud.notificationservice.hide";

    public static final String H2 = "h2";
    public static final String H4 = "h4";
    public static final String EXTRA_CAR_TYPE = "car_type";
    public static final String EXTRA_DATA = "hud_extra_data";

    /**
     * These two UUID strings use lowercase hex while the ones above use uppercase; UUID.fromString
     * accepts both, but a plain String comparison would not treat them as equal.
     */
    public static final String HEART_RATE_MEASUREMENT = "0000FFF4-0000-1000-8000-00805f9b34fb";
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    public static final String ADAS = "Adas";
    public static final String WIFI = "Wifi";
    public static final String POWER_REPORT = "Power";
    public static final String COOLING_REPORT = "Cooling";
    public static final String AIR_INTAKE_REPORT = "AirIntake";

    /**
     * HUD firmware version and upgrade actions; like every action here they are plain strings, so
     * broadcasts only reach receivers whose filters contain the same constant.
     */
    public static final String ACTION_HUD_VERSION_FOUND
            = "com.tellelia.hud.version.found";
    public static final String ACTION_HUD_NEW_FW_FOUND
            = "com.tellelia.hud.new.fw.found";
    public static final String ACTION_HUD_FW_MODEL_ERR
            = "com.tellelia.hud.fw.model.error";
    public static final String ACTION_HUD_FW_SAME
            = "com.tellelia.hud.fw.same";
    /**
     * BluetoothUtils.changeConnectionState sends this action with no extras on every state change,
     * so receivers must ask for the current state instead of reading it from the intent.
     */
    public static final String ACTION_HUD_STATE_CHANGED = "com.tellelia.demo.utils.hud.state.changed";
    public static final String ACTION_HUD_UPGRADE_STARTED
            = "com.tellelia.hud.upgrade.started";
    public static final String ACTION_HUD_UPGRADE_FINISH
            = "com.tellelia.hud.upgrade.finish";
    public static final String ACTION_HUD_PROGRESS_CHANGED
            = "com.tellelia.hud.progress.changed";
    public static final String ACTION_HUD_UPGRADE_ERROR
            = "com.tellelia.hud.upgrade.error";

    /**
     * OBD actions share the com.tellelia.hud.obd prefix, and each detection result (power, DTC,
     * cooling, air intake) has its own action, so a receiver that wants all of them must add each
     * one to its filter.
     */
    public static final String ACTION_OBD_NEW_FW_FOUND
            = "com.tellelia.hud.obd.new.fw.found";
    public static final String ACTION_OBD_FW_SAME
            = "com.tellelia.hud.obd.fw.same";
    public static final String ACTION_OBD_UPGRADE_ERR
            = "com.tellelia.hud.obd.upgrade.error";
    public static final String ACTION_OBD_DETECT_START
            = "com.tellelia.hud.obd.detect.start";
    public static final String ACTION_OBD_DETECT_FINISH
            = "com.tellelia.hud.obd.detect.finish";
    public static final String ACTION_OBD_DETECTED_POWER
            = "com.tellelia.hud.obd.detected.power";
    public static final String ACTION_OBD_DETECTED_DTC
            = "com.tellelia.hud.obd.detected.dtc";
    public static final String ACTION_OBD_DETECTED_COOLING
            = "com.tellelia.hud.obd.detected.cooling";
    public static final String ACTION_OBD_DETECTED_AIRINTAKE
            = "com.tellelia.hud.obd.detected.air.intake";
}
