package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;

/**
 * Stand-in for the Bluetrum SDK request that turns the bass EQ on or off.
 */
public class BassEqSwitchRequest extends Request {

    public BassEqSwitchRequest(boolean on) {
        super(Command.BASS_EQ_SWITCH, new byte[]{(byte) (on ? 1 : 0)});
    }
}
