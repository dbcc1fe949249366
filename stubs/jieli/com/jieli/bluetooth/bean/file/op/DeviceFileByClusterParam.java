// Stand-in for the JieLi RCSP SDK (not served): delete files picked in the file browser.
package com.jieli.bluetooth.bean.file.op;

import android.bluetooth.BluetoothDevice;

import com.jieli.filebrowse.bean.FileStruct;

public class DeviceFileByClusterParam extends DeleteFileParam {
    private final FileStruct[] fileStructs;

    public DeviceFileByClusterParam(BluetoothDevice device, FileStruct... fileStructs) {
        super(device, 0);
        this.fileStructs = fileStructs;
    }

    public FileStruct[] getFileStructs() {
        return fileStructs;
    }
}
