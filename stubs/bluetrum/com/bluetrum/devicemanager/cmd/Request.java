package com.bluetrum.devicemanager.cmd;

import com.bluetrum.utils.HexUtils;

/**
 * Stand-in for the Bluetrum SDK's request: a command byte and its payload (see Command).
 */
public class Request {

    private final byte command;
    private final byte[] payload;

    protected Request(byte command, byte[] payload) {
        this.command = command;
        this.payload = payload;
    }

    public byte getCommand() {
        return command;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + HexUtils.bytesToHex(getPayload()) + "}";
    }
}
