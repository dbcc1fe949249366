package com.bluetrum.devicemanager.cmd.payloadhandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Bluetrum SDK handler of the key settings: pairs [key][function].
 */
public class KeySettingsPayloadHandler extends PayloadHandler<Map<Integer, Integer>> {

    @Override
    public Map<Integer, Integer> handle(byte[] payload) {
        Map<Integer, Integer> keys = new LinkedHashMap<>();
        for (int i = 0; i + 1 < payload.length; i += 2) {
            keys.put(payload[i] & 0xFF, payload[i + 1] & 0xFF);
        }
        return keys;
    }
}
