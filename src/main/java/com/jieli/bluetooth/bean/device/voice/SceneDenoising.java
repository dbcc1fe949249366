/*
 * Holds a denoising mode and converts it to and from a raw form: a version byte followed, for
 * version 0 only, by one mode byte. Modes 0 to 3 are defined as constants, and the parent
 * constructor gets 3.
 */
package com.jieli.bluetooth.bean.device.voice;

import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;

/**
 * @ClassName: SceneDenoising
 * @Description:
 */
public class SceneDenoising extends VoiceFunc {
    private int mode;

    public static final int MODE_SMART = 0;
    public static final int MODE_MILD = 1;
    public static final int MODE_BALANCE = 2;
    public static final int MODE_DEPTH = 3;

    public SceneDenoising() {
        super(3);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void parseRawData(byte[] data) {
        if (data == null || data.length == 0) return;
        int offset = 0;
        // The version always comes from the first byte; a non-zero version stops parsing and
        // leaves mode at its previous value.
        setVersion(CHexConver.byteToInt(data[offset++]));
        if (getVersion() == 0 && data.length > offset) {
            setMode(CHexConver.byteToInt(data[offset++]));
        }
    }

    @Override
    public byte[] toRawData() {
        ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
        byteOs.write(getVersion());
        // This mirrors parseRawData: mode is written only for version 0, so other versions
        // serialize to a single byte.
        if (getVersion() == 0) {
            byteOs.write(mode);
        }
        return byteOs.toByteArray();
    }

    @Override
    public String toString() {
        return "SceneDenoising{" +
                "version=" + getVersion() +
                ", mode=" + mode +
                '}';
    }
}
