package com.belbetra.wifiap;

import com.belbetra.utils.CldSerializer;

import java.nio.charset.Charset;

/**
 * Packets between the phone and the car unit over the hotspot. Numbers are little-endian,
 * strings UTF-8 in fixed fields padded with zero bytes.
 */
public class ProtocalData {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static void putString(byte[] buf, int off, int len, String s) {
        if (s != null) {
            byte[] b = s.getBytes(UTF8);
            System.arraycopy(b, 0, buf, off, Math.min(b.length, len - 1));
        }
    }

    private static String getString(byte[] buf, int off, int len) {
        int end = off;
        while (end < off + len && buf[end] != 0) {
            end++;
        }
        return new String(buf, off, end - off, UTF8);
    }

    private static long getUint(byte[] buf, int off) {
        byte[] b = new byte[4];
        System.arraycopy(buf, off, b, 0, 4);
        return CldSerializer.bytesToUint(b);
    }

    /** 16 bytes: crc32 u32 (of the payload), dataLen u32 (head + payload), isZip u32, code u32. */
    public static class ProtocalHead {
        private final byte[] data = new byte[16];

        public void SetData(byte[] in) {
            System.arraycopy(in, 0, data, 0, Math.min(in.length, data.length));
        }

        public byte[] GetData() {
            return data.clone();
        }

        public void SetCRC32(long crc) {
            System.arraycopy(CldSerializer.uintToBytes(crc), 0, data, 0, 4);
        }

        public long GetCRC32() {
            return getUint(data, 0);
        }

        public void SetDataLen(int len) {
            System.arraycopy(CldSerializer.uintToBytes(len), 0, data, 4, 4);
        }

        public int GetDataLen() {
            return (int) getUint(data, 4);
        }

        public void SetisZip(int zip) {
            System.arraycopy(CldSerializer.uintToBytes(zip), 0, data, 8, 4);
        }

        public void SetCode(int code) {
            System.arraycopy(CldSerializer.uintToBytes(code), 0, data, 12, 4);
        }

        public int GetCode() {
            return (int) getUint(data, 12);
        }
    }

    /** 50 bytes sent by the car unit: deviceName[34], tcpIP[16]. */
    public static class DeviceInfo {
        public String deviceName = "";
        public String tcpIP = "0.0.0.0";

        public void SetData(byte[] in) {
            deviceName = getString(in, 0, 34);
            tcpIP = getString(in, 34, 16);
        }
    }

    /** Destination sent to the car unit, 224 bytes: kcode[32], name[64], addr[128]. */
    public static class ApPoiInfo {
        public String kcode;
        public String addr;
        public String name;

        public byte[] GetData() {
            byte[] buf = new byte[224];
            putString(buf, 0, 32, kcode);
            putString(buf, 32, 64, name);
            putString(buf, 96, 128, addr);
            return buf;
        }
    }
}
