package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;

/**
 * Stand-in for the Bluetrum SDK request for the stored step counts; the earbuds answer and then
 * send them as device info DeviceInfoRequest.INFO_STEP_COUNT_HISTORY.
 */
public class SportHistoryDataRequest extends Request {

    public SportHistoryDataRequest() {
        super(Command.SPORT_HISTORY, new byte[0]);
    }
}
