// Stand-in for the JieLi RCSP SDK (not served): a file to write to a device's storage.
package com.jieli.bluetooth.bean.file.op;

import android.bluetooth.BluetoothDevice;

import com.jieli.filebrowse.bean.SDCardBean;

import java.io.File;

public class CreateFileParam {
    private final BluetoothDevice device;
    private final File file;
    private final SDCardBean sdCardBean;

    public CreateFileParam(BluetoothDevice device, File file, SDCardBean sdCardBean) {
        this.device = device;
        this.file = file;
        this.sdCardBean = sdCardBean;
    }

    public File getFile() {
        return file;
    }

    public SDCardBean getSdCardBean() {
        return sdCardBean;
    }
}
