// Stand-in for the JieLi RCSP SDK (not served): the commands in flight, by device, opcode and sequence
// number. Frames on the stand-in link carry only headers; the command objects (parameters and
// responses) are looked up here by both ends of the link.
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandHelper {
    private static volatile CommandHelper instance;
    /** Sent by the app. */
    private final Map<String, CommandBase> appCommands = new ConcurrentHashMap<>();
    /** Sent by the device. */
    private final Map<String, CommandBase> deviceCommands = new ConcurrentHashMap<>();

    public static CommandHelper getInstance() {
        if (instance == null) {
            synchronized (CommandHelper.class) {
                if (instance == null) instance = new CommandHelper();
            }
        }
        return instance;
    }

    private static String key(BluetoothDevice device, int opCode, int sn) {
        return device.getAddress() + "/" + opCode + "/" + sn;
    }

    public void putCommandBase(BluetoothDevice device, CommandBase cmd) {
        appCommands.put(key(device, cmd.getId(), cmd.getOpCodeSn()), cmd);
    }

    public CommandBase getCommandBase(BluetoothDevice device, int opCode, int sn) {
        return appCommands.get(key(device, opCode, sn));
    }

    public void removeCommandBase(BluetoothDevice device, int opCode, int sn) {
        appCommands.remove(key(device, opCode, sn));
    }

    public void putDeviceCommand(BluetoothDevice device, CommandBase cmd) {
        deviceCommands.put(key(device, cmd.getId(), cmd.getOpCodeSn()), cmd);
    }

    public CommandBase takeDeviceCommand(BluetoothDevice device, int opCode, int sn) {
        return deviceCommands.remove(key(device, opCode, sn));
    }
}
