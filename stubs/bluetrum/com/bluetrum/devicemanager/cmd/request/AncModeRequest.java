package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;

/**
 * Stand-in for the Bluetrum SDK request that sets the noise mode (0 off, 1 ANC, 2 transparency).
 */
public class AncModeRequest extends Request {

    public AncModeRequest(byte mode) {
        super(Command.ANC_MODE, new byte[]{mode});
    }
}
