package com.bluetrum.devicemanager.cmd.payloadhandler;

/**
 * Stand-in for the Bluetrum SDK handler of a one-byte value (noise mode, work mode...).
 */
public class BytePayloadHandler extends PayloadHandler<Byte> {

    @Override
    public Byte handle(byte[] payload) {
        return payload[0];
    }
}
