// Stand-in for the JieLi RCSP SDK (not served): asks the device to drop its classic link (opcode 6).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;

public class DisconnectClassicBluetoothCmd extends CommandBase<BaseParameter, BaseResponse> {
    public DisconnectClassicBluetoothCmd() {
        super(6, "DisconnectClassicBluetoothCmd");
    }
}
