// Stand-in for the JieLi file-browse library (not served): what the RCSP stack tells the file browser.
package com.jieli.filebrowse.interfaces;

import android.bluetooth.BluetoothDevice;

import com.jieli.filebrowse.bean.SDCardBean;

import java.util.List;

public interface FileBrowseCallback {
    void onFileReadStop(boolean isEnd);

    void onPlayCallback(boolean success);

    void onFileReadFailed(int reason);

    void onSdCardChange(List<SDCardBean> list);

    void onFileDataReceive(byte[] data);

    void onBluetoothConnectionChange(BluetoothDevice device, int status);
}
