/*
 * Acts as the single public entry point of the Bluetooth SDK layer. It drives scanning, connection
 * and history records through an IBluetoothOperation. It sends RCSP commands and responses as
 * packets queued on that operation, and turns raw bytes received from a device back into commands,
 * responses or data. Lower-level events arrive through mBtCallback and raw bytes through
 * receiveDataFromDevice; both are routed to listeners via BtManagerCallbackHelper. The current
 * BluetoothOption, the scan type and the shared DeviceAddrManager and DeviceStatusManager
 * singletons are state shared by every path. Callbacks into the file-browse and lyric handlers are
 * posted to the main-thread Handler.
 */
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.DataInfo;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.BasePacket;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.command.NotifyCommunicationWayCmd;
import com.jieli.bluetooth.bean.command.SettingsMtuCmd;
import com.jieli.bluetooth.bean.command.UpdateSysInfoCmd;
import com.jieli.bluetooth.bean.command.data.DataCmd;
import com.jieli.bluetooth.bean.command.external_flash.GetExternalFlashMsgCmd;
import com.jieli.bluetooth.bean.command.file_op.StopFileBrowseCmd;
import com.jieli.bluetooth.bean.command.file_op.StopLrcGetCmd;
import com.jieli.bluetooth.bean.command.tws.GetADVInfoCmd;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.device.status.DevStorageInfo;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.bean.parameter.NotifyCommunicationWayParam;
import com.jieli.bluetooth.bean.parameter.SettingsMtuParam;
import com.jieli.bluetooth.bean.parameter.UpdateSysInfoParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.bean.response.ExternalFlashMsgResponse;
import com.jieli.bluetooth.bean.response.SettingsMtuResponse;
import com.jieli.bluetooth.bean.response.SysInfoResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.constant.Command;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackImpl;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.tool.CommandHelper;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.tool.FileBrowseOperatorImpl;
import com.jieli.bluetooth.tool.LrcReadOperatorImpl;
import com.jieli.bluetooth.tool.ParseHelper;
import com.jieli.bluetooth.tool.callback.BtManagerCallbackHelper;
import com.jieli.bluetooth.tool.handler.IDataHandler;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.SDCardBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bluetooth manager, use this to scan device ,then connect device
 */
public class JL_BluetoothManager implements IBluetoothManager {
    private final static String TAG = JL_BluetoothManager.class.getSimpleName();
    /**
     * Holds the lazily built singleton; volatile so the double-checked locking in getInstance sees
     * a fully constructed object, and reset to null by destroy.
     */
    private static volatile JL_BluetoothManager instance;
    private final Context mContext;
    /**
     * Replaced wholesale by configure; read on every send for the timeout, BLE UUIDs, sequence
     * generator and the file-browse and lyric callbacks.
     */
    private BluetoothOption mBluetoothOption = BluetoothOption.createDefaultOption();
    private final IBluetoothOperation mIBluetoothOperation;
    private final DeviceAddrManager mDeviceAddrManager;
    private final DeviceStatusManager mDeviceStatusManager;
    private final BtManagerCallbackHelper mCallbackHelper;
    /**
     * Remembers which scan was last started: 0 means BLE scan, 1 means classic discovery; stopScan
     * and onDiscovery filtering both depend on it.
     */
    private int mScanType = 0;
    /**
     * Bound to the main looper, so every Runnable posted here and every listener callback
     * dispatched by mCallbackHelper runs on the UI thread.
     */
    private final Handler mHandler;

    /**
     * Only the first caller's Context is used; later calls return the existing instance and ignore
     * their argument until destroy clears it.
     */
    public static JL_BluetoothManager getInstance(Context context) {
        if (instance == null) {
            synchronized (JL_BluetoothManager.class) {
                if (instance == null) {
                    instance = new JL_BluetoothManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Wiring order matters: mBtCallback is an instance field initializer, so it already exists
     * when registered here, and DeviceAddrManager must be initialized before getInstance is read
     * from it.
     */
    private JL_BluetoothManager(Context context) {
        CommonUtil.checkNotNull(context);
        this.mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mIBluetoothOperation = new BluetoothOperationImpl(context, null, this);
        mIBluetoothOperation.registerBluetoothCallback(mBtCallback);
        if (!DeviceAddrManager.isInit()) {
            DeviceAddrManager.init(context);
        }
        mDeviceAddrManager = DeviceAddrManager.getInstance();
        mDeviceStatusManager = DeviceStatusManager.getInstance();
        mCallbackHelper = new BtManagerCallbackHelper(mHandler);
        // Installs operators that call back into this manager, so file browsing and lyric reading
        // in FileBrowseManager send their commands through this instance.
        FileBrowseManager.getInstance().setFileBrowseOperator(new FileBrowseOperatorImpl(this));
        FileBrowseManager.getInstance().setLrcReadOperator(new LrcReadOperatorImpl(this));
    }

    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    public IBluetoothOperation getBluetoothOperation() {
        return mIBluetoothOperation;
    }

    @Override
    public BluetoothOption getBluetoothOption() {
        return mBluetoothOption;
    }

    @Override
    public boolean addEventListener(IBluetoothEventListener listener) {
        return mCallbackHelper.addCallback(listener);
    }

    @Override
    public boolean removeEventListener(IBluetoothEventListener listener) {
        return mCallbackHelper.removeCallback(listener);
    }

    /**
     * A null option falls back to the default; the operation receives the option before this
     * manager stores it, and history records are re-synced afterwards so they reflect the new
     * settings.
     */
    @Override
    public void configure(BluetoothOption option) {
        JL_Log.i(TAG, "[configure] >>> option : " + option);
        BluetoothOption tempOption = option;
        if (tempOption == null) {
            tempOption = BluetoothOption.createDefaultOption();
        }
        mIBluetoothOperation.setBluetoothOption(tempOption);
        this.mBluetoothOption = tempOption;
        mIBluetoothOperation.syncHistoryBtDeviceRecord();
    }

    @Override
    public boolean isBluetoothEnabled() {
        return mIBluetoothOperation.isBluetoothEnabled();
    }

    @Override
    public boolean openOrCloseBluetooth(boolean enable) {
        return enable ? mIBluetoothOperation.enableBluetooth() : mIBluetoothOperation.disableBluetooth();
    }

    /**
     * Always resets the scan type to 0, so the no-type overload is a BLE scan.
     */
    @Override
    public int scan(int timeoutMs) {
        this.mScanType = 0;
        return scan(mScanType, timeoutMs);
    }

    /**
     * Type 1 starts classic discovery; every other value starts a BLE scan while still being
     * stored as the current scan type.
     */
    @Override
    public int scan(int type, int timeoutMs) {
        this.mScanType = type;
        JL_Log.d(TAG, "[scan] >>> type : " + type + ",timeout : " + timeoutMs);
        if (type == 1) {
            return mIBluetoothOperation.startDeviceScan(timeoutMs);
        } else {
            return mIBluetoothOperation.startBLEScan(timeoutMs);
        }
    }

    /**
     * Chooses the stop call from the last stored scan type, so it must follow the matching scan
     * call to stop the right scan.
     */
    @Override
    public int stopScan() {
        JL_Log.d(TAG, "[stopScan] >>> type : " + mScanType);
        int ret = mScanType == 0 ?
                mIBluetoothOperation.stopBLEScan() : mIBluetoothOperation.stopDeviceScan();
        JL_Log.d(TAG, "[stopScan] >>> ret = " + ret);
        return ret;
    }

    /**
     * Converts the profile connection state into a boolean; only BluetoothProfile.STATE_CONNECTED
     * counts as connected.
     */
    @Override
    public boolean isConnectedByProfile(BluetoothDevice device) {
        return mIBluetoothOperation.isConnectedByProfile(device) == BluetoothProfile.STATE_CONNECTED;
    }

    @Override
    public void startConnectByBreProfiles(BluetoothDevice device) {
        JL_Log.i(TAG, "[startConnectByBreProfiles] >>> device : " + BluetoothUtil.printBtDeviceInfo(device));
        mIBluetoothOperation.startConnectByBreProfiles(device);
    }

    @Override
    public boolean disconnectByProfiles(BluetoothDevice device) {
        JL_Log.d(TAG, "[disconnectByProfiles] >>> device : " + BluetoothUtil.printBtDeviceInfo(device));
        return mIBluetoothOperation.disconnectByProfiles(device);
    }

    @Override
    public boolean fastConnect() {
        JL_Log.d(TAG, "[fastConnect] >>> ");
        return mIBluetoothOperation.fastConnect();
    }

    @Override
    public void disconnect() {
        JL_Log.d(TAG, "[disconnect] >>> ");
        disconnect(getConnectedDevice());
    }

    @Override
    public ArrayList<BluetoothDevice> getFoundedBluetoothDevices() {
        JL_Log.d(TAG, "[getFoundedBluetoothDevices] >>> ");
        return mIBluetoothOperation.getDiscoveredBluetoothDevices();
    }

    @Override
    public void connect(BluetoothDevice device) {
        JL_Log.d(TAG, "[connect] >>> device : " + BluetoothUtil.printBtDeviceInfo(device));
        mIBluetoothOperation.connectBtDevice(device);
    }

    @Override
    public void disconnect(BluetoothDevice device) {
        JL_Log.d(TAG, "[disconnect] >>> device : " + BluetoothUtil.printBtDeviceInfo(device));
        mIBluetoothOperation.disconnectBtDevice(device);
    }

    @Override
    public List<HistoryBluetoothDevice> getHistoryBluetoothDeviceList() {
        JL_Log.d(TAG, "[getHistoryBluetoothDeviceList] >>> ");
        return mDeviceAddrManager.getHistoryBtDeviceList();
    }

    @Override
    public void clearHistoryDeviceRecord() {
        JL_Log.d(TAG, "[clearHistoryDeviceRecord] >>> ");
        mDeviceAddrManager.clearHistoryDeviceList();
    }

    @Override
    public void removeHistoryDevice(HistoryBluetoothDevice historyBtDevice, IActionCallback<HistoryBluetoothDevice> callback) {
        JL_Log.d(TAG, "[removeHistoryDevice] >>> historyBtDevice = " + historyBtDevice);
        mIBluetoothOperation.removeHistoryDevice(historyBtDevice, callback);
    }

    @Override
    public String getMappedDeviceAddress(String address) {
        return mDeviceAddrManager.getDeviceAddr(address);
    }

    @Override
    public boolean isMatchDevice(String deviceAddress1, String deviceAddress2) {
        return mDeviceAddrManager.isMatchDevice(deviceAddress1, deviceAddress2);
    }

    @Override
    public void synchronizationBtDeviceStatus() {
        JL_Log.d(TAG, "[synchronizationBtDeviceStatus] >>> ");
        mIBluetoothOperation.synchronizationBtDeviceStatus();
    }

    /**
     * Maps the boolean result to a status code: 0 when unpairing succeeded, 4102 otherwise.
     */
    @Override
    public int unPair(BluetoothDevice device) {
        JL_Log.d(TAG, "[unPair] >>> device ： " + BluetoothUtil.printBtDeviceInfo(device));
        return mIBluetoothOperation.tryToUnPair(device) ? 0 : 4102;
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return mIBluetoothOperation.getConnectedDevice();
    }

    /**
     * Returns false without writing when device or data is null; the log line still runs and
     * prints that false result.
     */
    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        boolean result = false;
        if (device != null && data != null) {
            // A device connected over BLE gets a GATT write using the service and write UUIDs from
            // the current option; any other device is written through the SPP channel.
            if (mIBluetoothOperation.isConnectedBLEDevice(device)) {
                result = mIBluetoothOperation.writeDataToBLEDevice(device, mBluetoothOption.getBleServiceUUID(),
                        mBluetoothOption.getBleWriteUUID(), data);
            } else {
                result = mIBluetoothOperation.writeDataToSppDevice(device, data);
            }
        }
        JL_Log.d(TAG, String.format(Locale.getDefault(), "[sendDataToDevice] >>> device : %s, data : %s, ret : %s",
                BluetoothUtil.printBtDeviceInfo(device), CHexConver.byte2HexStr(data), result));
        return result;
    }

    /**
     * Entry point for raw bytes from the transport; all parsing and dispatch happen in
     * handleReceiveDevRcspData.
     */
    @Override
    public void receiveDataFromDevice(BluetoothDevice device, byte[] data) {
        JL_Log.d(TAG, "[receiveDataFromDevice] >>> device = " + BluetoothUtil.printBtDeviceInfo(device) +
                ",\n data = " + CHexConver.byte2HexStr(data));
        handleReceiveDevRcspData(device, data);
    }

    /**
     * Errors raised by the operation layer are forwarded to every registered event listener.
     */
    @Override
    public void errorEventCallback(BaseError error) {
        JL_Log.w(TAG, "[errorEventCallback] >>> " + error);
        mCallbackHelper.onError(error);
    }

    /**
     * Uses the operation's current connected device and the older CommandCallback type; the RCSP
     * callback slot is left null.
     */
    @Override
    @Deprecated
    public void sendCommandAsync(CommandBase cmd, int timeoutMs, CommandCallback callback) {
        sendRcspCommandAsync(mIBluetoothOperation.getConnectedDevice(), cmd, timeoutMs, callback, null);
    }

    @Override
    public void sendCommandAsync(BluetoothDevice device, CommandBase cmd, int timeoutMs, RcspCommandCallback callback) {
        sendRcspCommandAsync(device, cmd, timeoutMs, null, callback);
    }

    /**
     * Same as sendCommandAsync but with the timeout taken from the current BluetoothOption.
     */
    public void sendRcspCommand(BluetoothDevice device, CommandBase base, RcspCommandCallback callback) {
        sendCommandAsync(device, base, mBluetoothOption.getTimeoutMs(), callback);
    }

    /**
     * Fixes flag to 1, the command flag, so a fresh sequence number is assigned before sending.
     */
    private void sendRcspCommandAsync(BluetoothDevice device, CommandBase cmd, int timeoutMs,
                                      CommandCallback callback, RcspCommandCallback rcspCommandCallback) {
        sendRcspCommandAsync(device, cmd, 1, timeoutMs, callback, rcspCommandCallback);
    }

    /**
     * Validates, numbers, encodes and queues one packet. Checks run in a fixed order: parameters,
     * connection, authentication, encoding. Each failure builds a BaseError with the command id as
     * op code and returns early. The error goes to whichever callbacks were passed; if both are
     * null it is broadcast to the event listeners instead, so no error is silently dropped. Flag 1
     * marks an outgoing command; flag 0 is used by sendCommandResponse and keeps the sequence
     * number already set on the command.
     */
    private void sendRcspCommandAsync(BluetoothDevice device, CommandBase cmd, int flag, int timeoutMs,
                                      CommandCallback callback, RcspCommandCallback rcspCommandCallback) {
        // Read before the null checks below, so it is evaluated even for a null device; its value
        // is only acted on once device and cmd are known to be non-null and connected.
        boolean isDeviceAuth = mIBluetoothOperation.checkDeviceIsCertify(device);
        JL_Log.d(TAG, String.format(Locale.getDefault(), "[sendRcspCommandAsync] >>> device : %s, isDeviceAuth : %s, timeout : %d, \n" +
                        "cmd : %s, callback : %s",
                BluetoothUtil.printBtDeviceInfo(device), isDeviceAuth, timeoutMs, cmd, rcspCommandCallback));
        // Op code is -1 when cmd is null, since there is no id to report.
        if (device == null || cmd == null) {
            JL_Log.i(TAG, "[sendRcspCommandAsync] >>> parameter error.");
            BaseError error = new BaseError(3, 4097, "parameter error.");
            error.setOpCode(cmd != null ? cmd.getId() : -1);
            if (callback != null) callback.onErrCode(error);
            if (rcspCommandCallback != null) rcspCommandCallback.onErrCode(device, error);
            if (callback == null && rcspCommandCallback == null) {
                mCallbackHelper.onError(error);
            }
            return;
        }
        // Connection is checked before authentication, so a disconnected device reports the
        // disconnected error even if it was never authenticated.
        if (!isConnectedBtDevice(device)) {
            JL_Log.i(TAG, "[sendRcspCommandAsync] >>> device is disconnected.");
            BaseError error = new BaseError(3, 8193, "Device is disconnected.");
            error.setOpCode(cmd.getId());
            if (callback != null) callback.onErrCode(error);
            if (rcspCommandCallback != null) rcspCommandCallback.onErrCode(device, error);
            if (callback == null && rcspCommandCallback == null) {
                mCallbackHelper.onError(error);
            }
            return;
        }
        if (!isDeviceAuth) {
            JL_Log.i(TAG, "[sendRcspCommandAsync] >>> device is not authenticated.");
            BaseError error = new BaseError(3, 20481, "Device is not authenticated.");
            error.setOpCode(cmd.getId());
            if (callback != null) callback.onErrCode(error);
            if (rcspCommandCallback != null) rcspCommandCallback.onErrCode(device, error);
            if (callback == null && rcspCommandCallback == null) {
                mCallbackHelper.onError(error);
            }
            return;
        }
        // Only outgoing commands get a new per-device sequence number from the option's generator;
        // responses must echo the number of the request they answer.
        if (flag == 1) {//命令flag
            cmd.setOpCodeSn(mBluetoothOption.getCmdSnGenerator().getRcspCmdSeq(device));
        }

        // A null packet means the command could not be encoded; it is reported as a conversion
        // failure and nothing is stored or queued.
        BasePacket basePacket = ParseHelper.convert2BasePacket(cmd, flag);
        if (basePacket == null) {
            JL_Log.w(TAG, "[sendRcspCommandAsync] >>> Command conversion failed.");
            BaseError error = new BaseError(3, 12293, "Command conversion failed.");
            error.setOpCode(cmd.getId());
            if (callback != null) callback.onErrCode(error);
            if (rcspCommandCallback != null) rcspCommandCallback.onErrCode(device, error);
            if (callback == null && rcspCommandCallback == null) {
                mCallbackHelper.onError(error);
            }
            return;
        }
        // The command is recorded per device in CommandHelper before the packet is queued, so the
        // record is in place before the packet can be sent.
        CommandHelper.getInstance().putCommandBase(device, cmd);
        // The DataInfo carries both callback types together with the timeout; the operation layer
        // owns it once addDataInfo is called.
        DataInfo info = new DataInfo().setDevice(device).setType(0)
                .setBasePacket(basePacket).setTimeoutMs(timeoutMs)
                .setCallback(callback).setRcspCmdCallback(rcspCommandCallback);
        mIBluetoothOperation.addDataInfo(device, info);
    }

    @Override
    @Deprecated
    public void sendData(CommandBase cmd, byte[] data) {
        sendData(mIBluetoothOperation.getConnectedDevice(), cmd, data);
    }

    /**
     * Wraps the payload in a DataCmd built from cmd. A null result is reported only to the event
     * listeners, because no callback is involved, and the data command itself is also sent without
     * a callback.
     */
    @Override
    public void sendData(BluetoothDevice device, CommandBase cmd, byte[] data) {
        DataCmd dataCmd = CommandBuilder.buildDataCmd(cmd, data);
        if (null == dataCmd) {
            JL_Log.i(TAG, "[sendData] >>> Data Command is null.");
            BaseError error = new BaseError(3, 4097, "Parameter error.");
            error.setOpCode(cmd.getId());
            mCallbackHelper.onError(error);
            return;
        }
        sendCommandAsync(device, dataCmd, mBluetoothOption.getTimeoutMs(), null);
    }

    @Override
    @Deprecated
    public void sendCommandResponse(CommandBase cmd) {
        sendCommandResponse(mIBluetoothOperation.getConnectedDevice(), cmd);
    }

    /**
     * Uses flag 0, so the sequence number set by the caller is kept, and passes no callbacks, so
     * any failure goes to the event listeners.
     */
    @Override
    public void sendCommandResponse(BluetoothDevice device, CommandBase command) {
        sendRcspCommandAsync(device, command, 0,
                mBluetoothOption.getTimeoutMs(), null, null);
    }

    @Override
    public List<BluetoothDevice> getConnectedDeviceList() {
        return mIBluetoothOperation.getConnectedDeviceList();
    }

    @Override
    public boolean isConnectedBtDevice(BluetoothDevice device) {
        return mIBluetoothOperation.isConnectedDevice(device);
    }

    /**
     * True only when the device is connected and the address manager maps it to the same device as
     * the operation's current connected device; a connected but non-current device gives false.
     */
    @Override
    public boolean isUseBtDevice(BluetoothDevice device) {
        return isConnectedBtDevice(device) && mDeviceAddrManager.isMatchDevice(device, mIBluetoothOperation.getConnectedDevice());
    }

    /**
     * Ignored when the device is not connected, so the current device can only be switched to one
     * that already has a link.
     */
    @Override
    public void switchConnectedDevice(BluetoothDevice device) {
        JL_Log.d(TAG, "[switchConnectedDevice] >>> " + device);
        if (isConnectedBtDevice(device)) {
            JL_Log.d(TAG, "[switchConnectedDevice][setConnectedDevice] >>> ");
            mIBluetoothOperation.setConnectedDevice(device);
        }
    }

    /**
     * Unregisters the callback before destroying the operation, releases the listener helper and
     * clears the singleton, so the next getInstance builds a fresh manager.
     */
    @Override
    public void destroy() {
        mIBluetoothOperation.unregisterBluetoothCallback(mBtCallback);
        mIBluetoothOperation.destroy();
        mCallbackHelper.release();
        instance = null;
    }

    @Override
    public DeviceInfo getDeviceInfo(BluetoothDevice device) {
        return mDeviceStatusManager.getDeviceInfo(device);
    }

    private boolean isUseBLE(BluetoothDevice device) {
        return BluetoothUtil.isUseBle(mBluetoothOption, device);
    }

    /**
     * Asks the device for public system info with argument 4 and scans the returned attributes for
     * type 2, passing each one to handleDeviceStorageState. A non-zero status, a null response or
     * a null attribute list ends it quietly; transport errors are only logged.
     */
    private void getDeviceStorageStatus(BluetoothDevice device) {
        sendRcspCommand(device, CommandBuilder.buildGetPublicSysInfoCmd(4), new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase commandBase) {
                GetSysInfoCmd sysInfoCmd = (GetSysInfoCmd) commandBase;
                if (sysInfoCmd.getStatus() == 0) {
                    SysInfoResponse response = sysInfoCmd.getResponse();
                    if (response == null || response.getAttrs() == null) {
                        return;
                    }
                    for (AttrBean attrBean : response.getAttrs()) {
                        // The type is masked with 0xFF so a byte-sized type is compared as
                        // unsigned.
                        if ((attrBean.getType() & 0xFF) == 2) {
                            handleDeviceStorageState(device, attrBean);
                        }
                    }
                }
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
                JL_Log.e(TAG, "[getDeviceStorageStatus][onErrCode] >>> " + error.toString());
            }
        });
    }

    /**
     * Parses one storage attribute into SDCardBean entries, tags each with the reporting device
     * and hands the resulting list to the configured file-browse handler. Attributes whose masked
     * type is not 2 are ignored.
     */
    private void handleDeviceStorageState(BluetoothDevice device, AttrBean attrBean) {
        if ((attrBean.getType() & 0xFF) != 2) {
            return;
        }
        DevStorageInfo storageInfo = new DevStorageInfo();
        int size = storageInfo.parseData(attrBean.getAttrData());
        JL_Log.d(TAG, "[handleDeviceStorageState] >>> size = " + size);
        List<SDCardBean> states = storageInfo.getStorageStates();
        List<SDCardBean> clearList = new ArrayList<>();
        // Capability info is looked up for the current connected device, not for the device
        // argument.
        TargetInfoResponse info = getDeviceInfo(getConnectedDevice());
        // Every branch below, including a null info, appends the item, so all parsed entries reach
        // the file-browse handler whatever their index.
        for (SDCardBean item : states) {
            item.setDevice(device);
            JL_Log.d(TAG, "[handleDeviceStorageState] >>> " + item);
            if (null == info) {
                clearList.add(item);
                continue;
            }
            if (item.getIndex() == 0 && info.isSupportUsb()) { //todo 需要处理其他模式不支持的时候，去除该盘符信息
                clearList.add(item);
            } else if (item.getIndex() == 1 && info.isSupportSd0()) {
                clearList.add(item);
            } else if (item.getIndex() == 2 && info.isSupportSd1()) {
                clearList.add(item);
            } else {
                clearList.add(item);
            }
        }
        if (mBluetoothOption.getFileBrowse() != null) {
            mBluetoothOption.getFileBrowse().onSdCardChange(clearList);
        }
    }

    /**
     * Central handler for connection state changes from the operation layer. Status 1 and 4
     * trigger a storage query, except for a device in low power mode whose stored status is
     * already 1. That case returns early: no status update, no file-browse notification and no
     * listener callback, so listeners see the connected state only once. All other statuses update
     * the stored state and notify the file-browse handler and the listeners.
     */
    private void handleDeviceConnection(BluetoothDevice device, int status) {
        if (status == 1 || status == 4) {
            boolean isInLowPowerMode = mDeviceStatusManager.isEnterLowPowerMode(device);
            JL_Log.i(TAG, "[handleDeviceConnection] >>> isEnterLowPowerMode : " + isInLowPowerMode);
            if (isInLowPowerMode && mDeviceStatusManager.getDeviceConnectStatus(device) == 1) {
                JL_Log.e(TAG, String.format(Locale.getDefault(),
                        "[handleDeviceConnection] >>> device[%s] in low power mode, no need repeat callback connected status.",
                        BluetoothUtil.printBtDeviceInfo(device)));
                return;
            }
            // Sent before the stored connect status is updated; the command is only queued here
            // and goes out asynchronously.
            getDeviceStorageStatus(device);
        }
        mDeviceStatusManager.updateDeviceConnectStatus(device, status);
        if (mBluetoothOption.getFileBrowse() != null) {
            mBluetoothOption.getFileBrowse().onBluetoothConnectionChange(device, status);
        }
        mCallbackHelper.onConnection(device, status);
    }

    /**
     * Splits incoming bytes into RCSP packets using the per-device data handler and dispatches
     * each one. A missing handler or a null packet list ends processing quietly. Packets that fail
     * to convert raise a parse error and the loop moves on to the next packet. Packets from the
     * current connected device are routed by op code and type. For any other device, only a
     * command with op code 194 is handled, and processing stops after the first such packet or the
     * first rejected packet.
     */
    private void handleReceiveDevRcspData(BluetoothDevice device, byte[] data) {
        IDataHandler dataHandler = mIBluetoothOperation.getDataHandler(device);
        if (dataHandler == null) return;
        List<BasePacket> packets = dataHandler.findPacketData(device, data);
        if (packets == null) return;
        for (BasePacket packet : packets) {
            int OpCode = packet.getOpCode();
            int type = packet.getType();
            CommandBase base = ParseHelper.convert2Command(device, packet);
            if (base == null) {
                JL_Log.w(TAG, "[handleReceiveDevRcspData] >>> convert rcsp command failed.");
                errorEventCallback(new BaseError(3, 12293, "parse data error"));
                continue;
            }
            if (BluetoothUtil.deviceEquals(getConnectedDevice(), device)) {
                // Op code 1 carries bulk payloads such as voice or file data and bypasses the
                // command/response split; among the other op codes, type 1 marks a request from
                // the device and anything else a reply.
                if (1 == OpCode) {
                    //For example: voice data and file browser data.
                    handleRcspData(device, packet);
                } else {
                    if (type == 1) {//this mean is command
                        handleRcspCommand(device, packet, base);
                    } else {
                        handleRcspResponse(device, packet, base);
                    }
                }
            } else if (type == 1 && 194 == OpCode) {
                // The loop breaks after this packet, so any later packets in the same batch from
                // this non-current device are dropped.
                handleRcspCommand(device, packet, base);
                break;
            } else {
                JL_Log.d(TAG, String.format(Locale.getDefault(), "[handleReceiveDevRcspData] >>> " +
                                "connectedDevice[%s] is not the device. Device : %s ",
                        BluetoothUtil.printBtDeviceInfo(getConnectedDevice()), BluetoothUtil.printBtDeviceInfo(device)));
                break;
            }
        }
    }

    /**
     * Dispatches data packets on their inner XM op code. Voice (4) is stored and emitted both raw
     * and wrapped; file data (12) and lyric data (15) are posted to the main thread; every other
     * value goes to listeners as generic device data.
     */
    private void handleRcspData(BluetoothDevice device, BasePacket packet) {
        int responseCmd = packet.getXmOpCode();
        JL_Log.d(TAG, "[handleRcspData] >>> responseCmd : " + responseCmd);
        switch (responseCmd) {
            case 4://device voice control.
                JL_Log.d(TAG, "[handleRcspData] >>> voice data.");
                // Voice frames get fixed metadata: data type 1, one channel, format 2 and a 16000
                // Hz sample rate; none of it is read from the packet.
                VoiceData data = new VoiceData().setDataType(1)
                        .setChannel(1)
                        .setFormat(2)
                        .setSampleRate(16000)
                        .setData(packet.getParamData());
                mDeviceStatusManager.updateDeviceVoiceConfig(device, data);
                mCallbackHelper.onDeviceVoiceData(device, packet.getParamData());
                mCallbackHelper.onDeviceVoiceData(device, data);
                break;
            case 12://file browser read file data.
                byte[] rcspData = packet.getParamData();
                // The payload is copied into a local first so the lambda captures an effectively
                // final reference; the file-browse handler is re-read when the Runnable runs, so a
                // handler removed by configure in between is skipped.
                mHandler.post(() -> {
                    if (mBluetoothOption.getFileBrowse() != null) {
                        mBluetoothOption.getFileBrowse().onFileDataReceive(rcspData);
                    }
                });
                break;
            case 15:
                byte[] lrcData = packet.getParamData();
                mHandler.post(() -> {
                    if (mBluetoothOption.getOnLrcCallback() != null)
                        mBluetoothOption.getOnLrcCallback().onLrcDataReceive(lrcData);
                });
                break;
            default:
                mCallbackHelper.onDeviceData(device, packet.getParamData());
                break;
        }
    }

    /**
     * Handles a request sent by the device. Op codes the Command table does not recognise are
     * answered with status 2 when the packet asks for a response, and are never passed to
     * listeners. Recognised commands get any built-in handling first and are then always forwarded
     * to listeners, including those with no case below.
     */
    private void handleRcspCommand(BluetoothDevice device, BasePacket packet, CommandBase command) {
        int OpCode = packet.getOpCode();
        JL_Log.d(TAG, "[handleRcspCommand] >>> opCode : " + OpCode);
        if (!Command.isValidCmd(OpCode)) {
            if (packet.getHasResponse() == 1) {
                CommandBase response = new CommandBase(OpCode, "unknownCommand");
                response.setOpCodeSn(packet.getOpCodeSn());
                // The reply keeps the request's sequence number and is sent through
                // sendCommandResponse, which uses flag 0 and so does not overwrite it.
                response.setStatus(2);
                sendCommandResponse(device, response);
            }
            return;
        }
        switch (OpCode) {
            //处理设备的一些命令或请求
            case 9:
            case 13:
            case 16:
                handlerFileBrowseCmd(device, command);
                break;
            // The device proposes an MTU: it is stored as the device's communication MTU and
            // echoed back in the response. Status 0 is still sent when the parameter is missing,
            // just without a response body.
            case 209:
                SettingsMtuCmd settingsMtuCmd = (SettingsMtuCmd) command;
                SettingsMtuParam param = settingsMtuCmd.getParam();
                if (null != param) {
                    int mtu = param.getMtu();
                    mDeviceStatusManager.updateDeviceMaxCommunicationMtu(device, mtu);
                    settingsMtuCmd.setResponse(new SettingsMtuResponse(mtu));
                }
                settingsMtuCmd.setStatus(0);
                sendCommandResponse(device, settingsMtuCmd);
                break;
            default:
                break;
        }
        mCallbackHelper.onDeviceCommand(device, command);
    }

    /**
     * Handles replies to commands this side sent. Null commands and non-zero statuses are dropped
     * before any listener is told. Listeners are notified before the per-op-code bookkeeping
     * below, so they may observe the old MTU, address or ADV state.
     */
    private void handleRcspResponse(BluetoothDevice device, BasePacket packet, CommandBase command) {
        if (null == command || command.getStatus() != 0) {
            return;
        }
        JL_Log.d(TAG, "-handleRcspResponse- opCode : " + packet.getOpCode());
        mCallbackHelper.onDeviceResponse(device, command);
        switch (packet.getOpCode()) {
            // The MTU actually agreed by the device, from the response rather than the requested
            // value, becomes the stored communication MTU.
            case 209:
                SettingsMtuCmd cmd = (SettingsMtuCmd) command;
                SettingsMtuResponse response = cmd.getResponse();
                if (null != response) {
                    mDeviceStatusManager.updateDeviceMaxCommunicationMtu(device, response.getRealMtu());
                }
                break;
            // A successful reply to op code 227 sets the stored communication MTU to a fixed 530.
            case 227:
                mDeviceStatusManager.updateDeviceMaxCommunicationMtu(device, 530);
                break;
            // A successful reply to 231 disconnects the operation's current connected device,
            // which may differ from the replying device.
            case 231:
                mIBluetoothOperation.disconnectBtDevice(mIBluetoothOperation.getConnectedDevice());
                break;
            // Stores the external flash information from a successful 214 reply against the
            // replying device.
            case 214:
                GetExternalFlashMsgCmd msgCmd = (GetExternalFlashMsgCmd) command;
                ExternalFlashMsgResponse externalFlashMsgResponse = msgCmd.getResponse();
                if (externalFlashMsgResponse != null) {
                    JL_Log.i(TAG, "getDevExtFlashMsg ok, response : " + externalFlashMsgResponse);
                    mDeviceStatusManager.updateExtFlashMsg(device, externalFlashMsgResponse);
                }
                break;
            // Handles a change of communication way. When the requested way differs from the
            // current protocol, a target address is chosen and saved to the history. For way 0:
            // the device's own address if it is currently on BLE, else the EDR address from its
            // info, else the mapped address when that EDR address is invalid. For other ways: the
            // device's own address if it is on SPP, else a valid BLE address from its info, else
            // the mapped address. A null parameter returns from the whole method.
            case 11:
                NotifyCommunicationWayCmd way_cmd = (NotifyCommunicationWayCmd) command;
                NotifyCommunicationWayParam param1 = way_cmd.getParam();
                if (param1 == null) return;
                int changeWay = param1.getWay();
                int connectWay = BluetoothUtil.getDeviceProtocol(mBluetoothOption, device);
                JL_Log.d(TAG, "switch_mode : changeConnectWay = " + changeWay + ", deviceConnectWay = " + connectWay);

                if (connectWay != changeWay) {
                    DeviceInfo deviceInfo = getDeviceInfo(device);
                    if (null != deviceInfo) {
                        String targetAddr = deviceInfo.getEdrAddr();
                        if (changeWay == 0) {
                            if (getBluetoothOperation().isConnectedBLEDevice(device)) {//由BLE切换到SPP
                                targetAddr = device.getAddress();
                            } else {
                                if (!BluetoothAdapter.checkBluetoothAddress(deviceInfo.getEdrAddr())) {
                                    targetAddr = mDeviceAddrManager.getDeviceAddr(device.getAddress());
                                }
                            }
                        } else {
                            if (getBluetoothOperation().isConnectedSppDevice(device)) {//由SPP切换至BLE
                                targetAddr = device.getAddress();
                            } else if (BluetoothAdapter.checkBluetoothAddress(deviceInfo.getBleAddr())) {
                                targetAddr = deviceInfo.getBleAddr();
                            } else {
                                targetAddr = mDeviceAddrManager.getDeviceAddr(device.getAddress());
                            }
                        }
                        JL_Log.i(TAG, "switch_mode : changeConnectWay = " + changeWay + ", targetAddr = " + targetAddr + ", device = " + BluetoothUtil.printBtDeviceInfo(device));
                        // Only a syntactically valid address reaches the history, so an unset or
                        // malformed address from the fallbacks leaves the record untouched.
                        if (BluetoothAdapter.checkBluetoothAddress(targetAddr)) {
                            mDeviceAddrManager.updateHistoryBtDeviceInfo(device, changeWay, targetAddr);
                        }
                    }
                }
                break;
            // VID, UID and PID are written into the history of the current connected device; the
            // full ADV info is stored only when the request mask had all 32 bits set.
            case 193:
                GetADVInfoCmd cmd1 = (GetADVInfoCmd) command;
                ADVInfoResponse infoResponse = cmd1.getResponse();
                if (infoResponse != null) {
                    mDeviceAddrManager.updateHistoryBtDeviceInfo(getConnectedDevice(), infoResponse.getVid(), infoResponse.getUid(), infoResponse.getPid());
                    if (cmd1.getParam() != null && cmd1.getParam().getMask() == 0xFFFFFFFF) {
                        mDeviceStatusManager.updateDeviceAdvInfo(device, infoResponse);
                    }
                }
                break;
            // Posts the reply status to the lyric callback on the main thread, captured as a local
            // before posting.
            case 16:
                int code = command.getStatus();
                mHandler.post(() -> {
                    if (mBluetoothOption.getOnLrcCallback() != null)
                        mBluetoothOption.getOnLrcCallback().onLrcReadFailed(code);
                });
                break;
        }
    }

    /**
     * Handles the file-browse related device requests dispatched from handleRcspCommand. A null
     * command is ignored.
     */
    private void handlerFileBrowseCmd(BluetoothDevice device, CommandBase command) {
        if (command == null) return;
        switch (command.getId()) {
            case 9://设备主动通知sd卡插拔或文件更新
                UpdateSysInfoCmd updateSysInfoCmd = (UpdateSysInfoCmd) command;
                UpdateSysInfoParam param = updateSysInfoCmd.getParam();
                // Only a function byte of 0xFF is treated as a storage update; each attribute of
                // type 2 then refreshes the card list.
                if (((param.getFunction() & 0xFF) == 0xFF)) {
                    for (AttrBean attr : param.getAttrBeanList()) {
                        if ((attr.getType() & 0xFF) == 2) {
                            handleDeviceStorageState(device, attr);
                        }
                    }
                }
                break;
            case 13://文件传输数据请求停止
                StopFileBrowseCmd stopFileBrowseCmd = (StopFileBrowseCmd) command;
                byte reason = stopFileBrowseCmd.getParam().getReason();
                // Reason 0 or 1 ends the file read, with reason 1 reported as true; reason 2
                // reports a play switch; any other reason is passed through as a read failure
                // code.
                switch (reason) {
                    case 0:
                    case 1:
                        mHandler.post(() -> {
                            if (mBluetoothOption.getFileBrowse() != null)
                                mBluetoothOption.getFileBrowse().onFileReadStop(reason == 1);
                        });
                        break;
                    case 2://请求停止-播放文件切换
                        mHandler.post(() -> {
                            if (mBluetoothOption.getFileBrowse() != null)
                                mBluetoothOption.getFileBrowse().onPlayCallback(true);
                        });
                        break;
                    default:
                        mHandler.post(() -> {
                            if (mBluetoothOption.getFileBrowse() != null)
                                mBluetoothOption.getFileBrowse().onFileReadFailed(reason);
                        });
                        break;
                }
                // The device is always acknowledged with status 0 after the UI callback has been
                // posted, whatever the reason value.
                stopFileBrowseCmd.setStatus(0);
                sendCommandResponse(device, stopFileBrowseCmd);
                break;
            case 16://歌词数据请求停止
                StopLrcGetCmd stopLrcGetCmd = (StopLrcGetCmd) command;
                // The incoming status is captured before it is overwritten with 0 for the reply
                // below, so the lambda still sees the device's value.
                int status = stopLrcGetCmd.getStatus();
                if (status != 0) {
                    mHandler.post(() -> {
                        if (mBluetoothOption.getOnLrcCallback() != null)
                            mBluetoothOption.getOnLrcCallback().onLrcReadFailed(status);
                    });
                }
                stopLrcGetCmd.setStatus(0);
                sendCommandResponse(device, stopLrcGetCmd);
                break;
        }
    }

    /**
     * Adapter from operation-layer events to this manager. Most events are forwarded to listeners
     * unchanged; discovery is filtered by scan type, connection changes go through
     * handleDeviceConnection, and a device switch resets the card list.
     */
    private final BluetoothCallbackImpl mBtCallback = new BluetoothCallbackImpl() {
        @Override
        public void onAdapterStatus(boolean bEnabled, boolean bHasBle) {
            JL_Log.i(TAG, "-onAdapterStatus- bEnabled : " + bEnabled + " ,bHasBle : " + bHasBle);
            mCallbackHelper.onAdapterStatus(bEnabled, bHasBle);
        }

        @Override
        public void onDiscoveryStatus(boolean isBle, boolean started) {
            mCallbackHelper.onDiscoveryStatus(isBle, started);
        }

        @Override
        public void onDiscovery(BluetoothDevice device) {
            // Devices are dropped when the app lacks the connect permission, since the device type
            // cannot be read without it.
            if (device == null || !CommonUtil.checkHasConnectPermission(mContext)) return;
            // A BLE scan (type 0) passes every device that is not classic-only; a classic scan
            // (type 1) passes every device that is not LE-only, so dual-mode devices appear in
            // both.
            if (mScanType == 0 && device.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                mCallbackHelper.onDiscovery(device);
            } else if (mScanType == 1 && device.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
                mCallbackHelper.onDiscovery(device);
            }
        }

        @Override
        public void onDiscovery(BluetoothDevice device, BleScanMessage bleScanMessage) {
            if (device != null) {
                mCallbackHelper.onDiscovery(device, bleScanMessage);
            }
        }

        @Override
        public void onShowDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {
            mCallbackHelper.onShowDialog(device, bleScanMessage);
        }

        @Override
        public void onBondStatus(BluetoothDevice device, int state) {
            mCallbackHelper.onBondStatus(device, state);
        }

        @Override
        public void onConnection(BluetoothDevice device, int state) {
            JL_Log.w(TAG, "onConnection >> " + BluetoothUtil.printBtDeviceInfo(device) + ",status : " + state);
            handleDeviceConnection(device, state);
        }

        // The file-browse handler first receives an empty card list, then a fresh storage query is
        // sent for the new device so its cards replace it.
        @Override
        public void onSwitchConnectedDevice(BluetoothDevice device) {
            if (mBluetoothOption.getFileBrowse() != null) {
                mBluetoothOption.getFileBrowse().onSdCardChange(new ArrayList<>());
            }
            mCallbackHelper.onSwitchConnectedDevice(device);
            getDeviceStorageStatus(device);
        }

        @Override
        public void onA2dpStatus(BluetoothDevice device, int state) {
            mCallbackHelper.onA2dpStatus(device, state);
        }

        @Override
        public void onHfpStatus(BluetoothDevice device, int state) {
            mCallbackHelper.onHfpStatus(device, state);
        }

        @Override
        public void onSppStatus(BluetoothDevice device, int state) {
            mCallbackHelper.onSppStatus(device, state);
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            mCallbackHelper.onDeviceCommand(device, command);
        }

        @Override
        public void onDeviceData(BluetoothDevice device, byte[] data) {
            mCallbackHelper.onDeviceData(device, data);
        }

        @Override
        public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
            mCallbackHelper.onDeviceVoiceData(device, data);
        }

        @Override
        public void onDeviceVoiceData(BluetoothDevice device, VoiceData data) {
            mCallbackHelper.onDeviceVoiceData(device, data);
        }

        @Override
        public void onDeviceVadEnd(BluetoothDevice device) {
            mCallbackHelper.onDeviceVadEnd(device);
        }

        // Null errors are dropped here rather than passed to listeners.
        @Override
        public void onError(BaseError error) {
            if (null != error) mCallbackHelper.onError(error);
        }

    };
}
