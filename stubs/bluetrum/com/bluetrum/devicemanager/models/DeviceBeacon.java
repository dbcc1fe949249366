package com.bluetrum.devicemanager.models;

import com.bluetrum.devicemanager.cmd.Command;

/**
 * Stand-in for the Bluetrum SDK device beacon: parses the manufacturer specific data of a BLE
 * advertisement (the bytes after the 2-byte company id, as ScanRecord.getManufacturerSpecificData
 * gives them). Layout of this stand-in:
 * <pre>
 * [0]     0xAB, marks a Bluetrum beacon
 * [1]     agent id (0 = earbuds)
 * [2..3]  product id, little endian
 * [4]     colour index
 * earbuds (agent 0) go on (EarbudsBeacon):
 * [5..10] classic Bluetooth address, first byte = first pair of "AA:BB:CC:DD:EE:FF"
 * [11]    flags, bit 0: the earbuds hold a classic link to a phone
 * </pre>
 * standin.earbuds.BluetrumAdvertising builds these bytes for the stand-in earbuds.
 */
public class DeviceBeacon {

    public static final byte MARK = (byte) 0xAB;
    public static final int AGENT_EARBUDS = 0;

    private final int agentId;
    private final int productId;
    public int colorIndex;

    DeviceBeacon(byte[] data) {
        agentId = data[1] & 0xFF;
        productId = (int) Command.number(data, 2, 2);
        colorIndex = data[4] & 0xFF;
    }

    public static boolean isDeviceBeacon(byte[] data) {
        return data != null && data.length >= 5 && data[0] == MARK;
    }

    /** An EarbudsBeacon for earbuds, a DeviceBeacon for other agents, null if no beacon. */
    public static DeviceBeacon getDeviceBeacon(byte[] data) {
        if (!isDeviceBeacon(data)) return null;
        if ((data[1] & 0xFF) == AGENT_EARBUDS) {
            return data.length >= 12 ? new EarbudsBeacon(data) : null;
        }
        return new DeviceBeacon(data);
    }

    public int getAgentId() {
        return agentId;
    }

    public int getProductId() {
        return productId;
    }
}
