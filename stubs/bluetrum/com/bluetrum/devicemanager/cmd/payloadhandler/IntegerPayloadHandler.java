package com.bluetrum.devicemanager.cmd.payloadhandler;

import com.bluetrum.devicemanager.cmd.Command;

/**
 * Stand-in for the Bluetrum SDK handler of a little-endian number (e.g. the firmware version).
 */
public class IntegerPayloadHandler extends PayloadHandler<Integer> {

    @Override
    public Integer handle(byte[] payload) {
        return (int) Command.number(payload, 0, payload.length);
    }
}
