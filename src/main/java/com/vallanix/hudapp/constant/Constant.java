/*
 * Holds shared constants: action strings, extra and preference keys, file names, result codes and
 * integer message identifiers. It has no methods. The message identifiers form groups, each with a
 * base value that is a multiple of 4096 (HUD at 0, OBD at 4096, up to DOWNLOAD at 36864), and each
 * member is its base plus a small offset. Because the groups are 4096 apart and no offset here
 * goes above 15, a code's group can be read from its base, apart from MSG_NETWORK_INVALID, which
 * sits outside any offset pattern.
 */
package com.vallanix.hudapp.constant;

/**
 * Every member is public static final, and the String and int ones are compile-time constants that
 * Java inlines into the code reading them, so changing a value needs that code recompiled.
 */
public class Constant {
    public static final String BREAK = "break";
    public static final String CONNECT = "connect";
    public static final String WIFI_BACK_ACTION = "com.tellelia.demo.WifiActivity.back";
    public static final String CONECT_STATUS_CHANGED = "connect_status_changed";
    public static final String CONECT_STATUS_CHANGED_ACTION =
            "com.tellelia.demo.connect.status.changed";
    public static final String CAR_TYPE = "type";
    public static final String CAR_SERIES = "series";
    public static final String DEVICE_TYPE = "device";
    public static final String DownLoadDir = "/CarPlayDownLoad/";
    public static final String NAVI_CHANGED_ACTION = "com.vallanix.hud.navi.changed.action";
    public static final String POI_HOME = "poi_home";
    public static final String POI_COMPANY = "poi_company";
    /**
     * The two request codes differ (114 and 115), so a result handler can tell which request a
     * reply belongs to.
     */
    public static final int SERIES_REQUEST_CODE = 114;
    public static final int TYPE_REQUEST_CODE = 115;
    /**
     * Its key "car_type" differs from CAR_TYPE's "type", so a value stored under one is not found
     * under the other.
     */
    public static final String EXTRA_CAR_TYPE = "car_type";
    public static final String CombinerUpgradeFile = "H6-F0.bin";
    public static final String NAVI_CITY = "Navi_City";
    /**
     * Navigation events use positive values 1 to 4, while NO_SATELLITE and NOT_REACHABLE below are
     * negative, so the two sets never share a value.
     */
    public static final int START_NAVI = 1;
    public static final int ROUTE_RECALCULATION = 2;
    public static final int CANCEL_NAVI = 3;
    public static final int END_NAVI = 4;
    public static final int NO_SATELLITE = -1;
    public static final int NOT_REACHABLE = -2;
    public static final String VOICE_SPEAKER = "Voice_Speaker";
    public static final String VOICE_LANGUAGE = "Voice_Language";

    public static final String BMOB_APPID = "YOUR_BMOB_APP_ID";  //bmob后端云 appID

    /**
     * Each .zip name pairs with a .db name of the same stem: hudDBZip with hudDB, areaDBZip with
     * areaDB.
     */
    public static final String hudDBZip = "hud.zip";
    public static final String hudDB = "hud.db";
    public static final String areaDBZip = "area.zip";
    public static final String areaDB = "area.db";

    public static final int AUTH_SUCCESS = 0; //验证成功
    public static final int AUTH_PARAM_ERROR = 1; //参数错误
    public static final int AUTH_FAIL = 2; //验证失败

    /**
     * AUTH_ERROR is -1, outside the 0 to 2 range of the codes above, so it never equals any of
     * them even though its comment reads the same as AUTH_FAIL's.
     */
    public static final int AUTH_ERROR = -1; //验证失败


    /**
     * hud
     */

    public static final String H2 = "h2";
    public static final String H4 = "h4";

    /**
     * HUD messages are base 0 plus offsets 1 to 15, so MSG_HUD_KLD_NAVI_AUTHENTICATION is 0 + 15 =
     * 15.
     */
    public static final int MSG_HUD = 0;
    public static final int MSG_HUD_DEVICE_SWITCH = MSG_HUD + 1;
    public static final int MSG_HUD_NAVI_SWITCH = MSG_HUD + 2;
    public static final int MSG_HUD_BT_PHONE_SWITCH = MSG_HUD + 3;
    public static final int MSG_HUD_FM_SWITCH = MSG_HUD + 4;
    public static final int MSG_HUD_FM_FREQUENCY = MSG_HUD + 5;
    public static final int MSG_HUD_FM_FREQUENCY_CURRENT = MSG_HUD + 6;
    public static final int MSG_HUD_BRIGHTNESS = MSG_HUD + 7;
    public static final int MSG_HUD_VOLUME = MSG_HUD + 8;
    public static final int MSG_HUD_SPEED_COMPENSATION = MSG_HUD + 9;
    public static final int MSG_HUD_INIT_BD = MSG_HUD + 10;
    public static final int MSG_HUD_CONNECT_BD = MSG_HUD + 11;
    public static final int MSG_HUD_OPEN_NAVI = MSG_HUD + 12;
    public static final int MSG_HUD_SIMULATE_SWITCH = MSG_HUD + 13;
    public static final int MSG_HUD_NAVI_START = MSG_HUD + 14;
    public static final int MSG_HUD_KLD_NAVI_AUTHENTICATION = MSG_HUD + 15;

    /**
     * MSG_HUD_VERSION is 0, the same value as MSG_HUD, so a comparison against either one matches
     * both.
     */
    public static final int MSG_HUD_VERSION = 0;


    /**
     * 8192 is 2 × 4096; offsets 0 to 8 give 8192 through 8200, and MSG_COMBINER_VERSION equals the
     * base itself.
     */
    public static final int MSG_COMBINER = 8192;
    public static final int MSG_COMBINER_VERSION = MSG_COMBINER + 0;
    public static final int MSG_COMBINER_FILE_CHECK = MSG_COMBINER + 1;
    public static final int MSG_COMBINER_UPGRADE_PERCENT = MSG_COMBINER + 2;
    public static final int MSG_COMBINER_UPGRADE_FINISHED = MSG_COMBINER + 3;
    public static final int MSG_COMBINER_ENTER_BOOTLOADER = MSG_COMBINER + 4;
    public static final int MSG_COMBINER_UPGRADE_READY = MSG_COMBINER + 5;
    public static final int MSG_COMBINER_UPGRADE_DATA_HIND = MSG_COMBINER + 6;
    public static final int MSG_COMBINER_UPGRADE_FAIL_HIND = MSG_COMBINER + 7;
    public static final int MSG_COMBINER_DEMO_SWITCH = MSG_COMBINER + 8;


    /**
     * 16384 is 4 × 4096; members start at offset 1, so MSG_DVR_VERSION is 16384 + 4 = 16388.
     */
    public static final int MSG_DVR = 16384;
    public static final int MSG_DVR_SWITCH = MSG_DVR + 1;
    public static final int MSG_WIFI_CDR_CONNECTED = MSG_DVR + 2;
    public static final int MSG_WIFI_CDR_DISCONNECT = MSG_DVR + 3;
    public static final int MSG_DVR_VERSION = MSG_DVR + 4;

    /**
     * 16 lies just above the HUD range, whose highest member is 15, and below the OBD base at
     * 4096.
     */
    public static final int MSG_NETWORK_INVALID = 16;

    /**
     * 12288 is 3 × 4096, between the OBD and DVR bases.
     */
    public static final int MSG_IDRIVE = 12288;
    public static final int MSG_IDRIVER_VOICE_INPUT = MSG_IDRIVE + 1;

    /**
     * 32768 is 8 × 4096; offsets 0 to 14 give 32768 through 32782.
     */
    public static final int MSG_IFLY = 32768;
    public static final int MSG_IFLY_START = MSG_IFLY + 0;
    public static final int MSG_IFLY_CANCEL = MSG_IFLY + 1;
    public static final int MSG_IFLY_STOP = MSG_IFLY + 2;
    public static final int MSG_IFLY_VOLUME = MSG_IFLY + 3;
    public static final int MSG_IFLY_END = MSG_IFLY + 4;
    public static final int MSG_IFLY_ROUTE = MSG_IFLY + 5;
    public static final int MSG_IFLY_POSITION = MSG_IFLY + 6;
    public static final int MSG_IFLY_CALL = MSG_IFLY + 7;
    public static final int MSG_IFLY_SEND_MSG = MSG_IFLY + 8;
    public static final int MSG_IFLY_VIEW_MSG = MSG_IFLY + 9;
    public static final int MSG_IFLY_VOICE_CMD = MSG_IFLY + 10;
    public static final int MSG_IFLY_SHOW_POI = MSG_IFLY + 11;
    public static final int MSG_IFLY_ASYNC_CONTACTS = MSG_IFLY + 12;
    public static final int MSG_IFLY_ASYNC_RESULT = MSG_IFLY + 13;
    public static final int MSG_IFLY_PLAY_WELCOME = MSG_IFLY + 14;

    /**
     * TPMS at 28672 (7 × 4096) has no members, and ADAS at 20480 (5 × 4096) is declared after it
     * though lower, so declaration order does not follow value order.
     */
    public static final int MSG_TPMS = 28672;
    public static final int MSG_ADAS  = 20480;
    public static final int MSG_ADAS_SWITCH = MSG_ADAS + 0;
    public static final int MSG_ADAS_VOICE_SWITCH = MSG_ADAS + 1;


    /**
     * 24576 is 6 × 4096, the gap between ADAS and TPMS.
     */
    public static final int MSG_RADAR = 24576;
    public static final int MSG_RADAR_SWITCH = MSG_RADAR + 0;

    /**
     * 4096 is the lowest non-zero base; MSG_OBD_CAR_SET is 4097, and MSG_OBD_VERSION below equals
     * the base, 4096.
     */
    public static final int MSG_OBD = 4096;
    public static final int MSG_OBD_CAR_SET = MSG_OBD + 1;

    public static final int MSG_OBD_VERSION = MSG_OBD + 0;

    /**
     * 36864 is 9 × 4096, the highest base here; offsets run 0 to 11, ending at
     * MSG_DOWNLOAD_COMBINER = 36875.
     */
    public static final int MSG_DOWNLOAD = 36864;
    public static final int MSG_DOWNLOAD_CARDB = MSG_DOWNLOAD + 0;
    public static final int MSG_DOWNLOAD_NONEED = MSG_DOWNLOAD + 1;
    public static final int MSG_DOWNLOAD_CONFIRM = MSG_DOWNLOAD + 2;//向客户端确认是否需要下载
    public static final int MSG_DOWNLOAD_START = MSG_DOWNLOAD + 3;//可以开始下载
    public static final int MSG_DOWNLOAD_STATE_START = MSG_DOWNLOAD + 4;
    public static final int MSG_DOWNLOAD_STATE_FINISH = MSG_DOWNLOAD + 5;
    public static final int MSG_DOWNLOAD_STATE_FAIL = MSG_DOWNLOAD + 6;
    public static final int MSG_DOWNLOAD_PROCESS_DB = MSG_DOWNLOAD + 7;
    public static final int MSG_DOWNLOAD_PROCESS_DONE = MSG_DOWNLOAD + 8;
    public static final int MSG_DOWNLOAD_RATE = MSG_DOWNLOAD + 9;
    public static final int MSG_DOWNLOAD_AREADB = MSG_DOWNLOAD + 10;
    public static final int MSG_DOWNLOAD_COMBINER = MSG_DOWNLOAD + 11;

}
