// Stand-in for the JieLi file-browse library (not served): keeps the device's storage list. The
// stand-in earbuds report no storage and no file lists, so listing, playing, formatting and
// deleting files answer "unsupported" (4118).
package com.jieli.filebrowse;

import android.bluetooth.BluetoothDevice;

import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.RegFile;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.DeleteCallback;
import com.jieli.filebrowse.interfaces.FileBrowseCallback;
import com.jieli.filebrowse.interfaces.FileBrowseOperator;
import com.jieli.filebrowse.interfaces.FileObserver;
import com.jieli.filebrowse.interfaces.LrcReadOperator;
import com.jieli.filebrowse.interfaces.OperatCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileBrowseManager implements FileBrowseCallback {
    private static final int ERR_UNSUPPORTED = 4118;
    private static volatile FileBrowseManager instance;

    private final List<FileObserver> observers = new CopyOnWriteArrayList<>();
    private final List<SDCardBean> onlineDev = new ArrayList<>();
    private FileBrowseOperator fileBrowseOperator;
    private LrcReadOperator lrcReadOperator;
    private int pageSize = 10;

    public static FileBrowseManager getInstance() {
        if (instance == null) {
            synchronized (FileBrowseManager.class) {
                if (instance == null) instance = new FileBrowseManager();
            }
        }
        return instance;
    }

    public void setFileBrowseOperator(FileBrowseOperator operator) {
        this.fileBrowseOperator = operator;
    }

    public void setLrcReadOperator(LrcReadOperator operator) {
        this.lrcReadOperator = operator;
    }

    public void addFileObserver(FileObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeFileObserver(FileObserver observer) {
        observers.remove(observer);
    }

    public boolean isReading() {
        return false;
    }

    public List<SDCardBean> getOnlineDev() {
        return new ArrayList<>(onlineDev);
    }

    public Folder getCurrentReadFile(SDCardBean sdCardBean) {
        return sdCardBean == null ? null : new Folder(sdCardBean);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int listFiles(Folder folder, int listType) {
        return ERR_UNSUPPORTED;
    }

    public int playFile(RegFile file) {
        return ERR_UNSUPPORTED;
    }

    public int formatDevice(SDCardBean sdCardBean, OperatCallback callback) {
        return ERR_UNSUPPORTED;
    }

    public void deleteFile(List<FileStruct> files, DeleteCallback callback) {
        if (callback == null) return;
        for (FileStruct file : files) callback.onError(ERR_UNSUPPORTED, file);
        callback.onFinish();
    }

    @Override
    public void onFileReadStop(boolean isEnd) {
        for (FileObserver o : observers) o.onFileReadStop(isEnd);
    }

    @Override
    public void onPlayCallback(boolean success) {
        for (FileObserver o : observers) o.OnFlayCallback(success);
    }

    @Override
    public void onFileReadFailed(int reason) {
        for (FileObserver o : observers) o.onFileReadFailed(reason);
    }

    @Override
    public void onSdCardChange(List<SDCardBean> list) {
        onlineDev.clear();
        for (SDCardBean bean : list) {
            if (bean.isOnline()) onlineDev.add(bean);
        }
        for (FileObserver o : observers) o.onSdCardStatusChange(getOnlineDev());
    }

    /** File-list data: the stand-in earbuds send none. */
    @Override
    public void onFileDataReceive(byte[] data) {
    }

    @Override
    public void onBluetoothConnectionChange(BluetoothDevice device, int status) {
        if (status != 1 && status != 3 && !onlineDev.isEmpty()) onSdCardChange(new ArrayList<>());
    }
}
