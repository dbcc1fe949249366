/*
 * Packs one frequency-point adjustment into a fixed 11-byte packet: command 0x51, a payload length
 * of 8, a flags byte, a reserved byte, a two-byte big-endian frequency and a big-endian float
 * gain. Each setter fills one field, and getPacketData reads them all at once.
 */
package com.jieli.bluetooth.bean.device.hearing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * @ClassName: HearingFrequencyInfo
 * @Description:
 */
public class HearingFrequencyInfo {
    private static final byte CMD_HEARING_ASSIST_ADJUST = 0x51;
    private boolean leftChannelSwitch = false; //左耳开关 true:开，false:关
    private boolean rightChannelSwitch = false; //右耳开关 true:开，false:关
    private int channel;//当前通道
    private byte reserved; // 暂时保留
    private int frequency;// 选中的频点
    private float gain;

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setLeftChannelSwitch(boolean leftChannelSwitch) {
        this.leftChannelSwitch = leftChannelSwitch;
    }

    public void setRightChannelSwitch(boolean rightChannelSwitch) {
        this.rightChannelSwitch = rightChannelSwitch;
    }

    public void setReserved(byte reserved) {
        this.reserved = reserved;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setGain(float gain) {
        this.gain = gain;
    }

    public byte[] getPacketData() {
        byte[] data = new byte[11];
        data[0] = CMD_HEARING_ASSIST_ADJUST;
        //长度(两字节)
        data[1] = 0x00;
        data[2] = 8;
        // 频率响应调节参数
        data[3] = (byte) ((channel & 0x01) + ((leftChannelSwitch ? 1 : 0) << 1) + ((rightChannelSwitch ? 1 : 0) << 2));
        data[4] = reserved;//保留
        // Only the low 16 bits of frequency are sent, high byte first, so 1000 becomes 0x03, 0xE8.
        data[5] = (byte) (frequency >> 8);
        data[6] = (byte) (frequency & 0xFF);
        // 大端模式
        byte[] gain_array = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putFloat(gain).array();
        // The four gain bytes fill indexes 7 to 10, the end of the 11-byte buffer.
        System.arraycopy(gain_array, 0, data, 7, gain_array.length);
        return data;
    }
}
