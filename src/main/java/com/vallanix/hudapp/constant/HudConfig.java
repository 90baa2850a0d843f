/*
 * Holds the constant tables for a byte-oriented command protocol between a mobile side and several
 * in-vehicle units. Type, Sender and Receiver supply one-byte codes. Each command enum bundles
 * those codes with a length and a 16-bit command id, so one constant carries everything needed to
 * address or recognise one message. HFP lists integer call states, and CameraType translates one
 * set of road-camera codes into another. Every field is final and set once when its class
 * initialises, so the tables hold no mutable state and need no particular call order.
 */
package com.vallanix.hudapp.constant;

/*
 * HUD Configuration
 */
public class HudConfig
{
    /**
     * Unit-type codes 0x00 to 0x07, used as the type byte of each command entry. They are numbered
     * apart from Sender and Receiver: the HUD is 0x00 here but 0x04 there, and OBD is 0x01 here
     * but 0x03 there. Comparing a type code with a sender or receiver code therefore gives false
     * matches.
     */
    public class Type
    {
        /**
         * Each constant is a static final with a constant initialiser, so it is a compile-time
         * constant. Callers inline it and can use it as a switch case label even though Type is an
         * inner class.
         */
        public static final byte HUD    = 0x00;
        public static final byte OBD    = 0x01;
        public static final byte COMBINER = 0x02;
        public static final byte I_DRIVE = 0x03;
        public static final byte DVR = 0x04;
        public static final byte ADAS = 0x05;
        public static final byte RADAR = 0x06;
        public static final byte TPMS = 0x07;

    }

    /**
     * Codes for the unit that originates a message. The values 0x00 to 0x09 match Receiver entry
     * by entry, so the sender code of a received message can be reused unchanged as the receiver
     * code of a reply. For example, OBD is 0x03 in both.
     */
    public class Sender
    {
        public static final byte MOBILE = 0x00;
        public static final byte COMBINER = 0x01;
        /**
         * IR and WIFI have sender and receiver codes, but there is no Type code and no command
         * enum for them in this class.
         */
        public static final byte IR = 0x02;
        public static final byte OBD = 0x03;
        public static final byte HUD = 0x04;
        public static final byte DVR = 0x05;
        public static final byte WIFI = 0x06;
        public static final byte ADAS = 0x07;
        public static final byte RADAR = 0x08;
        public static final byte TPMS = 0x09;
    }

    /**
     * Destination codes, numerically equal to Sender. In the command enums, MOBILE is the receiver
     * on device-sent entries such as HUD_VERSION_HIND.
     */
    public class Receiver
    {
        public static final byte MOBILE = 0x00;
        public static final byte COMBINER = 0x01;
        public static final byte IR = 0x02;
        public static final byte OBD = 0x03;
        public static final byte HUD = 0x04;
        public static final byte DVR = 0x05;
        public static final byte WIFI = 0x06;
        public static final byte ADAS = 0x07;
        public static final byte RADAR = 0x08;
        public static final byte TPMS = 0x09;
    }
    /**
     * Call states are plain ints from 0 to 6 with no gaps. A state can therefore index a
     * seven-element array or be range-checked with INIT <= s && s <= TALKING. Unlike the byte
     * codes above, no command entry in this class uses these values.
     */
    public class HFP
    {
        public static final int INIT = 0;

        public static final int DISCONNECTED = 1;

        public static final int CONNECTING = 2;

        public static final int CONNECTED = 3;

        public static final int CALL_OUT = 4;

        public static final int CALL_IN = 5;

        public static final int TALKING = 6;

    }

    /**
     * Commands for the HUD unit, each given as (len, type, sender, receiver, id). Every id the HUD
     * itself sends lies in 0x40xx. A reply usually shares its low byte with its request, as in
     * GET_HUD_VOLUME_REQ 0x0043 and HUD_VOLUME_HIND 0x4043.
     */
    public enum HudCmdLib
    {
        /**
         * 0xFEFE is the id of the acknowledgement entry in all eight command enums. The id alone
         * cannot say which unit is meant, so the type byte has to be checked with it.
         */
        HUD_REV_ACK(8,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0xFEFE),
        GET_HUD_VERSION_REQ(7,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0002),
        /**
         * This entry has len 0xFFFF (65535) rather than a small byte count. The same value is the
         * len of every VALID_COMMAND and of several navigation, list and file entries, so a check
         * of a frame length against getLen() has to account for it.
         */
        HUD_VERSION_HIND(0xFFFF,HudConfig.Type.HUD,Sender.HUD,Receiver.MOBILE,0x4002),
        GET_SWITCH_INFORMATION_REQ(9,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0003),
        SWITCH_INFORMATION_HIND(9,HudConfig.Type.HUD,Sender.HUD,Receiver.MOBILE,0x4003),
            SET_HUD_NAVI_SWITCH_REQ(8,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0005),
            HUD_NAVI_SWITCH_HIND(8,HudConfig.Type.HUD,Sender.HUD,Receiver.MOBILE,0x4005),
            /**
             * The navigation ids run consecutively from 0x5006 to 0x5012 and then jump to 0x5020
             * for NAVI_POI_MIND. Every one of them is sent by the mobile side to the HUD.
             */
            NAVI_STATUS_MIND(9, HudConfig.Type.HUD, Sender.MOBILE, Receiver.HUD, 0x5006),
            NAVI_TURN_ADVISE_MIND(0xFFFF, HudConfig.Type.HUD, Sender.MOBILE, Receiver.HUD, 0x5007),
            NAVI_VEHICLE_SPEED_MIND(0xFFFF, HudConfig.Type.HUD, Sender.MOBILE, Receiver.HUD, 0x5008),
            NAVI_SPECIAL_ROAD_MIND(11, HudConfig.Type.HUD, Sender.MOBILE, Receiver.HUD, 0x5009),
            NAVI_LIMIT_SPEED_MIND(11, HudConfig.Type.HUD, Sender.MOBILE, Receiver.HUD, 0x500A),
            NAVI_SERVICEAREA_CHANGE_MIND(11, HudConfig.Type.HUD, Sender.MOBILE, Receiver.HUD, 0x500B),
            NAVI_REMAININFO_CHANGE_MIND(14, HudConfig.Type.HUD, Sender.MOBILE, Receiver.HUD, 0x500C),
            NAVI_CURRENTROAD_CHANGE_MIND(0xFFFF, HudConfig.Type.HUD, Sender.MOBILE, Receiver.HUD, 0x500D),
            NAVI_GPS_STATUS_MIND(9, HudConfig.Type.HUD, Sender.MOBILE, Receiver.HUD, 0x500E),
            NAVI_CRUISE_STATUS_MIND(9, HudConfig.Type.HUD, Sender.MOBILE, Receiver.HUD, 0x500F),
            NAVI_ROUTE_YAWING_MIND(9, HudConfig.Type.HUD, Sender.MOBILE, Receiver.HUD, 0x5010),
            NAVI_ROAD_ENLARGED_MIND(0xFFFF, HudConfig.Type.HUD, Sender.MOBILE, Receiver.HUD, 0x5011),
            NAVI_DEST_SET_MIND(0xFFFF, HudConfig.Type.HUD, Sender.MOBILE, Receiver.HUD, 0x5012),
            NAVI_POI_MIND(0xFFFF, HudConfig.Type.HUD, Sender.MOBILE, Receiver.HUD, 0x5020),
        GET_BTPHONE_SWITCH_REQ(8,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0020),
        SET_BTPHONE_SWITCH_REQ(8,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0021),
        BTPHONE_SWITCH_HIND(8,HudConfig.Type.HUD,Sender.HUD,Receiver.MOBILE,0x4021),
        CLOUDY_DOY_HIND(8,HudConfig.Type.HUD,Sender.HUD,Receiver.MOBILE,0x4015),
        GET_FM_SWITCH_REQ(8,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0030),
        SET_FM_SWITCH_REQ(8,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0031),
        FM_SWITCH_HIND(8,HudConfig.Type.HUD,Sender.HUD,Receiver.MOBILE,0x4031),
        /**
         * The FM frequency entries all use len 15, the largest fixed len in this enum, for
         * requests and replies alike.
         */
        SET_FM_FREQUENCY_REQ(15,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0032),
        GET_FM_FREQUENCY_REQ(15,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0033),
        FM_FREQUENCY_HIND(15,HudConfig.Type.HUD,Sender.HUD,Receiver.MOBILE,0x4033),
        SET_FM_FREQUENCY_CURRENT_REQ(15,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0034),
        GET_FM_FREQUENCY_CURRENT_REQ(15,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0035),
        FM_FREQUENCY_CURRENT_HIND(15,HudConfig.Type.HUD,Sender.HUD,Receiver.MOBILE,0x4035),
        /**
         * Request and reply lengths differ here: GET_BRIGHTNESS_REQ is 7 and BRIGHTNESS_HIND is 8,
         * while ADJUST_BRIGHTNESS_REQ uses 9. A length cannot be copied from the paired entry.
         */
        GET_BRIGHTNESS_REQ(7,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0040),
        BRIGHTNESS_HIND(8,HudConfig.Type.HUD,Sender.HUD,Receiver.MOBILE,0x4040),
        ADJUST_BRIGHTNESS_REQ(9,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0041),
        ADJUST_HUD_VOLUME_REQ(9,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0042),
        GET_HUD_VOLUME_REQ(7,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0043),
        HUD_VOLUME_HIND(8,HudConfig.Type.HUD,Sender.HUD,Receiver.MOBILE,0x4043),
        GET_SPEED_COMPENSATION_REQ(7,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0050),
        SPEED_COMPENSATION_HIND(13,HudConfig.Type.HUD,Sender.HUD,Receiver.MOBILE,0x4050),
        SET_SPEED_COMPENSATION_REQ(9,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0051),
        GET_SIMULATE_NAVI_REQ(7,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0052),
        SIMULATE_NAVI_HIND(13,HudConfig.Type.HUD,Sender.HUD,Receiver.MOBILE,0x4052),
        SET_SIMULATE_NAVI_REQ(9,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0053),
        CLOSE_SIMULATE_NAVI_REQ(9,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0054),
        NAVI_START_HIND(9,HudConfig.Type.HUD,Sender.HUD,Receiver.MOBILE,0x4055),
        KLD_NAVI_AUTHENTICATION_REQ(9,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0057),
        KLD_NAVI_AUTHENTICATION_HIND(9,HudConfig.Type.HUD,Sender.HUD,Receiver.MOBILE,0x4056),
        /**
         * These two entries are sent by the mobile side yet carry ids in the 0x40xx block used by
         * HUD replies. The direction must be read from getSender() rather than inferred from the
         * id.
         */
        BT_CONNECT_SUCCESS_MIND(9,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x4004),
        FACTORY_SETTING_MIND(9,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x4081),
        GET_DVR_VERSION_REQ(9,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0x0082),
        DVR_VERSION_HIND(9,HudConfig.Type.HUD,Sender.HUD,Receiver.MOBILE,0x4082),
        /**
         * VALID_COMMAND closes every command enum in this class with len and id both 0xFFFF. Being
         * declared last, it is the final element of values() and has the highest ordinal.
         */
        VALID_COMMAND(0xFFFF,HudConfig.Type.HUD,Sender.MOBILE,Receiver.HUD,0xFFFF);

        /**
         * An int rather than a byte, so 0xFFFF and lengths above 127 keep their value instead of
         * turning negative.
         */
        private final int cmd_len;
        /**
         * The three address bytes come straight from Type, Sender and Receiver. All of those
         * values fit a signed byte, so no cast is needed.
         */
        private final byte cmd_type;
        private final byte cmd_sender;
        private final byte cmd_receiver ;
        /**
         * Kept as an int so ids at or above 0x8000, such as 0xFEFE, stay positive. Splitting an id
         * into two bytes gives (id >> 8) & 0xFF then id & 0xFF, so 0x4033 gives 0x40 and 0x33.
         */
        private final int cmd_id;

        /**
         * Enum constructors are implicitly private and run once per constant while the enum class
         * initialises. The five values are fixed for the life of the program.
         */
        HudCmdLib(int len, byte type, byte send, byte rec, int cmd){
            this.cmd_len=len;
            this.cmd_type=type;
            this.cmd_sender=send;
            this.cmd_receiver=rec;
            this.cmd_id=cmd;
        }

        public int getLen(){
            return this.cmd_len;
        }
        public byte getType(){
            return this.cmd_type;
        }
        public byte getSender(){
            return this.cmd_sender;
        }
        public byte getReceiver(){
            return this.cmd_receiver;
        }
        /**
         * Returns the 16-bit id as a non-negative int. No two constants of this enum share an id,
         * so the id plus the enum type identifies one entry.
         */
        public int getCmd(){
            return this.cmd_id;
        }
    }

    /**
     * Commands for the OBD unit, laid out like HudCmdLib. Every OBD-sent id lies in 0x41xx, the
     * requests from the mobile side lie in 0x01xx, and the two upgrade pushes lie in 0x51xx. A
     * request and its reply share the low byte, e.g. OBD_GET_VOLT_REQ 0x0103 and OBD_VOLT_HIND
     * 0x4103.
     */
    public enum ObdCmdLib
    {
        OBD_REV_ACK(8,HudConfig.Type.OBD,Sender.MOBILE,Receiver.OBD,0xFEFE),
        GET_OBD_VERSION_REQ(7,HudConfig.Type.OBD,Sender.MOBILE,Receiver.OBD,0x0100),
        OBD_VERSION_HIND(0xFFFF,HudConfig.Type.OBD,Sender.OBD,Receiver.MOBILE,0x4100),
        OBD_SET_CARSET_REQ(0xFFFF,HudConfig.Type.OBD,Sender.MOBILE,Receiver.OBD,0x0101),
        GET_CARSET_REQ(7,HudConfig.Type.OBD,Sender.MOBILE,Receiver.OBD,0x0102),
        CARSET_HIND(0xFFFF,HudConfig.Type.OBD,Sender.OBD,Receiver.MOBILE,0x4102),
        OBD_GET_VOLT_REQ(7,HudConfig.Type.OBD,Sender.MOBILE,Receiver.OBD,0x0103),
        OBD_VOLT_HIND(0xFFFF,HudConfig.Type.OBD,Sender.OBD,Receiver.MOBILE,0x4103),
        OBD_GET_DTC_REQ(7,HudConfig.Type.OBD,Sender.MOBILE,Receiver.OBD,0x0104),
        OBD_DTC_HIND(0xFFFF,HudConfig.Type.OBD,Sender.OBD,Receiver.MOBILE,0x4104),
        /**
         * This entry sits at the id after OBD_DTC_HIND, 0x4105, with a fixed len of 7 instead of
         * 0xFFFF, so the two are told apart by id.
         */
        OBD_DTC_END_HIND(7,HudConfig.Type.OBD,Sender.OBD,Receiver.MOBILE,0x4105),
        OBD_GET_TROTTLEPER_REQ(7,HudConfig.Type.OBD,Sender.MOBILE,Receiver.OBD,0x0106),
        OBD_TROTTLEPER_HIND(9,HudConfig.Type.OBD,Sender.OBD,Receiver.MOBILE,0x4106),
        OBD_GET_TEMPERATURE_REQ(7,HudConfig.Type.OBD,Sender.MOBILE,Receiver.OBD,0x0107),
        OBD_TEMPERATURE_HIND(8,HudConfig.Type.OBD,Sender.OBD,Receiver.MOBILE,0x4107),
        OBD_SLEEP_REQ(7,HudConfig.Type.OBD,Sender.MOBILE,Receiver.OBD,0x0108),
        OBD_AWAKEN_REQ(7,HudConfig.Type.OBD,Sender.MOBILE,Receiver.OBD,0x0109),
        /**
         * The upgrade entries run 0x010A, 0x510B, 0x510C and then the replies 0x410D to 0x410F.
         * The low byte rises by one at each step across the whole sequence.
         */
        OBD_UPGRADE_START_REQ(7,HudConfig.Type.OBD,Sender.MOBILE,Receiver.OBD,0x010A),
        OBD_UPGRADE_DATA_MIND(0xFFFF,HudConfig.Type.OBD,Sender.MOBILE,Receiver.OBD,0x510B),
        OBD_UPGRADE_END_MIND(0x7,HudConfig.Type.OBD,Sender.MOBILE,Receiver.OBD,0x510C),
        OBD_UPGRADE_FILE_CHECK_HIND(8,HudConfig.Type.OBD,Sender.OBD,Receiver.MOBILE,0x410D),
        OBD_UPGRADE_PERCENT_HIND(8,HudConfig.Type.OBD,Sender.OBD,Receiver.MOBILE,0x410E),
        OBD_UPGRADE_COMPLETE_HIND(8,HudConfig.Type.OBD,Sender.OBD,Receiver.MOBILE,0x410F),
        VALID_COMMAND(0xFFFF,HudConfig.Type.OBD,Sender.MOBILE,Receiver.OBD,0xFFFF);

        private final int cmd_len;
        private final byte cmd_type;
        private final byte cmd_sender;
        private final byte cmd_receiver ;
        private final int cmd_id;

        ObdCmdLib(int len, byte type, byte send, byte rec, int cmd){
            this.cmd_len=len;
            this.cmd_type=type;
            this.cmd_sender=send;
            this.cmd_receiver=rec;
            this.cmd_id=cmd;
        }

        public int getLen(){
            return this.cmd_len;
        }
        public byte getType(){
            return this.cmd_type;
        }
        public byte getSender(){
            return this.cmd_sender;
        }
        public byte getReceiver(){
            return this.cmd_receiver;
        }
        public int getCmd(){
            return this.cmd_id;
        }
    }


    /**
     * Commands for the combiner unit. Most ids sit in 0x02xx and 0x42xx, except GET_HUD_MODEL_REQ
     * 0x0001, HUD_MODEL_HIND 0x4001 and WHEEL_CONTROL 0x0300.
     */
    public enum CombinerCmdLib
    {
        COMBINER_REV_ACK(8,HudConfig.Type.COMBINER,Sender.MOBILE,Receiver.COMBINER,0xFEFE),
        GET_HUD_MODEL_REQ(7,HudConfig.Type.COMBINER,Sender.MOBILE,Receiver.COMBINER,0x0001),
        HUD_MODEL_HIND(7,HudConfig.Type.COMBINER,Sender.COMBINER,Receiver.MOBILE,0x4001),
        GET_COMBINER_REQ(7,HudConfig.Type.COMBINER,Sender.MOBILE,Receiver.COMBINER,0x0200),
        COMBINER_HIND(0xFFFF,HudConfig.Type.COMBINER,Sender.COMBINER,Receiver.MOBILE,0x4200),
        ADJUST_ANGLE_REQ(9,HudConfig.Type.COMBINER,Sender.MOBILE,Receiver.COMBINER,0x0201),
        /**
         * The upgrade entries cover low bytes 0x02 to 0x09 and alternate between mobile-sent and
         * combiner-sent messages. The data push 0x5206 and its reply 0x4206 both use low byte
         * 0x06.
         */
        COMBINER_UPGRADE_START_REQ(7,HudConfig.Type.COMBINER,Sender.MOBILE,Receiver.COMBINER,0x0202),
        COMBINER_UPGRADE_BOOTLOADER_HIND(7,HudConfig.Type.COMBINER,Sender.COMBINER,Receiver.MOBILE,0x4203),
        COMBINER_UPGRADE_FILE_LENGTH_MIND(9,HudConfig.Type.COMBINER,Sender.MOBILE,Receiver.COMBINER,0x5204),
        COMBINER_UPGRADE_READY_HIND(7,HudConfig.Type.COMBINER,Sender.COMBINER,Receiver.MOBILE,0x4205),
        COMBINER_UPGRADE_DATA_MIND(0xFFFF,HudConfig.Type.COMBINER,Sender.MOBILE,Receiver.COMBINER,0x5206),
        COMBINER_UPGRADE_DATA_HIND(8,HudConfig.Type.COMBINER,Sender.COMBINER,Receiver.MOBILE,0x4206),
        COMBINER_UPGRADE_END_REQ(7,HudConfig.Type.COMBINER,Sender.MOBILE,Receiver.COMBINER,0x5207),
        COMBINER_UPGRADE_COMPLETE_HIND(8,HudConfig.Type.COMBINER,Sender.COMBINER,Receiver.MOBILE,0x4208),
        COMBINER_UPGRADE_CANCEL_REQ(7,HudConfig.Type.COMBINER,Sender.MOBILE,Receiver.COMBINER,0x0209),
        GET_DEMO_SWITCH_REQ(7,HudConfig.Type.COMBINER,Sender.MOBILE,Receiver.COMBINER,0x020A),
        SET_DEMO_SWITCH_REQ(8,HudConfig.Type.COMBINER,Sender.MOBILE,Receiver.COMBINER,0x020B),
        /**
         * Although filed under the combiner type, this reply has len 22, the same as
         * ADAS_SWITCH_HIND and ADAS_VOICE_SWITCH_HIND in AdasCmdLib.
         */
        ADAS_DEMO_SWITCH_HIND(22,
                HudConfig.Type.COMBINER,
                HudConfig.Sender.COMBINER,
                HudConfig.Receiver.MOBILE,
                0x420B),
         /**
          * Shares id 0x0300 and len 8 with the IdriverCmdLib entry of the same name. The two
          * differ in type byte and receiver (MOBILE here, HUD there), so matching on id alone
          * cannot tell them apart.
          */
         WHEEL_CONTROL(8,
                 HudConfig.Type.COMBINER,
                 HudConfig.Sender.COMBINER,
                 HudConfig.Receiver.MOBILE,
                 0x0300),
        VALID_COMMAND(0xFFFF,HudConfig.Type.COMBINER,Sender.MOBILE,Receiver.COMBINER,0xFFFF);

        private final int cmd_len;
        private final byte cmd_type;
        private final byte cmd_sender;
        private final byte cmd_receiver ;
        private final int cmd_id;

        CombinerCmdLib(int len, byte type, byte send, byte rec, int cmd){
            this.cmd_len=len;
            this.cmd_type=type;
            this.cmd_sender=send;
            this.cmd_receiver=rec;
            this.cmd_id=cmd;
        }

        public int getLen(){
            return this.cmd_len;
        }
        public byte getType(){
            return this.cmd_type;
        }
        public byte getSender(){
            return this.cmd_sender;
        }
        public byte getReceiver(){
            return this.cmd_receiver;
        }
        public int getCmd(){
            return this.cmd_id;
        }
    }

    /**
     * The only command enum here without a mobile-side endpoint. The acknowledgement and
     * VALID_COMMAND go from HUD to COMBINER, and WHEEL_CONTROL goes from COMBINER to HUD.
     */
    public enum IdriverCmdLib
    {
        IDRIVER_REV_ACK(8, HudConfig.Type.I_DRIVE, Sender.HUD, Receiver.COMBINER,0xFEFE),
        WHEEL_CONTROL(8, HudConfig.Type.I_DRIVE, Sender.COMBINER, Receiver.HUD,0x0300),
        VALID_COMMAND(0xFFFF,HudConfig.Type.I_DRIVE, Sender.HUD, Receiver.COMBINER,0xFFFF);

        private final int cmd_len;
        private final byte cmd_type;
        private final byte cmd_sender;
        private final byte cmd_receiver;
        private final int cmd_id;

        IdriverCmdLib(int len, byte type, byte send, byte rec, int cmd){
            this.cmd_len=len;
            this.cmd_type=type;
            this.cmd_sender=send;
            this.cmd_receiver=rec;
            this.cmd_id=cmd;
        }

        public int getLen(){
            return this.cmd_len;
        }
        public byte getType(){
            return this.cmd_type;
        }
        public byte getSender(){
            return this.cmd_sender;
        }
        public byte getReceiver(){
            return this.cmd_receiver;
        }
        public int getCmd(){
            return this.cmd_id;
        }
    }
    /**
     * Commands for the recorder unit. Every DVR-sent id lies in 0x44xx. Every mobile-sent id other
     * than the acknowledgement and VALID_COMMAND lies in 0x04xx.
     */
    public enum DvrCmdLib
    {
        DVR_REV_ACK(8,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0xFEFE),
        SET_RECORDER_SWITCH_REQ(8,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x0400),
        RECORDER_SWITCH_HIND(8,HudConfig.Type.DVR,Sender.DVR,Receiver.MOBILE,0x4400),
        SET_RECORDER_DURATION_REQ(9,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x0401),
        SET_RECORDER_MAX_CAPACITY_REQ(8,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x0402),
        RECORDER_DEBUGING_START_REQ(7,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x0403),
        RECORDER_VIDEO_HIND(0xFFFF,HudConfig.Type.DVR,Sender.DVR,Receiver.MOBILE,0x4404),
        RECORDER_DEBUGING_END_REQ(7,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x0405),
        RECORDER_DEBUGING_END_HIND(8,HudConfig.Type.DVR,Sender.DVR,Receiver.MOBILE,0x4405),
        RECORDER_GET_FILE_LIST_REQ(0xFFFF,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x0406),
        RECORDER_FILE_LIST_HIND(0xFFFF,HudConfig.Type.DVR,Sender.DVR,Receiver.MOBILE,0x4406),
        /**
         * The list entries 0x4406 and 0x4407 sit at adjacent ids: the first has len 0xFFFF and the
         * second a fixed len of 7. The file entries 0x4408 and 0x4409 follow the same shape.
         */
        RECORDER_FILE_LIST_COMPLETE_HIND(0x7,HudConfig.Type.DVR,Sender.DVR,Receiver.MOBILE,0x4407),
        RECORDER_GET_FILE_REQ(0xFFFF,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x0408),
        RECORDER_FILE_HIND(0xFFFF,HudConfig.Type.DVR,Sender.DVR,Receiver.MOBILE,0x4408),
        RECORDER_FILE_END_HIND(0x7,HudConfig.Type.DVR,Sender.DVR,Receiver.MOBILE,0x4409),
        RECORDER_CANCEL_FILE_REQ(7,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x040A),
        RECORDER_DELETE_FILE_REQ(0xFFFF,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x040B),
        RECORDER_LOCK_FILE_REQ(0xFFFF,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x040C),
        RECORDER_PLAY_FILE_REQ(0xFFFF,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x040D),
        RECORDER_PAUSE_FILE_REQ(7,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x040E),
        RECORDER_PLAY_LOCATE_REQ(9,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x040F),
        RECORDER_STOP_PLAY_FILE_REQ(7,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x0410),
        RECORDER_EXCEPTION_HIND(8,HudConfig.Type.DVR,Sender.DVR,Receiver.MOBILE,0x4411),
        GET_WIFI_SWITCH_REQ(7,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x0412),
        SET_WIFI_SWITCH_REQ(8,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x0413),
        WIFI_SWITCH_HIND(8,HudConfig.Type.DVR,Sender.DVR,Receiver.MOBILE,0x4413),
        GET_WIFI_LIST_REQ(7,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x0414),
        WIFI_LIST_HIND(0xFFFF,HudConfig.Type.DVR,Sender.DVR,Receiver.MOBILE,0x4414),
        /**
         * WIFI_LIST_END_HIND 0x4415 and SET_WIFI_CONNECT_REQ 0x0415 share low byte 0x15, as do
         * 0x0414 and 0x4414. Pairing a reply to a request by low byte alone is therefore ambiguous
         * here.
         */
        WIFI_LIST_END_HIND(8,HudConfig.Type.DVR,Sender.DVR,Receiver.MOBILE,0x4415),
        SET_WIFI_CONNECT_REQ(0xFFFF,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x0415),
        GET_WIFI_HOT_SWITCH_REQ(7,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x0416),
        SET_WIFI_HOT_SWITCH_REQ(0xFFFF,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0x0417),
        WIFI_HOT_SWITCH_HIND(0xFFFF,HudConfig.Type.DVR,Sender.DVR,Receiver.MOBILE,0x4417),
        VALID_COMMAND(0xFFFF,HudConfig.Type.DVR,Sender.MOBILE,Receiver.DVR,0xFFFF);

        private final int cmd_len;
        private final byte cmd_type;
        private final byte cmd_sender;
        private final byte cmd_receiver ;
        private final int cmd_id;

        DvrCmdLib(int len, byte type, byte send, byte rec, int cmd){
            this.cmd_len=len;
            this.cmd_type=type;
            this.cmd_sender=send;
            this.cmd_receiver=rec;
            this.cmd_id=cmd;
        }

        public int getLen(){
            return this.cmd_len;
        }
        public byte getType(){
            return this.cmd_type;
        }
        public byte getSender(){
            return this.cmd_sender;
        }
        public byte getReceiver(){
            return this.cmd_receiver;
        }
        public int getCmd(){
            return this.cmd_id;
        }
    }

    /**
     * Commands for the ADAS unit, covering two switch settings. Each has a GET request, a SET
     * request and an ADAS-sent reply whose id is the SET id plus 0x4000, e.g. 0x0501 and 0x4501,
     * or 0x0504 and 0x4504.
     */
    public enum AdasCmdLib
    {
        /**
         * Sender.MOBILE without the HudConfig prefix resolves to the same nested class as the
         * prefixed form, so the value is identical.
         */
        ADAS_REV_ACK(8,HudConfig.Type.ADAS,Sender.MOBILE,HudConfig.Receiver.ADAS,0xFEFE),
        GET_ADAS_SWITCH_REQ(7,HudConfig.Type.ADAS,HudConfig.Sender.MOBILE,HudConfig.Receiver.ADAS,0x0500),
        SET_ADAS_SWITCH_REQ(8,HudConfig.Type.ADAS,HudConfig.Sender.MOBILE,HudConfig.Receiver.ADAS,0x0501),
        /**
         * Both ADAS replies carry len 22, well above the 7 and 8 of the requests.
         */
        ADAS_SWITCH_HIND(22,HudConfig.Type.ADAS,HudConfig.Sender.ADAS,HudConfig.Receiver.MOBILE,0x4501),
        GET_ADAS_VOICE_SWITCH_REQ(7,HudConfig.Type.ADAS,HudConfig.Sender.MOBILE,HudConfig.Receiver.ADAS,0x0503),
        SET_ADAS_VOICE_SWITCH_REQ(8,HudConfig.Type.ADAS,HudConfig.Sender.MOBILE,HudConfig.Receiver.ADAS,0x0504),
        ADAS_VOICE_SWITCH_HIND(22,HudConfig.Type.ADAS,HudConfig.Sender.ADAS,HudConfig.Receiver.MOBILE,0x4504),
        VALID_COMMAND(0xFFFF,HudConfig.Type.ADAS,HudConfig.Sender.MOBILE,HudConfig.Receiver.ADAS,0xFFFF);

        private final int cmd_len;
        private final byte cmd_type;
        private final byte cmd_sender;
        private final byte cmd_receiver ;
        private final int cmd_id;

        AdasCmdLib(int len, byte type, byte send, byte rec, int cmd){
            this.cmd_len=len;
            this.cmd_type=type;
            this.cmd_sender=send;
            this.cmd_receiver=rec;
            this.cmd_id=cmd;
        }

        public int getLen(){
            return this.cmd_len;
        }
        public byte getType(){
            return this.cmd_type;
        }
        public byte getSender(){
            return this.cmd_sender;
        }
        public byte getReceiver(){
            return this.cmd_receiver;
        }
        public int getCmd(){
            return this.cmd_id;
        }
    }

    /**
     * These entries are addressed with Receiver.HUD and answered with Sender.HUD rather than the
     * RADAR codes. Only the type byte, Type.RADAR (0x06), marks them as radar traffic.
     */
    public enum RadarCmdLib
    {
        RADAR_REV_ACK(8,HudConfig.Type.RADAR,HudConfig.Sender.MOBILE,HudConfig.Receiver.HUD,0xFEFE),
        GET_SPEED_RADAR_SWITCH_REQ(7,HudConfig.Type.RADAR,HudConfig.Sender.MOBILE,HudConfig.Receiver.HUD,0x0600),
        SET_SPEED_RADAR_SWITCH_REQ(8,HudConfig.Type.RADAR,HudConfig.Sender.MOBILE,HudConfig.Receiver.HUD,0x0601),
        SPEED_RADAR_SWITCH_HIND(8,HudConfig.Type.RADAR,HudConfig.Sender.HUD,HudConfig.Receiver.MOBILE,0x4601),
        VALID_COMMAND(0xFFFF,HudConfig.Type.RADAR,HudConfig.Sender.MOBILE,HudConfig.Receiver.HUD,0xFFFF);

        private final int cmd_len;
        private final byte cmd_type;
        private final byte cmd_sender;
        private final byte cmd_receiver ;
        private final int cmd_id;

        RadarCmdLib(int len, byte type, byte send, byte rec, int cmd){
            this.cmd_len=len;
            this.cmd_type=type;
            this.cmd_sender=send;
            this.cmd_receiver=rec;
            this.cmd_id=cmd;
        }

        public int getLen(){
            return this.cmd_len;
        }
        public byte getType(){
            return this.cmd_type;
        }
        public byte getSender(){
            return this.cmd_sender;
        }
        public byte getReceiver(){
            return this.cmd_receiver;
        }
        public int getCmd(){
            return this.cmd_id;
        }
    }

    /**
     * Lengths here run two below their counterparts elsewhere: the acknowledgement is 6 rather
     * than 8 and the GET request 5 rather than 7. SET_TPMS_TIRE_CHANGE_REQ, at 20, is the largest
     * fixed len in this enum.
     */
    public enum TpmsCmdLib
    {
        TPMS_REV_ACK(6,HudConfig.Type.TPMS,HudConfig.Sender.MOBILE,HudConfig.Receiver.TPMS,0xFEFE),
        GET_TPMS_INFO_REQ(5,HudConfig.Type.TPMS,HudConfig.Sender.MOBILE,HudConfig.Receiver.TPMS,0x0700),
        /**
         * Replies to GET_TPMS_INFO_REQ 0x0700 with the SET-plus-0x4000 style id 0x4700.
         */
        TPMS_INFO_HIND(6,HudConfig.Type.TPMS,HudConfig.Sender.TPMS,HudConfig.Receiver.MOBILE,0x4700),
        SET_TPMS_TIRE_CHANGE_REQ(20,HudConfig.Type.TPMS,HudConfig.Sender.MOBILE,HudConfig.Receiver.TPMS,0x0701),
        VALID_COMMAND(0xFFFF,HudConfig.Type.TPMS,HudConfig.Sender.MOBILE,HudConfig.Receiver.TPMS,0xFFFF);

        private final int cmd_len;
        private final byte cmd_type;
        private final byte cmd_sender;
        private final byte cmd_receiver ;
        private final int cmd_id;

        TpmsCmdLib(int len, byte type, byte send, byte rec, int cmd){
            this.cmd_len=len;
            this.cmd_type=type;
            this.cmd_sender=send;
            this.cmd_receiver=rec;
            this.cmd_id=cmd;
        }

        public int getLen(){
            return this.cmd_len;
        }
        public byte getType(){
            return this.cmd_type;
        }
        public byte getSender(){
            return this.cmd_sender;
        }
        public byte getReceiver(){
            return this.cmd_receiver;
        }
        public int getCmd(){
            return this.cmd_id;
        }
    }

    /**
     * Maps each code from getKldValue() to the code from getVallanixValue(). The mapping is many to
     * one: the first four entries all give 9, and WINGDING_ROAD and VILLAGE both give 24. An vallanix
     * value therefore cannot be traced back to a single entry. The kld codes have gaps: 0x09 and
     * 0x0B to 0x14 have no entry, so a lookup by that code must handle a miss.
     */
    public enum CameraType
    {
        /**
         * Constants are declared in rising kld order, 0x01 to 0x28. As a result, values() returns
         * them sorted by getKldValue().
         */
        RUN_THE_RED_LIGHT_CAMERA((byte)0x01,(byte)9),
        FIXED_SPEED_DETECTION((byte)0x02,(byte)9),
        FLOW_SPEED_DETECTION((byte)0x03,(byte)9),
        INTER_SPOT_SPEED_DETECTION((byte)0x04,(byte)9),
        MONITORING((byte)0x05,(byte)10),
        FORBID_PARKING((byte)0x06,(byte)10),
        BAN_ILLEGAL_LANE_CHANGING((byte)0x07,(byte)10),
        FORBID_RETROGRETION((byte)0x08,(byte)19),
        FORBID_USING_THE_BUS_LANE((byte)0x0A,(byte)20),
        A_SHARP_TURN_TO_THE_LEFT((byte)0x15,(byte)21),
        A_SHARP_TURN_TO_THE_RIGHT((byte)0x16,(byte)22),
        REVERSE_DETOURS((byte)0x17,(byte)23),
        WINGDING_ROAD((byte)0x18,(byte)24),
        VILLAGE((byte)0x19,(byte)24),
        PAY_ATTENTION_TO_CHILDREN((byte)0x1A,(byte)12),
        PAY_ATTENTION_TO_THE_DANGER((byte)0x1B,(byte)25),
        ACCIDENT_PRONE_SECTION((byte)0x1C,(byte)7),
        ON_A_STEEP_SLOPE((byte)0x1D,(byte)26),
        THE_STEEP_SLOPE((byte)0x1E,(byte)27),
        PAY_ATTENTION_TO_THE_ROCK_FALL((byte)0x1F,(byte)6),
        BRINK_OF_PRECIPICE((byte)0x20,(byte)28),
        ALERT_TO_CROSS_WIND((byte)0x21,(byte)29),
        MOST_SLIPPEERY_ROAD((byte)0x22,(byte)30),
        EMBANKMENT_ROAD((byte)0x23,(byte)31),
        UNATTENDED_RAILWAY((byte)0x24,(byte)32),
        ATTENDED_RAILWAY((byte)0x25,(byte)33),
        HUMP_ROAD((byte)0x26,(byte)34),
        CONTINUOUS_DOWNHILL((byte)0x27,(byte)35),
        FERRY((byte)0x28,(byte)36);


        /**
         * Code in the first set. Every value from 0x01 to 0x28 is positive as a signed byte, so no
         * masking is needed when comparing.
         */
        private final byte kldvalue;
        /**
         * Code returned by getVallanixValue(). Across this table it ranges from 6 to 36.
         */
        private final byte adayovalue;

        /**
         * Each argument is cast to byte at every constant. Int literals are not narrowed
         * automatically when passed to a constructor, unlike in a plain assignment.
         */
        CameraType(byte k, byte a){
            this.kldvalue=k;
            this.adayovalue=a;
        }
        /**
         * Returns the first-set code, e.g. 0x1C for ACCIDENT_PRONE_SECTION, whose
         * getVallanixValue() is 7.
         */
        public byte getKldValue(){
            return this.kldvalue;
        }
        /**
         * Returns the stored adayovalue, e.g. 10 for MONITORING (kld 0x05) and 36 for FERRY (kld
         * 0x28).
         */
        public byte getVallanixValue()
        {
            return this.adayovalue;
        }
    }
}
