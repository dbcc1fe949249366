package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;

/**
 * Stand-in for the Bluetrum SDK request that sets the earbuds clock; payload the time in
 * milliseconds, 8 bytes little endian.
 */
public class SyncTimeRequest extends Request {

    public SyncTimeRequest(long timeMillis) {
        super(Command.SYNC_TIME, Command.bytes(timeMillis, 8));
    }
}
