// Stand-in for the JieLi RCSP SDK (not served): reads blocks of data from the connected device.
package com.jieli.bluetooth.impl.rcsp.data_transfer;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.data.ReadLargeDataCmd;
import com.jieli.bluetooth.bean.data.DataParams;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.data.OnDataEventCallback;

public class DataTransferOpImpl {
    private static volatile DataTransferOpImpl instance;
    private final RcspOpImpl rcspOp;

    private DataTransferOpImpl(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
    }

    public static DataTransferOpImpl instance(RcspOpImpl rcspOp) {
        if (instance == null) {
            synchronized (DataTransferOpImpl.class) {
                if (instance == null) instance = new DataTransferOpImpl(rcspOp);
            }
        }
        return instance;
    }

    public void readLargeData(DataParams params, OnDataEventCallback callback) {
        BluetoothDevice device = rcspOp.getBluetoothManager().getConnectedDevice();
        rcspOp.sendRcspCommand(device, new ReadLargeDataCmd(params), new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase cmd) {
                ReadLargeDataCmd.Response response = ((ReadLargeDataCmd) cmd).getResponse();
                if (cmd.getStatus() != 0 || response == null) {
                    onErrCode(device, new BaseError(3, 12296, "Bad status : " + cmd.getStatus()).setOpCode(cmd.getId()));
                    return;
                }
                byte[] data = response.getData();
                callback.onBegin(data.length);
                callback.onProgress(100f);
                callback.onStop(data.length, data);
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
                callback.onError(error);
            }
        });
    }
}
