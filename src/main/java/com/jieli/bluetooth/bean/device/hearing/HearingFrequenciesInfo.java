/*
 * Builds the gain-update packet: command 0x52, a two-byte big-endian length, a gains-type byte,
 * then the per-channel gains as big-endian 4-byte floats. Callers set the type and gain arrays
 * first. getPacketData serializes both arrays, then copies in the left block, the right block or
 * both, according to the type, with left before right.
 */
package com.jieli.bluetooth.bean.device.hearing;

import com.jieli.bluetooth.utils.JL_Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * @ClassName: HearingFrequenciesInfo
 * @Description: 设置的频点结构体
 */
public class HearingFrequenciesInfo {
    private static final byte CMD_HEARING_ASSIST_UPDATE = 0x52;
    private final int GAINS_TYPE_ONLY_LEFT = 0; //只有左耳的频点
    private final int GAINS_TYPE_ONLY_RIGHT = 1; //只有右耳的频点
    private final int GAINS_TYPE_ALL = 2; //左右耳的频点
    /**
     * Defaults to both channels. A value other than 0, 1 or 2 is still written to byte 3 but
     * copies no gains.
     */
    private int gainsType = GAINS_TYPE_ALL;
    private float[] leftGains = new float[0]; // 左耳频点数组
    private float[] rightGains = new float[0]; // 右耳频点数组

    public HearingFrequenciesInfo() {
    }

    public void setGainsType(int gainsType) {
        this.gainsType = gainsType;
    }

    public void setLeftGains(float[] leftGains) {
        this.leftGains = leftGains;
    }

    public void setRightGains(float[] rightGains) {
        this.rightGains = rightGains;
    }

    public byte[] getPacketData() {
        // If both arrays are empty there is nothing to send, so the method logs and returns null
        // rather than a header-only packet; callers must handle null.
        if (leftGains.length <= 0 && rightGains.length <= 0) {
            JL_Log.e(this.getClass().getSimpleName(), "No gain data");
            return null;
        }
        // 按大端序转换
        ByteBuffer byteBufferLeft =
                ByteBuffer.allocate(leftGains.length * 4).order(ByteOrder.BIG_ENDIAN);
        byteBufferLeft.asFloatBuffer().put(leftGains);
        byte[] leftData = byteBufferLeft.array();
        ByteBuffer byteBufferRight =
                ByteBuffer.allocate(rightGains.length * 4).order(ByteOrder.BIG_ENDIAN);
        byteBufferRight.asFloatBuffer().put(rightGains);
        byte[] rightData = byteBufferRight.array();
        // 左耳、右耳数据拼接
        int gainsInfoLen = leftData.length + rightData.length;
        byte[] data = new byte[4 + gainsInfoLen];
        data[0] = CMD_HEARING_ASSIST_UPDATE;
        //长度（左右耳类型 + 频点）
        data[1] = (byte) ((1 + gainsInfoLen) >> 8);
        data[2] = (byte) ((1 + gainsInfoLen) & 0xFF);
        // 左右耳频点
        data[3] = (byte) (gainsType & 0xFF);
        int copyOffset = 4;
        if (gainsType == GAINS_TYPE_ONLY_LEFT || gainsType == GAINS_TYPE_ALL) {
            System.arraycopy(leftData, 0, data, copyOffset, leftData.length);
            copyOffset += leftData.length;
        }
        if (gainsType == GAINS_TYPE_ONLY_RIGHT || gainsType == GAINS_TYPE_ALL) {
            System.arraycopy(rightData, 0, data, copyOffset, rightData.length);
            copyOffset += rightData.length;
        }
        return data;
    }

    @Override
    public String toString() {
        return "HearingFrequenciesInfo{" +
                "leftGains=" + Arrays.toString(leftGains) +
                ", rightGains=" + Arrays.toString(rightGains) +
                '}';
    }
}
