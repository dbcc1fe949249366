package com.bluetrum.mz_vvi;

import java.util.zip.CRC32;

/**
 * Stand-in for the Bluetrum SDK's accessory data check. The stand-in's rule: accessory data is
 * any payload followed by 4 bytes (little endian) of the CRC-32 over the Bluetooth address
 * bytes and that payload; it is genuine for that address when the CRC matches.
 */
public final class MzVvi {

    private MzVvi() {
    }

    public static boolean verifyAccessoryData(byte[] btAddress, byte[] accessoryData) {
        if (btAddress == null || accessoryData == null || accessoryData.length < 4) return false;
        int n = accessoryData.length - 4;
        CRC32 crc = new CRC32();
        crc.update(btAddress);
        crc.update(accessoryData, 0, n);
        long value = crc.getValue();
        for (int i = 0; i < 4; i++) {
            if (accessoryData[n + i] != (byte) (value >> (8 * i))) return false;
        }
        return true;
    }
}
