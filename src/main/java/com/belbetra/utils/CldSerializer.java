package com.belbetra.utils;

/**
 * Unsigned numbers to and from little-endian bytes, as C structs lay them out. The decoders read
 * as many bytes as the array holds, up to the number's size, so a 1-byte field decodes too.
 */
public class CldSerializer {

    /** Low 32 bits of value as 4 bytes. */
    public static byte[] uintToBytes(long value) {
        return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
    }

    public static long bytesToUint(byte[] data) {
        return decode(data, 4);
    }

    /** Low 16 bits of value as 2 bytes. */
    public static byte[] ushortToBytes(int value) {
        return new byte[] { (byte) value, (byte) (value >> 8) };
    }

    public static int bytesToUshort(byte[] data) {
        return (int) decode(data, 2);
    }

    private static long decode(byte[] data, int size) {
        long value = 0;
        int n = Math.min(data.length, size);
        for (int i = n - 1; i >= 0; i--) {
            value = (value << 8) | (data[i] & 0xff);
        }
        return value;
    }
}
