/*
 * Holds the wind noise detection on flag and converts it to and from a raw form: a version byte
 * followed, only when the version is 0, by one switch byte. The parent constructor receives 4.
 */
package com.jieli.bluetooth.bean.device.voice;

import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;

/**
 * @ClassName: WindNoiseDetection
 * @Description:
 */
public class WindNoiseDetection extends VoiceFunc{

    private boolean isOn;

    public WindNoiseDetection() {
        super(4);
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    @Override
    public void parseRawData(byte[] data) {
        if (data == null || data.length == 0) return;
        int offset = 0;
        // A non-zero version skips the flag and leaves it as it was; with version 0, only a value
        // byte of 1 means on.
        setVersion(CHexConver.byteToInt(data[offset++]));
        if (getVersion() == 0 && data.length > offset) {
            setOn(CHexConver.byteToInt(data[offset]) == 1);
        }
    }

    @Override
    public byte[] toRawData() {
        ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
        byteOs.write(getVersion());
        // Writing the flag only for version 0 keeps the output in the shape parseRawData expects.
        if (getVersion() == 0) {
            byteOs.write(isOn ? 1 : 0);
        }
        return byteOs.toByteArray();
    }

    @Override
    public String toString() {
        return "WindNoiseDetection{" +
                "version=" + getVersion() +
                ", isOn=" + isOn +
                '}';
    }
}
