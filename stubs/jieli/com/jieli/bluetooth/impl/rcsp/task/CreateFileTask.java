// Stand-in for the JieLi RCSP SDK (not served): writes a file to the device's storage in chunks,
// reporting progress 0-100.
package com.jieli.bluetooth.impl.rcsp.task;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.file_op.FileTransferCmd;
import com.jieli.bluetooth.bean.file.op.CreateFileParam;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class CreateFileTask extends TaskBase {
    private static final int CHUNK = 4096;
    private final CreateFileParam param;
    private byte[] data;
    private int cancelReason = -1;

    public CreateFileTask(RcspOpImpl rcspOp, CreateFileParam param, OnTaskStateListener listener) {
        super(rcspOp, listener);
        this.param = param;
    }

    @Override
    public int start() {
        if (isRunning) return ERR_IN_PROGRESS;
        if (param == null || param.getFile() == null || param.getSdCardBean() == null) return ERR_PARAM;
        if (getDevice() == null) return ERR_DEVICE_NOT_CONNECT;
        if (isDeviceInCalling()) return ERR_DEVICE_IN_CALL;
        if (isFileOperating()) return ERR_BUSY;
        try {
            data = Files.readAllBytes(param.getFile().toPath());
        } catch (IOException e) {
            return ERR_IO_EXCEPTION;
        }
        cancelReason = -1;
        rcspOp.getStatusManager().updateWorkState(getDevice(), 2);
        callbackStart();
        sendChunk(0);
        return ERR_SUCCESS;
    }

    @Override
    public int cancel(int reason) {
        if (!isRunning) return ERR_PARAM;
        cancelReason = reason;
        return ERR_SUCCESS;
    }

    private void sendChunk(int offset) {
        BluetoothDevice device = getDevice();
        byte[] chunk = Arrays.copyOfRange(data, offset, Math.min(offset + CHUNK, data.length));
        FileTransferCmd.Param p = new FileTransferCmd.Param(param.getSdCardBean().getDevHandler(),
                param.getFile().getName(), data.length, offset, chunk);
        rcspOp.sendRcspCommand(device, new FileTransferCmd(p), new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase cmd) {
                if (cmd.getStatus() != 0) {
                    finish(device);
                    callbackError(12296, "Device refused the data. status = " + cmd.getStatus());
                    return;
                }
                int sent = offset + chunk.length;
                if (sent >= data.length) {
                    callbackProgress(100);
                    finish(device);
                    callbackStop();
                } else if (cancelReason >= 0) {
                    finish(device);
                    callbackCancel(cancelReason);
                } else {
                    callbackProgress((int) (sent * 100L / data.length));
                    sendChunk(sent);
                }
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
                finish(device);
                callbackError(error.getSubCode(), error.getMessage());
            }
        });
    }

    private void finish(BluetoothDevice device) {
        rcspOp.getStatusManager().updateWorkState(device, 0);
    }
}
