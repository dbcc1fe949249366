package com.bluetrum.devicemanager.models;

/**
 * Stand-in for the Bluetrum SDK LED settings: the bytes as the app lays them out.
 */
public class LedData {

    private final byte[] data;

    public LedData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
