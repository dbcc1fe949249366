package com.bluetrum.devicemanager.cmd.payloadhandler;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.models.StepCountData;

/**
 * Stand-in for the Bluetrum SDK handler of a step count: [count, 4 bytes][time in ms, 8 bytes].
 */
public class StepCountPayloadHandler extends PayloadHandler<StepCountData> {

    @Override
    public StepCountData handle(byte[] payload) {
        return record(payload, 0);
    }

    static StepCountData record(byte[] payload, int offset) {
        return new StepCountData((int) Command.number(payload, offset, 4), Command.number(payload, offset + 4, 8));
    }
}
