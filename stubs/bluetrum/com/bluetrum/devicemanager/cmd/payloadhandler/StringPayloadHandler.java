package com.bluetrum.devicemanager.cmd.payloadhandler;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Bluetrum SDK handler of a UTF-8 text (the Bluetooth name).
 */
public class StringPayloadHandler extends PayloadHandler<String> {

    @Override
    public String handle(byte[] payload) {
        return new String(payload, StandardCharsets.UTF_8);
    }
}
