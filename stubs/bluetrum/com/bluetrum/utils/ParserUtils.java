package com.bluetrum.utils;

/**
 * Stand-in for the Bluetrum SDK's ParserUtils: a hex string (separators such as ':' or spaces
 * are skipped, so a Bluetooth address "AA:BB:CC:DD:EE:FF" works too) to bytes.
 */
public final class ParserUtils {

    private ParserUtils() {
    }

    public static byte[] toByteArray(String hex) {
        String digits = hex.replaceAll("[^0-9A-Fa-f]", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
