// Stand-in for the JieLi RCSP SDK (not served): file operations on device storage.
package com.jieli.bluetooth.interfaces.rcsp;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.file.op.CreateFileParam;
import com.jieli.bluetooth.bean.file.op.DeleteFileParam;
import com.jieli.bluetooth.bean.file.op.ReadFileParam;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnFlowStateCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.RegFile;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.DeleteCallback;

import java.util.List;

public interface IFileOp {
    boolean isFileOperating();

    List<SDCardBean> getOnlineStorage();

    Folder getCurrentFolder(SDCardBean sdCardBean);

    void listFiles(BluetoothDevice device, Folder folder, int listType, int pageSize, OnFlowStateCallback<List<FileStruct>> callback);

    void playMusic(BluetoothDevice device, RegFile regFile, OnRcspActionCallback<Boolean> callback);

    void createBigFile(CreateFileParam createFileParam, OnTaskStateListener listener);

    void readBigFile(ReadFileParam readFileParam, OnTaskStateListener listener);

    void cancelBigFileTransfer(BluetoothDevice device, int timeout, OnRcspActionCallback<Boolean> callback);

    void deleteFile(DeleteFileParam deleteFileParam, DeleteCallback callback);

    void formatStorage(SDCardBean sdCardBean, OnFlowStateCallback<Integer> callback);
}
