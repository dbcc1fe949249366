package com.bluetrum.devicemanager.cmd.payloadhandler;

/**
 * Stand-in for the Bluetrum SDK handler of a switch: one byte, not 0 means on.
 */
public class BooleanPayloadHandler extends PayloadHandler<Boolean> {

    @Override
    public Boolean handle(byte[] payload) {
        return payload[0] != 0;
    }
}
