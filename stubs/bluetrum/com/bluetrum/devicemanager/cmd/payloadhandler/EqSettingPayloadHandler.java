package com.bluetrum.devicemanager.cmd.payloadhandler;

import com.bluetrum.devicemanager.models.EqSetting;

import java.util.Arrays;

/**
 * Stand-in for the Bluetrum SDK handler of the EQ: [mode][custom index][gain of each band...].
 */
public class EqSettingPayloadHandler extends PayloadHandler<EqSetting> {

    @Override
    public EqSetting handle(byte[] payload) {
        return new EqSetting(payload[0] & 0xFF, payload[1] & 0xFF, Arrays.copyOfRange(payload, 2, payload.length));
    }
}
