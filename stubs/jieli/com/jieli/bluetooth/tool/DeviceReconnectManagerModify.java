// Stand-in for the JieLi RCSP SDK (not served): reconnects recorded devices after a delay.
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.interfaces.OnReconnectHistoryRecordListener;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;

public class DeviceReconnectManagerModify {
    private final IBluetoothOperation operation;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int waiting;

    public DeviceReconnectManagerModify(Context context, IBluetoothOperation operation) {
        this.operation = operation;
    }

    public boolean isReconnecting() {
        return waiting > 0;
    }

    public void reconnectHistory(HistoryBluetoothDevice history) {
        reconnectDevice(history.getAddress(), history.getType(), 0, null);
    }

    public void reconnectDevice(String address, int type, long delay, OnReconnectHistoryRecordListener listener) {
        waiting++;
        handler.postDelayed(() -> {
            waiting--;
            BluetoothDevice device = operation.getRemoteDevice(address);
            int ret = device == null ? 4097 : operation.connectBtDevice(device);
            if (listener != null) listener.onReconnectResult(address, ret);
        }, delay);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        waiting = 0;
    }
}
