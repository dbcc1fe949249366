// Stand-in for the JieLi RCSP SDK (not served): byte and hex helpers (big-endian).
package com.jieli.bluetooth.utils;

public class CHexConver {

    public static String byte2HexStr(byte[] data) {
        return data == null ? "null" : byte2HexStr(data, data.length);
    }

    public static String byte2HexStr(byte[] data, int len) {
        if (data == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(len, data.length); i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    public static byte intToByte(int value) {
        return (byte) value;
    }

    public static int bytesToInt(byte[] data, int offset, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    public static byte[] intToBigBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] shortToBigBytes(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte setBitValue(byte value, int bit, boolean on) {
        return (byte) (on ? (value | (1 << bit)) : (value & ~(1 << bit)));
    }

    public static boolean checkBitValue(byte value, int bit) {
        return ((value >> bit) & 1) == 1;
    }
}
