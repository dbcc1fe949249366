package com.bluetrum.devicemanager.cmd.payloadhandler;

import com.bluetrum.devicemanager.models.StepCountData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Bluetrum SDK handler of the stored step counts: 12-byte records as in
 * StepCountPayloadHandler, one after another.
 */
public class StepCountHistoryPayloadHandler extends PayloadHandler<List<StepCountData>> {

    @Override
    public List<StepCountData> handle(byte[] payload) {
        List<StepCountData> list = new ArrayList<>();
        for (int i = 0; i + 12 <= payload.length; i += 12) {
            list.add(StepCountPayloadHandler.record(payload, i));
        }
        return list;
    }
}
