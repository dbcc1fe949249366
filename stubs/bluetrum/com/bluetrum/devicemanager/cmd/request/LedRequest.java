package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.models.LedData;

/**
 * Stand-in for the Bluetrum SDK request that sets the LED (LedData bytes as the app builds them).
 */
public class LedRequest extends Request {

    public LedRequest(LedData data) {
        super(Command.LED, data.getData());
    }
}
