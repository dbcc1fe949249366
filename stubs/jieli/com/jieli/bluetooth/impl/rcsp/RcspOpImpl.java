// Stand-in for the JieLi RCSP SDK (not served): the RCSP operation object the feature singletons
// (tone replacement, files, settings) work through.
package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetDeviceConfigCmd;
import com.jieli.bluetooth.bean.command.RebootDeviceCmd;
import com.jieli.bluetooth.bean.configuration.DeviceConfiguration;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.interfaces.rcsp.callback.BooleanRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.CommonResponseParser;
import com.jieli.bluetooth.interfaces.rcsp.callback.CustomRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;

public class RcspOpImpl extends TwsOpImpl {

    public RcspOpImpl(JL_BluetoothManager manager, BluetoothOption option) {
        super(manager, option);
    }

    public IBluetoothOperation getBtOperation() {
        return ((JL_BluetoothManager) mBluetoothManager).getBluetoothOperation();
    }

    /** Reads the device's function configuration and keeps it in the status manager. */
    public void readDeviceConfiguration(BluetoothDevice device, OnRcspActionCallback<DeviceConfiguration> callback) {
        sendRcspCommand(device, new GetDeviceConfigCmd(), new CustomRcspActionCallback<>("readDeviceConfiguration",
                callback, new CommonResponseParser<DeviceConfiguration>() {
            @Override
            public DeviceConfiguration obtainResult(BluetoothDevice device, CommandBase command) {
                GetDeviceConfigCmd.Response response = ((GetDeviceConfigCmd) command).getResponse();
                DeviceConfiguration configuration = response == null ? null : response.getConfiguration();
                getStatusManager().updateDeviceConfigure(device, configuration);
                return configuration;
            }
        }));
    }

    public void rebootDevice(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        sendRcspCommand(device, new RebootDeviceCmd(), new BooleanRcspActionCallback("rebootDevice", callback));
    }
}
