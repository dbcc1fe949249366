// Stand-in for the JieLi RCSP SDK (not served): delete one file by its name.
package com.jieli.bluetooth.bean.file.op;

import android.bluetooth.BluetoothDevice;

public class DeleteFileByNameParam extends DeleteFileParam {
    private final String filename;

    public DeleteFileByNameParam(BluetoothDevice device, String filename) {
        super(device, 1);
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
