package com.bluetrum.devicemanager.cmd.payloadhandler;

import com.bluetrum.devicemanager.models.DevicePower;

/**
 * Stand-in for the Bluetrum SDK handler of the batteries: [left][right] and, if the earbuds have
 * a case, [case]; each level 0..100 with bit 7 set while charging.
 */
public class DevicePowerPayloadHandler extends PayloadHandler<DevicePower> {

    @Override
    public DevicePower handle(byte[] payload) {
        return new DevicePower(power(payload[0]), power(payload[1]), payload.length > 2 ? power(payload[2]) : null);
    }

    private static DevicePower.Power power(byte b) {
        return new DevicePower.Power(b & 0x7F, (b & 0x80) != 0);
    }
}
