package com.bluetrum.devicemanager.cmd.payloadhandler;

import com.bluetrum.devicemanager.models.LedData;

/**
 * Stand-in for the Bluetrum SDK handler of the LED settings (the bytes as they are).
 */
public class LedDataPayloadHandler extends PayloadHandler<LedData> {

    @Override
    public LedData handle(byte[] payload) {
        return new LedData(payload);
    }
}
