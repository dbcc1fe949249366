package com.bluetrum.devicemanager.models;

/**
 * Stand-in for the Bluetrum SDK karaoke effect settings; bytes
 * [enabled][voice][volume][low][high][reverberation].
 */
public class KaraokeData {

    private final byte[] data;

    public KaraokeData(byte[] data) {
        this.data = data.clone();
    }

    public byte[] getData() {
        return data.clone();
    }

    public boolean isEnable() {
        return data[0] != 0;
    }

    public byte getVoiceValue() {
        return data[1];
    }

    public void setVoiceValue(byte value) {
        data[1] = value;
    }

    public byte getVolumeValue() {
        return data[2];
    }

    public void setVolumeValue(byte value) {
        data[2] = value;
    }

    public byte getLowValue() {
        return data[3];
    }

    public void setLowValue(byte value) {
        data[3] = value;
    }

    public byte getHeightValue() {
        return data[4];
    }

    public void setHeightValue(byte value) {
        data[4] = value;
    }

    public byte getReverberationValue() {
        return data[5];
    }

    public void setReverberationValue(byte value) {
        data[5] = value;
    }
}
