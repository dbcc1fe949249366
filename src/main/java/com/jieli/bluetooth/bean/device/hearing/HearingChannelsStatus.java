/*
 * Holds the left and right channel switch states and packs them into a fixed 4-byte command
 * packet. The packet is command byte 0x53, a two-byte big-endian payload length of 1, then one
 * flag byte. Both statuses must be set before building the packet.
 */
package com.jieli.bluetooth.bean.device.hearing;

/**
 * @ClassName: HearingChannelsStatus
 * @Description: 设置左右耳开开关
 */
public class HearingChannelsStatus {
    /**
     * These boxed flags stay null until set; getPacketData unboxes both, so a null one throws
     * NullPointerException.
     */
    Boolean leftChannelStatus;
    Boolean rightChannelStatus;
    private static final byte CMD_HEARING_CHANNEL_INFO = 0x53;

    public Boolean getLeftChannelStatus() {
        return leftChannelStatus;
    }

    public void setLeftChannelStatus(Boolean leftChannelStatus) {
        this.leftChannelStatus = leftChannelStatus;
    }

    public Boolean getRightChannelStatus() {
        return rightChannelStatus;
    }

    public void setRightChannelStatus(Boolean rightChannelStatus) {
        this.rightChannelStatus = rightChannelStatus;
    }

    public byte[] getPacketData() {
        byte[] data = new byte[4];
        data[0] = CMD_HEARING_CHANNEL_INFO;
        data[1] = 0x00;
        data[2] = 0x01;
        int channel = 0;
        // Left sets bit 0 and right sets bit 1, so both on gives 0x03 and right only gives 0x02.
        channel = channel | (leftChannelStatus ? 0x01 : 0x00);
        channel = channel | (rightChannelStatus ? 0x02 : 0x00);
        data[3] = (byte) channel;
        return data;
    }

    @Override
    public String toString() {
        return "HearingChannelsInfo{" +
                "leftChannelStatus=" + leftChannelStatus +
                ", rightChannelStatus=" + rightChannelStatus +
                '}';
    }
}
