package com.bluetrum.devicemanager.models;

/**
 * Stand-in for the Bluetrum SDK EQ state: mode, custom index and the gain of each band.
 */
public class EqSetting {

    private final int mode;
    private final int customIndex;
    private final byte[] gains;

    public EqSetting(int mode, int customIndex, byte[] gains) {
        this.mode = mode;
        this.customIndex = customIndex;
        this.gains = gains;
    }

    public int getMode() {
        return mode;
    }

    public int getCustomIndex() {
        return customIndex;
    }

    public byte[] getGains() {
        return gains;
    }
}
