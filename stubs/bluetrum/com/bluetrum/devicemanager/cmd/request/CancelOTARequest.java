package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;

/**
 * Stand-in for the Bluetrum SDK request that makes the earbuds drop a firmware update under way.
 */
public class CancelOTARequest extends Request {

    public CancelOTARequest() {
        super(Command.OTA_CANCEL, new byte[0]);
    }
}
