/*
 * Holds a switch flag, a sensitivity and a close time, and tracks in op which of them were set so
 * toRawData sends only those. Each setter marks its bit in op: bit 0 for the switch, bit 1 for
 * sensitivity, bit 2 for close time. parseRawData reads either one tagged field or all three, then
 * resets op, keeping 0xff only after a full read. The raw form is a version byte, then, for
 * version 0, a tag byte and its value bytes.
 */
package com.jieli.bluetooth.bean.device.voice;

import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * @ClassName: SmartNoPick
 * @Description:
 */
public class SmartNoPick extends VoiceFunc {
    /**
     * A bit mask of the fields set since op was last cleared, or 0xff after a full parse; setOp
     * replaces it outright.
     */
    private int op;
    private boolean isOn;
    private int sensitivity;
    private int closeTime;

    public static final int SENSITIVITY_HIGH = 0;
    public static final int SENSITIVITY_LOW = 1;

    public static final int CLOSE_TIME_NONE = 0;
    public static final int CLOSE_TIME_SHORT = 1;
    public static final int CLOSE_TIME_STANDARD = 2;
    public static final int CLOSE_TIME_LONG = 3;

    public SmartNoPick() {
        super(2);
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean isOn) {
        this.isOn = isOn;
        setOpByIndex(0);
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
        setOpByIndex(1);
    }

    public int getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
        setOpByIndex(2);
    }

    @Override
    public void parseRawData(byte[] data) {
        if (data == null || data.length == 0) return;
        int offset = 0;
        setVersion(CHexConver.byteToInt(data[offset++]));
        // The tag byte picks the layout: 0x00, 0x01 or 0x02 carry one value byte, and 0xff carries
        // switch, sensitivity and close time in that order.
        if (getVersion() == 0 && data.length > offset) {
            int op = CHexConver.byteToInt(data[offset++]);
            switch (op) {
                case 0x00:
                    // Single-field cases read the value without advancing offset, since nothing
                    // follows it.
                    if (data.length > offset) {
                        // Redundant with the setter, which marks the same bit; single-field bits
                        // are cleared once parsing ends.
                        setOpByIndex(0);
                        setOn(CHexConver.byteToInt(data[offset]) == 1);
                    }
                    break;
                case 0x01:
                    if (data.length > offset) {
                        setOpByIndex(1);
                        setSensitivity(CHexConver.byteToInt(data[offset]));
                    }
                    break;
                case 0x02:
                    if (data.length > offset) {
                        setOpByIndex(2);
                        setCloseTime(CHexConver.byteToInt(data[offset]));
                    }
                    break;
                case 0xff:
                    // The full form needs three bytes after the tag, so at least five bytes in
                    // total; shorter data sets nothing.
                    if (data.length > offset + 2) {
                        // Setting 0xff before the setters keeps op at 0xff, because OR-ing bits 0
                        // to 2 into 0xff changes nothing.
                        setOp(op);
                        setOn(CHexConver.byteToInt(data[offset++]) == 1);
                        setSensitivity(CHexConver.byteToInt(data[offset++]));
                        setCloseTime(CHexConver.byteToInt(data[offset++]));
                    }
                    break;
                default:
                    break;
            }
            // Clearing op after a single-field or unknown tag means a later toRawData writes only
            // the version byte unless a setter runs again.
            if (op != 0xff) setOp(0);
        }
    }

    @Override
    public byte[] toRawData() {
        ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
        byteOs.write(getVersion());
        if (getVersion() == 0) {
            boolean isSetSwitch = ((getOp() >> 0) & 0x01) == 1; // 0:未设开关、1:设置开关
            boolean isSetSensitivity = ((getOp() >> 1) & 0x01) == 1; // 0:未设灵敏度、1:设置灵敏度
            boolean isSetCloseTime = ((getOp() >> 2) & 0x01) == 1; // 0:未设关闭时间、1:设置关闭时间
            try {
                // When all three bits are set, as after a full parse, the combined 0xff form is
                // sent with three value bytes.
                if (isSetSwitch && isSetSensitivity && isSetCloseTime) { //开关、灵敏度、关闭时间
                    byteOs.write(0xff);
                    byte[] b = new byte[]{
                            CHexConver.intToByte(isOn() ? 1 : 0),
                            CHexConver.intToByte(getSensitivity()),
                            CHexConver.intToByte(getCloseTime())
                    };
                    byteOs.write(b);
                } else if (isSetSwitch) {// 开关
                    byteOs.write(0x00);
                    byteOs.write(isOn() ? 1 : 0);
                } else if (isSetSensitivity) { //灵敏度
                    byteOs.write(0x01);
                    byteOs.write(getSensitivity());
                } else if (isSetCloseTime) {//关闭时间
                    byteOs.write(0x02);
                    byteOs.write(getCloseTime());
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return byteOs.toByteArray();
    }

    @Override
    public String toString() {
        return "SmartNoPick{" +
                "version=" + getVersion() +
                ", isOn=" + isOn +
                ", sensitivity=" + sensitivity +
                ", closeTime=" + closeTime +
                '}';
    }

    /**
     * Sets the bit at index and keeps the other bits; with op 1, index 2 gives 5.
     */
    private void setOpByIndex(int index) {
        if (getOp() == 0) {
            setOp(0x01 << index);
        } else {
            setOp((0x01 << index) | getOp());
        }
    }
}
