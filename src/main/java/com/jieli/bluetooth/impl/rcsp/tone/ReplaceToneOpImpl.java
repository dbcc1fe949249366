/*
 * Replaces a tone file on a TWS headset. Callers first run init to load the device configuration,
 * then requestToneBlockInfo to fetch and cache the tone block info, then replaceToneFile.
 * replaceToneFile reads the file on a worker thread, computes a CRC16 and sends a start setting.
 * It then uploads the file with createBigFile and waits, bounded by a 20 s timeout, for the device
 * to push an end setting, optionally rebooting the device afterwards. A non-null param marks an
 * active job, and every ending goes through callbackStop or callbackError, which release it once.
 * A disconnect clears the cached block info and ends any job.
 */
package com.jieli.bluetooth.impl.rcsp.tone;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.command.setting.PublicSettingsCmd;
import com.jieli.bluetooth.bean.configuration.DeviceConfiguration;
import com.jieli.bluetooth.bean.configuration.TwsHeadsetConfiguration;
import com.jieli.bluetooth.bean.data.DataParams;
import com.jieli.bluetooth.bean.file.op.CreateFileParam;
import com.jieli.bluetooth.bean.settings.SettingData;
import com.jieli.bluetooth.bean.settings.v0.SettingFunction;
import com.jieli.bluetooth.bean.settings.v0.tone.EndParam;
import com.jieli.bluetooth.bean.settings.v0.tone.ReplaceToneFunction;
import com.jieli.bluetooth.bean.settings.v0.tone.StartParam;
import com.jieli.bluetooth.bean.tone.ToneBlockInfo;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.impl.rcsp.data_transfer.DataTransferOpImpl;
import com.jieli.bluetooth.impl.rcsp.file.FileOpImpl;
import com.jieli.bluetooth.impl.rcsp.setting.SettingFunctionImpl;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;
import com.jieli.bluetooth.interfaces.rcsp.data.OnDataEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.setting.OnSettingFunctionListener;
import com.jieli.bluetooth.interfaces.rcsp.tone.IReplaceToneOp;
import com.jieli.bluetooth.interfaces.rcsp.tone.OnReplaceToneListener;
import com.jieli.bluetooth.interfaces.rcsp.tone.OnToneStateCallback;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;
import com.jieli.bluetooth.utils.CryptoUtil;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.filebrowse.bean.SDCardBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 提示音替换实现类
 */
public class ReplaceToneOpImpl implements IReplaceToneOp {
    private final String tag = ReplaceToneOpImpl.class.getSimpleName();

    private final RcspOpImpl mRcspOp;
    private final DataTransferOpImpl mDataTransferOp;
    private final SettingFunctionImpl mSettingFunction;
    private final FileOpImpl mFileOp;

    private final CallbackManager mCallbackManager;

    /**
     * Volatile for the double-checked locking in instance().
     */
    private static volatile ReplaceToneOpImpl instance = null;

    private static final long TIMEOUT = 20 * 1000L;
    private static final int MSG_WAITING_FOR_RESULT = 0x1010;
    private final Handler uiHandler;

    private ExecutorService threadTool;
    private volatile Param param;
    private ToneBlockInfo mToneBlockInfo;

    /**
     * Only the first call builds the object; later calls return it and do not use their rcspOp.
     */
    public static ReplaceToneOpImpl instance(RcspOpImpl rcspOp) {
        if (instance == null) {
            synchronized (ReplaceToneOpImpl.class) {
                if (instance == null) {
                    instance = new ReplaceToneOpImpl(rcspOp);
                }
            }
        }
        return instance;
    }

    private ReplaceToneOpImpl(RcspOpImpl rcspOp) {
        mRcspOp = rcspOp;
        mDataTransferOp = DataTransferOpImpl.instance(rcspOp);
        mSettingFunction = SettingFunctionImpl.instance(rcspOp);
        mFileOp = FileOpImpl.instance(rcspOp);
        // The only message handled is the result timeout, which ends the job as an error;
        // callbackError ignores it when no job is active. Every message is consumed by returning
        // true.
        Handler.Callback callback = msg -> {
            if (msg.what == MSG_WAITING_FOR_RESULT)
                callbackError(new BaseError(3, 12304,
                        "Waiting for result timeout. Timeout = " + TIMEOUT));
            return true;
        };
        // Bound to the main looper, so the worker thread posts the next steps back here and the
        // timeout fires on the main thread.
        uiHandler = new Handler(Looper.getMainLooper(), callback);
        mCallbackManager = new CallbackManager(uiHandler);
        // Registered for the singleton's lifetime and removed in destroy.
        mRcspOp.getBtOperation().registerBluetoothCallback(mBluetoothCallback);
    }

    /**
     * Initialised means the status manager holds a configuration for the connected device.
     */
    public boolean isInit() {
        return mRcspOp.getStatusManager().getDeviceConfigure(getConnectedDevice()) != null;
    }

    @Override
    public void addListener(OnReplaceToneListener listener) {
        mCallbackManager.addCallback(listener);
    }

    @Override
    public void removeListener(OnReplaceToneListener listener) {
        mCallbackManager.removeCallback(listener);
    }

    @Override
    public boolean isSupportReplaceTone() {
        // Only a TwsHeadsetConfiguration can report support; a null or different configuration
        // gives false.
        DeviceConfiguration deviceConfigure = mRcspOp.getStatusManager().getDeviceConfigure(getConnectedDevice());
        if (!(deviceConfigure instanceof TwsHeadsetConfiguration)) return false;
        TwsHeadsetConfiguration configuration = (TwsHeadsetConfiguration) deviceConfigure;
        return configuration.isSupportReplaceTone();
    }

    @Override
    public boolean isReplacing() {
        // param is set in replaceToneFile and cleared only in releaseParam.
        return param != null;
    }

    @Override
    public void init(OnRcspActionCallback<Boolean> callback) {
        // The configuration is read only when it is not cached; registered listeners get onInit
        // only on this read path, not when already initialised.
        if (!isInit()) {
            mRcspOp.readDeviceConfiguration(getConnectedDevice(), new OnRcspActionCallback<DeviceConfiguration>() {
                @Override
                public void onSuccess(BluetoothDevice device, DeviceConfiguration message) {
                    boolean flag = isSupportReplaceTone();
                    if (callback != null) {
                        callback.onSuccess(getConnectedDevice(), flag);
                    }
                    mCallbackManager.onInit(true, flag);
                }

                @Override
                public void onError(BluetoothDevice device, BaseError error) {
                    if (callback != null) {
                        callback.onError(device, error);
                    }
                    mCallbackManager.onInit(false, false);
                }
            });
        } else if (callback != null) {
            callback.onSuccess(getConnectedDevice(), isSupportReplaceTone());
        }
    }

    @Override
    public void requestToneBlockInfo(OnRcspActionCallback<ToneBlockInfo> callback) {
        // Needs init and support first. A cached result is returned without a device read until a
        // disconnect clears it.
        if (!isInit()) {
            if (callback != null) {
                callback.onError(getConnectedDevice(), new BaseError(1, 4119));
            }
            return;
        }
        if (!isSupportReplaceTone()) {
            if (callback != null) {
                callback.onError(getConnectedDevice(), new BaseError(1, 4118));
            }
            return;
        }
        if (mToneBlockInfo != null) {
            if (callback != null) {
                callback.onSuccess(getConnectedDevice(), mToneBlockInfo);
            }
            return;
        }
        // The whole payload arrives in onStop; begin and progress events are ignored.
        mDataTransferOp.readLargeData(new DataParams(0, 8,
                0, 4096, 4096), new OnDataEventCallback() {
            @Override
            public void onBegin(int totalSize) {

            }

            @Override
            public void onStop(int dataSize, byte[] data) {
                ToneBlockInfo blockInfo = new ToneBlockInfo();//初始化
                int ret = blockInfo.parseData(data);//开始解析
                // A parse result of zero or less goes to this callback's own onError, so the
                // caller gets the error and the cache stays null.
                if (ret <= 0) {
                    onError(new BaseError(3, 12293,
                            "Failed to parse data."));
                    return;
                }
                mToneBlockInfo = blockInfo;
                if (callback != null) {
                    callback.onSuccess(getConnectedDevice(), mToneBlockInfo);
                }
            }

            @Override
            public void onError(BaseError error) {
                if (callback != null) {
                    callback.onError(getConnectedDevice(), error);
                }
            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    @Override
    public void replaceToneFile(File file, SDCardBean sdCardBean, boolean isReboot, OnToneStateCallback callback) {
        if (!isInit()) {
            if (callback != null) {
                callback.onError(new BaseError(1, 4119));
            }
            return;
        }
        if (!isSupportReplaceTone()) {
            if (callback != null) {
                callback.onError(new BaseError(1, 4118));
            }
            return;
        }
        if (file == null || sdCardBean == null || !sdCardBean.isOnline()) {
            if (callback != null) {
                callback.onError(new BaseError(1, 4097,
                        "File is null or SDCardBean is invalid."));
            }
            return;
        }
        if (mToneBlockInfo == null) {
            if (callback != null) {
                callback.onError(new BaseError(1, 4097,
                        "Missing tone block information."));
            }
            return;
        }
        if (mToneBlockInfo.getBlockSize() < file.length()) {
            if (callback != null) {
                callback.onError(new BaseError(1, 4097,
                        "File too large."));
            }
            return;
        }
        if (isReplacing()) {
            if (callback != null) {
                callback.onError(new BaseError(3, 12305));
            }
            return;
        }
        // Setting param first makes isReplacing true at once, so a second call from here on fails
        // with the busy error.
        param = new Param(file, sdCardBean, isReboot, callback);
        mSettingFunction.addOnSettingFunctionListener(mSettingFunctionListener);
        // Each job gets a new single-thread executor, which releaseParam shuts down.
        threadTool = Executors.newSingleThreadExecutor();
        // onStart runs on the caller's thread before any file data is read.
        if (null != callback)
            callback.onStart(file.getPath());
        threadTool.submit(() -> {
            try {
                // Reads the whole file into memory in 1024-byte chunks so its length and CRC can
                // go in the start command.
                FileInputStream inputStream = new FileInputStream(param.inFile);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int len;
                while ((len = inputStream.read(b)) != -1) {
                    if (len > 0) {
                        outputStream.write(b, 0, len);
                    }
                }
                byte[] fileData = outputStream.toByteArray();
                // CRC16 with seed 0 over the full contents.
                short crc = CryptoUtil.CRC16(fileData, (short) 0);
                param.setFileData(fileData).setCrc(crc);
                inputStream.close();
                JL_Log.d(tag, String.format(Locale.ENGLISH, "[replaceToneFile] >>> fileData size = %d. crc = %d, %x.", fileData.length, crc, crc));
                // Continues on the main thread; startReplaceFile returns if the job ended in the
                // meantime, for example on a disconnect.
                uiHandler.post(this::startReplaceFile);
            } catch (IOException e) {
                e.printStackTrace();
                // A read failure ends the job through callbackError on the main thread.
                uiHandler.post(() -> callbackError(new BaseError(20482,
                        "Failed to read file. file path = " + param.inFile.getPath())));
            }
        });
    }

    /**
     * Refuses while a job is active. Clearing the singleton makes the next instance() call build a
     * new object.
     */
    public boolean destroy() {
        if (isReplacing()) return false;
        mRcspOp.getBtOperation().unregisterBluetoothCallback(mBluetoothCallback);
        mCallbackManager.release();
        instance = null;
        return true;
    }

    private BluetoothDevice getConnectedDevice() {
        return mRcspOp.getBtOperation().getConnectedDevice();
    }

    /**
     * Wraps the tone param in a ReplaceToneFunction tagged with its op and sends it as a public
     * settings command. A null param fails at once without sending.
     */
    private void replaceToneFileFunction(BluetoothDevice device, com.jieli.bluetooth.bean.settings.v0.tone.Param param,
                                         OnRcspActionCallback<Boolean> callback) {
        if (param == null) {
            if (callback != null) {
                callback.onError(device, new BaseError(1, 4097));
            }
            return;
        }
        mSettingFunction.settingFunction(device, new PublicSettingsCmd.Param(
                        new ReplaceToneFunction(param.getOp(), param)), new OnRcspActionCallback<PublicSettingsCmd.Response>() {
                    @Override
                    public void onSuccess(BluetoothDevice device, PublicSettingsCmd.Response message) {
                        // A non-zero device result is turned into an error carrying that result as
                        // its reason and routed through this callback's own onError.
                        if (message.getResult() != 0) {//失败
                            onError(device, new BaseError(3, 12303,
                                    ErrorCode.code2Msg(12303)).setOpCode(51)
                                    .setReason(message.getResult()));
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(device, true);
                        }
                    }

                    @Override
                    public void onError(BluetoothDevice device, BaseError error) {
                        if (callback != null) {
                            callback.onError(device, error);
                        }
                    }
                });
    }

    /**
     * Sends the card's device handle, the data length, the CRC and the file name; only a
     * successful reply starts the upload.
     */
    private void startReplaceFile() {
        if (!isReplacing()) return;
        replaceToneFileFunction(getConnectedDevice(), new StartParam(param.sdCardBean.getDevHandler(),
                param.fileData.length, param.crc, param.inFile.getName()), new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {
                transferFile();
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                callbackError(error);
            }
        });
    }

    private void stopReplaceToneFile(EndParam endParam, OnRcspActionCallback<Boolean> callback) {
        replaceToneFileFunction(getConnectedDevice(), endParam, callback);
    }

    /**
     * The upload takes the File and card from param; progress is forwarded to the job's callback.
     */
    private void transferFile() {
        if (!isReplacing()) return;
        OnToneStateCallback callback = param.callback;
        mFileOp.createBigFile(new CreateFileParam(getConnectedDevice(), param.inFile, param.sdCardBean),
                new OnTaskStateListener() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onProgress(0);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Holds 100 back; for example, 100 is reported as 99, and callbackStop
                        // sends 100 only after the device confirms the end.
                        if (progress >= 100) {//100在设备确认结果后才回调
                            progress = 99;
                        }
                        if (callback != null) {
                            callback.onProgress(progress);
                        }
                    }

                    @Override
                    public void onStop() {
                        // The end of the upload is not success: the job waits for the device's
                        // EndParam in mSettingFunctionListener, bounded by the timeout.
                        startWaitingForResultTask();
                    }

                    @Override
                    public void onCancel(int reason) {
                        callbackError(new BaseError(3, 12313)
                                .setReason(reason));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callbackError(new BaseError(code, msg));
                    }
                });
    }

    /**
     * Removing any pending message first keeps a single timeout running.
     */
    private void startWaitingForResultTask() {
        if (!isReplacing()) return;
        uiHandler.removeMessages(MSG_WAITING_FOR_RESULT);
        uiHandler.sendEmptyMessageDelayed(MSG_WAITING_FOR_RESULT, TIMEOUT);
    }

    /**
     * Callers check isReplacing first, because this dereferences param. It cancels the timeout,
     * detaches the listener and stops the worker, then nulls param so any later ending call
     * returns early.
     */
    private void releaseParam() {
        uiHandler.removeMessages(MSG_WAITING_FOR_RESULT);
        mSettingFunction.removeOnSettingFunctionListener(mSettingFunctionListener);
        threadTool.shutdownNow();
        param.setWaitingReboot(false);
        param = null;
    }

    /**
     * The callback is captured before releaseParam nulls param; the caller gets 100 and then
     * onStop.
     */
    private void callbackStop() {
        if (!isReplacing()) return;
        OnToneStateCallback callback = param.callback;
        releaseParam();
        if (callback != null) {
            callback.onProgress(100);
            callback.onStop();
        }
    }

    /**
     * Captures the callback before release, like callbackStop, so the error reaches the job's
     * callback exactly once.
     */
    private void callbackError(BaseError error) {
        if (!isReplacing()) return;
        OnToneStateCallback callback = param.callback;
        releaseParam();
        if (callback != null) {
            callback.onError(error);
        }
    }

    private final BluetoothCallbackImpl mBluetoothCallback = new BluetoothCallbackImpl() {

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // Any status other than 1 drops the cached block info, ends an active job and reports
            // onInit(false, false) to listeners. While a reboot is awaited, the disconnect counts
            // as success.
            if (status != 1) {
                mToneBlockInfo = null;
                if (isReplacing()) {
                    if (param.isWaitingReboot) {
                        callbackStop();
                    } else {
                        callbackError(new BaseError(3, 8198));
                    }
                }
                mCallbackManager.onInit(false, false);
            }
        }
    };

    private final OnSettingFunctionListener mSettingFunctionListener = new OnSettingFunctionListener() {
        @Override
        public void onSettingFunction(BluetoothDevice device, SettingFunction function) {
            // Ignores other setting functions and any notification that arrives when no job is
            // active.
            if (!(function instanceof ReplaceToneFunction) || !isReplacing()) return;
            ReplaceToneFunction replaceToneFile = (ReplaceToneFunction) function;
            JL_Log.d(tag, "[onSettingFunction] >>> " + replaceToneFile);
            if (replaceToneFile.getParam() instanceof EndParam) {
                EndParam endParam = (EndParam) replaceToneFile.getParam();
                // With reboot requested, the waiting flag is set before rebooting so the
                // disconnect this causes also ends the job as a stop. Reboot success and failure
                // both stop too, and whichever ending comes first wins.
                if (endParam.getReason() == 0) {
                    if (param.isReboot) {
                        param.setWaitingReboot(true);
                        mRcspOp.rebootDevice(device, new OnRcspActionCallback<Boolean>() {
                            @Override
                            public void onSuccess(BluetoothDevice device, Boolean message) {
                                callbackStop();
                            }

                            @Override
                            public void onError(BluetoothDevice device, BaseError error) {
                                callbackStop();
                            }
                        });
                    } else {
                        callbackStop();
                    }
                } else {
                    // A non-zero end reason fails the job and carries that reason.
                    callbackError(new BaseError(3, 12303)
                            .setOpCode(51)
                            .setReason(endParam.getReason()));
                }
            }
        }

        @Override
        public void onSettingData(BluetoothDevice device, SettingData settingData) {

        }
    };

    /**
     * Fans onInit out to every registered listener through postCbEvent, using the main-looper
     * handler passed in.
     */
    private static class CallbackManager extends CbBasicHelper<OnReplaceToneListener> implements OnReplaceToneListener {
        public CallbackManager(Handler handler) {
            super(handler);
        }

        @Override
        public void onInit(boolean init, boolean isSupportReplaceTone) {
            postCbEvent(cb -> cb.onInit(init, isSupportReplaceTone));
        }
    }

    /**
     * Per-job state. fileData stays empty until the worker thread fills it together with the CRC.
     */
    private static class Param {
        private byte[] fileData;
        private final File inFile;
        private final SDCardBean sdCardBean;
        private final boolean isReboot;
        private short crc;
        /**
         * True only between requesting a reboot and releasing the job; it makes a disconnect
         * finish the job as a stop.
         */
        private boolean isWaitingReboot;
        private final OnToneStateCallback callback;

        public Param(File inFile, SDCardBean sdCardBean, boolean isReboot, OnToneStateCallback callback) {
            fileData = new byte[0];
            this.inFile = inFile;
            this.sdCardBean = sdCardBean;
            this.isReboot = isReboot;
            this.callback = callback;
        }

        public Param setFileData(byte[] fileData) {
            this.fileData = fileData;
            return this;
        }

        public Param setCrc(short crc) {
            this.crc = crc;
            return this;
        }

        public Param setWaitingReboot(boolean waitingReboot) {
            isWaitingReboot = waitingReboot;
            return this;
        }
    }
}
