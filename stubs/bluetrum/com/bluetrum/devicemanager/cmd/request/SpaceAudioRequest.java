package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;

/**
 * Stand-in for the Bluetrum SDK request that turns spatial audio on or off.
 */
public class SpaceAudioRequest extends Request {

    public SpaceAudioRequest(boolean on) {
        super(Command.SPACE_AUDIO, new byte[]{(byte) (on ? 1 : 0)});
    }
}
