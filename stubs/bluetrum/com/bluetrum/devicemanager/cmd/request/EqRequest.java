package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;

/**
 * Stand-in for the Bluetrum SDK EQ request; payload [mode][gain of each band...].
 */
public class EqRequest extends Request {

    private EqRequest(byte[] payload) {
        super(Command.EQ, payload);
    }

    public static EqRequest PresetEqRequest(byte mode, byte[] gains) {
        byte[] payload = new byte[1 + gains.length];
        payload[0] = mode;
        System.arraycopy(gains, 0, payload, 1, gains.length);
        return new EqRequest(payload);
    }
}
