package com.bluetrum.utils;

/**
 * Stand-in for the Bluetrum SDK's HexUtils: bytes as an upper-case hex string without separators.
 */
public final class HexUtils {

    private HexUtils() {
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
