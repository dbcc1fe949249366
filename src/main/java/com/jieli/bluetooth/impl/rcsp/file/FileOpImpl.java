/*
 * Exposes file operations on the connected device through one process-wide instance: browsing and
 * playing files through the shared FileBrowseManager, and large-file create, read and delete
 * through a single TaskBase slot. Listing and playback are asynchronous: a successful call stores
 * its callback, and the registered fileObserver later gathers page results into fileList,
 * completes the stored callback and clears it. A non-null stored callback marks that operation as
 * busy, so a second call is rejected with ERR_IN_PROGRESS until the first one completes or
 * destroy() runs. The create, read and delete calls share the task field, so only one of them runs
 * at a time.
 */
package com.jieli.bluetooth.impl.rcsp.file;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.file.op.CreateFileParam;
import com.jieli.bluetooth.bean.file.op.DeleteFileParam;
import com.jieli.bluetooth.bean.file.op.ReadFileParam;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.impl.rcsp.task.CreateFileTask;
import com.jieli.bluetooth.impl.rcsp.task.DeleteFileTask;
import com.jieli.bluetooth.impl.rcsp.task.ReadFileTask;
import com.jieli.bluetooth.impl.rcsp.task.TaskBase;
import com.jieli.bluetooth.interfaces.rcsp.IFileOp;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnFlowStateCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.RegFile;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.DeleteCallback;
import com.jieli.filebrowse.interfaces.FileObserver;
import com.jieli.filebrowse.interfaces.OperatCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件实现类
 *
 */
public class FileOpImpl implements IFileOp {
    private final String tag = FileOpImpl.class.getSimpleName();
    private final FileBrowseManager fileBrowseManager;
    private final RcspOpImpl rcspOp;
    /**
     * Collects pages between an accepted listFiles call and the observer's stop or failure event;
     * null means no listing is being gathered.
     */
    private List<FileStruct> fileList;
    /**
     * Doubles as the busy flag for listFiles; the observer resets it to null when the listing
     * ends.
     */
    private OnFlowStateCallback<List<FileStruct>> listFilesCallback;
    private OnRcspActionCallback<Boolean> playMusicCallback;
    /**
     * Volatile so that the double-checked locking in instance() never hands out a partly
     * constructed object.
     */
    private static volatile FileOpImpl instance = null;
    /**
     * Keeps the last large-file task even after it has finished; only isRun() decides whether a
     * new task may start or a cancel has any effect.
     */
    private TaskBase task = null;

    /**
     * Registers the observer once per instance; destroy() removes it again.
     */
    private FileOpImpl(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
        this.fileBrowseManager = FileBrowseManager.getInstance();
        fileBrowseManager.addFileObserver(fileObserver);
    }

    /**
     * rcspOp is used only when the instance is first created; later calls return the existing
     * object, which stays bound to the first rcspOp.
     */
    public static FileOpImpl instance(RcspOpImpl rcspOp) {
        if (null == instance) {
            synchronized (FileOpImpl.class) {
                if (null == instance) {
                    instance = new FileOpImpl(rcspOp);
                }
            }
        }
        return instance;
    }

    /**
     * Either condition alone is enough: a page read by the browse manager, or the state reported
     * for the connected device.
     */
    @Override
    public boolean isFileOperating() {
        // work state 2: file operation in progress
        return fileBrowseManager.isReading() || rcspOp.getStatusManager().getWorkState(getUsingDevice()) == 2;
    }

    @Override
    public List<SDCardBean> getOnlineStorage() {
        return fileBrowseManager.getOnlineDev();
    }

    @Override
    public Folder getCurrentFolder(SDCardBean sdCardBean) {
        return fileBrowseManager.getCurrentReadFile(sdCardBean);
    }

    @Override
    public void listFiles(final BluetoothDevice device, Folder folder, int listType, int pageSize, final OnFlowStateCallback<List<FileStruct>> callback) {
        if (listFilesCallback != null) {
            if (callback != null) {
                callback.onError(device, TaskBase.ERR_IN_PROGRESS, ErrorCode.code2Msg(TaskBase.ERR_IN_PROGRESS));
            }
            return;
        }
        // The page size is changed only when it differs, so repeated calls with the same size
        // leave the manager's setting untouched.
        if (fileBrowseManager.getPageSize() != pageSize) {
            fileBrowseManager.setPageSize(pageSize);
        }
        if (callback != null) {
            callback.onStart(device);
        }
        // A non-zero code means the manager rejected the request; onStart has already fired, so
        // the caller sees onStart followed by onError.
        int reading = fileBrowseManager.listFiles(folder, listType);
        if (reading != 0) {
            if (callback != null) {
                callback.onError(device, reading, "[listFiles] error : " + ErrorCode.code2Msg(reading));
            }
            return;
        }
        // The buffer and callback are stored only after the request is accepted, so a rejected
        // call leaves no busy state behind.
        fileList = new ArrayList<>();
        listFilesCallback = callback;
    }

    @Override
    public void playMusic(final BluetoothDevice device, RegFile regFile, final OnRcspActionCallback<Boolean> callback) {
        if (playMusicCallback != null) {
            if (callback != null) {
                callback.onError(device, new BaseError(TaskBase.ERR_IN_PROGRESS, ErrorCode.code2Msg(TaskBase.ERR_IN_PROGRESS)));
            }
            return;
        }
        // A zero return only means the request was accepted; the play result arrives later through
        // OnFlayCallback.
        int ret = fileBrowseManager.playFile(regFile);
        if (ret != 0) {
            if (callback != null) {
                callback.onError(device, new BaseError(ret, "[playMusic] error : " + ErrorCode.code2Msg(ret)));
            }
        } else {
            playMusicCallback = callback;
        }
    }

    @Override
    public void createBigFile(CreateFileParam createFileParam, OnTaskStateListener listener) {
        if (task != null && task.isRun()) {
            if (listener != null) {
                listener.onError(TaskBase.ERR_IN_PROGRESS, ErrorCode.code2Msg(TaskBase.ERR_IN_PROGRESS));
            }
            return;
        }
        // Replaces any finished task; if start() fails, the failed task stays in the field but
        // reports isRun() as false, so it does not block the next call.
        task = new CreateFileTask(rcspOp, createFileParam, listener);
        int ret = task.start();
        if (ret != 0) {
            if (listener != null) {
                listener.onError(ret, ErrorCode.code2Msg(ret));
            }
        }
    }

    @Override
    public void readBigFile(ReadFileParam readFileParam, OnTaskStateListener listener) {
        if (task != null && task.isRun()) {
            if (listener != null) {
                listener.onError(TaskBase.ERR_IN_PROGRESS, ErrorCode.code2Msg(TaskBase.ERR_IN_PROGRESS));
            }
            return;
        }
        task = new ReadFileTask(rcspOp, readFileParam, listener);
        int ret = task.start();
        if (ret != 0 && listener != null) {
            listener.onError(ret, ErrorCode.code2Msg(ret));
        }
    }

    /**
     * Always answers through onSuccess: true only when a running task accepts the cancel with code
     * 0, false when nothing is running or the cancel returns a non-zero code.
     */
    @Override
    public void cancelBigFileTransfer(BluetoothDevice device, int timeout, OnRcspActionCallback<Boolean> callback) {
        if (task == null || !task.isRun()) {
            if (callback != null) {
                callback.onSuccess(device, false);
            }
            return;
        }
        int ret = task.cancel(timeout);
        JL_Log.i(tag, "[cancelBigFileTransfer] >>> ret = " + ret);
        if (ret == 0) {
            if (callback != null) {
                callback.onSuccess(device, true);
            }
        } else {
            if (callback != null) {
                callback.onSuccess(device, false);
            }
        }
    }

    @Override
    public void deleteFile(DeleteFileParam deleteFileParam, DeleteCallback callback) {
        if (task != null && task.isRun()) {
            if (callback != null) {
                // DeleteCallback has no error text here, so null is passed, and onFinish follows
                // every onError.
                callback.onError(TaskBase.ERR_IN_PROGRESS, null);
                callback.onFinish();
            }
            return;
        }
        task = new DeleteFileTask(rcspOp, deleteFileParam, callback, null);
        int ret = task.start();
        if (ret != 0 && callback != null) {
            callback.onError(ret, null);
            callback.onFinish();
        }
    }

    @Override
    public void formatStorage(final SDCardBean sdCardBean, final OnFlowStateCallback<Integer> callback) {
        if (callback != null) {
            callback.onStart(getUsingDevice());
        }
        // If formatDevice returns non-zero, the error is reported at once after onStart; otherwise
        // the result comes later through the inner callback.
        int ret = fileBrowseManager.formatDevice(sdCardBean, new OperatCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    // On success the stop value is the storage's device handler, not a result
                    // count.
                    callback.onStop(getUsingDevice(), sdCardBean.getDevHandler());
                }
            }

            @Override
            public void onError(int error) {
                if (callback != null) {
                    callback.onError(getUsingDevice(), error, "Format Storage Error. " + ErrorCode.code2Msg(error));
                }
            }
        });
        if (ret != 0) {
            if (callback != null) {
                callback.onError(getUsingDevice(), ret, ErrorCode.code2Msg(ret));
            }
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Cancelling with timeout 0 asks the task to stop without waiting.
        if (task != null) {
            task.cancel(0);
            task = null;
        }
        if (fileList != null) {
            fileList.clear();
            fileList = null;
        }
        listFilesCallback = null;
        playMusicCallback = null;
        // After this the observer no longer receives results. The singleton instance is cleared,
        // so a later instance() call creates a new object that registers its observer again.
        fileBrowseManager.removeFileObserver(fileObserver);
        // The identity check means a destroy() on an older instance cannot clear a newer
        // singleton.
        synchronized (FileOpImpl.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * 获取当前连接的蓝牙设备
     *
     * @return BluetoothDevice
     */
    public BluetoothDevice getUsingDevice() {
        // Callbacks from observer events report the device connected at that moment, not the
        // device passed to listFiles.
        return rcspOp.getBluetoothManager().getConnectedDevice();
    }

    private final FileObserver fileObserver = new FileObserver() {
        @Override
        public void onFileReadStart() {

        }

        @Override
        public void onFileReceiver(List<FileStruct> files) {
            // Pages that arrive while no listing is being gathered are dropped.
            if (fileList == null) return;
            fileList.addAll(files);
        }

        @Override
        public void onFileReadStop(boolean ret) {
            if (listFilesCallback != null && fileList != null) {
                // A copy is handed to the caller before the internal buffer is released.
                listFilesCallback.onStop(getUsingDevice(), new ArrayList<>(fileList));
                fileList = null;
                listFilesCallback = null;
            }
        }

        @Override
        public void onFileReadFailed(int error) {
            // Failure events with no pending listing are ignored.
            if (listFilesCallback == null) return;
            listFilesCallback.onError(getUsingDevice(), error, ErrorCode.code2Msg(error));
            fileList = null;
            listFilesCallback = null;
        }

        @Override
        public void onSdCardStatusChange(List<SDCardBean> sdCardBeanList) {

        }

        @Override
        public void OnFlayCallback(boolean result) {
            // Delivers the play result once and clears the callback, which allows the next
            // playMusic call.
            if (playMusicCallback != null) {
                playMusicCallback.onSuccess(getUsingDevice(), result);
                playMusicCallback = null;
            }
        }
    };
}
