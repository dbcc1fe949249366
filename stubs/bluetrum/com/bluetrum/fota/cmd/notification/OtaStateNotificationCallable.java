package com.bluetrum.fota.cmd.notification;

import com.bluetrum.devicemanager.cmd.payloadhandler.PayloadHandler;

/**
 * Stand-in for the Bluetrum SDK handler of the earbuds' update state notification (command
 * 0xA3): one byte, OtaManager.STATE_* or an error code.
 */
public class OtaStateNotificationCallable extends PayloadHandler<Integer> {

    @Override
    public Integer handle(byte[] payload) {
        return payload[0] & 0xFF;
    }
}
