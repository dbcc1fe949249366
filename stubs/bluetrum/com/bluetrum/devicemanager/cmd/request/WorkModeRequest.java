package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;

/**
 * Stand-in for the Bluetrum SDK request that sets the work mode (1 game, 0 normal).
 */
public class WorkModeRequest extends Request {

    public WorkModeRequest(byte mode) {
        super(Command.WORK_MODE, new byte[]{mode});
    }
}
