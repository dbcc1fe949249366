package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;

/**
 * Stand-in for the Bluetrum SDK request that clears step counts: mode 0 the day, 1 the month,
 * 2 the year of the given time; payload [mode][time in milliseconds, 8 bytes little endian].
 */
public class ResetSportRequest extends Request {

    public ResetSportRequest(int mode, long timeMillis) {
        super(Command.RESET_SPORT, join((byte) mode, Command.bytes(timeMillis, 8)));
    }

    private static byte[] join(byte mode, byte[] time) {
        byte[] payload = new byte[1 + time.length];
        payload[0] = mode;
        System.arraycopy(time, 0, payload, 1, time.length);
        return payload;
    }
}
