// Stand-in for the JieLi RCSP SDK (not served): base of a file deletion (way 0 by cluster, 1 by name).
package com.jieli.bluetooth.bean.file.op;

import android.bluetooth.BluetoothDevice;

public class DeleteFileParam {
    private final BluetoothDevice device;
    private final int way;

    public DeleteFileParam(BluetoothDevice device, int way) {
        this.device = device;
        this.way = way;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getWay() {
        return way;
    }
}
