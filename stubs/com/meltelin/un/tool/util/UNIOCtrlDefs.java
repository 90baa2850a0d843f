// Stand-in for the dash-cam SDK's IOCtrl payload structs (SDK can't be had): own little-endian layout, text fields NUL-padded.
package com.meltelin.un.tool.util;

public class UNIOCtrlDefs {

    static int readInt(byte[] data, int offset) {
        if (data == null || offset < 0 || offset + 4 > data.length) {
            return 0;
        }
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8
                | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }

    static byte[] readBytes(byte[] data, int offset, int len) {
        byte[] out = new byte[len];
        if (data != null && offset < data.length) {
            System.arraycopy(data, offset, out, 0, Math.min(len, data.length - offset));
        }
        return out;
    }

    static void putInt(byte[] dst, int offset, int value) {
        dst[offset] = (byte) value;
        dst[offset + 1] = (byte) (value >> 8);
        dst[offset + 2] = (byte) (value >> 16);
        dst[offset + 3] = (byte) (value >> 24);
    }

    static void putBytes(byte[] dst, int offset, byte[] src, int max) {
        if (src != null) {
            System.arraycopy(src, 0, dst, offset, Math.min(src.length, max));
        }
    }

    /** One int argument: value / switch / category. */
    public static class AW_cdr_set_cmd {
        public static byte[] combindContent(int value) {
            byte[] out = new byte[getTotalSize()];
            putInt(out, 0, value);
            return out;
        }

        public static int getTotalSize() {
            return 4;
        }
    }

    /** Reply of a command: value 0 = success. */
    public static class AW_cdr_cmd_resp {
        public int value;

        public AW_cdr_cmd_resp(byte[] data) {
            value = readInt(data, 0);
        }
    }

    /** year, month (1-12), day, hour, minute, second. */
    public static class AW_cdr_set_time {
        public static byte[] combindContent(int year, int month, int day, int hour, int minute, int second) {
            byte[] out = new byte[getTotalSize()];
            int[] values = {year, month, day, hour, minute, second};
            for (int i = 0; i < values.length; i++) {
                putInt(out, i * 4, values[i]);
            }
            return out;
        }

        public static int getTotalSize() {
            return 24;
        }
    }

    /** Device file path (UTF-8). */
    public static class AW_cdr_handle_file {
        public static byte[] combindContent(byte[] filename) {
            byte[] out = new byte[getTotalSize()];
            putBytes(out, 0, filename, 256);
            return out;
        }

        public static int getTotalSize() {
            return 256;
        }
    }

    /** ssid[32], old password[64], new password[64]. */
    public static class AW_cdr_wifi_setting {
        public static byte[] combindContent(byte[] ssid, byte[] oldPwd, byte[] newPwd) {
            byte[] out = new byte[getTotalSize()];
            putBytes(out, 0, ssid, 32);
            putBytes(out, 32, oldPwd, 64);
            putBytes(out, 96, newPwd, 64);
            return out;
        }

        public static int getTotalSize() {
            return 160;
        }
    }

    /** Phone ip[16] and port[8] the device fetches the OTA package from. */
    public static class AW_cdr_ota_adress {
        public static byte[] combindContent(byte[] ip, byte[] port) {
            byte[] out = new byte[getTotalSize()];
            putBytes(out, 0, ip, 16);
            putBytes(out, 16, port, 8);
            return out;
        }

        public static int getTotalSize() {
            return 24;
        }
    }

    /** TF card remain and total, in MB. */
    public static class AW_cdr_tf_capacity {
        public int remain;
        public int total;

        public AW_cdr_tf_capacity(byte[] data) {
            remain = readInt(data, 0);
            total = readInt(data, 4);
        }
    }

    /** One chunk of the file list text "location:size:thumb:x;...". */
    public static class AW_cdr_get_file_list {
        public int currentIndex;
        public int totalCnt;
        public byte[] filelist;

        public AW_cdr_get_file_list(byte[] data) {
            currentIndex = readInt(data, 0);
            totalCnt = readInt(data, 4);
            filelist = readBytes(data, 8, data == null ? 0 : Math.max(0, data.length - 8));
        }
    }

    /** LAN search result: UID[20], IP[16]. */
    public static class LanSearchInfo {
        public byte[] UID;
        public byte[] IP;

        public LanSearchInfo(byte[] data, int offset) {
            UID = readBytes(data, offset, 20);
            IP = readBytes(data, offset + 20, 16);
        }
    }

    /** Whole recorder configuration: 14 ints, then the text fields. */
    public static class AW_cdr_net_config_cdr {
        public int record_quality;
        public int record_duration;
        public int photo_quality;
        public int white_balance;
        public int exposure;
        public int boot_record;
        public int language;
        public int watermark;
        public int record_switch;
        public int mute;
        public int smart_detect;
        public int impact_sensitivity;
        public int frontcar_crash_sensitivity;
        public int shotRecord;
        public byte[] firmware_version;
        public byte[] buildTime;
        public byte[] manufacturer;
        public byte[] otaVersion;
        public byte[] wifiPsd;

        public AW_cdr_net_config_cdr(byte[] data) {
            record_quality = readInt(data, 0);
            record_duration = readInt(data, 4);
            photo_quality = readInt(data, 8);
            white_balance = readInt(data, 12);
            exposure = readInt(data, 16);
            boot_record = readInt(data, 20);
            language = readInt(data, 24);
            watermark = readInt(data, 28);
            record_switch = readInt(data, 32);
            mute = readInt(data, 36);
            smart_detect = readInt(data, 40);
            impact_sensitivity = readInt(data, 44);
            frontcar_crash_sensitivity = readInt(data, 48);
            shotRecord = readInt(data, 52);
            firmware_version = readBytes(data, 56, 32);
            buildTime = readBytes(data, 88, 32);
            manufacturer = readBytes(data, 120, 32);
            otaVersion = readBytes(data, 152, 32);
            wifiPsd = readBytes(data, 184, 64);
        }
    }
}
