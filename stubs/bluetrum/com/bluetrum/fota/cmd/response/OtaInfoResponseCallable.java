package com.bluetrum.fota.cmd.response;

import com.bluetrum.devicemanager.cmd.payloadhandler.PayloadHandler;

/**
 * Stand-in for the Bluetrum SDK handler of the earbuds' answer to the update info request
 * (command 0xA0): whether they allow the update (byte 0 = allowed).
 */
public class OtaInfoResponseCallable extends PayloadHandler<Boolean> {

    @Override
    public Boolean handle(byte[] payload) {
        return payload[0] == 0;
    }
}
