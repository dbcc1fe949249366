/*
 * Holds the adaptive function's on flag, state and code, and converts them to and from a 3-byte
 * raw form with one byte each, in that order. Unlike the other VoiceFunc subclasses here, it
 * carries no leading version byte.
 */
package com.jieli.bluetooth.bean.device.voice;

import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;

/**
 * @ClassName: AdaptiveData
 * @Description:
 */
public class AdaptiveData extends VoiceFunc {
    private boolean isOn;
    private int state;
    private int code;

    /**
     * 未开始检测
     */
    public static final int STATE_NO_CHECK = 0;
    /**
     * 开始检测
     */
    public static final int STATE_START_CHECK = 1;

    public AdaptiveData() {
        // Each VoiceFunc subclass here passes its own constant to the parent constructor; this one
        // passes 1.
        super(1);
    }

    public boolean isOn() {
        return isOn;
    }

    public AdaptiveData setOn(boolean on) {
        isOn = on;
        return this;
    }

    public int getState() {
        return state;
    }

    public AdaptiveData setState(int state) {
        this.state = state;
        return this;
    }

    public int getCode() {
        return code;
    }

    public AdaptiveData setCode(int code) {
        this.code = code;
        return this;
    }

    @Override
    public void parseRawData(byte[] data) {
        // Payloads shorter than 3 bytes leave all fields unchanged, and bytes past the third are
        // ignored.
        if (data != null && data.length >= 3) {
            // Only the value 1 counts as on; any other byte reads as off.
            setOn(CHexConver.byteToInt(data[0]) == 1);
            setState(CHexConver.byteToInt(data[1]));
            setCode(CHexConver.byteToInt(data[2]));
        }
    }

    @Override
    public byte[] toRawData() {
        ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
        byteOs.write(isOn() ? 1 : 0);
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so state and code round-trip
        // only within 0 to 255.
        byteOs.write(getState());
        byteOs.write(getCode());
        return byteOs.toByteArray();
    }

    @Override
    public String toString() {
        return "AdaptiveData{" +
                "isOn=" + isOn +
                ", state=" + state +
                ", code=" + code +
                '}';
    }
}
