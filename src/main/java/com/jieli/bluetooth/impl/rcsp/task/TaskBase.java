/*
 * Abstract base for tasks run against the currently connected device through RcspOpImpl.
 * Subclasses implement start and cancel, which return one of the codes below, and report their
 * lifecycle through the protected callback helpers. Each helper updates isRunning before it
 * forwards the event to the optional listener, so a listener reading isRun already sees the new
 * state.
 */
package com.jieli.bluetooth.impl.rcsp.task;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;
import com.jieli.bluetooth.utils.JL_Log;

/**
 * 任务基类
 */
public abstract class TaskBase {
    /**
     * Error codes shared with subclasses; ERR_SUCCESS (0) is the only code that does not mean
     * failure.
     */
    public static final int ERR_PARAM = 0x1001;
    public static final int ERR_IO_EXCEPTION = 0x5002;
    public static final int ERR_DEVICE_NOT_CONNECT = 0x2006;
    public static final int ERR_DEVICE_IN_CALL = 0x2007;
    public static final int ERR_BUSY = 0x2008;
    public static final int ERR_SUCCESS = 0;
    public static final int ERR_WAIT_DATA_TIMEOUT = 0x3010;
    public static final int ERR_IN_PROGRESS = 0x3011;

    /**
     * Message code that subclasses can use with a Handler to time out while waiting for device
     * data.
     */
    protected static final int MSG_WAITING_FOR_DATA_TIMEOUT = 0x1122;

    /**
     * Uses the runtime class, so log lines carry the concrete subclass name.
     */
    protected final String tag = this.getClass().getSimpleName();
    /**
     * 20 000 ms; static and not final, so changing it affects every task.
     */
    protected static long TIMEOUT = 20  * 1000L;

    protected final RcspOpImpl rcspOp;
    protected final OnTaskStateListener listener;
    /**
     * Volatile so isRun called from another thread sees the latest value written by the callback
     * helpers.
     */
    protected volatile boolean isRunning;

    public TaskBase(RcspOpImpl rcspOp, OnTaskStateListener listener) {
        this.rcspOp = rcspOp;
        this.listener = listener;
    }

    /**
     * 开始任务
     *
     * @return 错误码
     */
    public abstract int start();

    /**
     * 中止任务
     *
     * @param reason 中止原因
     * @return 错误码
     */
    public abstract int cancel(int reason);

    public boolean isRun() {
        return isRunning;
    }

    public BluetoothDevice getDevice() {
        return rcspOp.getBluetoothManager().getConnectedDevice();
    }

    public DeviceInfo getDeviceInfo() {
        return rcspOp.getDeviceInfo(getDevice());
    }

    /**
     * Returns false when no device info is available; otherwise compares the phone status with 1.
     */
    protected boolean isDeviceInCalling() {
        DeviceInfo deviceInfo = getDeviceInfo();
        return deviceInfo != null && deviceInfo.getPhoneStatus() == 1;
    }

    /**
     * Compares the status manager's work state for the connected device with 2.
     */
    protected boolean isFileOperating() {
        return rcspOp.getStatusManager().getWorkState(getDevice()) == 2;
    }

    protected void callbackStart() {
        isRunning = true;
        if (listener != null) {
            listener.onStart();
        }
    }

    protected void callbackProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    protected void callbackStop() {
        isRunning = false;
        if (listener != null) {
            listener.onStop();
        }
    }

    protected void callbackCancel(int reason) {
        isRunning = false;
        if (listener != null) {
            listener.onCancel(reason);
        }
    }

    /**
     * Logs before notifying, so the error is recorded even when no listener is set.
     */
    protected void callbackError(int code, String msg) {
        isRunning = false;
        JL_Log.e(tag, "[callbackError] >>> code : " + code + ", " + msg);
        if (listener != null) {
            listener.onError(code, msg);
        }
    }
}
