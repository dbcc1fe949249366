/*
 * Holds the vocal booster on flag and converts it to and from a raw form: a version byte, then,
 * for version 0 only, one switch byte. The parent constructor receives 5.
 */
package com.jieli.bluetooth.bean.device.voice;

import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;

/**
 * @ClassName: VocalBooster
 * @Description:
 */
public class VocalBooster extends VoiceFunc {

    private boolean isOn;

    public VocalBooster() {
        super(5);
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
        // The version always comes from the first byte. For any non-zero version the flag keeps
        // its previous value, and only a value of 1 reads as on.
        setVersion(CHexConver.byteToInt(data[offset++]));
        if (getVersion() == 0 && data.length > offset) {
            setOn(CHexConver.byteToInt(data[offset]) == 1);
        }
    }

    @Override
    public byte[] toRawData() {
        ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
        byteOs.write(getVersion());
        // Other versions serialize to the version byte alone, matching what parseRawData reads
        // back.
        if (getVersion() == 0) {
            byteOs.write(isOn ? 1 : 0);
        }
        return byteOs.toByteArray();
    }

    @Override
    public String toString() {
        return "VocalBooster{" +
                "version=" + getVersion() +
                ", isOn=" + isOn +
                '}';
    }
}
