/*
 * Routes callbacks from the discovery, pairing, classic-profile, SPP and BLE helper objects into
 * one connection state machine for devices the library talks to. A connect request records the
 * connecting device and arms a 40 second timeout. It then opens SPP or BLE according to the device
 * type or the configured priority. Setup continues with optional authentication through RcspAuth,
 * an MTU request on BLE, and a target-info command whose response decides whether to report
 * success, move BLE traffic to SPP, or first bring up the A2DP/HFP profiles. All delayed steps run
 * on one main-looper Handler, and most outcomes pass through onConnectSuccess or onConnectFailed
 * into notifyConnectionStatus, which updates the connecting and primary devices, the per-address
 * data handlers and the history records before notifying registered callbacks.
 */
package com.jieli.bluetooth.impl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.DataInfo;
import com.jieli.bluetooth.bean.DeviceStatus;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.DisconnectClassicBluetoothCmd;
import com.jieli.bluetooth.bean.command.GetDevMD5Cmd;
import com.jieli.bluetooth.bean.command.GetLowLatencySettingsCmd;
import com.jieli.bluetooth.bean.command.GetTargetInfoCmd;
import com.jieli.bluetooth.bean.command.NotifyCommunicationWayCmd;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.bean.history.RemoveHistoryDeviceTask;
import com.jieli.bluetooth.bean.parameter.NotifyCommunicationWayParam;
import com.jieli.bluetooth.bean.response.GetDevMD5Response;
import com.jieli.bluetooth.bean.response.GetLowLatencySettingsResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.constant.Constants;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.interfaces.OnReconnectHistoryRecordListener;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.interfaces.bluetooth.OnBrEdrListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDevicePairListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDiscoveryListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtSppListener;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.tool.DataHandler;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceReconnectManagerModify;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.handler.IDataHandler;
import com.jieli.bluetooth.tool.handler.RcspDataHandler;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.JL_Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙操作实现类
 */
public class BluetoothOperationImpl implements IBluetoothOperation {
    private static final String TAG = "BluetoothOperationImpl";

    /**
     * Message codes for the single main-thread handler. Each timeout or reconnect message carries
     * the device it concerns in msg.obj. The SPP-switch timeout is the exception: it carries no
     * device and reads the shared mChangeSppParam field when it fires.
     */
    private static final int MSG_CONNECT_DEVICE_TIMEOUT = 0x1010;
    private static final int MSG_CHANGE_BLE_MTU_TIMEOUT = 0x1011;
    private static final int MSG_CHANGE_SPP_TIMEOUT = 0x1012;
    private static final int MSG_RECONNECT_DEVICE = 0x1013;

    /**
     * Wait between forgetting the BLE side of a transport switch and opening SPP to the classic
     * device, applied in startConnectSpp.
     */
    private static final long DEFAULT_DELAY = 500L;
    /**
     * Upper bound on waiting for onBleMtuChanged after an MTU request. When it expires the handler
     * continues setup if BLE is still connected and fails the device otherwise.
     */
    private static final long DELAY_WAITING_TIME = 1000L * 5;//5秒
    /**
     * Used only in disconnectClassicBluetoothDevice, between a successful disconnect response from
     * the device and the BR/EDR reconnect by address.
     */
    private static final long WAITING_EDR_TIME = 2000L;//2秒，等待经典蓝牙断开时间

    /**
     * Timeouts, deferred reconnects and delayed connects are all posted here, so they run one at a
     * time on the main thread. Removing a message by its code cancels that pending step, which is
     * how a final connection status stops the connect timeout and how a new reconnect replaces an
     * older one.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Fires 40 s after connectBtDevice unless notifyConnectionStatus removed it on a
                // final status. A device that has a data link by then is not failed, even though
                // it never reported success. The connecting slot is cleared either way so that a
                // new connect request is no longer refused as busy. A message without a device
                // does nothing.
                case MSG_CONNECT_DEVICE_TIMEOUT: {//连接设备超时处理
                    BluetoothDevice mDevice = (BluetoothDevice) msg.obj;
                    if (null != mDevice) {
                        if (!isConnectedDevice(mDevice)) {
                            JL_Log.i(TAG, "-MSG_CONNECT_DEVICE_TIMEOUT- connect timeout, mDevice : " + BluetoothUtil.printBtDeviceInfo(mDevice));
                            onConnectFailed(mDevice);
                        }
                        setConnectingDevice(null);
                    }
                    break;
                }
                // No MTU callback arrived in time. If BLE is still up, setup proceeds to the
                // target-info exchange with whatever MTU is in effect; a dropped link is failed
                // instead.
                case MSG_CHANGE_BLE_MTU_TIMEOUT: {//修改MTU超时处理
                    BluetoothDevice mDevice = (BluetoothDevice) msg.obj;
                    JL_Log.i(TAG, "-MSG_CHANGE_BLE_MTU_TIMEOUT- request mtu timeout, device : " + BluetoothUtil.printBtDeviceInfo(mDevice));
                    if (isConnectedBLEDevice(mDevice)) {
                        handleBleConnectedEvent(mDevice);
                    } else {
                        onConnectFailed(mDevice);
                    }
                    break;
                }
                // Thirty seconds after a BLE-to-SPP switch began. If the classic device has an SPP
                // link by now, success is reported for it; otherwise the BLE side of the switch is
                // reported as failed.
                case MSG_CHANGE_SPP_TIMEOUT: {//切换SPP超时处理
                    if (mChangeSppParam != null) {
                        JL_Log.i(TAG, "-MSG_CHANGE_SPP_TIMEOUT- change spp timeout, ChangeSppParam : " + mChangeSppParam);
                        if (isConnectedSppDevice(mChangeSppParam.edrDevice)) {
                            onConnectSuccess(mChangeSppParam.edrDevice);
                        } else {
                            onConnectFailed(mChangeSppParam.bleDevice);
                        }
                    }
                    break;
                }
                // Deferred connect scheduled by the BR/EDR listeners. It goes through
                // connectBtDevice, so it is refused while another connect is in progress. A
                // message whose object is not a BluetoothDevice is reported as unhandled.
                case MSG_RECONNECT_DEVICE: {
                    if (!(msg.obj instanceof BluetoothDevice)) return false;
                    BluetoothDevice mDevice = (BluetoothDevice) msg.obj;
                    connectBtDevice(mDevice);
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    });
    private final Context mContext;//上下文
    /**
     * Keyed by address string rather than by device object, so any BluetoothDevice for the same
     * address finds the handler. Entries are created lazily in addDataInfo and released in
     * removeDevice or clearDataHandler. The synchronized wrapper only guards single calls, which
     * is why clearDataHandler iterates over a copied key set.
     */
    private final Map<String, IDataHandler> mDataHandlerMap = Collections.synchronizedMap(new HashMap<>());//Key:设备地址, Value:数据处理对象
    private final IBluetoothManager mIBluetoothManager;//命令控制接口
    /**
     * Non-null only while a BLE link is being replaced by the SPP link of its classic device.
     * Always set through setChangeTargetDevice so that its 30 s timeout is armed or cancelled
     * together with it.
     */
    private volatile ChangeSppParam mChangeSppParam;//修改Spp参数
    /**
     * Primary device reported to callers. Filled lazily from the BLE helper, then the SPP helper,
     * in getConnectedDevice, and reassigned in setConnectedDevice and
     * checkNeedChangeConnectedDevice.
     */
    private volatile BluetoothDevice mConnectedDevice;//已连接的设备
    /**
     * Device of the current connect attempt. isConnecting treats any non-null value as busy, so it
     * is cleared on final statuses in notifyConnectionStatus and by the connect timeout.
     */
    private volatile BluetoothDevice mConnectingDevice;//正在连接的设备
    private BluetoothOption mBluetoothOption;//配置信息
    /**
     * Pending removal of a history record that waits for one or both of its addresses to be
     * unpaired. The bond and pair-error listeners advance or end it, and it is set back to null
     * once its callback has been given the outcome.
     */
    private RemoveHistoryDeviceTask mRemoveHistoryDeviceTask;//移除历史蓝牙任务
    private final BluetoothCallbackManager mCallbackManager;//蓝牙回调管理
    private final DeviceAddrManager mDeviceAddrManager;//设备连接信息管理
    private final DeviceReconnectManagerModify mDeviceReconnectManagerModify;//设备重连管理
    private final DeviceStatusManager mDeviceStatusManager;//设备状态管理
    private final BluetoothDiscovery mBluetoothDiscovery;//蓝牙扫描处理
    private final BluetoothPair mBluetoothPair;//设备配对和解除配对
    private final BluetoothBrEdr mBluetoothBrEdr;//设备经典蓝牙连接
    private final BluetoothSpp mBluetoothSpp;//经典蓝牙传输处理
    private final BluetoothBle mBluetoothBle;//低功耗蓝牙传输处理
    private final RcspAuth mRcspAuth;//设备认证
    private BluetoothReceiver mBluetoothReceiver;
    /**
     * Set by the first destroy call so later calls, such as the one from finalize, return at once.
     */
    private volatile boolean mIsDestroyed;//是否已销毁

    private final OnBtDiscoveryListener mOnBtDiscoveryListener = new OnBtDiscoveryListener() {
        @Override
        public void onDiscoveryStatusChange(boolean isBle, boolean isScanning) {
            mCallbackManager.onDiscoveryStatus(isBle, isScanning);
            // When a BLE scan starts, history devices that are already connected at system level
            // are pushed to the callbacks as discoveries, so they show up in the results alongside
            // scanned devices.
            if (isBle && isScanning) {
                syncSystemBleDevice();
            }
        }

        @Override
        public void onDiscoveryDevice(BluetoothDevice device, BleScanMessage bleMsg) {
            // Both discovery overloads are invoked, so listeners that implement either signature
            // see every device.
            mCallbackManager.onDiscovery(device);
            mCallbackManager.onDiscovery(device, bleMsg);
        }

        @Override
        public void onShowProductDialog(BluetoothDevice device, BleScanMessage message) {
            mCallbackManager.onShowDialog(device, message);
        }

        @Override
        public void onDiscoveryError(BaseError error) {
            mCallbackManager.onError(error);
        }
    };
    private final OnBtDevicePairListener mOnBtDevicePairListener = new OnBtDevicePairListener() {

        @Override
        public void onAdapterStatus(boolean adapterStatus, boolean pairing) {
            mCallbackManager.onAdapterStatus(adapterStatus, pairing);
        }

        @Override
        public void onBtDeviceBond(BluetoothDevice device, int status) {
            //配对监听
            mCallbackManager.onBondStatus(device, status);
            // Only an unbond is acted on. If it belongs to the running history-removal task, the
            // task moves to its next step and nothing else happens. Otherwise, losing the bond of
            // a recorded device disconnects its data link and prunes history entries whose
            // addresses are no longer bonded.
            if (null != device && status == BluetoothDevice.BOND_NONE) {
                boolean isTaskDevice = checkUnBondDeviceIsTaskDevice(device);
                if (isTaskDevice) {
                    JL_Log.d(TAG, String.format(Locale.getDefault(), "-onBtDeviceBond- device : %s is Task Device.", BluetoothUtil.printBtDeviceInfo(device)));
                    return;
                }
                HistoryBluetoothDevice mHistoryDevice = mDeviceAddrManager.findHistoryBluetoothDevice(device);
                JL_Log.i(TAG, "-onBondStatus- device : " + BluetoothUtil.printBtDeviceInfo(device) + " ,mHistoryDevice : " + mHistoryDevice);
                if (null != mHistoryDevice) {
                    String cacheAddress = mHistoryDevice.getAddress();//缓存地址
                    BluetoothDevice mBtDevice = getRemoteDevice(cacheAddress);
                    if (null != mBtDevice && isConnectedDevice(mBtDevice)) {
                        disconnectBtDevice(mBtDevice);
                    }
                    syncHistoryBtDeviceRecord();
                }
            }
        }

        @Override
        public void onPairError(BluetoothDevice device, BaseError error) {
            //配对失败错误码监听
            mCallbackManager.onError(error);
            // Every error reaches the general callback first. Further handling is limited to
            // sub-codes 4102 and 12291 whose message holds a valid address matching one of the
            // active removal task's two devices; any other error ends here.
            if (null != error) {
                int subCode = error.getSubCode();
                if (subCode != 4102 && subCode != 12291) {
                    return;
                }
                String errorAddr = error.getMessage();
                if (!BluetoothAdapter.checkBluetoothAddress(errorAddr)) {
                    return;
                }
                if (null == mRemoveHistoryDeviceTask) {
                    return;
                }
                BluetoothDevice mHistoryDevice = mRemoveHistoryDeviceTask.getHistoryDevice();
                BluetoothDevice mMappedDevice = mRemoveHistoryDeviceTask.getMappedDevice();
                boolean isMatchHistoryDevice = (mHistoryDevice != null && errorAddr.equals(mHistoryDevice.getAddress()));
                boolean isMatchMappedDevice = (mMappedDevice != null && errorAddr.equals(mMappedDevice.getAddress()));
                if (isMatchHistoryDevice || isMatchMappedDevice) {
                    // For 4102, the unpair-failure case named in the log below, the record is
                    // still removed and success is reported. The device is then disconnected if
                    // either of its addresses still has a data link. For 12291 the task's callback
                    // receives the error with its message replaced.
                    if (subCode == 4102) {
                        HistoryBluetoothDevice mHistoryBluetoothDevice = mRemoveHistoryDeviceTask.getHistoryBluetoothDevice();
                        if (null != mHistoryBluetoothDevice) {
                            List<HistoryBluetoothDevice> mHistoryBluetoothDevices = new ArrayList<>();
                            mHistoryBluetoothDevices.add(mHistoryBluetoothDevice);
                            removeHistoryRecord(mHistoryBluetoothDevices);
                        }
                        JL_Log.i(TAG, "-onError- Un-Pair Bluetooth Device failed. But the record is still deleted.");
                        IActionCallback<HistoryBluetoothDevice> mCallback = mRemoveHistoryDeviceTask.getCallback();
                        if (null != mCallback) {
                            mCallback.onSuccess(mHistoryBluetoothDevice);
                        }
                        BluetoothDevice mNeedDisconnectDevice = null;
                        if (isConnectedDevice(mHistoryDevice)) {
                            mNeedDisconnectDevice = mHistoryDevice;
                        } else if (isConnectedDevice(mMappedDevice)) {
                            mNeedDisconnectDevice = mMappedDevice;
                        }
                        if (null != mNeedDisconnectDevice) {
                            disconnectBtDevice(mNeedDisconnectDevice);
                        }
                    } else if (subCode == 12291) {
                        IActionCallback<HistoryBluetoothDevice> mCallback = mRemoveHistoryDeviceTask.getCallback();
                        if (null != mCallback) {
                            error.setMessage("pairing callback timeout.");
                            mCallback.onError(error);
                        }
                    }
                    // The task ends after either outcome, so later bond events for these devices
                    // take the ordinary history path.
                    mRemoveHistoryDeviceTask = null;
                }
            }
        }
    };

    private final OnBrEdrListener mOnBrEdrListener = new OnBrEdrListener() {

        @Override
        public void onDeviceUuids(BluetoothDevice device, ParcelUuid[] parcelUuids) {
            mCallbackManager.onDeviceUuidsDiscovery(device, parcelUuids);
        }

        @Override
        public void onA2dpStatus(BluetoothDevice device, int status) {
            mCallbackManager.onA2dpStatus(device, status);
            // A2DP and HFP changes both feed handleBrEdrProfileStatus, which can schedule a
            // data-link connect once the profile is up.
            handleBrEdrProfileStatus(device, BluetoothProfile.A2DP, status);
        }

        @Override
        public void onHfpStatus(BluetoothDevice device, int status) {
            mCallbackManager.onHfpStatus(device, status);
            handleBrEdrProfileStatus(device, BluetoothProfile.HEADSET, status);
        }

        @Override
        public void onBrEdrConnection(BluetoothDevice device, int status) {
            JL_Log.d(TAG, "-onBrEdrConnection- device : " + BluetoothUtil.printBtDeviceInfo(device) + ", status : " + status);
            HistoryBluetoothDevice mHistoryDevice = mDeviceAddrManager.findHistoryBluetoothDevice(device);
            if (null != mHistoryDevice) {//存在于记录中
                BluetoothDevice mBtDevice = getRemoteDevice(mHistoryDevice.getAddress());
                // History device with reconnect enabled and a BR/EDR link up: success is reported
                // if it already has a data link. Otherwise a connect is scheduled, replacing any
                // pending reconnect.
                if (status == BluetoothProfile.STATE_CONNECTED && mBluetoothOption.isReconnect()) {//连接上
                    if (isConnectedDevice(mBtDevice)) {
                        onConnectSuccess(mBtDevice);//回调连接成功
                    } else {
                        // The configured delay has a floor of 300 ms. Example: a reconnect delay
                        // of 100 gives 300 ms; a delay of 1200 stays 1200 ms.
                        long delay = Math.max(mBluetoothOption.getReconnectDelay(), 300);
                        mHandler.removeMessages(MSG_RECONNECT_DEVICE);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RECONNECT_DEVICE, mBtDevice), delay);
                    }
                }
            } else if (device != null && device.equals(getConnectingDevice())) {
                // A device that is not in history only counts when it is the one connectBtDevice
                // is working on. A BR/EDR connect then reports success if a data link already
                // exists. A BR/EDR disconnect tears down any data link and fails the attempt.
                if (status == BluetoothProfile.STATE_CONNECTED) {//连接上
                    if (isConnectedDevice(device)) {
                        onConnectSuccess(device);//回调连接成功
                    }
                } else if (status == BluetoothProfile.STATE_DISCONNECTED) {//断开连接
                    if (isConnectedDevice(device)) {
                        disconnectBtDevice(device);//执行断开设备
                    }
                    onConnectFailed(device);//回调连接失败
                }
            }
            // Callbacks are notified after the internal state has reacted, so listeners see
            // updated connecting and connected devices.
            mCallbackManager.onBrEdrConnection(device, status);
        }

        @Override
        public void onEdrService(boolean adapterStatus, int serviceType, BluetoothProfile proxy) {

        }
    };

    /**
     * 经典蓝牙传输数据回调
     */
    private final OnBtSppListener mOnBtSppListener = new OnBtSppListener() {

        @Override
        public void onSppConnection(BluetoothDevice device, int status) {
            mCallbackManager.onSppStatus(device, status);
            // Listeners get every SPP event, but internal handling is limited to devices being
            // connected, part of a transport switch, recorded in history, or already connected.
            if (!checkIsValidDevice(device)) {
                return;
            }
            JL_Log.i(TAG, String.format(Locale.getDefault(), "-onSppConnection- device : %s, status : %d", BluetoothUtil.printBtDeviceInfo(device), status));
            switch (status) {
                // An unauthenticated device first has any stale auth session stopped and then a
                // new one started. On success, onAuthSuccess calls handleSppConnected. Returning
                // here keeps status 1 from being reported before the device-info exchange
                // completes.
                case 1: {//连接成功
                    if (!checkDeviceIsCertify(device)) {//检测设备未认证
                        mRcspAuth.stopAuth(device, false);//执行断开认证
                        boolean ret = mRcspAuth.startAuth(device);//开始认证设备
                        JL_Log.i(TAG, "-onSppConnection- start auth : " + ret);
                        if (!ret) {
                            JL_Log.w(TAG, "-onSppConnection- auth device failed.");
                            onConnectFailed(device);//回调设备认证失败
                        }
                    } else {//无需设备认证
                        JL_Log.i(TAG, "-onSppConnection-" + "handleSppConnected >>>>>");
                        handleSppConnected(device);//执行处理SPP连接事件
                    }
                    return;
                }
                // A drop or a failure disconnects the device and its mapped address. It then falls
                // through to notifyConnectionStatus, which removes the device's data handler and
                // stored status.
                case 0://已断开
                case 2://连接失败
                    disconnectBtDevice(device);//执行断开设备
                    break;
                default:
                    break;
            }
            notifyConnectionStatus(device, status);//通知设备连接状态
        }

        @Override
        public void onSppDataNotify(BluetoothDevice device, UUID uuid, byte[] data) {
            mCallbackManager.onSppDataNotification(device, data);//回调经典蓝牙数据
            // Only data from a connected SPP device on the configured SPP UUID is processed.
            // Before authentication it is fed to the auth exchange; afterwards it is queued as
            // received data (type 1) in the device's handler.
            if (!isConnectedSppDevice(device) || !mBluetoothOption.getSppUUID().equals(uuid) || data == null) {
                return;
            }
            JL_Log.d(TAG, String.format(Locale.getDefault(), "-onSppDataNotify- device : %s, sppUUID[%s] :::: recv data : \n[%s]", BluetoothUtil.printBtDeviceInfo(device), uuid, CHexConver.byte2HexStr(data, data.length)));
            if (!checkDeviceIsCertify(device)) {///未认证
                JL_Log.d(TAG, "-onSppDataNotify- handleAuthData...");
                mRcspAuth.handleAuthData(device, data);//传递给认证处理
            } else {
                JL_Log.d(TAG, "-onSppDataNotify- addRecvData data >>>");
                DataInfo dataInfo = new DataInfo().setType(1).setDevice(device)
                        .setRecvData(data);
                addDataInfo(device, dataInfo);//添加接收数据
            }
        }

        @Override
        public void onSwitchSppDevice(BluetoothDevice device) {

        }
    };

    /**
     * 低功耗蓝牙传输数据回调
     */
    private final OnBtBleListener mOnBtBleListener = new OnBtBleListener() {

        @Override
        public void onConnectionUpdatedCallback(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
            mCallbackManager.onConnectionUpdated(gatt, interval, latency, timeout, status);
        }

        @Override
        public void onBleBond(BluetoothDevice device, int status) {

        }

        @Override
        public void onBleConnection(BluetoothDevice device, int status) {
            mCallbackManager.onBleConnection(device, status);
            // A BLE drop or failure of a device in an active BLE-to-SPP switch is the expected
            // step of that switch. startConnectSpp forgets the BLE state and schedules the SPP
            // connect, and the event is consumed here rather than reported as a failure.
            if ((status == 0 || status == 2)
                    && isChangeTargetDevice(device) && startConnectSpp(device)) {//正在修改目标设备
                return;
            }
            if (!checkIsValidDevice(device)) {
                return;
            }
            JL_Log.i(TAG, String.format(Locale.getDefault(), "-onBleConnection- device : %s, status : %d", BluetoothUtil.printBtDeviceInfo(device), status));
            switch (status) {
                // Connected: after authentication, or at once when none is needed, the MTU request
                // runs. Its result or timeout leads to handleBleConnectedEvent and the target-info
                // command.
                case 1: {//连接成功
                    if (!checkDeviceIsCertify(device)) {//检测设备未认证
                        mRcspAuth.stopAuth(device, false);
                        boolean authRet = mRcspAuth.startAuth(device);//开始认证设备
                        JL_Log.d(TAG, "-onBleConnection- startAuth : " + authRet);
                        if (!authRet) {
                            onConnectFailed(device);//回调连接失败
                        }
                    } else {
                        JL_Log.d(TAG, "-onBleConnection- startChangeMtu >>>> ");
                        startChangeMtu(device);//执行修改MTU
                    }
                    return;
                }
                case 0://已断开
                case 2://连接失败
                    disconnectBtDevice(device);//执行断开设备
                    break;
                default:
                    break;
            }
            notifyConnectionStatus(device, status);//通知设备连接状态
        }

        @Override
        public void onBleDataNotify(BluetoothDevice device, UUID serviceUUID, UUID uuid, byte[] data) {
            mCallbackManager.onBleDataNotification(device, serviceUUID, uuid, data);//回调低功耗蓝牙数据
            // Only notifications from a connected BLE device on the configured service and
            // notification characteristic are processed further.
            if (!isConnectedBLEDevice(device) || !mBluetoothOption.getBleServiceUUID().equals(serviceUUID) || !mBluetoothOption.getBleNotificationUUID().equals(uuid) || data == null) {
                return;
            }
            JL_Log.d(TAG, String.format(Locale.getDefault(), "-onBleDataNotify- device : %s, UUID[%s] :::: recv data : \n[%s]", BluetoothUtil.printBtDeviceInfo(device), uuid, CHexConver.byte2HexStr(data, data.length)));
            // While the mapped SPP link is connected or being connected, BLE data is dropped, so
            // only one transport feeds the device's data handler.
            if (checkSppIsConnectedByBle(device)) {
                JL_Log.w(TAG, "-onBleDataNotify- device spp is connected. skip ble data.");
                return;
            }
            // This local variable hides the field of the same name; it holds the SPP helper's
            // connecting device.
            BluetoothDevice mConnectingDevice = mBluetoothSpp.getSppConnectingDevice();
            boolean isSppDeviceConnecting = (null != mConnectingDevice && mDeviceAddrManager.isMatchDevice(mBluetoothSpp.getSppConnectingDevice(), device));
            if (isSppDeviceConnecting) {//正在连接SPP设备
                JL_Log.w(TAG, "-onBleDataNotify- device spp is connecting. skip ble data.");
                return;
            }
            if (!checkDeviceIsCertify(device)) {//未认证
                JL_Log.d(TAG, "-onBleDataNotify- handle auth data...");
                mRcspAuth.handleAuthData(device, data);//传递认证数据
            } else {
                JL_Log.d(TAG, "-onBleDataNotify- addRecvData data >>>");
                DataInfo dataInfo = new DataInfo().setType(1).setDevice(device)
                        .setRecvData(data);
                addDataInfo(device, dataInfo);//添加接收数据
            }
        }

        @Override
        public void onBleNotificationStatus(BluetoothDevice device, UUID serviceUUID, UUID uuid, boolean isEnable) {
            mCallbackManager.onBleNotificationStatus(device, serviceUUID, uuid, isEnable);
        }

        @Override
        public void onBleWriteStatus(BluetoothDevice device, UUID serviceUUID, UUID uuid, byte[] data, int status) {
            mCallbackManager.onBleWriteStatus(device, serviceUUID, uuid, data, status);
        }

        @Override
        public void onBleMtuChanged(BluetoothDevice device, int mtu, int status) {
            mCallbackManager.onBleDataBlockChanged(device, mtu, status);
            JL_Log.d(TAG, String.format(Locale.getDefault(), "-onBleMtuChanged- device : %s, mtu : %d, status : %d", BluetoothUtil.printBtDeviceInfo(device), mtu, status));
            // The MTU result only affects setup while the MTU timeout is pending; later changes
            // are only forwarded to callbacks. Cancelling the timeout first keeps
            // handleBleConnectedEvent from running a second time from the timeout handler.
            if (mHandler.hasMessages(MSG_CHANGE_BLE_MTU_TIMEOUT)) {//修改MTU处理
                stopChangeMtu();//停止修改MTU
                JL_Log.i(TAG, "-onBleDataBlockChanged- handleBleConnectedEvent");
                handleBleConnectedEvent(device);//执行处理低功耗蓝牙连接事件
            }
        }

        @Override
        public void onSwitchBleDevice(BluetoothDevice device) {

        }
    };

    /**
     * A null option falls back to the defaults. Each helper receives the option object and its
     * listener at construction, and the address manager singleton is initialised before
     * getInstance is used. The broadcast receiver is registered last.
     */
    public BluetoothOperationImpl(Context context, BluetoothOption option, IBluetoothManager bluetoothManager) {
        mContext = CommonUtil.checkNotNull(context);
        CommonUtil.setMainContext(context);
        if (option == null) {
            option = BluetoothOption.createDefaultOption();
        }
        JL_Log.d(TAG, "[init] >>> Lib Version = " + Constants.getLibVersionCode() + ", Lib name = " + Constants.getLibVersionName() + ", " + option);
        mBluetoothOption = option;
        mIBluetoothManager = CommonUtil.checkNotNull(bluetoothManager);
        // The address manager is a process-wide singleton, initialised only by the first instance
        // that finds it uninitialised and released in destroy.
        if (!DeviceAddrManager.isInit()) {
            DeviceAddrManager.init(mContext);//初始化设备地址管理器
        }
        mCallbackManager = new BluetoothCallbackManager(mHandler);
        mDeviceAddrManager = DeviceAddrManager.getInstance();//设备连接信息管理器
        mDeviceReconnectManagerModify = new DeviceReconnectManagerModify(context, this);//设备重新连接管理器
        mDeviceStatusManager = DeviceStatusManager.getInstance();//设备状态管理器
        mBluetoothDiscovery = new BluetoothDiscovery(context, mBluetoothOption, mOnBtDiscoveryListener);//蓝牙扫描
        mBluetoothPair = new BluetoothPair(context, mOnBtDevicePairListener);//配对和解除配对
        mBluetoothBrEdr = new BluetoothBrEdr(context, mBluetoothPair, mOnBrEdrListener);//经典蓝牙协议
        mBluetoothSpp = new BluetoothSpp(context, mBluetoothPair, mBluetoothOption, mOnBtSppListener);//经典蓝牙传输
        mBluetoothBle = new BluetoothBle(context, mBluetoothPair, mBluetoothOption, mOnBtBleListener);//低功耗蓝牙传输
        RcspAuth.OnRcspAuthListener mAuthListener = new RcspAuth.OnRcspAuthListener() {

            @Override
            public void onInitResult(boolean isSuccess) {
                JL_Log.e(TAG, "-onInitResult- " + isSuccess);
            }

            // The device is marked authenticated, so checkDeviceIsCertify now passes for it. Setup
            // then resumes: a BLE link continues with the MTU request, and any other link is
            // handled as SPP.
            @Override
            public void onAuthSuccess(BluetoothDevice device) {
                mDeviceStatusManager.updateDeviceIsAuth(device, true);//更新设备状态-已认证
                if (isConnectedBLEDevice(device)) {
                    JL_Log.w(TAG, "-onAuthSuccess- ble >>> auth ok, startChangeMtu ： " + BluetoothUtil.printBtDeviceInfo(device));
                    startChangeMtu(device);//执行修改MTU
                } else {
                    JL_Log.w(TAG, "-onAuthSuccess- spp >>> auth ok, handlerSppConnected : " + BluetoothUtil.printBtDeviceInfo(device));
                    handleSppConnected(device);//执行处理SPP连接事件
                }
            }

            // The device is marked unauthenticated and the connection fails with sub-code 20481.
            @Override
            public void onAuthFailed(BluetoothDevice device, int errCode, String error) {
                JL_Log.w(TAG, String.format(Locale.getDefault(), "-onAuthFailed- device : %s, code : %d, message : %s", BluetoothUtil.printBtDeviceInfo(device), errCode, error));
                mDeviceStatusManager.updateDeviceIsAuth(device, false);
                callbackConnectFailedAndReason(device, new BaseError(5, 20481, "auth device failed."));
            }
        };
        // RcspAuth writes its handshake through sendDataToDevice, which picks the BLE write
        // characteristic or SPP according to the device's current link.
        mRcspAuth = new RcspAuth(this::sendDataToDevice, mAuthListener);//设置蓝牙设备认证数据发送
        registerBluetoothReceiver();
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs destroy if the object is collected without it; the mIsDestroyed flag makes the call
        // harmless after an explicit destroy.
        destroy();
        super.finalize();
    }

    /**
     * 检测本机蓝牙是否可用
     * Checks if local Bluetooth is available
     */
    @Override
    public boolean isBluetoothEnabled() {
        return BluetoothUtil.isBluetoothEnable();
    }


    /**
     * 尝试开启蓝牙
     * Try to enable bluetooth
     */
    @Override
    public boolean enableBluetooth() {
        return BluetoothUtil.enableBluetooth();
    }


    @Override
    public boolean disableBluetooth() {
        return BluetoothUtil.disableBluetooth();
    }

    @Override
    public BluetoothDevice getRemoteDevice(String address) {
        return BluetoothUtil.getRemoteDevice(address);
    }

    @Override
    public boolean registerBluetoothCallback(IBluetoothCallback callback) {
        return mCallbackManager.addCallback(callback);
    }

    @Override
    public boolean unregisterBluetoothCallback(IBluetoothCallback callback) {
        return mCallbackManager.removeCallback(callback);
    }

    @Override
    public void setBluetoothOption(BluetoothOption option) {
        if (option == null) {
            option = BluetoothOption.createDefaultOption();
        }
        JL_Log.d(TAG, "[setBluetoothOption] >>> " + option);
        // The same option object is passed to the discovery, pair, BR/EDR, SPP and BLE helpers,
        // which keep their own references to it.
        this.mBluetoothOption = option;
        mBluetoothBle.setBluetoothOption(option);
        mBluetoothSpp.setBluetoothOption(option);
        mBluetoothBrEdr.setBluetoothOption(option);
        mBluetoothPair.setBluetoothOption(option);
        mBluetoothDiscovery.setBluetoothOption(option);
    }

    @Override
    public BluetoothOption getBluetoothOption() {
        return mBluetoothOption;
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        // When no primary device is set, the BLE helper's connected device is adopted, then the
        // SPP helper's. Once the field is set it is returned without consulting the helpers.
        if (null == mConnectedDevice) {
            mConnectedDevice = mBluetoothBle.getConnectedBleDevice();
        }
        if (null == mConnectedDevice) {
            mConnectedDevice = mBluetoothSpp.getConnectedSPPDevice();
        }
        return mConnectedDevice;
    }

    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        return mBluetoothBle.getConnectedBluetoothGatt();
    }

    @Override
    public BluetoothGatt getDeviceGatt(BluetoothDevice device) {
        return mBluetoothBle.getDeviceGatt(device);
    }

    @Override
    public List<BluetoothDevice> getConnectedDeviceList() {
        // BLE devices come first, then SPP devices not already listed. BluetoothDevice.equals
        // compares addresses, so an address with both links appears once.
        List<BluetoothDevice> mList = new ArrayList<>();
        if (!mBluetoothBle.getConnectedBleDevices().isEmpty()) {
            mList.addAll(mBluetoothBle.getConnectedBleDevices());
        }
        if (!mBluetoothSpp.getConnectedSppDevices().isEmpty()) {
            for (BluetoothDevice device : mBluetoothSpp.getConnectedSppDevices()) {
                if (!mList.contains(device)) {
                    mList.add(device);
                }
            }
        }
        return mList;
    }

    @Override
    public boolean isConnectedDevice(BluetoothDevice device) {
        return mBluetoothBle.isConnectedBleDevice(device) || mBluetoothSpp.isConnectedSppDevice(device);
    }

    @Override
    public boolean isConnecting() {
        // Busy if this class has a pending connect or either helper reports one in progress;
        // connectBtDevice refuses new requests while this is true.
        return null != mConnectingDevice || mBluetoothBle.isBleConnecting() || mBluetoothSpp.isSppConnecting();
    }

    @Override
    public BluetoothDevice getConnectingDevice() {
        // Same lazy fill as getConnectedDevice, so a helper's connecting device stays in the field
        // until setConnectingDevice(null) is called.
        if (null == mConnectingDevice) {
            mConnectingDevice = mBluetoothBle.getConnectingBleDevice();
        }
        if (null == mConnectingDevice) {
            mConnectingDevice = mBluetoothSpp.getSppConnectingDevice();
        }
        return mConnectingDevice;
    }

    @Override
    public ArrayList<BluetoothDevice> getDiscoveredBluetoothDevices() {
        return mBluetoothDiscovery.getDiscoveredBluetoothDevices();
    }

    @Override
    public BluetoothDevice getCacheEdrDevice(BluetoothDevice device) {
        // Resolves the classic device for a device and falls back to the device itself; without
        // connect permission it returns null. A connected BLE device uses the EDR address from its
        // stored target info. Otherwise a non-classic device is looked up in history, and a
        // non-classic history entry is translated through the address map. Example: a dual-mode
        // device whose record maps to another address gets the remote device for that address,
        // unless the system knows that device as LE-only.
        if (null == device || !CommonUtil.checkHasConnectPermission(mContext)) {
            return null;
        }
        BluetoothDevice mEdrDevice = null;
        if (isConnectedBLEDevice(device)) {
            TargetInfoResponse response = mDeviceStatusManager.getDeviceInfo(device);
            if (null != response) {
                String edrAddress = response.getEdrAddr();
                mEdrDevice = getRemoteDevice(edrAddress);
            }
        }
        int deviceType = device.getType();
        String address = device.getAddress();
        if (null == mEdrDevice && deviceType != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            HistoryBluetoothDevice historyDevice = findHistoryBluetoothDevice(address);
            if (historyDevice != null) {
                String edrAddress = historyDevice.getAddress();
                if (historyDevice.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                    edrAddress = mDeviceAddrManager.getDeviceAddr(edrAddress);
                }
                if (BluetoothAdapter.checkBluetoothAddress(edrAddress)) {
                    BluetoothDevice mClassicDevice = getRemoteDevice(edrAddress);
                    JL_Log.d(TAG, "[getCacheEdrDevice] edrAddr : " + edrAddress + ", classic : " + BluetoothUtil.printBtDeviceInfo(mClassicDevice));
                    if (null != mClassicDevice && mClassicDevice.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
                        mEdrDevice = mClassicDevice;
                    }
                }
            }
        }
        if (mEdrDevice == null) {
            mEdrDevice = device;
        }
        return mEdrDevice;
    }

    @Override
    public boolean isScanning() {
        return mBluetoothDiscovery.isScanning();
    }

    @Override
    public int getScanType() {
        return mBluetoothDiscovery.getScanType();
    }

    @Override
    public int startDeviceScan(long timeout) {
        return mBluetoothDiscovery.startDeviceScan(timeout);
    }

    @Override
    public int stopDeviceScan() {
        return mBluetoothDiscovery.stopDeviceScan();
    }

    /**
     * Pairing calls delegate to BluetoothPair; bond-state changes come back through
     * mOnBtDevicePairListener.
     */
    @Override
    public boolean isPaired(BluetoothDevice device) {
        return mBluetoothPair.isPaired(device);
    }

    @Override
    public List<BluetoothDevice> getPairedDevices() {
        return BluetoothUtil.getPairedDevices();
    }

    @Override
    public int pair(BluetoothDevice device) {
        return mBluetoothPair.pair(device);
    }

    @Override
    public boolean tryToPair(BluetoothDevice device) {
        return mBluetoothPair.tryToPair(device);
    }

    @Override
    public int unPair(BluetoothDevice device) {
        return mBluetoothPair.unPair(device);
    }

    @Override
    public boolean tryToUnPair(BluetoothDevice device) {
        return mBluetoothPair.tryToUnPair(device);
    }

    @Override
    public boolean deviceHasHfp(BluetoothDevice device) {
        return BluetoothUtil.deviceHasHfp(device);
    }

    @Override
    public boolean deviceHasA2dp(BluetoothDevice device) {
        return BluetoothUtil.deviceHasA2dp(device);
    }

    /**
     * Profile queries return BluetoothProfile state constants, which this class compares with
     * STATE_CONNECTED and STATE_DISCONNECTED.
     */
    @Override
    public int isConnectedByHfp(BluetoothDevice device) {
        return mBluetoothBrEdr.isConnectedByHfp(device);
    }

    @Override
    public int isConnectedByA2dp(BluetoothDevice device) {
        return mBluetoothBrEdr.isConnectedByA2dp(device);
    }

    @Override
    public int isConnectedByProfile(BluetoothDevice device) {
        return mBluetoothBrEdr.isConnectedByProfile(device);
    }

    @Override
    public boolean isBrEdrConnecting() {
        return mBluetoothBrEdr.isBrEdrConnecting();
    }

    @Override
    public BluetoothDevice getConnectingBrEdrDevice() {
        return mBluetoothBrEdr.getConnectingBrEdrDevice();
    }

    @Override
    public boolean connectByProfiles(BluetoothDevice device) {
        return mBluetoothBrEdr.connectByProfiles(device);
    }

    @Override
    public boolean disconnectByProfiles(BluetoothDevice device) {
        return mBluetoothBrEdr.disconnectByProfiles(device);
    }

    @Override
    public boolean setActivityBluetoothDevice(BluetoothDevice device) {
        return mBluetoothBrEdr.setActivityBluetoothDevice(device);
    }

    @Override
    public BluetoothDevice getActivityBluetoothDevice() {
        return mBluetoothBrEdr.getActivityBluetoothDevice();
    }

    @Override
    public List<BluetoothDevice> getConnectedSppList() {
        return mBluetoothSpp.getConnectedSppDevices();
    }

    @Override
    public boolean isConnectedSppDevice(BluetoothDevice device) {
        return mBluetoothSpp.isConnectedSppDevice(device);
    }

    /**
     * connectBtDevice ignores this code and waits for onSppConnection; startConnectSpp treats a
     * non-zero value as failure.
     */
    @Override
    public int connectSPPDevice(BluetoothDevice device) {
        return mBluetoothSpp.connectSPPDevice(device);
    }

    @Override
    public boolean disconnectSPPDevice(BluetoothDevice device) {
        return mBluetoothSpp.disconnectSPPDevice(device);
    }

    @Override
    public boolean writeDataToSppDevice(BluetoothDevice device, byte[] data) {
        return mBluetoothSpp.writeDataToSppDevice(device, data);
    }

    @Override
    public List<BluetoothDevice> getDevicesConnectedByProfile() {
        return BluetoothUtil.getSystemConnectedBtDeviceList();
    }

    @Override
    public int startBLEScan(long timeout) {
        return mBluetoothDiscovery.startBLEScan(timeout);
    }

    @Override
    public int stopBLEScan() {
        return mBluetoothDiscovery.stopBLEScan();
    }

    @Override
    public List<BluetoothDevice> getPairedBLEDevices() {
        return BluetoothUtil.getPairedBLEDevices();
    }

    @Override
    public int getBleMtu(BluetoothDevice device) {
        return mBluetoothBle.getBleMtu(device);
    }

    @Override
    public boolean isConnectedBLEDevice(BluetoothDevice device) {
        return mBluetoothBle.isConnectedBleDevice(device);
    }

    @Override
    public int connectBLEDevice(BluetoothDevice device) {
        // connectBtDevice ignores this code; the outcome arrives later through onBleConnection.
        return mBluetoothBle.connectBLEDevice(device);
    }

    @Override
    public boolean disconnectBLEDevice(BluetoothDevice device) {
        return mBluetoothBle.disconnectBLEDevice(device);
    }

    @Override
    public boolean writeDataToBLEDevice(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        // The write is queued asynchronously. The return value only reflects whether the device
        // was connected; the write result is only logged.
        boolean isConnected = isConnectedBLEDevice(device);
        if (isConnected) {
            mBluetoothBle.writeDataByBleAsync(device, serviceUUID, characteristicUUID, data, (mDevice, serviceUUID1, characteristicUUID1, isSuccess, mData) -> JL_Log.d(TAG, String.format(Locale.getDefault(), "-writeDataToBLEDevice- device : %s, serviceUUID:[%s], characteristicUUID:[%s], data:%s, result:%s", BluetoothUtil.printBtDeviceInfo(mDevice), serviceUUID1, characteristicUUID1, CHexConver.byte2HexStr(mData), isSuccess)));
        } else {
            JL_Log.d(TAG, "-writeDataToBLEDevice- device[" + BluetoothUtil.printBtDeviceInfo(device) + "] is disconnected.");
        }
        return isConnected;
    }

    @Override
    public boolean fastConnect() {
        // Prunes history entries that lost their bond, then asks the reconnect manager to
        // reconnect each remaining record. Returns false when a reconnect is already running or
        // the history is empty; true only means that requests were handed to the manager.
        syncHistoryBtDeviceRecord();
        boolean isDeviceReconnecting = mDeviceReconnectManagerModify.isReconnecting();
        JL_Log.d(TAG, "-fastConnect- isDeviceReconnecting : " + isDeviceReconnecting);
        if (isDeviceReconnecting) return false;
        List<HistoryBluetoothDevice> historyList = mDeviceAddrManager.getHistoryBtDeviceList();
        if (historyList == null || historyList.isEmpty()) return false;
        for (HistoryBluetoothDevice history : historyList) {
            mDeviceReconnectManagerModify.reconnectHistory(history);
        }
        return true;
    }

    @Override
    public void synchronizationBtDeviceStatus() {
        JL_Log.d(TAG, "-synchronizationBtDeviceStatus--");
        // With a data link up, its classic profiles are connected when they are down, unless the
        // device is in mandatory upgrade or low-power mode. Without one, fastConnect starts unless
        // a connect or a reconnect is already running.
        if (!CommonUtil.checkHasConnectPermission(mContext)) return;
        BluetoothDevice connectDevice = getConnectedDevice();
        if (null != connectDevice) {
            DeviceStatus mDeviceStatus = mDeviceStatusManager.getDeviceStatus(connectDevice);
            JL_Log.d(TAG, "-synchronizationBtDeviceStatus-- connectedDev :" + BluetoothUtil.printBtDeviceInfo(connectDevice) + " ,deviceStatus : " + mDeviceStatus);
            if (mDeviceStatusManager.isMandatoryUpgrade(connectDevice) || mDeviceStatusManager.isEnterLowPowerMode(connectDevice)) {
                return;
            }
            BluetoothDevice mEdrDevice = getCacheEdrDevice(connectDevice);
            int connectedByProfile = isConnectedByProfile(mEdrDevice);
            JL_Log.d(TAG, "-synchronizationBtDeviceStatus-- mEdrDevice : " + mEdrDevice + ", isConnectedByProfile : " + connectedByProfile);
            if (null != mEdrDevice && mEdrDevice.getType() != BluetoothDevice.DEVICE_TYPE_LE && connectedByProfile == BluetoothProfile.STATE_DISCONNECTED) {
                JL_Log.d(TAG, "-synchronizationBtDeviceStatus-- startConnectByBreProfiles ");
                startConnectByBreProfiles(mEdrDevice);//连接上经典蓝牙协议
            }
        } else {
            boolean mIsConnecting = isConnecting();
            JL_Log.i(TAG, "-synchronizationBtDeviceStatus-- isConnecting : " + mIsConnecting);
            if (mIsConnecting) return;
            boolean isDeviceReconnecting = mDeviceReconnectManagerModify.isReconnecting();
            JL_Log.i(TAG, "-synchronizationBtDeviceStatus-- isDeviceReconnecting : " + isDeviceReconnecting);
            if (!isDeviceReconnecting) {
                fastConnect();
            }
        }
    }

    @Override
    public HistoryBluetoothDevice findHistoryBluetoothDevice(String address) {
        return mDeviceAddrManager.findHistoryBluetoothDevice(address);
    }

    @Override
    public void removeHistoryDevice(HistoryBluetoothDevice historyDevice, IActionCallback<HistoryBluetoothDevice> mCallback) {
        boolean mIsExecuteSuccess = false;
        if (null != historyDevice) {
            List<HistoryBluetoothDevice> historyArray = mDeviceAddrManager.getHistoryBtDeviceList();
            int contains = mDeviceAddrManager.isContains(historyArray, historyDevice.getAddress());
            // Only a record found in history with a valid address starts a removal task. The task
            // disconnects the device; checkRemoveHistoryDeviceTask then unpairs the addresses one
            // at a time, and each unbond event re-enters it until neither is paired and the record
            // is deleted. With an invalid address the record is dropped directly, but the callback
            // still receives error 4113 because mIsExecuteSuccess stays false.
            if (contains >= 0) {//在记录列表中
                String cacheAddress = historyDevice.getAddress();
                String mappedAddress = mDeviceAddrManager.getDeviceAddr(cacheAddress);
                if (BluetoothAdapter.checkBluetoothAddress(cacheAddress)) {
                    //两个设备地址不一样，需要检测是否为同一设备，断开其中一个设备即可
                    BluetoothDevice mBleDevice = getRemoteDevice(cacheAddress);
                    BluetoothDevice mClassicBluetoothDevice = getRemoteDevice(mappedAddress);
                    BluetoothDevice mHistoryDevice = getRemoteDevice(cacheAddress);
                    // The disconnect goes to the device for the cached address; disconnectBtDevice
                    // also follows the address map, so the mapped link is dropped as well.
                    if (BluetoothUtil.deviceEquals(mBleDevice, mHistoryDevice)
                            || BluetoothUtil.deviceEquals(mClassicBluetoothDevice, mHistoryDevice)) {
                        disconnectBtDevice(mHistoryDevice);
                    }
                    //配对历史设备
                    mRemoveHistoryDeviceTask = new RemoveHistoryDeviceTask(historyDevice, mBleDevice, mClassicBluetoothDevice, mCallback);
                    JL_Log.i(TAG, "-removeHistoryDevice- mRemoveHistoryDeviceTask : " + mRemoveHistoryDeviceTask);
                    checkRemoveHistoryDeviceTask();
                    mIsExecuteSuccess = true;
                } else {
                    JL_Log.i(TAG, "-removeHistoryDevice- get addr failed. ");
                    List<HistoryBluetoothDevice> mHistoryRecordDevices = new ArrayList<>();
                    mHistoryRecordDevices.add(historyDevice);
                    removeHistoryRecord(mHistoryRecordDevices);
                }
            } else {
                JL_Log.i(TAG, "-removeHistoryDevice- not found it in the history list ");
            }
        } else {
            JL_Log.i(TAG, "-removeHistoryDevice- args is null. ");
        }
        // Every path that did not start a task clears the task field and reports error 4113 to the
        // callback.
        if (!mIsExecuteSuccess) {
            mRemoveHistoryDeviceTask = null;
            if (null != mCallback) {
                mCallback.onError(new BaseError(1, 4113, "removeHistoryDevice failed."));
            }
        }
    }


    @Override
    public int connectBtDevice(BluetoothDevice device) {
        JL_Log.d(TAG, "-connectBtDevice-- device : " + BluetoothUtil.printBtDeviceInfo(device));
        // Returns 0 when a connect was started or the device is already connected. The early
        // refusals are 4117 without permission, 4097 for a null device, 4099 with Bluetooth off,
        // and 12302 while another connect runs. The real outcome arrives later through
        // notifyConnectionStatus.
        if (!CommonUtil.checkHasConnectPermission(mContext)) {
            JL_Log.w(TAG, "-connectBtDevice- no connect permission.");
            return 4117;
        }
        if (null == device) {
            JL_Log.w(TAG, "-connectBtDevice- device is null");
            return 4097;
        }
        if (!isBluetoothEnabled()) {
            JL_Log.w(TAG, "-connectBtDevice- isBluetoothEnabled : false.");
            return 4099;
        }
        boolean mIsConnecting = isConnecting();
        if (mIsConnecting) {
            JL_Log.w(TAG, "-connectBtDevice- device is connecting. device : " + BluetoothUtil.printBtDeviceInfo(getConnectingDevice()));
            return 12302;
        }

        // An already connected device is announced as connected (status 1) again instead of being
        // reconnected.
        if (isConnectedDevice(device)) {
            notifyConnectionStatus(device, 1);
            return 0;
        }
        // Status 3 announces the connecting state. The 40 s timeout is replaced, so only the
        // latest attempt is guarded.
        setConnectingDevice(device);
        //当前设备状态为：连接中
        notifyConnectionStatus(device, 3);
        mHandler.removeMessages(MSG_CONNECT_DEVICE_TIMEOUT);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_CONNECT_DEVICE_TIMEOUT, device), 40000L);

        // Single-mode devices go straight to their only transport. Unknown and dual-mode devices
        // follow the configured priority, and the SPP path resolves the classic device through
        // getCacheEdrDevice, so a device known by its BLE address connects SPP to its mapped
        // classic address.
        switch (device.getType()) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC: {
                JL_Log.w(TAG, "-connect- connectSPPDevice by device type");
                connectSPPDevice(device);
                return 0;
            }
            case BluetoothDevice.DEVICE_TYPE_LE: {
                JL_Log.w(TAG, "-connect- connectBLEDevice by device type");
                connectBLEDevice(device);
                return 0;
            }
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                break;
            default:
                return 0;
        }
        boolean isUseBLE = isUseBle(device);
        if (isUseBLE) {//使用低功耗蓝牙连接设备
            JL_Log.w(TAG, "-connect- connectBLEDevice by configure");
            connectBLEDevice(device);
        } else {//使用经典蓝牙连接设备
            JL_Log.w(TAG, "-connect- connectSPPDevice by configure");
            BluetoothDevice mEdrDevice = getCacheEdrDevice(device);
            connectSPPDevice(mEdrDevice);
        }
        return 0;
    }

    @Override
    public void disconnectBtDevice(BluetoothDevice device) {
        JL_Log.d(TAG, "-disconnectBtDevice-- device : " + BluetoothUtil.printBtDeviceInfo(device));
        if (null == device) {
            JL_Log.i(TAG, "----disconnectBtDevice--- device not allow null object.....................");
            return;
        }
        // The device's own data link is dropped first, BLE preferred. The same is then done for
        // its mapped address, so a BLE device and its classic partner both go down. A2DP and HFP
        // profiles are not touched here.
        if (mBluetoothBle.isConnectedBleDevice(device)) {
            disconnectBLEDevice(device);
        } else if (isConnectedSppDevice(device)) {
            disconnectSPPDevice(device);
        }
        String cacheAddress = device.getAddress();
        String mappedAddress = mDeviceAddrManager.getDeviceAddr(cacheAddress);
        BluetoothDevice mBtDevice = getRemoteDevice(mappedAddress);
        if (null != mBtDevice) {
            if (mBluetoothBle.isConnectedBleDevice(mBtDevice)) {
                disconnectBLEDevice(mBtDevice);
            } else if (isConnectedSppDevice(mBtDevice)) {
                disconnectSPPDevice(mBtDevice);
            }
        }
    }

    @Override
    public int setDeviceAuthKey(byte[] key) {
        return mRcspAuth.setDeviceConnectionLinkKey(key);
    }

    @Override
    public void startDeviceAuth(BluetoothDevice device, int protocol) {
        // The protocol argument is only logged; the auth transport follows the device's current
        // link through sendDataToDevice.
        boolean ret = mRcspAuth.startAuth(device);
        JL_Log.d(TAG, String.format(Locale.getDefault(), "-startDeviceAuth- device : %s, protocol : %d, ret : %s ", BluetoothUtil.printBtDeviceInfo(device), protocol, ret));
    }

    @Override
    public boolean checkDeviceIsCertify(BluetoothDevice device) {
        // True when device authentication is disabled in the options or the device has already
        // passed it. This check gates both the auth step and success reporting.
        return !mBluetoothOption.isUseDeviceAuth() || mDeviceStatusManager.isAuthBtDevice(device);
    }

    @Override
    public int startConnectByBreProfiles(BluetoothDevice device) {
        JL_Log.d(TAG, "-startConnectByBreProfiles- edrDevice : " + BluetoothUtil.printBtDeviceInfo(device));
        return mBluetoothBrEdr.connectBrEdrDevice(device);
    }

    @Override
    public void syncHistoryBtDeviceRecord() {
        if (!isBluetoothEnabled()) {
            JL_Log.i(TAG, "-syncHistoryBtDeviceRecord- bluetooth close.");
            return;
        }
        // Removes history records none of whose addresses is still bonded. With Bluetooth off, or
        // when either list is null, nothing is pruned.
        List<BluetoothDevice> mBondDevices = getPairedDevices();
        List<HistoryBluetoothDevice> mHistoryDevices = mDeviceAddrManager.getHistoryBtDeviceList();
        JL_Log.i(TAG, "-syncHistoryBtDeviceRecord- bound list size : "
                + (null != mBondDevices ? mBondDevices.size() : 0)
                + ",history list size : " + (mHistoryDevices != null ? mHistoryDevices.size() : 0));
        if (null == mBondDevices || null == mHistoryDevices) {
            return;
        }
        List<HistoryBluetoothDevice> mDeleteDevices = new ArrayList<>();
        for (HistoryBluetoothDevice historyDevice : mHistoryDevices) {
            if (null == historyDevice) continue;
            String cacheAddr = historyDevice.getAddress();
            String mMappedAddr = mDeviceAddrManager.getDeviceAddr(cacheAddr);
            JL_Log.i(TAG, "-syncHistoryBtDeviceRecord- historyDevice ：" + historyDevice + "mCacheAddr : " + cacheAddr + " ,mMappedAddr ： " + mMappedAddr);
            boolean isMatch = false;
            // Records of type 0 are only checked when they have a mapped address and a chip type
            // other than 0x0C or 0x09; other type-0 records are kept whatever their bond state.
            // Example: a type 2 record at address A mapped to B is kept if the bonded list
            // contains A or B, and is deleted otherwise.
            if (historyDevice.getType() != 0
                    || mMappedAddr != null && historyDevice.getChipType() != 0x0C && historyDevice.getChipType() != 0x09) {
                for (BluetoothDevice bondDevice : mBondDevices) {
                    if (null == bondDevice) continue;
                    JL_Log.i(TAG, "-syncHistoryBtDeviceRecord- bondDevice : " + bondDevice);
                    String bondAddr = bondDevice.getAddress();
                    if (bondAddr.equals(cacheAddr) || bondAddr.equals(mMappedAddr)) {
                        isMatch = true;
                        break;
                    }
                }
                if (!isMatch) {
                    JL_Log.i(TAG, "-syncHistoryBtDeviceRecord- mDeleteDevice : " + historyDevice);
                    mDeleteDevices.add(historyDevice);
                }
            }
        }
        removeHistoryRecord(mDeleteDevices);
    }

    @Override
    public IDataHandler getDataHandler(BluetoothDevice device) {
        if (null == device) {
            return null;
        }
        // Lookup is by address string, so a different BluetoothDevice object for the same address
        // still finds the handler.
        return mDataHandlerMap.get(device.getAddress());
    }

    @Override
    public void addDataInfo(BluetoothDevice device, DataInfo info) {
        if (null == device || null == info) {
            return;
        }
        // The handler is created on first use, with the implementation chosen by the Constants
        // flag. An info without a device takes the argument's device. Type 0 goes to the send
        // queue and every other type to the receive queue.
        IDataHandler mDataHandler = getDataHandler(device);
        if (null == mDataHandler) {
            if (Constants.USE_NEW_RCSP_DATA_HANDLER) {
                mDataHandler = new RcspDataHandler(mIBluetoothManager);
            }else{
                mDataHandler = new DataHandler(mIBluetoothManager);
            }
            addDataHandler(device, mDataHandler);
        }
        if (null == info.getDevice()) {
            info.setDevice(device);
        }
        if (info.getType() == 0) {//发送数据
            mDataHandler.addSendData(info);
        } else {
            mDataHandler.addRecvData(info);
        }
    }

    @Override
    public void reconnectHistoryBluetoothDevice(HistoryBluetoothDevice historyDevice,
                                                long delay, OnReconnectHistoryRecordListener l) {
        // Delegates with the record's address and type; a null record throws when its address is
        // read.
        mDeviceReconnectManagerModify.reconnectDevice(historyDevice.getAddress(),
                historyDevice.getType(), delay, l);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void destroy() {
        JL_Log.w(TAG, "-destroy- ");
        // Teardown order: stop scans, drop queued handler work, disconnect and forget every device
        // while the helpers are still alive, detach each listener and destroy its helper, release
        // the shared managers, and unregister the receiver last.
        if (mIsDestroyed) return;
        mIsDestroyed = true;
        if (JL_Log.getSaveLogFile()) {
            JL_Log.configureLog(null, false, false);
        }
        if (isScanning()) {
            stopBLEScan();
            stopDeviceScan();
        }
        // Queued reconnects, timeouts and delayed connects are dropped before teardown.
        mHandler.removeCallbacksAndMessages(null);
        clearDataHandler();
        clearDevices();
        setConnectingDevice(null);
        setChangeTargetDevice(null);

        mBluetoothBle.removeListener(mOnBtBleListener);
        mBluetoothBle.destroy();

        mBluetoothSpp.removeListener(mOnBtSppListener);
        mBluetoothSpp.destroy();

        mBluetoothBrEdr.removeListener(mOnBrEdrListener);
        mBluetoothBrEdr.destroy();

        mBluetoothPair.removeListener(mOnBtDevicePairListener);
        mBluetoothPair.destroy();

        mBluetoothDiscovery.removeListener(mOnBtDiscoveryListener);
        mBluetoothDiscovery.destroy();

        mRcspAuth.destroy();

        mDeviceAddrManager.release();

        mDeviceReconnectManagerModify.destroy();

        mDeviceStatusManager.release();

        mCallbackManager.release();

        unregisterBluetoothReceiver();
    }


    @Override
    public void setConnectedDevice(BluetoothDevice mDevice) {
        // Nothing happens for the same device. Otherwise the field changes even to null or to a
        // device without a link, but helper selection, history marking and the switch callback
        // only happen for a connected device, so setConnectedDevice(null) clears the field
        // silently.
        if (BluetoothUtil.deviceEquals(mConnectedDevice, mDevice)) {
            return;
        }
        mConnectedDevice = mDevice;
        if (isConnectedDevice(mDevice)) {
            if (mBluetoothBle.isConnectedBleDevice(mDevice)) {
                mBluetoothBle.setConnectedBleDevice(mDevice);
            } else if (mBluetoothSpp.isConnectedSppDevice(mDevice)) {
                mBluetoothSpp.setConnectedSppDevice(mDevice);
            }
            markConnectedDeviceInfo(mDevice);
            updateHistoryDeviceList();
            mCallbackManager.onSwitchConnectedDevice(mDevice);
        }
        JL_Log.d(TAG, "-setConnectedDevice- ConnectedDevice : " + BluetoothUtil.printBtDeviceInfo(mConnectedDevice));
    }

    /**
     * 发送认证数据到设备
     *
     * @param device 蓝牙设备
     * @param data   数据
     * @return true：发送成功，false：发送失败
     */
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        // Used by RcspAuth for handshake bytes. BLE is written synchronously to the configured
        // write characteristic and SPP through the SPP helper; a device with neither link gets
        // false.
        if (null == device || null == data) {
            return false;
        }
        boolean ret = false;
        if (mBluetoothBle.isConnectedBleDevice(device)) {
            ret = mBluetoothBle.writeDataByBleSync(device, mBluetoothOption.getBleServiceUUID(), mBluetoothOption.getBleWriteUUID(), data);
        } else if (mBluetoothSpp.isConnectedSppDevice(device)) {
            ret = mBluetoothSpp.writeDataToSppDevice(device, data);
        }
        JL_Log.i(TAG, String.format(Locale.getDefault(), "-sendAuthDataToDevice- device : %s, authData : %s, ret = %s", BluetoothUtil.printBtDeviceInfo(device), CHexConver.byte2HexStr(data), ret));
        return ret;
    }

    @Override
    @Deprecated
    public void checkBleIsConnected() {
    }


    private void registerBluetoothReceiver() {
        // Registers once for ACL connect and disconnect broadcasts; repeat calls are ignored while
        // a receiver exists.
        if (null == mBluetoothReceiver) {
            mBluetoothReceiver = new BluetoothReceiver();
            //监听系统蓝牙连接状态
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            mFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            mContext.registerReceiver(mBluetoothReceiver, mFilter);
        }
    }

    private void unregisterBluetoothReceiver() {
        if (null != mBluetoothReceiver) {
            mContext.unregisterReceiver(mBluetoothReceiver);
            mBluetoothReceiver = null;
        }
    }

    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACL events are only forwarded to callbacks as device connect status; they do not
            // change connection state in this class.
            if (null == intent) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            switch (Objects.requireNonNull(action)) {
                case BluetoothDevice.ACTION_ACL_CONNECTED: {
                    BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    JL_Log.i(TAG, "-BluetoothReceiver- ACTION_ACL_CONNECTED, device : " + BluetoothUtil.printBtDeviceInfo(mDevice));
                    handleACLConnection(mDevice, BluetoothProfile.STATE_CONNECTED);
                    break;
                }
                case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                    BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    JL_Log.i(TAG, "-BluetoothReceiver- ACTION_ACL_DISCONNECTED, device : " + BluetoothUtil.printBtDeviceInfo(mDevice));
                    handleACLConnection(mDevice, BluetoothProfile.STATE_DISCONNECTED);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 设置正在连接的设备信息
     *
     * @param device 蓝牙设备对象
     */
    private void setConnectingDevice(BluetoothDevice device) {
        this.mConnectingDevice = device;
    }

    /**
     * 设置即将被替换的SPP设备
     *
     * @param changeTargetDevice 修改SPP参数
     */
    private void setChangeTargetDevice(ChangeSppParam changeTargetDevice) {
        this.mChangeSppParam = changeTargetDevice;
        // The previous 30 s switch timeout is always cancelled and re-armed only for a non-null
        // param, so clearing the param also stops the timer.
        mHandler.removeMessages(MSG_CHANGE_SPP_TIMEOUT);
        if (null != changeTargetDevice) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_CHANGE_SPP_TIMEOUT, 1, 0),
                    30000L);
        }
    }

    /**
     * 检测是否为正在修改SPP目标设备
     *
     * @param device 检测对象
     * @return true：是，false：否
     */
    private boolean isChangeTargetDevice(BluetoothDevice device) {
        // Matches either side of the switch, so both the departing BLE link and the arriving SPP
        // link are treated as part of it.
        return null != mChangeSppParam && (BluetoothUtil.deviceEquals(device, mChangeSppParam.bleDevice) || BluetoothUtil.deviceEquals(device, mChangeSppParam.edrDevice));
    }

    /**
     * 判断设备是否使用低功耗蓝牙
     *
     * @param device 蓝牙设备
     * @return true：优先使用低功耗蓝牙
     */
    private boolean isUseBle(BluetoothDevice device) {
        return BluetoothUtil.isUseBle(mBluetoothOption, device);
    }

    /**
     * 检测APP是否进入低功耗模式
     *
     * @return true：是，false：否
     */
    private boolean isAppEnterLowPowerMode() {
        return mBluetoothOption != null && mBluetoothOption.isEnterLowPowerMode();
    }

    /**
     * 添加数据处理器
     *
     * @param device      表示哪个设备的数据处理
     * @param dataHandler 数据处理对象
     */
    private void addDataHandler(BluetoothDevice device, IDataHandler dataHandler) {
        if (null != device && null != dataHandler) {
            mDataHandlerMap.put(device.getAddress(), dataHandler);
        }
    }

    /**
     * 移除数据处理器
     */
    private void removeDataHandler(BluetoothDevice device) {
        if (null == device) return;
        IDataHandler dataHandler = mDataHandlerMap.remove(device.getAddress());
        if (null != dataHandler) {
            dataHandler.release();
        }
    }

    /**
     * 清除数据处理器
     */
    private void clearDataHandler() {
        // Iterates over a copy of the keys so releasing handlers does not run into changes to the
        // map; the map is cleared at the end.
        Set<String> mSet = new HashSet<>(mDataHandlerMap.keySet());
        for (String address : mSet) {
            IDataHandler dataHandler = mDataHandlerMap.get(address);
            if (null != dataHandler) {
                dataHandler.release();
            }
        }
        mDataHandlerMap.clear();
    }

    /**
     * 移除蓝牙设备的相关数据
     *
     * @param device 蓝牙设备
     */
    private void removeDevice(BluetoothDevice device) {
        // Drops the device's data handler and the status kept under both its own and its mapped
        // address, then picks another primary device if this was the primary one. The device must
        // be non-null, because its address is read without a check.
        removeDataHandler(device);//清除与设备相关数据处理对象
        String mMappedAddr = mDeviceAddrManager.getDeviceAddr(device.getAddress());
        JL_Log.d(TAG, "removeDevice : " + device + ", mMappedAddr = " + mMappedAddr);
        if (BluetoothAdapter.checkBluetoothAddress(mMappedAddr)) {
            mDeviceStatusManager.removeDeviceStatus(mMappedAddr);
        }
        mDeviceStatusManager.removeDeviceStatus(device);//移除与设备相关的状态数据
        checkNeedChangeConnectedDevice(device);
    }

    /**
     * 清除所有设备的相关数据
     */
    private void clearDevices() {
        // Disconnects and forgets every device with a data link, then clears the primary device.
        List<BluetoothDevice> mConnectedDeviceList = getConnectedDeviceList();
        for (BluetoothDevice device : mConnectedDeviceList) {
            if (null == device) continue;
            disconnectBtDevice(device);//断开连接该设备
            removeDevice(device);//清除与设备相关数据
        }
        setConnectedDevice(null);
    }

    /**
     * 检测是否需要切换CONNECTED_DEVICE
     *
     * @param device 表示哪个设备连接状态变化
     */
    private void checkNeedChangeConnectedDevice(BluetoothDevice device) {
        List<BluetoothDevice> mConnectedDeviceList = getConnectedDeviceList();
        // With no data links left, the primary device is cleared. If the changed device was the
        // primary one, the last-listed history entry that still has a data link replaces it,
        // scanning from the end of the list. If none is connected, or the device was not primary,
        // the field stays as it is.
        if (mConnectedDeviceList.isEmpty()) {
            setConnectedDevice(null);
        } else if (BluetoothUtil.deviceEquals(mConnectedDevice, device)) {
            //是当前连接的设备
            List<HistoryBluetoothDevice> mHistoryList = mDeviceAddrManager.getHistoryBtDeviceList();
            if (null != mHistoryList) {
                for (int i = (mHistoryList.size() - 1); i >= 0; i--) {
                    HistoryBluetoothDevice historyDevice = mHistoryList.get(i);
                    if (null == historyDevice) continue;
                    BluetoothDevice mTempDevice = getRemoteDevice(historyDevice.getAddress());
                    if (isConnectedDevice(mTempDevice)) {
                        setConnectedDevice(mTempDevice);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 同步系统已连接的低功耗蓝牙设备
     */
    private void syncSystemBleDevice() {
        // Each system-connected BLE device that is in history, has no BLE link here and is not yet
        // among the discovered devices is reported as discovered with connecting enabled.
        List<BluetoothDevice> mSystemBleList = BluetoothUtil.getConnectedBleDeviceList(mContext);
        if (null == mSystemBleList) {
            return;
        }
        for (BluetoothDevice device : mSystemBleList) {
            HistoryBluetoothDevice mHistoryDevice = mDeviceAddrManager.findHistoryBluetoothDevice(device);
            if (null != mHistoryDevice && !isConnectedBLEDevice(device)
                    && !mBluetoothDiscovery.getDiscoveredBluetoothDevices().contains(device)) {//历史记录中存在
                mCallbackManager.onDiscovery(device);
                mCallbackManager.onDiscovery(device, new BleScanMessage().setEnableConnect(true));
            }
        }
    }

    /**
     * 检测低功耗蓝牙设备映射的SPP设备是否已连接
     *
     * @param device 低功耗蓝牙设备
     * @return true：是，false：否
     */
    private boolean checkSppIsConnectedByBle(BluetoothDevice device) {
        if (null == device) return false;
        // Maps the BLE address to its classic partner and checks that partner for an SPP link.
        String mMappedAddress = mDeviceAddrManager.getDeviceAddr(device.getAddress());
        BluetoothDevice mBtDevice = getRemoteDevice(mMappedAddress);
        return (null != mBtDevice && isConnectedSppDevice(mBtDevice));
    }

    /**
     * 检测是否还处于配对移除设备任务中
     *
     * @param device 蓝牙设备
     * @return true：是，false：否
     */
    private boolean checkUnBondDeviceIsTaskDevice(BluetoothDevice device) {
        if (null == device || !CommonUtil.checkHasConnectPermission(mContext)) {
            return false;
        }
        // True only when the device really is unbonded and is one of the current removal task's
        // two devices. The task is advanced before returning, and the bond listener then skips its
        // ordinary handling.
        int mBondState = device.getBondState();
        if (mBondState != BluetoothDevice.BOND_NONE || null == mRemoveHistoryDeviceTask) {
            return false;
        }
        if (BluetoothUtil.deviceEquals(device, mRemoveHistoryDeviceTask.getHistoryDevice())
                || BluetoothUtil.deviceEquals(device, mRemoveHistoryDeviceTask.getMappedDevice())) {
            //移除蓝牙设备配对任务
            checkRemoveHistoryDeviceTask();
            return true;
        }
        return false;
    }

    /**
     * 检测移除记录任务并执行未处理完的过程
     */
    private void checkRemoveHistoryDeviceTask() {
        // Drives a removal task one unpair at a time. If neither device is paired, the record is
        // removed and success reported. Otherwise the next paired device is unpaired and the task
        // waits for its bond callback, which re-enters here. If an unpair cannot be started, the
        // record is still removed but the callback gets error 4113.
        if (null == mRemoveHistoryDeviceTask || !CommonUtil.checkHasConnectPermission(mContext)) {
            JL_Log.w(TAG, "-checkRemoveHistoryDeviceTask- param is error.");
            return;
        }
        HistoryBluetoothDevice mHistoryBluetoothDevice = mRemoveHistoryDeviceTask.getHistoryBluetoothDevice();
        BluetoothDevice mFirstDevice = mRemoveHistoryDeviceTask.getHistoryDevice();
        BluetoothDevice mSecondDevice = mRemoveHistoryDeviceTask.getMappedDevice();
        IActionCallback<HistoryBluetoothDevice> mCallback = mRemoveHistoryDeviceTask.getCallback();
        // The non-classic device is tried first; the two are swapped when the history device is
        // classic.
        if (null != mFirstDevice && mFirstDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            mFirstDevice = mSecondDevice;
            mSecondDevice = mRemoveHistoryDeviceTask.getHistoryDevice();
        }
        boolean isPairFirstDevice = isPaired(mFirstDevice);
        JL_Log.i(TAG, "-checkRemoveHistoryDeviceTask- isPairFirstDevice : " + isPairFirstDevice);
        if (!isPairFirstDevice) {
            boolean isPairSecondDevice = isPaired(mSecondDevice);
            JL_Log.i(TAG, "-checkRemoveHistoryDeviceTask- isPairSecondDevice : " + isPairSecondDevice);
            if (!isPairSecondDevice) {//两个设备都未配对
                List<HistoryBluetoothDevice> mRecordList = new ArrayList<>();
                mRecordList.add(mHistoryBluetoothDevice);
                removeHistoryRecord(mRecordList);
                mRemoveHistoryDeviceTask = null;
                if (null != mCallback) {
                    mCallback.onSuccess(mHistoryBluetoothDevice);
                }
            } else {
                boolean isAddUnPairSecondDevice = tryToUnPair(mSecondDevice);
                JL_Log.i(TAG, "-checkRemoveHistoryDeviceTask- isAddUnPairSecondDevice : " + isAddUnPairSecondDevice);
                if (!isAddUnPairSecondDevice) {
                    List<HistoryBluetoothDevice> mRecordList = new ArrayList<>();
                    mRecordList.add(mHistoryBluetoothDevice);
                    removeHistoryRecord(mRecordList);
                    mRemoveHistoryDeviceTask = null;
                    if (null != mCallback) {
                        mCallback.onError(new BaseError(1, 4113, "removeHistoryDevice failed."));
                    }
                }
            }
        } else {
            boolean isAddUnPairFirstDevice = tryToUnPair(mFirstDevice);
            JL_Log.i(TAG, "-checkRemoveHistoryDeviceTask- isAddUnPairFirstDevice : " + isAddUnPairFirstDevice);
            if (!isAddUnPairFirstDevice) {
                List<HistoryBluetoothDevice> mRecordList = new ArrayList<>();
                mRecordList.add(mHistoryBluetoothDevice);
                removeHistoryRecord(mRecordList);
                mRemoveHistoryDeviceTask = null;
                if (null != mCallback) {
                    mCallback.onError(new BaseError(1, 4113, "removeHistoryDevice failed."));
                }
            }
        }
    }

    /**
     * 移除记录
     *
     * @param mRecordList 需要移除的记录
     */
    private void removeHistoryRecord(List<HistoryBluetoothDevice> mRecordList) {
        List<HistoryBluetoothDevice> historyDevices = mDeviceAddrManager.getHistoryBtDeviceList();
        // Nothing happens with an empty history or empty input, or when more records are to be
        // removed than are stored. A successful removal is persisted. Each removed record also
        // drops a matching cached BLE address and its address mapping. Example: a type 0 record is
        // matched by its own address, any other type by its mapped address.
        if (null == historyDevices || historyDevices.size() <= 0 || null == mRecordList || mRecordList.size() <= 0 || historyDevices.size() < mRecordList.size()) {
            return;
        }
        boolean isDeleteRecord = historyDevices.removeAll(mRecordList);
        JL_Log.i(TAG, "-removeHistoryRecord- isDeleteRecord : " + isDeleteRecord);
        if (!isDeleteRecord) return;
        //移除记录成功
        mDeviceAddrManager.syncHistoryBluetoothDeviceRecord(historyDevices);
        String mCacheBleDeviceAddr = mDeviceAddrManager.getCacheBleDeviceAddr();
        for (HistoryBluetoothDevice mHistoryDevice : mRecordList) {
            if (null == mHistoryDevice) continue;
            String cacheAddress = mHistoryDevice.getAddress();
            String mappedAddress = mDeviceAddrManager.getDeviceAddr(cacheAddress);
            if (mHistoryDevice.getType() != 0) {
                cacheAddress = mappedAddress;//数组中为经典蓝牙地址
            }
            if (mDeviceAddrManager.isMatchDevice(mCacheBleDeviceAddr, cacheAddress)) {
                JL_Log.i(TAG, "-removeHistoryRecord- removeCacheBluetoothDeviceAddr " + mCacheBleDeviceAddr);
                mDeviceAddrManager.removeCacheBluetoothDeviceAddr();//移除缓存地址
            }
            if (BluetoothAdapter.checkBluetoothAddress(mappedAddress)) {
                JL_Log.i(TAG, "-removeHistoryRecord- removeDeviceAddr " + mappedAddress);
                mDeviceAddrManager.removeDeviceAddr(cacheAddress);//移除映射地址
            }
        }
    }

    /**
     * 开始切换经典蓝牙设备
     */
    private void startChangeSpp(ChangeSppParam changeTargetDevice) {
        // Ignored while an earlier switch is already connecting SPP to its classic device. A
        // pending connect is moved to the classic device, so the timeout and success checks follow
        // it. Then the switch param is stored and its 30 s timeout armed.
        if (null != mChangeSppParam) {//正在切换设备
            BluetoothDevice mSppConnectingDevice = mBluetoothSpp.getSppConnectingDevice();
            if (BluetoothUtil.deviceEquals(mSppConnectingDevice, mChangeSppParam.edrDevice)) {
                JL_Log.i(TAG, "-startChangeSpp- ChangeTargetDevice is Connecting. " + this.mChangeSppParam);
                return;
            }
        }
        if (null != getConnectingDevice() && !BluetoothUtil.deviceEquals(getConnectingDevice(), changeTargetDevice.edrDevice)) {
            setConnectingDevice(changeTargetDevice.edrDevice);
        }
        setChangeTargetDevice(changeTargetDevice);
    }

    /**
     * 准备尝试连接低功耗蓝牙匹配的经典蓝牙设备
     *
     * @param device   低功耗蓝牙设备
     * @param edrBtDev 经典蓝牙设备
     */
    private void tryToConnectBrEdrDevice(BluetoothDevice device, BluetoothDevice edrBtDev) {
        // A null classic device leaves nothing more to bring up, so the data link alone counts as
        // success. Otherwise a pending connect is moved to the classic device and the profile
        // connect starts. A non-zero start result fails the data-link device with error 4104.
        if (null == edrBtDev) {//经典蓝牙设备为空，判定为连接成功
            onConnectSuccess(device);
            return;
        }
        //检测正在连接设备信息
        if (null != mConnectingDevice && !BluetoothUtil.deviceEquals(mConnectingDevice, edrBtDev)) {
            setConnectingDevice(edrBtDev);//仅仅修改目标设备
        }
        int ret = startConnectByBreProfiles(edrBtDev);
        if (ret != 0) {//连接经典蓝牙协议返回错误码不为0，则直接回调连接失败
            JL_Log.i(TAG, "-tryToConnectBrEdrDevice- startConnectByBreProfiles failed");
            callbackConnectFailedAndReason(device, new BaseError(4104, "connect br/edr device failed.").setOpCode(3));
        }
    }

    /**
     * 开始设置MTU
     *
     * @param device 设置MTU的设备
     */
    private void startChangeMtu(BluetoothDevice device) {
        if (null == device) return;
        // A pending MTU timeout means a request is already in flight, so repeat calls return. An
        // MTU option of 20 or less, or a rejected request, goes straight to
        // handleBleConnectedEvent. Otherwise the 5 s timeout is armed and onBleMtuChanged or the
        // timeout continues setup. Example: an MTU option of 512 sends a request; 20 sends none.
        if (mHandler.hasMessages(MSG_CHANGE_BLE_MTU_TIMEOUT)) {
            JL_Log.w(TAG, "-startChangeMtu- Adjusting the MTU for BLE");
            return;
        }
        boolean ret = false;
        if (mBluetoothOption.getMtu() > 20) {
            ret = mBluetoothBle.requestBleMtu(device, mBluetoothOption.getMtu());
        }
        if (ret) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_CHANGE_BLE_MTU_TIMEOUT, device), DELAY_WAITING_TIME);
        } else {
            handleBleConnectedEvent(device);
        }
    }

    /**
     * 停止设置MTU
     */
    private void stopChangeMtu() {
        mHandler.removeMessages(MSG_CHANGE_BLE_MTU_TIMEOUT);
    }

    /**
     * 发送RCSP命令
     *
     * @param device   命令发送设备
     * @param mCommand 命令对象
     * @param callback 命令回调对象
     */
    protected void sendRcspCommand(BluetoothDevice device, CommandBase mCommand, RcspCommandCallback callback) {
        // Commands use the option's timeout, and responses arrive asynchronously on the given
        // callback.
        mIBluetoothManager.sendCommandAsync(device, mCommand, mBluetoothOption.getTimeoutMs(), callback);
    }

    private void getDeviceInfoWithConnection(BluetoothDevice device) {
        JL_Log.i(TAG, "-getDeviceInfoWithConnection-  connectedDevice : " + BluetoothUtil.printBtDeviceInfo(device));
        // Every setup path passes through this target-info command. A non-zero allow-connect flag
        // rejects the device with error 12297 and disconnects it. Otherwise the info is stored,
        // MD5 is fetched when supported, and then the mandatory-upgrade branch or
        // handleDeviceTargetInfo decides the outcome. A bad status or missing response fails with
        // 12292, and a send failure with 12290.
        sendRcspCommand(device, CommandBuilder.buildGetTargetInfoCmd(-1), new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase resultCmd) {
                GetTargetInfoCmd mCmd = (GetTargetInfoCmd) resultCmd;
                TargetInfoResponse mTargetInfoResponse = mCmd.getResponse();
                JL_Log.w(TAG, "-getDeviceInfoWithConnection- targetInfo : " + mTargetInfoResponse);
                if (mCmd.getStatus() == 0 && null != mTargetInfoResponse) {
                    if (mTargetInfoResponse.getAllowConnectFlag() != 0) {
                        mCallbackManager.onError(new BaseError(3, 12297, "The Device is not allow to connect;."));
                        disconnectBtDevice(device);
                        return;
                    }
                    mDeviceStatusManager.updateDeviceTargetInfo(device, mTargetInfoResponse);//更新设备信息
                    if (mTargetInfoResponse.isSupportMD5()) {
                        getDevMD5(device);//执行获取设备MD5
                    }
                    // In mandatory upgrade the communication MTU is fixed at 530 and success is
                    // reported without profile setup. Only for SDK type below 2 over BLE with BLE
                    // not forced may the transport move to SPP instead. The history record is
                    // changed to classic first when the SPP bit is set and BLE is preferred.
                    if (mDeviceStatusManager.isMandatoryUpgrade(device)) {//强制升级模式
                        mDeviceStatusManager.updateDeviceMaxCommunicationMtu(device, 530);
                        JL_Log.i(TAG, "-getDeviceInfoWithConnection- SdkType : " + mTargetInfoResponse.getSdkType());
                        if (mTargetInfoResponse.getSdkType() < 2) {
                            boolean isBleConnected = isConnectedBLEDevice(device);
                            JL_Log.i(TAG, "-getDeviceInfoWithConnection- isBleConnected : " + isBleConnected);
                            if (isBleConnected && !mBluetoothOption.isMandatoryUseBLE()) {//低功耗蓝牙已连接
                                boolean isUseSppTemp = ((mTargetInfoResponse.getEdrProfile() & 0x80) > 0);//是否支持SPP服务
                                if (isUseSppTemp && isUseBle(device)) {
                                    mDeviceAddrManager.updateHistoryBtDeviceInfo(device, BluetoothDevice.DEVICE_TYPE_CLASSIC, mTargetInfoResponse.getEdrAddr());
                                }
                                if (!isUseBle(device)) {// 不需要使用低功耗蓝牙，通知切换SPP传输模式
                                    bleChangeSpp(device);
                                    return;
                                }
                            }
                        }
                        onConnectSuccess(device);
                    } else {
                        handleDeviceTargetInfo(device, mTargetInfoResponse);
                    }
                } else {
                    JL_Log.w(TAG, "-getDeviceInfoWithConnection- response error  " + mTargetInfoResponse);
                    callbackConnectFailedAndReason(device, new BaseError(3, 12292, "response is error.").setOpCode(3));
                }
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
                JL_Log.i(TAG, "-getDeviceInfoWithConnection- =onErrCode= error : " + error);
                callbackConnectFailedAndReason(device, new BaseError(3, 12290, "send cmd failed.").setOpCode(3));
            }
        });
    }

    /**
     * 通过发送命令通知设备切换SPP传输设备
     *
     * @param device 蓝牙设备对象
     */
    private void notifyDeviceChangeSpp(BluetoothDevice device) {
        if (null == device) return;
        // Tells the device the transport priority from getDeviceProtocol. When BLE is connected
        // and the priority is 1, a switch param is registered first, so the BLE drop that follows
        // goes to startConnectSpp instead of failing. A non-zero response status or a send error
        // fails the connection.
        int deviceProtocolPriority = BluetoothUtil.getDeviceProtocol(mBluetoothOption, device);
        boolean isBleConnected = isConnectedBLEDevice(device);
        boolean isNeedChangeSpp = (isBleConnected && deviceProtocolPriority == 1);//使用经典蓝牙传输设备
        BluetoothDevice edrDevice = getCacheEdrDevice(device);
        JL_Log.i(TAG, "-notifyDeviceChangeSpp- priority : " + deviceProtocolPriority + ", isNeedChangeSpp = " + isNeedChangeSpp);
        if (isNeedChangeSpp && null != edrDevice) {//准备更换传输模式
            startChangeSpp(new ChangeSppParam(device, edrDevice));
        }
        NotifyCommunicationWayParam param = new NotifyCommunicationWayParam(deviceProtocolPriority);
        sendRcspCommand(device, new NotifyCommunicationWayCmd(param), new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase resultCmd) {
                if (resultCmd.getStatus() != 0) {
                    JL_Log.i(TAG, "-notifyDeviceCommunicationWay- status : " + resultCmd.getStatus());
                    onErrCode(device, new BaseError(3, 12296, "response status = " + resultCmd.getStatus()).setOpCode(11));
                }
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
                JL_Log.w(TAG, "-notifyDeviceCommunicationWay- onErrCode >>>>> " + error);
                callbackConnectFailedAndReason(device, error);
            }
        });
    }

    /**
     * 断开已连接的设备蓝牙
     *
     * @param device 蓝牙设备
     */
    private void disconnectClassicBluetoothDevice(BluetoothDevice device, String mEdrAddr) {
        JL_Log.i(TAG, "-disconnectClassicBluetoothDevice-  : " + BluetoothUtil.printBtDeviceInfo(device));
        // Asks the device to drop its classic link. On status 0 it waits WAITING_EDR_TIME, then
        // connects the classic device by address through tryToConnectBrEdrDevice, or fails if no
        // device is found for the address. Any other status fails with 8197, and a send error with
        // 12290.
        sendRcspCommand(device, new DisconnectClassicBluetoothCmd(), new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice cmdDevice, CommandBase resultCmd) {
                JL_Log.i(TAG, "-disconnectClassicBluetoothDevice- status : " + resultCmd);
                if (resultCmd.getStatus() == 0) {//断开成功，执行连接经典蓝牙设备
                    mHandler.postDelayed(() -> {
                        //根据地址获取已配对的设备
                        BluetoothDevice mEdrDevice = getRemoteDevice(mEdrAddr);
                        if (null != mEdrDevice) {
                            JL_Log.i(TAG, "-disconnectClassicBluetoothDevice- tryToConnectBrEdrDevice");
                            tryToConnectBrEdrDevice(cmdDevice, mEdrDevice);
                        } else {
                            JL_Log.i(TAG, "-disconnectClassicBluetoothDevice- mEdrDevice is null.");
                            onConnectFailed(cmdDevice);
                        }
                    }, WAITING_EDR_TIME);
                } else {
                    JL_Log.i(TAG, "-disconnectClassicBluetoothDevice- response failed. status : " + resultCmd.getStatus());
                    callbackConnectFailedAndReason(cmdDevice, new BaseError(2, 8197, "classic bluetooth is connected.").setOpCode(6));
                }
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
                JL_Log.w(TAG, "-disconnectClassicBluetoothDeviceAndReconnect- error : " + error);
                callbackConnectFailedAndReason(device, new BaseError(3, 12290, "send cmd failed.").setOpCode(6));
            }
        });
    }

    /**
     * 进行SPP传输模式切换
     *
     * @param device 蓝牙设备
     */
    private void bleChangeSpp(BluetoothDevice device) {
        // Needs device info already stored for the device; without it the connection fails with
        // 12292. Records the BLE-to-classic mapping, sets low-power mode when the current function
        // is 22 or the device is BLE-only, then sends the transport notification.
        DeviceInfo mDeviceInfo = mDeviceStatusManager.getDeviceInfo(device);
        if (null == mDeviceInfo) {
            JL_Log.w(TAG, "bleChangeSpp ->>>> device is disconnected.");
            callbackConnectFailedAndReason(device, new BaseError(3, 12292, "response is error.").setOpCode(3));
            return;
        }
        String mEdrAddr = mDeviceInfo.getEdrAddr();
        mDeviceAddrManager.putDeviceAddr(device.getAddress(), mEdrAddr);//添加已验证的设备地址
        boolean isEnterLowPower = mDeviceInfo.getCurFunction() == 22;//回连设备在播歌
        boolean isBleOnly = mDeviceInfo.isBleOnly();//获取是否只支持低功耗蓝牙传输设备
        boolean isBleEnterLowPower = (isEnterLowPower || isBleOnly);
        mDeviceStatusManager.updateDeviceIsEnterLowPowerMode(device, isBleEnterLowPower);
        mDeviceStatusManager.updateDeviceTargetInfo(device, mDeviceInfo);
        JL_Log.i(TAG, "-bleChangeSpp- isEnterLowPower : " + isEnterLowPower);
        notifyDeviceChangeSpp(device);//通知设备切换传输SPP
    }

    private boolean startConnectSpp(BluetoothDevice device) {
        // The volatile field is read once, so the delayed task uses the same param. The BLE
        // device's state is forgotten, and after DEFAULT_DELAY SPP is connected to the classic
        // device; a non-zero result fails the BLE device. The param is cleared afterwards in every
        // case, which also cancels its timeout. Returning true tells onBleConnection that the
        // event was consumed.
        ChangeSppParam mCacheSppParam = mChangeSppParam;
        if (null == mCacheSppParam) return false;
        JL_Log.i(TAG, String.format(Locale.getDefault(), "-startConnectSpp- ble : %s, ChangeSppParam : %s", BluetoothUtil.printBtDeviceInfo(device), mCacheSppParam));
        removeDevice(device);
        mHandler.postDelayed(() -> {
            int ret = connectSPPDevice(mCacheSppParam.edrDevice);//连接SPP设备
            if (ret != 0) {
                onConnectFailed(device);//回调连接失败
            }
            setChangeTargetDevice(null);//清除更换传输设备对象
        }, DEFAULT_DELAY);
        return true;
    }

    private void getDevMD5(BluetoothDevice device) {
        // The result only updates the stored MD5; failures are logged and do not affect the
        // connection.
        sendRcspCommand(device, new GetDevMD5Cmd(), new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase resultCmd) {
                if (null == resultCmd) return;
                if (resultCmd.getStatus() == 0) {
                    GetDevMD5Response mMd5Response = ((GetDevMD5Cmd) resultCmd).getResponse();
                    if (null != mMd5Response) {
                        JL_Log.i(TAG, "getDeviceMD5 ok, MD5 : " + mMd5Response.getMd5());
                        mDeviceStatusManager.updateDeviceMD5(device, mMd5Response.getMd5());
                    }
                } else {
                    JL_Log.d(TAG, "getDeviceMD5 failed. bad status : " + resultCmd.getStatus());
                }
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
                JL_Log.w(TAG, "GetDevMD5 has an error : " + error);
            }
        });
    }

    private void enableLatencyMode(BluetoothDevice device, boolean enable) {
        // Keeps the stored game-mode flag in line with the device. When enabling, the latency
        // settings are fetched only if none are stored yet.
        if (enable) {
            if (!mDeviceStatusManager.isEnableLatencyMode(device)) {
                mDeviceStatusManager.updateDeviceIsEnableLatencyMode(device, true);
            }
            if (null == mDeviceStatusManager.getLatencySettings(device)) {
                getLatencyModeSettings(device);
            }
        } else {
            if (mDeviceStatusManager.isEnableLatencyMode(device)) {
                mDeviceStatusManager.updateDeviceIsEnableLatencyMode(device, false);
            }
        }
    }

    private void getLatencyModeSettings(BluetoothDevice device) {
        sendRcspCommand(device, new GetLowLatencySettingsCmd(), new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase resultCmd) {
                if (null == resultCmd) return;
                // Settings are stored only for status 0 with a response. On failure nothing is
                // stored, so a later enable fetches them again.
                if (resultCmd.getStatus() == 0) {
                    GetLowLatencySettingsResponse mResponse = ((GetLowLatencySettingsCmd) resultCmd).getResponse();
                    if (null != mResponse) {
                        mDeviceStatusManager.updateDeviceLowLatencySettings(device, mResponse);
                    }
                } else {
                    JL_Log.d(TAG, "getLatencyModeSettings is failed. bad status : " + resultCmd.getStatus());
                }
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
                JL_Log.d(TAG, "getLatencyModeSettings  has an error : " + error);
            }
        });
    }

    /**
     * 处理低功耗蓝牙连接事件
     *
     * @param connectedDevice 已连接的低功耗蓝牙设备
     */
    private void handleBleConnectedEvent(BluetoothDevice connectedDevice) {
        if (null == connectedDevice || !CommonUtil.checkHasConnectPermission(mContext)) {
            JL_Log.e(TAG, "-handleBleConnectedEvent- device is null.");
            return;
        }
        // This method is reached from startChangeMtu, onBleMtuChanged or the MTU timeout, so any
        // pending MTU timeout is cancelled. It then requests balanced connection priority before
        // the info exchange.
        stopChangeMtu();
        BluetoothGatt mBluetoothGatt = getDeviceGatt(connectedDevice);
        if (null != mBluetoothGatt) {
            boolean isRequestConnectionPriority = mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED);
            JL_Log.i(TAG, "-handleBleConnectedEvent- requestConnectionPriority : " + isRequestConnectionPriority);
        }
        JL_Log.i(TAG, "-handleBleConnectedEvent- device : " + BluetoothUtil.printBtDeviceInfo(connectedDevice));
        //获取设备信息
        getDeviceInfoWithConnection(connectedDevice);
    }

    /**
     * 处理经典蓝牙连接事件
     *
     * @param connectedDevice 已连接的经典蓝牙设备
     */
    private void handleSppConnected(BluetoothDevice connectedDevice) {
        if (null == connectedDevice || !CommonUtil.checkHasConnectPermission(mContext)) {
            JL_Log.e(TAG, "-handleSppConnected- device is null.");
            return;
        }
        JL_Log.i(TAG, "-handleSppConnected- device : " + BluetoothUtil.printBtDeviceInfo(connectedDevice));
        DeviceInfo mDeviceInfo;
        // Device info already stored for this device is reused instead of querying again.
        // Mandatory upgrade skips straight to success.
        DeviceStatus mDeviceStatus = mDeviceStatusManager.getDeviceStatus(connectedDevice);
        if (null != mDeviceStatus && null != mDeviceStatus.getDeviceInfo()) {
            if (mDeviceStatusManager.isMandatoryUpgrade(connectedDevice)) {//强制升级
                onConnectSuccess(connectedDevice);
                return;
            } else {
                mDeviceInfo = mDeviceStatus.getDeviceInfo();
                JL_Log.i(TAG, "-handleSppConnected- =handlerDeviceTargetInfo= " + mDeviceInfo);
                handleDeviceTargetInfo(connectedDevice, mDeviceInfo);
            }
        } else {
            getDeviceInfoWithConnection(connectedDevice);//获取设备信息
        }
    }

    /**
     * 处理蓝牙设备TargetInfo
     *
     * @param connectedDevice 表示是哪个已连接的设备
     * @param response        设备信息
     */
    private void handleDeviceTargetInfo(BluetoothDevice connectedDevice, TargetInfoResponse response) {
        // Decides how a data link finishes setup from the device info. It records low-power mode
        // and latency settings and saves the BLE-to-classic address pair, unpairing old bonds when
        // the BLE address changed. Then it reports success for BLE-only devices, moves BLE to SPP
        // when classic data is supported, or brings up the classic profiles before reporting
        // success.
        if (null == connectedDevice || null == response) {
            return;
        }
        JL_Log.i(TAG, String.format(Locale.getDefault(), "-handleDeviceTargetInfo- device : %s\ntargetInfo : %s", BluetoothUtil.printBtDeviceInfo(connectedDevice), response));
        int curFunction = response.getCurFunction();
        boolean isBleConnected = mBluetoothBle.isConnectedBleDevice(connectedDevice);
        //设备是否在蓝牙音乐模式
        boolean isEnterLowPowerMode = (curFunction == 22) |
                isAppEnterLowPowerMode();
        // Low-power mode is the OR of current function 22, the app-level low-power option and
        // BLE-only. Unless BLE is connected with EDR status 1, this mode reports success without
        // touching the classic profiles.
        boolean isBleOnly = response.isBleOnly();
        isEnterLowPowerMode |= isBleOnly;
        mDeviceStatusManager.updateDeviceIsEnterLowPowerMode(connectedDevice, isEnterLowPowerMode);
        if (isBleConnected || isBleOnly) {//仅仅支持低功耗或者已经连接了低功耗设备，则初始化低延时参数
            enableLatencyMode(connectedDevice, response.isGameMode());
        }
        String mCacheBleAddr;
        String mMappedEdrAddr;
        // Which address is the BLE one depends on the link. Over SPP the device is the classic
        // side and the BLE address comes from the response; over BLE it is the reverse.
        if (isConnectedSppDevice(connectedDevice)) {
            mCacheBleAddr = response.getBleAddr();//SPP连接时，从响应中获取低功耗蓝牙地址
            mMappedEdrAddr = connectedDevice.getAddress();
        } else {
            mCacheBleAddr = connectedDevice.getAddress();
            mMappedEdrAddr = response.getEdrAddr();
        }
        //添加低功耗蓝牙设备或者修改经典蓝牙设备及对应关系
        BluetoothDevice mEdrDevice = getRemoteDevice(mMappedEdrAddr);//获取经典蓝牙设备
        DeviceAddrManager.SaveAddrResult mSaveAddrResult = mDeviceAddrManager
                .putDeviceAddr(mCacheBleAddr, mMappedEdrAddr);
        BluetoothDevice mReplaceDevice = null;
        // Result 2 from putDeviceAddr, logged as a BLE address change, unbonds both the classic
        // device and the replaced BLE address if either is paired.
        if (null != mSaveAddrResult && mSaveAddrResult.getResult() == 2) {//设备地址改变
            JL_Log.i(TAG, "-handleDeviceTargetInfo- because device ble addr is changed, so unPair device...");
            if (null != mEdrDevice && isPaired(mEdrDevice)) {//已绑定设备
                boolean isUnPair = tryToUnPair(mEdrDevice);
                if (isUnPair) {//已解绑旧设备
                    JL_Log.d(TAG, "-handleDeviceTargetInfo- tryToUnPair ok, mEdrDevice : " + BluetoothUtil.printBtDeviceInfo(mEdrDevice));
                }
            }
            mReplaceDevice = getRemoteDevice(mSaveAddrResult.getReplaceBleAddr());
            if (null != mReplaceDevice && isPaired(mReplaceDevice)) {//已绑定设备
                boolean isUnPair = tryToUnPair(mReplaceDevice);
                if (isUnPair) {//已解绑旧设备
                    JL_Log.d(TAG, "-handleDeviceTargetInfo- tryToUnPair ok, mReplaceDevice : " + BluetoothUtil.printBtDeviceInfo(mReplaceDevice));
                }
            }
        }
        // BLE-only devices and SDK type 0x09 finish here without classic profiles.
        if (isBleOnly || response.getSdkType() == 0x09) {//仅仅支持低功耗蓝牙
            onConnectSuccess(connectedDevice);
            return;
        }
        // Unless BLE is forced, a BLE link to a device that supports classic data, through the SPP
        // bit or an existing SPP link, is moved to SPP. History gets the classic mapping and the
        // device is told to change transport.
        if (!mBluetoothOption.isMandatoryUseBLE()) {//未强制使用低功耗蓝牙
            boolean isUseSppTemp = ((response.getEdrProfile() & 0x80) > 0) || isConnectedSppDevice(connectedDevice);//是否使用经典蓝牙通讯数据
            JL_Log.d(TAG, "-handleDeviceTargetInfo- isUseSpp = " + isUseSppTemp + ", isBleConnected : " + isBleConnected);
            if (isBleConnected && isUseSppTemp) {//需要使用经典蓝牙和已连低功耗蓝牙
                //添加关联经典蓝牙设备
                mDeviceAddrManager.updateHistoryBtDeviceInfo(connectedDevice, BluetoothDevice.DEVICE_TYPE_CLASSIC, mMappedEdrAddr);
                //执行修改传输的通知
                notifyDeviceChangeSpp(connectedDevice);
                return;
            }
        }
        // No valid classic address and no classic device means there is nothing more to connect.
        if (!BluetoothAdapter.checkBluetoothAddress(mMappedEdrAddr) && null == mEdrDevice) {
            onConnectSuccess(connectedDevice);//回调设备连接成功
            return;
        }
        // With EDR status 1 and BLE connected, the profile state of the classic device decides:
        // disconnected starts a BR/EDR connect, connected reports success, and any transitional
        // state fails.
        if (response.getEdrStatus() == 1) {//地址有效，并启用经典蓝牙通讯
            if (isBleConnected) {//低功耗蓝牙已连接
                int result = isConnectedByProfile(mEdrDevice);
                JL_Log.i(TAG, "-handleDeviceTargetInfo- =isConnectedByProfile=  result : " + result + "\n device : " + BluetoothUtil.printBtDeviceInfo(connectedDevice));
                switch (result) {
                    case BluetoothProfile.STATE_DISCONNECTED: {//经典蓝牙协议未连接
                        JL_Log.i(TAG, "-handleDeviceTargetInfo- disconnectClassicBluetoothDevice.");
                        tryToConnectBrEdrDevice(connectedDevice, mEdrDevice);
                        break;
                    }
                    case BluetoothProfile.STATE_CONNECTED: {//经典蓝牙协议已连接
                        tryToChangeActivityDevice(connectedDevice, mEdrDevice);//切换活动设备
                        onConnectSuccess(connectedDevice);
                        break;
                    }
                    default: {//其他状态，直接回调连接失败
                        onConnectFailed(connectedDevice);
                        JL_Log.i(TAG, "-handleDeviceTargetInfo- this case don't handler." + result);
                    }
                }
            } else {//低功耗蓝牙未连接
                // Without BLE the data link is SPP, so the profile state of the connected device
                // itself is checked, since it is the classic side.
                if (isUseBle(connectedDevice)) {//使用低功耗蓝牙
                    //添加关联经典蓝牙设备
                    mDeviceAddrManager.updateHistoryBtDeviceInfo(connectedDevice, BluetoothDevice.DEVICE_TYPE_CLASSIC, mMappedEdrAddr);
                }
                if (isEnterLowPowerMode) {//设备进入低功耗模式
                    onConnectSuccess(connectedDevice);
                } else {
                    int result = isConnectedByProfile(connectedDevice);
                    JL_Log.i(TAG, "-handleDeviceTargetInfo- connect classic device ret : " + result);
                    switch (result) {
                        case BluetoothProfile.STATE_DISCONNECTED: {//经典蓝牙协议未连接
                            JL_Log.i(TAG, "-handleDeviceTargetInfo- tryToConnectBrEdrDevice  000");
                            tryToConnectBrEdrDevice(connectedDevice, mEdrDevice);
                            break;
                        }
                        case BluetoothProfile.STATE_CONNECTED: {//经典蓝牙协议已连接
                            tryToChangeActivityDevice(connectedDevice, mEdrDevice);//切换活动设备
                            onConnectSuccess(connectedDevice);
                            break;
                        }
                        default: {//其他状态，直接回调连接失败
                            JL_Log.i(TAG, "-handleDeviceTargetInfo- this case don't handler. " + result);
                            onConnectFailed(connectedDevice);
                        }
                    }
                }
            }
        } else {
            // An EDR status other than 1 still attempts the BR/EDR profiles unless the device is
            // in low-power mode.
            if (isEnterLowPowerMode) {
                onConnectSuccess(connectedDevice);
            } else {
                JL_Log.i(TAG, "-handleDeviceTargetInfo- tryToConnectBrEdrDevice");
                tryToConnectBrEdrDevice(connectedDevice, mEdrDevice);
            }
        }
    }


    private void tryToChangeActivityDevice(BluetoothDevice connectedDevice, BluetoothDevice mEdrDevice) {
    }

    /**
     * 处理协议连接状态变化
     *
     * @param connectedDevice 已连接的蓝牙设备
     * @param protocol        协议
     * @param connectStatus   连接状态
     */
    private void handleBrEdrProfileStatus(BluetoothDevice connectedDevice, int protocol, int connectStatus) {
        // Events for a BR/EDR connect started here are skipped, since its result comes through
        // onBrEdrConnection; unknown devices are skipped too. The transport is looked up for the
        // device, then for its mapped address, then taken from the option priority, where 1 is SPP
        // and any other value BLE.
        boolean isConnectingBrEdr = BluetoothUtil.deviceEquals(mBluetoothBrEdr.getConnectingBrEdrDevice(), connectedDevice);
        if (isConnectingBrEdr) {//正在连接经典蓝牙设备
            JL_Log.i(TAG, String.format(Locale.getDefault(), "-handleBrEdrProfileStatus- Connecting brEdr, device : %s, protocol : %d, status : %d", BluetoothUtil.printBtDeviceInfo(connectedDevice), protocol, connectStatus));
            //目标为连接中的经典蓝牙设备，等待回调连接状态
            return;
        }
        JL_Log.d(TAG, String.format(Locale.getDefault(), "-handleBrEdrProfileStatus- device : %s, protocol : %d, status : %d\n checkIsValidDevice : %s", BluetoothUtil.printBtDeviceInfo(connectedDevice), protocol, connectStatus, checkIsValidDevice(connectedDevice)));
        if (!checkIsValidDevice(connectedDevice)) {//非合法连接设备，直接过滤
            return;
        }
        String mMappedAddress = mDeviceAddrManager.getDeviceAddr(connectedDevice.getAddress());//获取映射地址
        //获取连接的方式
        int deviceConnectWay = mDeviceAddrManager.getDeviceConnectWay(connectedDevice.getAddress());
        if (deviceConnectWay == -1) {//配置设备连接方式
            deviceConnectWay = mDeviceAddrManager.getDeviceConnectWay(mMappedAddress);
        }
        if (deviceConnectWay == -1) {//不存在于设备连接方式表中，从设置中读取从优先传输模式
            deviceConnectWay = mBluetoothOption.getPriority();
        }
        // A2DP connecting counts, and HFP counts when A2DP is connected or the device has no A2DP.
        // Then an existing data link on the chosen transport reports success; otherwise a connect
        // is scheduled, aimed at the mapped BLE device when the transport is 0.
        if (connectStatus == BluetoothProfile.STATE_CONNECTED) {//A2DP或HFP协议已连接
            boolean checkFlags;
            switch (protocol) {
                case BluetoothProfile.A2DP: {
                    checkFlags = true;
                    break;
                }
                case BluetoothProfile.HEADSET: {
                    checkFlags = (isConnectedByA2dp(connectedDevice) == BluetoothProfile.STATE_CONNECTED);
                    if (!checkFlags) {//未连接A2dp协议
                        checkFlags = !deviceHasA2dp(connectedDevice);
                    }
                    break;
                }
                default:
                    checkFlags = false;
                    break;
            }
            if (checkFlags) {
                BluetoothDevice mConnectedDevice = null;
                if (deviceConnectWay == 1) {//经典蓝牙传输
                    if (isConnectedSppDevice(connectedDevice)) {//目标设备已连接
                        mConnectedDevice = connectedDevice;
                    }
                } else {//低功耗蓝牙传输
                    BluetoothDevice mMappedDevice = getRemoteDevice(mMappedAddress);
                    if (null != mMappedDevice && isConnectedBLEDevice(mMappedDevice)) {//低功耗蓝牙设备已连接
                        mConnectedDevice = mMappedDevice;
                    }
                }
                JL_Log.d(TAG, "-handleBrEdrProfileStatus- connected device : " + BluetoothUtil.printBtDeviceInfo(mConnectedDevice));
                if (null != mConnectedDevice) {//已连接上SPP或者低功耗蓝牙
                    tryToChangeActivityDevice(mConnectedDevice, connectedDevice);
                    onConnectSuccess(mConnectedDevice);//回调设备连接成功
                } else {//未连接过SPP或者低功耗蓝牙
                    if (deviceConnectWay == 0) {
                        BluetoothDevice mMappedDevice = getRemoteDevice(mMappedAddress);
                        if (null != mMappedDevice) {//存在映射的低功耗蓝牙设备
                            connectedDevice = mMappedDevice;
                        }
                    }
                    // Example: a reconnect delay of 500 gives 800 ms, while 2000 stays 2000 ms.
                    // Any pending reconnect is replaced.
                    long delayTime = mBluetoothOption.getReconnectDelay();
                    delayTime = Math.max(delayTime, 800);
                    mHandler.removeMessages(MSG_RECONNECT_DEVICE);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RECONNECT_DEVICE, connectedDevice), delayTime);
                }
            }
        }
    }

    /**
     * 检测是否为合法连接设备
     *
     * @param device 被连接的蓝牙设备
     * @return true：合法设备，false：非法设
     */
    private boolean checkIsValidDevice(BluetoothDevice device) {
        if (null == device) return false;
        // A device is relevant when isMatchDevice pairs it with the connecting device, it is part
        // of a transport switch, it is in history, or it has a data link. Events for any other
        // device are dropped.
        return mDeviceAddrManager.isMatchDevice(device, getConnectingDevice())
                || isChangeTargetDevice(device)
                || null != mDeviceAddrManager.findHistoryBluetoothDevice(device)
                || isConnectedDevice(device);
    }

    /**
     * 通知设备连接状态
     *
     * @param device 蓝牙设备
     * @param status 蓝牙设备的连接状态
     */
    private void notifyConnectionStatus(BluetoothDevice device, int status) {
        JL_Log.e(TAG, "-notifyConnectionStatus- device : " + BluetoothUtil.printBtDeviceInfo(device) + ", status : " + status);
        // Central state update for every reported status. A final status (anything but 3) ends a
        // matching transport switch and connect attempt and cancels the 40 s timeout. Status 1
        // makes the device primary if none is set and otherwise only records it; 0 and 2 drop its
        // handler and status. Callbacks are notified last, including for status 3.
        if (!checkIsValidDevice(device)) {//非法设备
            return;
        }
        if (status != 3) {//非连接中状态
            if (isChangeTargetDevice(device)) {//目标改变设备
                setChangeTargetDevice(null);
            }
            if (mDeviceAddrManager.isMatchDevice(device, getConnectingDevice())) {//连接设备
                setConnectingDevice(null);
                mHandler.removeMessages(MSG_CONNECT_DEVICE_TIMEOUT);
            }
            switch (status) {
                case 1: {//连接成功
                    if (null == mConnectedDevice) {
                        setConnectedDevice(device);
                    } else {//已有连接设备
                        markConnectedDeviceInfo(device);
                        updateHistoryDeviceList();//更新连接记录表数据
                    }
                    JL_Log.i(TAG, "-notifyConnectionStatus- CONNECTION_OK, connected List : " + getConnectedDeviceList().size());
                    break;
                }
                case 0://已断开
                case 2: {//连接失败
                    removeDevice(device);
                    updateHistoryDeviceList();
                    break;
                }
                default:
                    break;
            }
        }
        JL_Log.d(TAG, "-notifyConnectionStatus- onConnection >>> device : " + BluetoothUtil.printBtDeviceInfo(device) + ", status : " + status);
        mCallbackManager.onConnection(device, status);
    }

    /**
     * 标记连接的设备信息
     *
     * @param device 蓝牙设备
     */
    private void markConnectedDeviceInfo(BluetoothDevice device) {
        // Protocol 1 is saved for a device without a BLE link and 0 for a BLE device; the device
        // is also saved as the cached BLE address.
        int protocol = !isConnectedBLEDevice(device) ? 1 : 0;
        JL_Log.i(TAG, "-markConnectedDeviceInfo- device : " + BluetoothUtil.printBtDeviceInfo(device) + ". protocol : " + protocol);
        mDeviceAddrManager.saveBluetoothDeviceAddr(device, protocol);
        mDeviceAddrManager.saveCacheBleDeviceAddr(device);
    }

    /**
     * 更新记录列表设备信息
     */
    private void updateHistoryDeviceList() {
        JL_Log.d(TAG, "updateHistoryDeviceList....");
        // Refreshes the saved protocol of every connected history device, iterating over a copy of
        // the list, then marks the primary device again.
        List<HistoryBluetoothDevice> mRecordList = mDeviceAddrManager.getHistoryBtDeviceList();
        if (null == mRecordList) return;
        List<HistoryBluetoothDevice> mCacheList = new ArrayList<>(mRecordList);
        for (HistoryBluetoothDevice historyDevice : mCacheList) {
            BluetoothDevice mTempDevice = BluetoothUtil.getRemoteDevice(historyDevice.getAddress());
            if (isConnectedDevice(mTempDevice)) {//设备已连接
                int protocol = !isConnectedBLEDevice(mTempDevice) ? 1 : 0;
                mDeviceAddrManager.saveBluetoothDeviceAddr(mTempDevice, protocol);
            }
        }
        if (null != mConnectedDevice) {
            markConnectedDeviceInfo(mConnectedDevice);
        }
    }

    /**
     * 设备连接成功准备回调调用前形式检测，防止多功能模块形成的多条数据一同处理，导致连接复杂情况
     *
     * @param connectedDevice 蓝牙设备对象
     */
    private void onConnectSuccess(BluetoothDevice connectedDevice) {
        int connectionState = mDeviceStatusManager.getDeviceConnectStatus(connectedDevice);//获取已记录的连接状态
        JL_Log.i(TAG, "-onConnectSuccess- connectionState = " + connectionState);
        // A device whose stored connect state is already 1 is not reported again, and an
        // unauthenticated device is never reported as connected.
        if (connectionState != 1) {//检测该设备为非连接状态，防止蓝牙回调多条数据一同处理
            if (checkDeviceIsCertify(connectedDevice)) {
                notifyConnectionStatus(connectedDevice, 1);
            }
        }
    }

    /**
     * 设备连接失败准备回调调用前形式检测，防止多功能模块形成的多条数据一同处理，导致连接复杂情况
     *
     * @param connectedDevice 蓝牙设备对象
     */
    private void onConnectFailed(BluetoothDevice connectedDevice) {
        int connectionState = mDeviceStatusManager.getDeviceConnectStatus(connectedDevice);//获取已记录的连接状态
        JL_Log.i(TAG, "-onConnectFailed- connectionState = " + connectionState);
        // A device whose stored state is already 2 is not reported again. Otherwise status 2 is
        // announced before the disconnect is requested.
        if (connectionState != 2) {//检测该设备为非连接失败状态，防止蓝牙回调多条数据一同处理
            notifyConnectionStatus(connectedDevice, 2);
            disconnectBtDevice(connectedDevice);
        }
    }

    /**
     * 回调连接失败和错误信息
     *
     * @param mDevice 蓝牙设备
     * @param error   错误对象
     */
    private void callbackConnectFailedAndReason(BluetoothDevice mDevice, BaseError error) {
        JL_Log.i(TAG, "-callbackConnectFailedAndReason- error : " + error);
        // Listeners receive the failure status first, then the error object.
        onConnectFailed(mDevice);
        mCallbackManager.onError(error);
    }

    private void handleACLConnection(BluetoothDevice device, int state) {
        mCallbackManager.onBtDeviceConnectStatus(device, state);
    }

    /**
     * 修改目标SPP参数
     */
    private final static class ChangeSppParam {
        /**
         * Pair of the BLE device being dropped and the classic device to connect over SPP during a
         * transport switch; both fields are final.
         */
        private final BluetoothDevice bleDevice;
        private final BluetoothDevice edrDevice;

        public ChangeSppParam(BluetoothDevice bleDevice, BluetoothDevice edrDevice) {
            this.bleDevice = bleDevice;
            this.edrDevice = edrDevice;
        }

        @NonNull
        @Override
        public String toString() {
            return "ChangeSppParam{" +
                    "bleDevice=" + BluetoothUtil.printBtDeviceInfo(bleDevice) +
                    ", edrDevice=" + BluetoothUtil.printBtDeviceInfo(edrDevice) +
                    '}';
        }
    }
}
