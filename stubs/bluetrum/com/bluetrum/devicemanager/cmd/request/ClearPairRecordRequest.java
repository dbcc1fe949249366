package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;

/**
 * Stand-in for the Bluetrum SDK request that makes the earbuds forget their paired phones.
 */
public class ClearPairRecordRequest extends Request {

    public ClearPairRecordRequest() {
        super(Command.CLEAR_PAIR_RECORD, new byte[0]);
    }
}
