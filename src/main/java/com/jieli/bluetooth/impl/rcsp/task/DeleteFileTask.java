/*
 * Deletes files on a connected Bluetooth device in one of two ways: as a batch of file structures
 * through the shared file-browse manager, or as one file by name through an RCSP command. start()
 * runs its guard checks, sets the device work state to 2, fires the start callback and then
 * dispatches on the param's way. Results arrive asynchronously. Batch deletes pass per-file
 * progress and results to the caller's DeleteCallback and the task listener, while a delete by
 * name ends on the command's reply. Every ending path resets the work state to 0 and then signals
 * stop or error.
 */
package com.jieli.bluetooth.impl.rcsp.task;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.command.file_op.DeleteFileByNameCmd;
import com.jieli.bluetooth.bean.file.op.DeleteFileByNameParam;
import com.jieli.bluetooth.bean.file.op.DeleteFileParam;
import com.jieli.bluetooth.bean.file.op.DeviceFileByClusterParam;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.BooleanRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.interfaces.DeleteCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 删除设备的文件
 * {@link DeleteFileByNameParam} 根据文件名删除
 * {@link DeviceFileByClusterParam} 根据cluster删除
 */
public class DeleteFileTask extends TaskBase {
    /**
     * Its concrete class must match getWay(), because startDeleteFile casts it according to that
     * value.
     */
    private final DeleteFileParam param;
    private final DeleteCallback callback;
    /**
     * Counts only successful deletes in the current batch and is reset before each batch, so a
     * failed file never advances progress.
     */
    private int index = 0;  //删除成功的个数
    public DeleteFileTask(RcspOpImpl rcspOp, DeleteFileParam param, DeleteCallback callback, OnTaskStateListener listener) {
        super(rcspOp, listener);
        this.param = param;
        this.callback = callback;
    }

    @Override
    public int start() {
        // Checks run in this order, so a running task reports ERR_IN_PROGRESS even if the device
        // is also busy or in a call.
        if (isRunning) {
            JL_Log.i(tag, "[start] >>> Transferring a file.");
            return ERR_IN_PROGRESS;
        }
        if(isFileOperating()){
            JL_Log.i(tag, "[start] >>> In file operation.");
            return ERR_BUSY;
        }
        if(isDeviceInCalling()){
            JL_Log.i(tag, "[start] >>> The device is in talk mode..");
            return ERR_DEVICE_IN_CALL;
        }
        onStart();
        startDeleteFile();
        return 0;
    }

    @Override
    public int cancel(int errorCode) {
        JL_Log.i(tag, "[cancel] >>> Not support.");
        // Cancelling is not supported, so this returns the same code that startDeleteFile reports
        // for an unsupported way.
        return 4118;
    }

    @Override
    public BluetoothDevice getDevice() {
        return param.getDevice();
    }

    protected void onFailed(String method, int errorCode) {
        onFailed(method, errorCode, ErrorCode.code2Msg(errorCode));
    }

    protected void onFailed(String method, int errorCode, String message) {
        JL_Log.w(tag, String.format(Locale.ENGLISH, "[onFailed] >>> method = %s, code = %d, %s.", method, errorCode, message));
        // Resets the work state that onStart raised to 2, so a failure after start does not leave
        // the device marked busy.
        rcspOp.getStatusManager().updateWorkState(getDevice(), 0);
        callbackError(errorCode, message);
    }

    private void onStart() {
        rcspOp.getStatusManager().updateWorkState(getDevice(), 2);
        callbackStart();
    }

    private void onStop() {
        rcspOp.getStatusManager().updateWorkState(getDevice(), 0);
        callbackStop();
    }

    private void startDeleteFile(){
        switch (param.getWay()) {
            case 0: {  //通过cluster删除文件
                // Only the cluster path reaches this line, and an empty array ends the task
                // through onFailed without calling the file-browse manager.
                final List<FileStruct> files = Arrays.asList(((DeviceFileByClusterParam) param).getFileStructs());
                if (files.isEmpty()) {
                    onFailed("startDeleteFile", ERR_PARAM, "File is empty.");
                    return;
                }
                // Clears any count left from an earlier batch, so progress is measured against
                // this batch's list alone.
                index = 0;
                FileBrowseManager.getInstance().deleteFile(files, new DeleteCallback() {
                    @Override
                    public void onSuccess(FileStruct file) {
                        index++;
                        // This is integer division, so with 3 files the first two successes give
                        // 33 and 66, and only a batch where every delete succeeds reaches 100.
                        int progress = index * 100 / files.size();
                        callbackProgress(progress);
                        if(null != callback) callback.onSuccess(file);
                    }

                    @Override
                    public void onError(int errorCode, FileStruct file) {
                        // A per-file error is reported without stopping the task, and the batch
                        // still ends through onFinish.
                        if(null != listener)listener.onError(errorCode, ErrorCode.code2Msg(errorCode));
                        if(null != callback)callback.onError(errorCode, file);
                    }

                    @Override
                    public void onFinish() {
                        // Failures are derived as the list size minus the successes, so 5 files
                        // with 3 successes log success 3 and failed 2.
                        JL_Log.i(tag, String.format(Locale.ENGLISH, "[startDeleteFile][onFinish] >>> success : %d, failed : %d",
                                index, files.size() - index));
                        if(null != callback)callback.onFinish();
                        // Runs after the caller's onFinish, so the work state returns to 0 only
                        // once the caller has seen the end of the batch.
                        onStop();
                    }
                });
                break;
            }
            case 1: {  //通过文件名删除
                DeleteFileByNameParam deleteFileByNameParam = (DeleteFileByNameParam) param;
                rcspOp.sendRcspCommand(getDevice(), new DeleteFileByNameCmd(new DeleteFileByNameCmd.Param(deleteFileByNameParam.getFilename())),
                        new BooleanRcspActionCallback("startDeleteFile", new OnRcspActionCallback<Boolean>() {
                            @Override
                            public void onSuccess(BluetoothDevice device, Boolean response) {
                                // The Boolean payload is not inspected, so any successful command
                                // reply ends the task as stopped.
                                onStop();
                            }

                            @Override
                            public void onError(BluetoothDevice device, BaseError error) {
                                // Passes the error's sub-code rather than its main code, together
                                // with its message.
                                onFailed("startDeleteFile", error.getSubCode(), error.getMessage());
                            }
                        }));
                break;
            }
            default: {
                // This way value is neither cluster nor name, yet onStart has already run, so
                // onFailed resets the state to 0 again.
                onFailed("startDeleteFile", 4118, "Unsupported Feature. way = " + param.getWay());
                break;
            }
        }
    }
}
