/*
 * Static helpers that move values between byte arrays and Java types, hex or decimal text, UTF-8
 * strings and org.json objects, keeping no state. Multi-byte numbers are big-endian except in
 * byteToFloat and double2Byte, which are little-endian. fm2Byte and byte2Float form a pair for
 * two-decimal values carried in two bytes. The JSON readers catch their exceptions and fall back
 * to null, "", an empty object or 0.
 */
package com.vallanix.hudapp.utils;

import com.tellelia.btsdk.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ServiceMath {

    /**
     * Packs hex digit pairs into btArray with the first digit of each pair as the high nibble, so
     * "A1F" yields {0xA1, 0xF0}. btArray must hold at least as many bytes as are produced, and its
     * later elements are left untouched.
     */
    public static void hexStringToByteArray(String hexString, byte[] btArray) {
        byte[] buf = new byte[(hexString.length() + 1) / 2];
        int bt = 0, pos = 0;
        // fOdd is true while the current byte still needs its high nibble. That digit is ORed in
        // and shifted up by 4, and the next digit fills the low nibble and advances bt.
        boolean fOdd = true;
        do {
            if (fOdd) buf[bt] = 0;

            if ('0' <= hexString.charAt(pos) && hexString.charAt(pos) <= '9') {
                buf[bt] |= (byte) (hexString.charAt(pos) - '0');
            } else if ('A' <= hexString.charAt(pos) && hexString.charAt(pos) <= 'F') {
                buf[bt] |= (byte) (hexString.charAt(pos) - 'A' + 10);
            } else if ('a' <= hexString.charAt(pos) && hexString.charAt(pos) <= 'f') {
                buf[bt] |= (byte) (hexString.charAt(pos) - 'a' + 10);
            } else {
                // A non-hex character advances pos without toggling fOdd, so "A-1" still forms
                // 0xA1.
                pos++;
                continue;
            }
            if (fOdd) buf[bt] <<= 4;
            else bt++;
            fOdd = !fOdd;
            pos++;
        } while (pos < hexString.length());
        // a trailing single hex digit still fills one byte
        if (!fOdd) bt++;

        for (int i = 0; i < bt; i++) {
            btArray[i] = buf[i];
        }
    }

    /**
     * Reads each character as one hex digit through Byte.decode and shifts it in four bits at a
     * time, so "1F" gives 31. A character that is not a hex digit makes Byte.decode throw
     * NumberFormatException. Past eight digits, the earliest ones are shifted out of the int.
     */
    public static int String2Hex(String str) {
        int ii = 0;
        int temp;
        byte[] btTemp = str.getBytes();
        byte[] ByteArray = new byte[1];
        for (byte b : btTemp) {
            ByteArray[0] = b;
            String s0 = new String(ByteArray);
            temp = Byte.decode("0x" + s0);
            ii = ii << 4;
            ii |= temp;
        }
        return ii;
    }

    /**
     * Unsigned big-endian 16-bit read. The masks stop sign extension, so (0x12, (byte)0xFF) gives
     * 0x12FF = 4863 rather than a negative number.
     */
    public static int ByteToInt16(byte byte0, byte byte1) {
        return (((byte0 << 8) & 0xffff) | (byte1 & 0xff));
    }

    /**
     * Little-endian: byte1[c] is the least significant byte, the reverse of bytesToFloat. Four
     * bytes must exist from c.
     */
    public static float byteToFloat(byte[] byte1, int c) {
        return Float.intBitsToFloat((byte1[c + 3] << 24) & 0xff000000
                | (byte1[c + 2] << 16) & 0xffffff | (byte1[c + 1] << 8) & 0xffff
                | (byte1[c] & 0xff));
    }

    /**
     * Keeps only the low 16 bits, high byte first, so 0x12345 becomes {0x23, 0x45}.
     */
    public static byte[] Int16ToByte(int i) {
        byte[] mybyte = new byte[2];
        mybyte[0] = (byte) (i >> 8 & 0xFF);
        mybyte[1] = (byte) (i & 0xFF);
        return mybyte;
    }

    public static byte[] Int32ToByte(int data) {
        byte[] mybyte = new byte[4];
        mybyte[0] = (byte) (((data) >> 24) & 0xFF);
        mybyte[1] = (byte) (((data) >> 16) & 0xFF);
        mybyte[2] = (byte) (((data) >> 8) & 0xFF);
        mybyte[3] = (byte) (data & 0xFF);
        return mybyte;
    }

    /**
     * Only a two-byte array is decoded: it is read as an unsigned big-endian value divided by 100,
     * so {0x26, 0x7A} = 9850 gives 98.5. Any other length returns 0.
     */
    public static float byte2Float(byte[] byte1) {
        float f = 0f;
        if ((byte1.length) == 2) {
            LogUtils.i("byte2Float value = " + ByteToInt16(byte1[0], byte1[1]));
            f = ByteToInt16(byte1[0], byte1[1]) / 100f;
        }
        return f;
    }

    /**
     * Inverse of byte2Float: "98.5" becomes "98.50", then "9850", then {0x26, 0x7A}.
     * Integer.parseInt throws NumberFormatException if the text without dots is not an integer,
     * and only the low 16 bits of the parsed value are kept.
     */
    public static byte[] fm2Byte(String value) {
        //小数只有1位时补1个0
        value = addFM0(value);
        //去掉数据中的"."
        value = value.replace(".", "");
        int a = Integer.parseInt(value);
        byte[] mybyte = new byte[2];
        mybyte[0] = (byte) (a >> 8 & 0xFF);
        mybyte[1] = (byte) (a & 0xFF);
        return mybyte;
    }

    /**
     * Pads only when exactly one character follows the last dot. Without a dot, ".00" is
     * appended, so "5" becomes "5.00".
     */
    public static String addFM0(String val) {
        String ret;
        String str;
        // indexOf finds the first dot. "5.25" is returned as is, and so is "5.", since zero
        // characters follow its dot.
        int i = val.indexOf(".");
        if (i < 0) {
            return val + ".00";
        }
        str = val.substring(i + 1);
        if (str.length() == 1) {
            ret = val + "0";
        } else {
            ret = val;
        }
        return ret;
    }

    /**
     * Big-endian read of byte1[c] through byte1[c+3]. Each mask clears the sign bits a negative
     * byte would otherwise spread into higher positions.
     */
    public static int byteToInt32(byte[] byte1, int c) {
        return (byte1[c] << 24) & 0xff000000
                | (byte1[c + 1] << 16) & 0xffffff | (byte1[c + 2] << 8) & 0xffff
                | (byte1[c + 3] & 0xff);
    }

    /**
     * Big-endian: buffer[0] takes bits 56..63 and buffer[7] takes bits 0..7.
     */
    public static byte[] long2Bytes(long values) {
        byte[] buffer = new byte[8];
        for (int i = 0; i < buffer.length; i++) {
            int offset = 64 - (i + 1) * 8;
            buffer[i] = (byte) ((values >> offset) & 0xff);
        }
        return buffer;
    }

    /**
     * Same layout as Int32ToByte, with the most significant byte first.
     */
    public static byte[] int32ToBytes(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }

    /**
     * Writes the IEEE 754 bits big-endian, matching what bytesToFloat reads back.
     */
    public static byte[] floatToBytes(float value) {
        return int32ToBytes(Float.floatToIntBits(value));
    }

    /**
     * Big-endian, and doubleToLongBits folds every NaN into one canonical bit pattern.
     */
    public static byte[] double2Bytes(double value) {
        return long2Bytes(Double.doubleToLongBits(value));
    }

    /**
     * Unlike double2Bytes, b[0] holds the lowest 8 bits, and doubleToRawLongBits keeps NaN payload
     * bits.
     */
    public static byte[] double2Byte(double d) {
        byte[] b = new byte[8];
        long l = Double.doubleToRawLongBits(d);
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) ((l >> (8 * i)) & 0xff);
        }
        return b;
    }

    public static float bytesToFloat(byte[] buffer, int index) {
        return Float.intBitsToFloat(byteToInt32(buffer, index));
    }

    /**
     * 字符串转换为UTF8Bytes数组
     */
    public static byte[] string2UTF8Bytes(String string) {
        byte[] bs = null;
        try {
            // A null string returns null rather than throwing. Every Java platform supports UTF-8,
            // so the catch is not expected to run.
            if (string != null) {
                bs = string.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bs;
    }

    /**
     * UTF8Bytes数组转换为字符串
     */
    public static String UTF8Bytes2String(byte[] data, int offset, int byteCount) {
        String string = null;
        try {
            // An empty array returns null. offset and byteCount must lie inside data, or the
            // String constructor throws IndexOutOfBoundsException.
            if (data.length > 0) {
                string = new String(data, offset, byteCount, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * bytes转16进制字符串
     */
    public static String bytes2HexString(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (byte b : data) {
            // Digits are lowercase and not zero-padded, so {0x0A, (byte)0xFF} gives "0xa 0xff "
            // with a trailing space.
            String s = Integer.toHexString(b & 0xFF);
            sb.append("0x");
            sb.append(s);
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * bytes转16进制字符串
     */
    public static String bytes2HexString(byte[] data, int size) {
        StringBuffer sb = new StringBuffer();
        // size must not exceed data.length, since exactly the first size bytes are read.
        for (int i = 0; i < size; i++) {
            byte b = data[i];
            String s = Integer.toHexString(b & 0xFF);
            sb.append("0x");
            sb.append(s);
            sb.append(" ");
        }
        return sb.toString();
    }

    final static char[] HEX_CHAR_TABLE = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    public static String bytes2String(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (byte b : data) {
            // Prints each byte as an unsigned decimal, so {(byte)0xFF, 10} gives "255 10 ".
            String s = Integer.toString(b & 0xFF);
            sb.append(s);
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * String 转化为JSONObject
     */
    public static JSONObject string2JsonObject(String string) {
        JSONTokener tokener = new JSONTokener(string);
        JSONObject jsonObject = null;
        try {
            // Malformed JSON is printed as a stack trace and null is returned, so callers must
            // check for null.
            jsonObject = new JSONObject(tokener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 从Json获取数据
     */
    public static String getJsonString(JSONObject jsonObject, String name) {
        String data = "";
        try {
            // A missing key gives "", as does a value for which getString throws.
            if (jsonObject.has(name)) {
                data = jsonObject.getString(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 从Json获取数据
     */
    public static JSONObject getJsonObject(JSONObject jsonObject, String name) {
        // The result is never null: a missing key, or a value getJSONObject rejects, gives a new
        // empty JSONObject.
        JSONObject data = new JSONObject();
        try {
            if (jsonObject.has(name)) {
                data = jsonObject.getJSONObject(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 从Json获取数据
     */
    public static int getJsonInt(JSONObject jsonObject, String name) {
        int data = 0;
        try {
            if (jsonObject.has(name)) {
                // A missing key or a value getInt rejects reads as 0, which cannot be told apart
                // from a stored 0.
                data = jsonObject.getInt(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 将double格式化为最多指定小数位的String
     */
    public static String getDecimalFormat(double v, int scale) {
        // The default constructor takes the default locale's pattern, so grouping separators
        // appear and trailing zeros are dropped. For example, 1234.5 with scale 2 gives "1,234.5"
        // in a US locale, rounded HALF_EVEN when needed.
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(scale);
        return df.format(v);
    }
}
