// Stand-in for the JieLi RCSP SDK (not served): CRC16 (CCITT polynomial 0x1021).
package com.jieli.bluetooth.utils;

public class CryptoUtil {

    public static short CRC16(byte[] data, short seed) {
        int crc = seed & 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return (short) crc;
    }
}
