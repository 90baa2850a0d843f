/*
 * Groups the numeric codes of a HUD protocol into nested holders of constants: packet types, turn
 * directions, guide feature flags, lane patterns, camera and safety alert types, and road
 * description kinds. No nested class has behaviour. Every member is a static final compile-time
 * constant, so code reads it as HudProtocol.DataPakType.ECMD_GPS and so on without creating
 * instances, even though the nested classes are not static. The declared types differ (int, short
 * and byte), and that limits the range each group's values can take.
 */
package com.vallanix.hudapp.h6.model;

public class HudProtocol {

    /* Data Pak Type */
    public class DataPakType {
        /**
         * Packet types run from 0 to 11 with no gaps. EDATAPAK_END sits apart at 255, the largest
         * value an unsigned byte holds, so new types numbered from 12 upward stay clear of it.
         */
        public static final int EHEART_BEAT = 0;
        public static final int EREQ_CONN = 1;
        public static final int ERES_CONN = 2;
        public static final int ERES_SET = 3;
        public static final int ECMD_GPS = 4;
        public static final int ECMD_SEND = 5;
        public static final int ECMD_FILE = 6;
        public static final int ECMD_STATUS = 7;
        public static final int ECMD_WIFI = 8;
        public static final int EREC_WIFI = 9;
        public static final int EREC_JVUP = 10;
        public static final int ECMD_GUIDE = 11;

        public static final int EDATAPAK_END = 255;
    }

    public class Direction {
        /**
         * Values 0 to 6 follow the order of the names: from straight, round the right side to the
         * back, then up the left side. A new direction should take 7 so that no code is reused.
         */
        public static final int STRAIGHT_DIRECTION = 0;
        public static final int RIGHT_FRONT_DIRECTION = 1;
        public static final int RIGHT_DIRECTION = 2;
        public static final int RIGHT_BACK_DIRECTION = 3;
        public static final int LEFT_BACK_DIRECTION = 4;
        public static final int LEFT_DIRECTION = 5;
        public static final int LEFT_FRONT_DIRECTION = 6;
    }

    public class GuideType {
        /**
         * Each flag is a distinct power of two (1, 2, 4, 8, 16 and 32; the last two are written
         * 0x00010 and 0x00020). They can therefore be combined with bitwise OR, for example
         * GUIDE_NAVI | GUIDE_LANE = 5, and tested with AND.
         */
        public static final int GUIDE_NAVI = 0x0001;
        public static final int GUIDE_CAMERA = 0x0002;
        public static final int GUIDE_LANE = 0x0004;
        public static final int GUIDE_JV = 0x0008;
        public static final int GUIDE_TTS = 0x00010;
        public static final int GUIDE_SA = 0x00020;
    }

    /* 车道线 */
    public class LaneInfo {
        /**
         * Lane values are bytes and do not ascend with the number in the name. The largest is 95,
         * so every value fits a signed byte. Code should compare against these constants rather
         * than rely on their position in the list.
         */
        public static final byte lane1 = 4;
        public static final byte lane2 = 2;
        public static final byte lane3 = 8;
        public static final byte lane4 = 1;
        public static final byte lane5 = 65;
        public static final byte lane6 = 6;
        public static final byte lane7 = 12;
        public static final byte lane8 = 5;
        public static final byte lane9 = 69;
        public static final byte lane10 = 10;
        public static final byte lane11 = 3;
        public static final byte lane12 = 73;
        public static final byte lane13 = 9;
        public static final byte lane14 = 67;
        public static final byte lane15 = 14;
        public static final byte lane16 = 7;
        public static final byte lane17 = 77;
        public static final byte lane18 = 13;
        public static final byte lane19 = 71;
        public static final byte lane20 = 11;
        public static final byte lane21 = 75;
        public static final byte lane22 = 15;
        public static final byte lane23 = 79;
        public static final byte lane24 = 16;
        public static final byte lane25 = 32;
        public static final byte lane26 = 20;
        public static final byte lane27 = 18;
        public static final byte lane28 = 24;
        public static final byte lane29 = 17;
        public static final byte lane30 = 81;
        public static final byte lane31 = 22;
        public static final byte lane32 = 28;
        public static final byte lane33 = 21;
        public static final byte lane34 = 85;
        public static final byte lane35 = 26;
        public static final byte lane36 = 19;
        public static final byte lane37 = 89;
        public static final byte lane38 = 25;
        public static final byte lane39 = 83;
        public static final byte lane40 = 30;
        public static final byte lane41 = 23;
        public static final byte lane42 = 93;
        public static final byte lane43 = 29;
        public static final byte lane44 = 87;
        public static final byte lane45 = 27;
        public static final byte lane46 = 91;
        public static final byte lane47 = 31;
        public static final byte lane48 = 95;
    }

    /* 电子眼类型 */
    public class CameraSafetyType {
        /**
         * Codes are shorts. The Camera_ group uses 0x01 to 0x0D with no gaps.
         */
        public static final short Camera_RedLight = 0x01;             //闯红灯抓拍
        public static final short Camera_Fixed = 0x02;             //固定测速
        public static final short Camera_Unfixed = 0x03;               //移动测速
        public static final short Camera_Points = 0x04;             //区间测速
        public static final short Camera_Violations = 0x05;             //违规抓拍
        public static final short Camera_NoPaking = 0x06;           //禁止停车
        public static final short Camera_ChangeLanes = 0x07;       //禁止变道
        public static final short Camera_WrongDirection = 0x08;    //禁止逆行
        public static final short Camera_RailWay = 0x09;
        public static final short Camera_Bus = 0x0A;               //公交车道
        public static final short Camera_AccidentProne = 0x0B;     //事故多发
        public static final short Camera_Downhill = 0x0C;          //陡坡
        public static final short Camera_School = 0x0D;            //学校

        /**
         * The Safety_ group covers 0x15 to 0x28 (21 to 40), using each value exactly once, but it
         * is declared out of numeric order. Values 0x0E to 0x14 belong to neither group. Both
         * groups have an accident-prone entry and a school entry, with different codes (0x0B and
         * 0x1C, 0x0D and 0x1A), so the prefix decides which code is sent.
         */
        public static final short Safety_AccidentProne = 0x1C;         //事故多发地段
        public static final short Safety_Ascent = 0x1D;               //陡坡
        public static final short Safety_Continuous = 0x18;
        public static final short Safety_Crosswind = 0x21;
        public static final short Safety_DropOff = 0x1E;
        public static final short Safety_Rock = 0x1F;
        public static final short Safety_School = 0x1A;
        public static final short Safety_SharpedLeft = 0x15;
        public static final short Safety_SharpedRight = 0x16;
        public static final short Safety_SharpedZ = 0x17;
        public static final short Safety_Village = 0x19;
        public static final short Safety_Dangerous = 0x1B;
        public static final short Safety_Hill = 0x20;
        public static final short Safety_Slippery = 0x22;
        public static final short Safety_Dam = 0x23;
        public static final short Safety_ArchBridge = 0x26;
        public static final short Safety_NoGuardsRW = 0x24;
        public static final short Safety_GuardsRW = 0x25;
        public static final short Safety_Feer = 0x28;
        public static final short Safety_LongDownhill = 0x27;

    }
    /* 道路信息 */
    public class RoadDescType {
        /**
         * The three road description kinds are the bytes 0, 1 and 2.
         */
        public static final byte ENTER = 0x00;
        public static final byte ALONG = 0x01;
        public static final byte TOWARD = 0x02;
    }
}
