package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Bluetrum SDK request that renames the earbuds (UTF-8 name).
 */
public class BluetoothNameRequest extends Request {

    public BluetoothNameRequest(String name) {
        super(Command.BLUETOOTH_NAME, name.getBytes(StandardCharsets.UTF_8));
    }
}
