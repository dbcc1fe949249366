package com.bluetrum.devicemanager.models;

/**
 * Stand-in for the Bluetrum SDK earbuds beacon: the classic address and the connected flag (see
 * the layout in DeviceBeacon).
 */
public class EarbudsBeacon extends DeviceBeacon {

    private final String btAddress;
    private final boolean connected;

    EarbudsBeacon(byte[] data) {
        super(data);
        StringBuilder sb = new StringBuilder();
        for (int i = 5; i <= 10; i++) {
            if (sb.length() > 0) sb.append(':');
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        btAddress = sb.toString();
        connected = (data[11] & 1) != 0;
    }

    public String getBtAddress() {
        return btAddress;
    }

    public boolean isConnected() {
        return connected;
    }
}
