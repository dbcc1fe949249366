/*
 * Holds the app's single connection to a pair of earbuds and puts two device SDK stacks behind one
 * API. Devices accepted by isJieLi go through RCSPController, and devices accepted by isLanXun go
 * through DefaultDeviceCommManager with ABEarbuds. A BLE scan turns beacon data into CYDeviceBean
 * objects for a ScanListener, and it can auto-connect one classic address; connectDevice then
 * picks the stack by device type. Both stacks end up in onConnected, onConnectFailed and
 * onDisconnect, which update the shared mDeviceBean, the mIsConnecting flag, the stored
 * ConnectListener and the local database, and broadcast numeric event codes through EventUtils.
 * Scan and connect timeouts are Runnables posted through HandlerAction's postDelayed, so they have
 * to be removed with removeCallbacks when they are superseded.
 */
package com.transsion.oraimosound.other.sdk;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.DeviceManagerApi;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.payloadhandler.MtuPayloadHandler;
import com.bluetrum.devicemanager.cmd.request.DeviceInfoRequest;
import com.bluetrum.devicemanager.cmd.request.SyncTimeRequest;
import com.bluetrum.devicemanager.models.ABDevice;
import com.bluetrum.devicemanager.models.DeviceBeacon;
import com.bluetrum.devicemanager.models.EarbudsBeacon;
import com.bluetrum.utils.HexUtils;
import com.bluetrum.utils.ThreadUtils;
import com.hjq.base.action.HandlerAction;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.command.tws.NotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.command.tws.RequestAdvOpCmd;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.device.fm.ChannelInfo;
import com.jieli.bluetooth.bean.device.fm.FmStatusInfo;
import com.jieli.bluetooth.bean.device.status.BatteryInfo;
import com.jieli.bluetooth.bean.device.voice.VolumeInfo;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.bluetooth.utils.ParseDataUtil;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.app.AppApplication;
import com.transsion.oraimosound.manager.AccountManager;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.LocationUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.bean.GestureOtaStatus;
import com.transsion.oraimosound.other.bean.NoiseAdjust;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.other.event.EventUtils;
import com.transsion.oraimosound.other.sdk.abmate.ABEarbuds;
import com.melvelin.bluetooth.BleScanManager;
import com.transsion.oraimosound.other.sdk.abmate.DefaultDeviceCommManager;
import com.transsion.oraimosound.ui.activity.MainTabActivity;
import com.transsion.oraimosound.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * 设备SDk工具类
 */
public class SDKUtils implements HandlerAction {
    private static final String TAG = "SDKUtils";
    public static SDKUtils instance;

    /**
     * Lazily creates the shared object on first use. Because the method is synchronized,
     * concurrent first calls still get one object, and every later call returns that same object.
     */
    public static synchronized SDKUtils getInstance() {
        if (instance == null) {
            instance = new SDKUtils();
        }
        return instance;
    }

    //jieli sdk
    private final RCSPController mRCSPController = RCSPController.getInstance();

    /**
     * Field initializers, including btEventCallback further down, run before this constructor
     * body, so the callback handed to the controller is already built. Registering it here routes
     * every RCSP event to the handlers below for the life of this object.
     */
    public SDKUtils() {
        mRCSPController.addBTRcspEventCallback(btEventCallback);

        mDeviceManagerApi = new DeviceManagerApi(AppApplication.getInstance());
        //蓝讯设备通信管理
        mDeviceCommManager = new DefaultDeviceCommManager();
    }

    /**
     * SDK监听
     */
    private final BTRcspEventCallback btEventCallback = new BTRcspEventCallback() {
        @Override
        public void onFmStatusChange(
                BluetoothDevice device,
                FmStatusInfo fmStatusInfo
        ) {
            super.onFmStatusChange(device, fmStatusInfo);
            LogUtils.d("FM状态信息", device, fmStatusInfo.toString());
            // The FM status is forwarded as is under code 1029, without checking whether the
            // device is the current one.
            EventUtils.post(1029, fmStatusInfo);
        }

        @Override
        public void onFmChannelsChange(BluetoothDevice device, List<ChannelInfo> channels) {
            super.onFmChannelsChange(device, channels);
            LogUtils.d("FM频道搜索", device, channels);
            EventUtils.post(1031, channels);
        }

        @Override
        public void onVolumeChange(BluetoothDevice bluetoothDevice, VolumeInfo volumeInfo) {
            super.onVolumeChange(bluetoothDevice, volumeInfo);
            // Only the current connected device updates the stored volume. Nothing is posted, so
            // readers take the value from mDeviceBean.
            if (isConnect(bluetoothDevice.getAddress())) {
                mDeviceBean.setVolume(volumeInfo.getVolume());
            }
        }

        @Override
        public void onEqPresetChange(BluetoothDevice bluetoothDevice, EqPresetInfo eqPresetInfo) {
            super.onEqPresetChange(bluetoothDevice, eqPresetInfo);
            LogUtils.d("eq_log", "onEqPresetChange", eqPresetInfo);
        }

        @Override
        public void onEqChange(BluetoothDevice bluetoothDevice, EqInfo eqInfo) {
            // The EQ info is posted for any device, current or not, and super is not called first
            // here.
            LogUtils.d("eq_log", "onEqChange", eqInfo);
            EventUtils.post(1003, eqInfo);//EQ数据
        }

        @Override
        public void onBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo) {
            LogUtils.d(TAG, "电量变化", device.getName(), batteryInfo.getBattery());
        }

        @Override
        public void onVoiceModeList(BluetoothDevice bluetoothDevice, List<VoiceMode> voiceModeList) {
            super.onVoiceModeList(bluetoothDevice, voiceModeList);
            LogUtils.d(TAG, "降噪模式列表", voiceModeList);
        }

        @Override
        public void onCurrentVoiceMode(BluetoothDevice bluetoothDevice, VoiceMode voiceMode) {
            super.onCurrentVoiceMode(bluetoothDevice, voiceMode);
            LogUtils.d(TAG, "当前降噪模式", voiceMode);
            // The mode is both stored on the bean and posted under 1002, and both happen only for
            // the current connected device.
            if (isConnect(bluetoothDevice.getAddress())) {
                mDeviceBean.setNoiseMode(voiceMode.getMode());
                EventUtils.post(1002, voiceMode.getMode());
            }
        }

        @Override
        public void onDeviceSettingsInfo(BluetoothDevice bluetoothDevice, int settingsFlag, ADVInfoResponse advInfoResponse) {
            super.onDeviceSettingsInfo(bluetoothDevice, settingsFlag, advInfoResponse);
            LogUtils.d(TAG, "设备设置信息", bluetoothDevice.getName(), settingsFlag, advInfoResponse.toString());
            // Left, right and case battery levels and charging flags are copied together, then the
            // whole bean is posted under 1001. The 194 notification below and the isLanXun power
            // observer use the same code, so 1001 listeners get one shape whatever the source.
            if (isConnect(bluetoothDevice.getAddress())) {
                mDeviceBean.setLeftBattery(advInfoResponse.getLeftDeviceQuantity());
                mDeviceBean.setIsLeftCharging(advInfoResponse.isLeftCharging());

                mDeviceBean.setRightBattery(advInfoResponse.getRightDeviceQuantity());
                mDeviceBean.setIsRightCharging(advInfoResponse.isRightCharging());

                mDeviceBean.setCaseBattery(advInfoResponse.getChargingBinQuantity());
                mDeviceBean.setIsCaseCharging(advInfoResponse.isDeviceCharging());

                EventUtils.post(1001, mDeviceBean);
            }
        }

        @Override
        public void onDeviceCommand(
                BluetoothDevice device,
                CommandBase command
        ) {
            super.onDeviceCommand(device, command);
            LogUtils.d(TAG, "收到设备指令", device.getName(), device.getAddress(), command.toString());
            // Dispatches on the RCSP command id. Each case casts the command to the class that
            // matches that id, and any other id is only logged.
            switch (command.getId()) {
                case 194: { //通知信息更新
                    NotifyAdvInfoCmd notifyAdvInfoCmd = (NotifyAdvInfoCmd) command;
                    NotifyAdvInfoParam notifyAdvInfoParam = notifyAdvInfoCmd.getParam();
                    if (notifyAdvInfoParam != null) {
                        LogUtils.d(TAG, "收到设备通知", device.getAddress(), mDeviceBean, isConnect(device.getAddress()), notifyAdvInfoParam);
                        // Same copy as in onDeviceSettingsInfo, but fed from a notification the
                        // device pushes rather than from a requested response.
                        if (isConnect(device.getAddress())) {
                            mDeviceBean.setLeftBattery(notifyAdvInfoParam.getLeftDeviceQuantity());
                            mDeviceBean.setIsLeftCharging(notifyAdvInfoParam.isLeftCharging());

                            mDeviceBean.setRightBattery(notifyAdvInfoParam.getRightDeviceQuantity());
                            mDeviceBean.setIsRightCharging(notifyAdvInfoParam.isRightCharging());

                            mDeviceBean.setCaseBattery(notifyAdvInfoParam.getChargingBinQuantity());
                            mDeviceBean.setIsCaseCharging(notifyAdvInfoParam.isDeviceCharging());

                            EventUtils.post(1001, mDeviceBean);
                        }
                    }
                }
                break;
                case 196: {
                    RequestAdvOpCmd requestAdvOpCmd = (RequestAdvOpCmd) command; //请求设备执行某些操作
                    LogUtils.i(TAG, "receive request op cmd : " + requestAdvOpCmd);
                    RequestAdvOpParam param = requestAdvOpCmd.getParam();
                    if (param != null) {
                        int op = param.getOp(); //获取操作ID
                        if (op == 0x02) { //同步时间
                            updateDevTime();
                        }
                    }
                    // After any 196 command, whatever its op, the settings are read again so the
                    // work mode can be posted under 1006: 2 when the work model is 2, otherwise 1.
                    // A failed read is ignored.
                    SDKUtils.getInstance().JL_updateDeviceSettingInfo(new DataListener<ADVInfoResponse>() {
                        @Override
                        public void onSuccess(ADVInfoResponse data) {
                            boolean isGameMode = false;
                            if (data.getWorkModel() == 2) {
                                //工作模式 0x02--游戏模式
                                isGameMode = true;
                            }
                            LogUtils.d("function_log", " isGameMode", isGameMode, data.getWorkModel());
                            EventUtils.post(1006, isGameMode ? 2 : 1);
                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                }
                break;

                case 255: {
                    CustomCmd customCmd = (CustomCmd) command;
                    CustomParam customParam = customCmd.getParam();
                    if (customParam != null) {
                        byte[] params = customParam.getData();
                        LogUtils.d(TAG, "CustomCmd", params, ConvertUtils.bytes2HexString(params));
                        // Custom payloads begin with an op byte. This guard only proves that one
                        // byte is present; ops 3, 4, 11, 12 and 14 add their own length checks.
                        if (params != null && params.length >= 1) {
                            // Masking with 0xff turns the signed byte into 0..255. For example, a
                            // byte 0xFF becomes 255 rather than -1 and matches no case.
                            int op = params[0] & 0xff;

                            switch (op) {
                                case 1:
                                    EventUtils.post(1006);
                                    break;
                                case 2:
                                    EventUtils.post(1007, params[1] == 2);
                                    break;
                                case 3:
                                    if (params.length >= 4) {
                                        // Bytes 2 and 3 are joined by MyUtils.bytes2Int into the
                                        // position, and byte 1 goes into NoiseAdjust as it is. The
                                        // payload has the form {3, b1, b2, b3}, so at least four
                                        // bytes are required.
                                        int position = MyUtils.bytes2Int(new byte[]{params[2], params[3]});
                                        NoiseAdjust noiseAdjust = new NoiseAdjust(params[1], position);
                                        EventUtils.post(1012, noiseAdjust);
                                    }
                                    break;
                                case 4:
                                    if (params.length >= 4) {
                                        // Byte 1 selects a sub-op. 0x00 carries a three-part
                                        // version and needs five bytes; each part is printed as a
                                        // signed decimal, so {4, 0, 1, 2, 3} gives "v1.2.3". 0x01
                                        // to 0x03 carry a flag (byte 2 equal to 1) plus byte 3,
                                        // and are posted under 1009, 1010 and 1011.
                                        if (params[1] == 0x00 && params.length >= 5) {
                                            String version = "v" + params[2] + "." + params[3] + "." + params[4];
                                            EventUtils.post(1008, version);
                                        } else if (params[1] == 0x01) {
                                            GestureOtaStatus status = new GestureOtaStatus(params[2] == 0x01, params[3]);
                                            EventUtils.post(1009, status);
                                        } else if (params[1] == 0x02) {
                                            GestureOtaStatus status = new GestureOtaStatus(params[2] == 0x01, params[3]);
                                            EventUtils.post(1010, status);
                                        } else if (params[1] == 0x03) {
                                            GestureOtaStatus status = new GestureOtaStatus(params[2] == 0x01, params[3]);
                                            EventUtils.post(1011, status);
                                        }
                                    }
                                    break;
                                case 5:
                                    // For the on/off ops, byte 1 equal to 2 reads as true and any
                                    // other value as false. For example, {5, 2} posts true under
                                    // 1016, while {5, 1} posts false.
                                    EventUtils.post(1016, params[1] == 2);
                                    break;
                                case 6:
                                    EventUtils.post(1013, params[1] == 2);
                                    break;
                                case 7:
                                    EventUtils.post(1014, params[1] == 2);
                                    break;
                                case 8:
                                    EventUtils.post(1017, params[1] == 2);
                                    break;
                                case 9:
                                    EventUtils.post(1018, params[1] == 2);
                                    break;
                                case 10:
                                    EventUtils.post(1015, params[1] == 2);
                                    break;
                                case 11:
                                    // Ops 11, 14, 18 and 22 forward the whole payload, op byte
                                    // included, while op 12 copies out only bytes 1 and 2.
                                    if (params.length >= 3) {
                                        EventUtils.post(1019, params);
                                    }
                                    break;
                                case 12:
                                    if (params.length >= 3) {
                                        byte[] bytes = new byte[]{params[1], params[2]};
                                        EventUtils.post(1020, bytes);
                                    }
                                    break;
                                case 14:
                                    if (params.length >= 4) {
                                        EventUtils.post(1022, params);
                                    }
                                    break;
                                case 15:
                                    EventUtils.post(1023, params[1] == 2);
                                    break;
                                case 16:
                                    EventUtils.post(1024, params[1] == 2);
                                    break;
                                case 17:
                                    EventUtils.post(1025, params[1] == 2);
                                    break;
                                case 18:
                                    EventUtils.post(1026, params);
                                    break;
                                case 19:
                                    EventUtils.post(1027, params[1] == 2);
                                    break;
                                case 20:
                                    EventUtils.post(1028, params[1] == 2);
                                    break;
                                case 22:
                                    EventUtils.post(1030, params);
                                    break;
                            }
                        }
                    }
                    // The reply is built by overwriting the received command object itself, so it
                    // must come after the payload has been read above. It runs for every type 2
                    // custom command, including one whose parameter was null.
                    if (command.getType() == 2) {
                        //设备需要回复时，返回空数据的响应
                        customCmd.setParam(new CustomParam(new byte[0]));
                        customCmd.setStatus(0);
                        mRCSPController.sendRcspResponse(device, customCmd);
                    }
                }
                break;
            }
        }

        @Override
        public void onTwsStatusChange(BluetoothDevice bluetoothDevice, boolean isTwsConnected) {
            super.onTwsStatusChange(bluetoothDevice, isTwsConnected);
            LogUtils.d(TAG, "TWS状态变化", isTwsConnected);
        }

        @Override
        public void onAdapterStatus(boolean bEnabled, boolean bHasInit) {
            LogUtils.d(TAG, "蓝牙适配器状态", bEnabled, bHasInit);
            // Only the adapter turning off is handled. With a connected device, the empty address
            // makes onDisconnect treat the drop as the current device's. Otherwise any pending
            // connect is reported as failed and a running scan is stopped.
            if (!bEnabled) {
                if (isConnect()) {
                    onDisconnect("");
                } else {
                    onConnectFailed();
                    stopScan();
                }
            }
        }

        @Override
        public void onDiscoveryStatus(boolean isBle, boolean started) {
            super.onDiscoveryStatus(isBle, started);
            LogUtils.d(TAG, "发现状态", isBle, started);
        }

        @Override
        public void onDiscovery(BluetoothDevice device, BleScanMessage discoveryMessage) {
            super.onDiscovery(device, discoveryMessage);
            LogUtils.d("scan_log", "onDiscovery", device.getName(), device.getAddress(), discoveryMessage, ConvertUtils.bytes2HexString(discoveryMessage.getRawData()), ConvertUtils.bytes2HexString(new byte[]{discoveryMessage.getRawData()[21]}));
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            LogUtils.d(TAG, "device connect status", device, status);
            // The status values are handled by their effect here: 3 is ignored, 1 and 4 count as a
            // finished link, 2 as a failed link or a drop, and 0 as a drop.
            switch (status) {
                case 3:
                    break;
                case 1:
                case 4:
                    try {
                        // A null mDeviceBean means no connect was started through this class, so a
                        // link the SDK brought up on its own is closed and onConnected is skipped.
                        // getCurrentDevice installs a blank bean, so once it has been called this
                        // branch no longer fires.
                        if (mDeviceBean == null) {
                            if (mRCSPController != null) {
                                isDisconnectExitHome = false;
                                LogUtils.d("SPP auto connect disconnect!");
                                if (mRCSPController.getUsingDevice() != null) {
                                    mRCSPController.disconnectDevice(mRCSPController.getUsingDevice());
                                }
                            }
                            return;
                        } else {
                            LogUtils.d("Device connected", mDeviceBean, device.getAddress(), DBUtils.getDevice(device.getAddress()), isIsConnecting());
                            // A leftover link is closed instead of adopted when the bean is not
                            // yet connected, a device is in use, no connect is running, and either
                            // the in-use device's address differs from the bean's classic address
                            // or this address has no database record. An address waiting for OTA
                            // keeps its link, but the return still skips onConnected.
                            if (!mDeviceBean.isConnect() && mRCSPController.getUsingDevice() != null && !isIsConnecting() && (!mDeviceBean.getClassicsAddress().equals(mRCSPController.getUsingDevice().getAddress()) || DBUtils.getDevice(device.getAddress()) == null)) {
                                //断开旧的连接的设备
                                if (MyUtils.matchWaitOtaBleAddr(mDeviceBean.getBleAddress())) {
                                    LogUtils.d("SPP auto connect disconnect!", "matchWaitOtaBleAddr");
                                } else {
                                    LogUtils.d("SPP auto connect disconnect!", "ok");
                                    mRCSPController.disconnectDevice(mRCSPController.getUsingDevice());
                                }
                                return;
                            }
                            // All three requests pass null callbacks. Their answers come back
                            // through onDeviceSettingsInfo, onCurrentVoiceMode and onVoiceModeList
                            // above.
                            mRCSPController.getDeviceSettingsInfo(device, -1, null);//请求设备电量
                            mRCSPController.getCurrentVoiceMode(device, null);//获取当前降噪模式
                            mRCSPController.getAllVoiceModes(device, null);//获取所有降噪模式功能
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This is reached after the requests, and also when one of them throws,
                    // because the catch only prints the trace.
                    onConnected();
                    break;
                case 2:
                    // A failure for the connected address is treated as a drop. Otherwise the
                    // failure is reported 500 ms later. onBondStatus removes that Runnable when
                    // bonding starts and retries connectDevice once the bond completes, so a
                    // pairing prompt does not end up as a failure.
                    if (isConnect(device.getAddress())) {
                        onDisconnect(device.getAddress());
                    } else {
                        isConnectFailed = true;
                        postDelayed(onConnectFailedRun, 500);
                    }
                    break;
                case 0:
                    onDisconnect(device.getAddress());
                    break;
            }
        }

        @Override
        public void onShowDialog(BluetoothDevice bluetoothDevice, BleScanMessage bleScanMessage) {
            super.onShowDialog(bluetoothDevice, bleScanMessage);
        }

        // Set by onConnection status 2 for a device that was not connected, and cleared by
        // onBondStatus when it retries. Only these two handlers share it.
        private boolean isConnectFailed; //是否连接失败

        @Override
        public void onBondStatus(BluetoothDevice device, int status) {
            super.onBondStatus(device, status);
            LogUtils.d(TAG, "onBondStatus", device.getName(), status, mDeviceBean);
            // The retry after bonding applies only to isLanXun devices whose classic address
            // matches the pending bean, and only while a listener is still waiting.
            // connectDevice's unbonded branch starts createBond and clears mIsConnecting, so
            // BOND_BONDED here resumes the connect with the same bean and listener.
            if (mDeviceBean != null && !mDeviceBean.isConnect() && mConnectListener != null) {
                if (device.getAddress().equals(mDeviceBean.getClassicsAddress())) {
                    if (isLanXun()) {
                        if (status == BluetoothDevice.BOND_BONDED) {//配对成功
                            if (!mIsConnecting) {
                                LogUtils.d("onBondStatus", "connect！");
                                connectDevice(mDeviceBean, mConnectListener);
                            }
                        } else if (status == BluetoothDevice.BOND_NONE) {
                            // When this device's bond is removed, the later disconnect is kept
                            // from closing screens, since onDisconnect reads isDisconnectExitHome.
                            isDisconnectExitHome = false;
                        }
                    }
                }
            }
            // Bonding in progress cancels the delayed failure report queued by onConnection status
            // 2. The catch only prints the trace.
            if (status == BluetoothDevice.BOND_BONDING) {
                try {
                    removeCallbacks(onConnectFailedRun);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (status == BluetoothDevice.BOND_BONDED) {//配对连接成功
                //连接失败后，重新先配对在连接
                if (isConnectFailed) {
                    LogUtils.d("isConnectFailed", isConnectFailed, mDeviceBean);
                    // Both flags are cleared before the retry so that the repeat-connect guard in
                    // connectDevice does not reject it.
                    isConnectFailed = false;
                    mIsConnecting = false;
                    if (mDeviceBean != null && !mDeviceBean.isConnect() && mConnectListener != null) {
                        connectDevice(mDeviceBean, mConnectListener);
                    }
                }
            }
        }

        @Override
        public void onSwitchConnectedDevice(BluetoothDevice bluetoothDevice) {
            super.onSwitchConnectedDevice(bluetoothDevice);
        }

        @Override
        public void onError(BaseError error) {
            super.onError(error);
            LogUtils.e(TAG, "onError", error);
            JL_Log.i("sdk_app", error.toString());
        }

        @Override
        public void onDeviceBroadcast(BluetoothDevice bluetoothDevice, DevBroadcastMsg broadcastMsg) {
            super.onDeviceBroadcast(bluetoothDevice, broadcastMsg);
        }

        @Override
        public void onDeviceData(BluetoothDevice bluetoothDevice, byte[] data) {
            super.onDeviceData(bluetoothDevice, data);
            LogUtils.d("onDeviceData", data, HexUtils.bytesToHex(data));
        }
    };
    /**
     * Timeout posted by startScan. If no connect has removed it by the time it fires, the scan is
     * stopped and the stored ConnectListener, if any, gets onConnectFailed. connectDevice removes
     * it first, so a scan that led to a connect does not also report a failure.
     */
    Runnable waitScanRun = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("ys_log", "10-15s auto stop scan!");
            SDKUtils.getInstance().stopScan();
            onConnectFailed();
        }
    };
    //SDK
    private DeviceManagerApi mDeviceManagerApi;
    /**
     * Request and response channel for isLanXun devices. It is bound to a device through
     * setCommDelegate on connect and unbound and reset in disconnect.
     */
    DefaultDeviceCommManager mDeviceCommManager;
    /**
     * True from startScan until stopScan or onScanFailed. It tells startScan and stopScan whether
     * there is a running BLE scan to stop.
     */
    private boolean mIsScanning;

    public RCSPController getRCSPController() {
        return mRCSPController;
    }

    /**
     * Reads the guard that connectDevice sets, and that onConnected, onConnectFailed, onDisconnect
     * and the unbonded path clear. setIsConnecting lets other classes change it directly.
     */
    public boolean isIsConnecting() {
        return mIsConnecting;
    }

    public void setIsConnecting(boolean isConnecting) {
        mIsConnecting = isConnecting;
    }

    public DefaultDeviceCommManager getDeviceCommManager() {
        return mDeviceCommManager;
    }

    /**
     * 是否是杰里的设备
     */
    public boolean isJieLi() {
        return isJieLi(mDeviceBean);
    }

    /**
     * Membership test on a fixed set of deviceType codes, where null gives false. No code appears
     * in both this set and isLanXun's, so a device matches at most one stack.
     */
    public boolean isJieLi(CYDeviceBean device) {
        return device != null && (device.getDeviceType() == 104 || device.getDeviceType() == 340 || device.getDeviceType() == 610 || device.getDeviceType() == 6100 || device.getDeviceType() == 108 || device.getDeviceType() == 311 || device.getDeviceType() == 611 || device.getDeviceType() == 6111 || device.getDeviceType() == 630 || device.getDeviceType() == 6302 || device.getDeviceType() == 6301 || device.getDeviceType() == 6303 || device.getDeviceType() == 323 || device.getDeviceType() == 3231 || device.getDeviceType() == 3232 || device.getDeviceType() == 3233 || device.getDeviceType() == 631 || device.getDeviceType() == 300 || device.getDeviceType() == 3001 || device.getDeviceType() == 3002 || device.getDeviceType() == 3003 || device.getDeviceType() == 680 || device.getDeviceType() == 317 || device.getDeviceType() == 917);
    }

    public boolean isLanXun() {
        return isLanXun(mDeviceBean);
    }

    /**
     * 是否是蓝讯的设备
     */
    public boolean isLanXun(CYDeviceBean device) {
        // Same shape as isJieLi: null gives false and only the listed codes match. The result
        // chooses the DeviceCommManager path in connectDevice, onBondStatus and disconnect.
        return device != null && (device.getDeviceType() == 330 || device.getDeviceType() == 3300 || device.getDeviceType() == 3301
                || device.getDeviceType() == 620 || device.getDeviceType() == 6201 || device.getDeviceType() == 626
                || device.getDeviceType() == 662 || device.getDeviceType() == 666 || device.getDeviceType() == 675
                || device.getDeviceType() == 682 || device.getDeviceType() == 982
                || device.getDeviceType() == 930
                || device.getDeviceType() == 105
                || device.getDeviceType() == 915 || device.getDeviceType() == 1059
                || device.getDeviceType() == 10510 || device.getDeviceType() == 57421
                || device.getDeviceType() == 372 || device.getDeviceType() == 373
                || device.getDeviceType() == 324 || device.getDeviceType() == 3240);
    }

    public boolean isConnect() {
        // A device counts as connected only once onConnected has marked the bean. onDisconnect and
        // disconnect clear that mark.
        return mDeviceBean != null && mDeviceBean.isConnect();
    }

    public boolean isDeviceType(int deviceType) {
        // Goes through getCurrentDevice, so with no current device it closes the other screens and
        // installs a blank bean before comparing.
        return getInstance().getCurrentDevice().getDeviceType() == deviceType;
    }

    public boolean isConnect(String address) {
        // Example: a connected bean with classic address A and BLE address B gives true for A or B
        // and false for any other address. An empty or null address always gives false, as does
        // any address while the bean is not connected.
        return isConnect() && !TextUtils.isEmpty(address) && (address.equals(mDeviceBean.getBleAddress()) || address.equals(mDeviceBean.getClassicsAddress()));
    }

    /**
     * The single current device. It is set by connectDevice, or by getCurrentDevice as a blank
     * bean, and nothing in this class sets it back to null.
     */
    CYDeviceBean mDeviceBean;

    public CYDeviceBean getCurrentDevice() {
        // With no device, every activity except MainTabActivity is closed and a blank bean is
        // installed, so callers never receive null. The blank bean then also counts as the pending
        // device in onConnection.
        if (mDeviceBean == null) {
            ActivityUtils.finishOtherActivities(MainTabActivity.class);
            mDeviceBean = new CYDeviceBean();
        }
        return mDeviceBean;
    }

    /**
     * 更新设备时间
     */
    private void updateDevTime() {
        long timeStamp = Calendar.getInstance().getTimeInMillis();
        // Seconds since the epoch, truncated by the division and narrowed to int. For example,
        // 1,700,000,000,123 ms becomes 1,700,000,000, which fits under the int limit of
        // 2,147,483,647.
        int time = (int) (timeStamp / 1000);
        byte[] bytes = CHexConver.intToBigBytes(time);
        // The big-endian seconds are wrapped as an LTV entry with type 0x07 and sent as a
        // set-ADV-info command with a 2 s timeout. The reply and any error are only logged.
        byte[] timeBytes = ParseDataUtil.packLTVPacket(0x07, bytes);
        CommandBase cmd = CommandBuilder.buildSetADVInfoCmd(timeBytes);
        JL_BluetoothManager.getInstance(Utils.getApp())
                .sendCommandAsync(cmd, 2 * 1000, new CommandCallback() {
                    @Override
                    public void onCommandResponse(CommandBase commandBase) {
                        LogUtils.i(TAG, "updateDevTime :: cmd = " + commandBase);
                    }

                    @Override
                    public void onErrCode(BaseError baseError) {
                        LogUtils.e(TAG, "updateDevTime :: onErrCode = " + baseError);
                    }
                });
    }

    /**
     * 扫描回调
     */
    ScanCallback mABMateScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            try {
                LogUtils.d("scan_log", "onScanResult name=" + result.getDevice().getName() +
                        ",address=" + result.getDevice().getAddress() + ",rssi=" + result.getRssi());
                ScanRecord scanRecord = result.getScanRecord();

                if (scanRecord == null || scanRecord.getBytes() == null) {
                    return;
                }
                // Manufacturer data is tried under three IDs in this order. isBr becomes true only
                // when the first two gave no beacon and the third was tried, even if that third
                // one is not a beacon either.
                byte[] manufacturerSpecificData = scanRecord.getManufacturerSpecificData(0x0942);
                boolean isBr = false;
                if (result.getDevice().getAddress().endsWith("3F:F9")) {
                    LogUtils.d("123");
                }
                if (!DeviceBeacon.isDeviceBeacon(manufacturerSpecificData)) {
                    manufacturerSpecificData = scanRecord.getManufacturerSpecificData(0x0301);
                    if (!DeviceBeacon.isDeviceBeacon(manufacturerSpecificData)) {
                        manufacturerSpecificData = scanRecord.getManufacturerSpecificData(0x4301);
                        isBr = true;
                    }
                }
                LogUtils.d("scan_log", "manufacturerSpecificData", result.getDevice().getAddress(), result.getDevice().getName(), ConvertUtils.bytes2HexString(manufacturerSpecificData));
                if (DeviceBeacon.isDeviceBeacon(manufacturerSpecificData)) {//设备信标
                    LogUtils.d("scan_log", "isDeviceBeacon=true", result.getDevice().getName());
                    DeviceBeacon deviceBeacon = DeviceBeacon.getDeviceBeacon(manufacturerSpecificData);
                    if (deviceBeacon != null && deviceBeacon.getAgentId() == 0x00) {//耳机的AgentID
                        LogUtils.d("scan_log", "getAgentId", deviceBeacon.getAgentId(), deviceBeacon.getProductId());
                        if (MyUtils.checkPID(deviceBeacon.getProductId())) {
                            ABDevice abDevice = new ABEarbuds(result, (EarbudsBeacon) deviceBeacon);
                            if (TextUtils.isEmpty(abDevice.getName()) && TextUtils.isEmpty(result.getDevice().getName())) {
                                LogUtils.d("ys_log", "device name empty! " + abDevice.getBleAddress());
                            }
                            CYDeviceBean cyDeviceBean = new CYDeviceBean();
                            cyDeviceBean.setBluetoothDevice(result.getDevice());
                            // The system name of the classic address is read first and copied to
                            // the classic name. The BLE name is then replaced with the
                            // type-derived name from MyUtils.getDeviceNameByType, so the two names
                            // can differ.
                            cyDeviceBean.setBleName(BluetoothUtil.getRemoteDevice(((EarbudsBeacon) deviceBeacon).getBtAddress()).getName());
                            cyDeviceBean.setBleAddress(result.getDevice().getAddress());
                            cyDeviceBean.setClassicsAddress(((EarbudsBeacon) deviceBeacon).getBtAddress());
                            cyDeviceBean.setClassicsName(cyDeviceBean.getBleName());
                            cyDeviceBean.setEmail(AccountManager.getEmail());
                            cyDeviceBean.setRssi(result.getRssi());
                            cyDeviceBean.abDevice = abDevice;
                            cyDeviceBean.setDeviceType(MyUtils.getDeviceTypeByPID(deviceBeacon.getProductId()));
                            cyDeviceBean.setBleName(MyUtils.getDeviceNameByType(cyDeviceBean));
                            // The beacon's color index is stored per classic address, so it is
                            // available before any connect.
                            MyUtils.saveDeviceImageIndex(cyDeviceBean.getClassicsAddress(), deviceBeacon.colorIndex);

                            // A device reported as connected, or found through the third ID, is
                            // skipped when its classic address resolves but this phone has no
                            // classic connection to it.
                            if (isBr || ((EarbudsBeacon) deviceBeacon).isConnected()) {
                                BluetoothDevice device = BluetoothUtil.getRemoteDevice(cyDeviceBean.getClassicsAddress());
                                if (device != null) {
                                    if (!BluetoothUtil.isBTConnected(device)) {
                                        LogUtils.d("scan_log", "connected other Phone!", device.getName(), device.getAddress());
                                        return;
                                    }
                                }
                            }
                            // Only beacons that passed every check above reach the listener and
                            // the auto-connect match.
                            onScanDevice(cyDeviceBean);
                        }
                    }
                } else {
                    LogUtils.d("scan_log", "isDeviceBeacon=false");
                }
            } catch (Exception e) {
                LogUtils.e("scan_log", "Error: ", e.getMessage());
            }

        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
        }

        @Override
        public void onScanFailed(int errorCode) {
            // The running flag is cleared, but the ScanListener is not told and the scan timeout
            // stays queued.
            mIsScanning = false;
            LogUtils.e("scan_log", "onScanFailed=" + errorCode);
        }
    };

    /**
     * Read by onDisconnect to decide whether to close screens back to MainTabActivity. onConnected
     * sets it to true; disconnect(false), a removed bond and the unrequested link in onConnection
     * clear it.
     */
    public boolean isDisconnectExitHome = true;


    /**
     * A single fixed instance, so that onBondStatus can remove exactly the one queued by
     * onConnection.
     */
    Runnable onConnectFailedRun = new Runnable() {
        @Override
        public void run() {
            onConnectFailed();
        }
    };

    //连接监听
    public interface ConnectListener {
        /**
         * 连接成功
         */
        void onConnected();

        /**
         * 连接失败
         */
        void onConnectFailed();

    }

    private ScanListener mScanListener;

    /**
     * startScan calls onStartScan, onScanDevice calls onScan for each accepted beacon, and
     * stopScan calls onEndScan once before dropping the listener.
     */
    public interface ScanListener {
        void onStartScan();

        void onEndScan();

        void onScan(CYDeviceBean device);
    }

    /**
     * Listener for the connect in progress. onConnected calls it and clears it; onConnectFailed
     * calls it but keeps it, so a retry driven by bonding can still report to it; onDisconnect
     * drops it without calling it.
     */
    private ConnectListener mConnectListener;
    /**
     * Guard against overlapping connects. connectDevice rejects a new call while this is true.
     */
    private boolean mIsConnecting;

    /**
     * 扫描设备
     */
    public void startScan(AppActivity activity, ScanListener listener) {
        // Scans for 15 seconds with no auto-connect address, and stores a null ConnectListener in
        // place of any earlier one.
        startScan(activity, 15, listener, "", null);
    }

    /**
     * 扫描
     *
     * @param second          多少秒后停止扫描
     * @param listener        监听
     * @param autoConnectAddress 扫描到该经典蓝牙地址的设备时自动连接，为空则不处理
     * @param connectListener 自动连接的监听
     */
    public void startScan(AppActivity activity, int second, ScanListener listener, String autoConnectAddress, ConnectListener connectListener) {
        // Each call replaces the scan listener, the connect listener and the auto-connect address,
        // even when the new values are null or empty.
        mScanListener = listener;
        mConnectListener = connectListener;
        mScanAndConnectDeviceAddress = autoConnectAddress;
        // A running scan is stopped first so the same callback is not registered twice.
        if (mIsScanning) {
            BleScanManager.stopScan(mABMateScanCallback);
        }
        try {
            // A failed start is only printed, and mIsScanning is still set to true below.
            BleScanManager.startScan(null, mABMateScanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsScanning = true;
        LogUtils.d("scan_log", "startScan,", autoConnectAddress);
        if (mScanListener != null) {
            mScanListener.onStartScan();
        }
        removeCallbacks(waitScanRun);
        // The timeout is restarted, not added to. For example, second = 15 posts waitScanRun 15000
        // ms later.
        postDelayed(waitScanRun, second * 1000);
    }

    public void stopScan() {
        LogUtils.d("scan_log", "stopScan", mIsScanning, mDeviceBean);
        // The listener is told about the end even when no scan was running, then dropped. A second
        // stopScan therefore calls no listener.
        if (mIsScanning) {
            BleScanManager.stopScan(mABMateScanCallback);
        }
        if (mScanListener != null) {
            mScanListener.onEndScan();
        }
        mScanListener = null;
        mIsScanning = false;
    }

    private void onScanDevice(CYDeviceBean bean) {
        LogUtils.d("scan_log", "onScanDevice", mScanListener, bean, "mScanAndConnectDeviceAddress=" + mScanAndConnectDeviceAddress);
        if (mScanListener != null) {
            mScanListener.onScan(bean);
        }
        // The address is cleared before connecting, so further beacons from the same device do not
        // start a second connect. The connect uses the ConnectListener stored by startScan.
        if (!TextUtils.isEmpty(mScanAndConnectDeviceAddress) && bean.getClassicsAddress().equals(mScanAndConnectDeviceAddress)) {
            LogUtils.d("onScanDevice auto mScanAndConnectDeviceAddress", mScanAndConnectDeviceAddress);
            mScanAndConnectDeviceAddress = "";
            connectDevice(bean, mConnectListener);
        }
    }

    /**
     * 连接设备
     */
    public void connectDevice(CYDeviceBean deviceBean, ConnectListener connectListener) {
        // Connects through the classic address (isBle false).
        connectDevice(deviceBean, false, connectListener);
    }

    /**
     * Classic address that onScanDevice auto-connects to. Empty or null disables it, and
     * onDisconnect clears it.
     */
    String mScanAndConnectDeviceAddress;

    /**
     * 连接设备
     *
     * @param isBle 是否通过BLE地址连接
     */
    public void connectDevice(CYDeviceBean deviceBean, boolean isBle, ConnectListener connectListener) {
        LogUtils.d("connectDevice ", mIsConnecting, deviceBean.toString());
        // The flag set below is cleared by onConnected, onConnectFailed, onDisconnect, the
        // unbonded path and the shortcuts in this method. Until then, further calls are ignored.
        if (mIsConnecting) {
            LogUtils.e("connectDevice", "no repeat connect");
            return;
        }
        mIsConnecting = true;
        // When switching devices, the old one is dropped with exitHome false so its disconnect
        // does not close screens. The address check in onDisconnect leaves mIsConnecting set for
        // the new device.
        if (isConnect() && !isConnect(deviceBean.getClassicsAddress())) {//当前要连接的设备非已连接的设备断开已连接的
            LogUtils.d("connectDevice", "no current device, first disconnect");
            disconnect(false);
        }

        removeCallbacks(waitScanRun);
        stopScan();//连接的时候就会自动停止扫描
        // If the target is already the connected device, the connect finishes at once. The flag is
        // cleared and the listener stored before this call, if there is one, gets onConnected and
        // is dropped; connectListener from this call is not stored in that case.
        if (mDeviceBean != null && isConnect(deviceBean.getClassicsAddress()) && mConnectListener != null) {
            LogUtils.e("connectDevice", "current yes connect，no repeat connect!");
            mIsConnecting = false;
            mConnectListener.onConnected();
            mConnectListener = null;
            return;
        }
        mConnectListener = connectListener;
        mDeviceBean = deviceBean;
        // The rest runs 500 ms later on the handler. The already-connected check is repeated
        // because connection callbacks can mark the device connected during that delay.
        postDelayed(() -> {//连接延时
            if (mDeviceBean != null && isConnect(deviceBean.getClassicsAddress()) && mConnectListener != null) {
                LogUtils.e("connectDevice", "current yes connect，no repeat connect!");
                mIsConnecting = false;
                mConnectListener.onConnected();
                mConnectListener = null;
                return;
            }
            if (deviceBean == null) {
                mIsConnecting = false;
                LogUtils.e("deviceBean=null!");
                return;
            }

            if (isJieLi(deviceBean)) {
                BluetoothDevice device = deviceBean.getBluetoothDevice();
                // The device is resolved from the classic address, or from the BLE address when
                // isBle is set. The choice is saved as 0 for BLE and 1 for classic, and the result
                // comes back through onConnection.
                device = BluetoothUtil.getRemoteDevice(deviceBean.getClassicsAddress());
                if (isBle) {
                    device = BluetoothUtil.getRemoteDevice(deviceBean.getBleAddress());
                }
                DeviceAddrManager.getInstance().saveDeviceConnectWay(device, isBle ? 0 : 1);
                RCSPController.getInstance().connectDevice(device);
            } else if (isLanXun(deviceBean)) {
                String address = deviceBean.getClassicsAddress();
                BluetoothDevice device = BluetoothUtil.getRemoteDevice(deviceBean.getBleAddress());
                // A bean that did not come from a scan has no ABEarbuds yet, so one is built from
                // the BLE address, with the current classic connection state and the classic
                // address.
                if (deviceBean.abDevice == null) {
                    deviceBean.abDevice = new ABEarbuds(device, BluetoothUtil.isBTConnected(BluetoothUtil.getRemoteDevice(address)), address);
                }
                // Only a device already bonded to the phone is connected here; otherwise bonding
                // runs first, as shown below.
                if (isBondedDevice(deviceBean.getClassicsAddress())) {//1、判断是否有配对成功
                    LogUtils.d("yes pair connect!");
                    //回调
                    deviceBean.abDevice.setConnectionStateCallback(new ABDevice.ConnectionStateCallback() {
                        @Override
                        public void onConnected(BluetoothDevice bluetoothDevice) {
                            LogUtils.d("scan_log", "onConnected", bluetoothDevice.getAddress());
                            // The link is up. The comm manager is bound to this ABEarbuds and
                            // response errors are ignored. The app-level onConnected runs here,
                            // before authentication, so the device already counts as connected
                            // while the packet-size and auth steps are still running.
                            mDeviceCommManager.setCommDelegate(deviceBean.abDevice);
                            mDeviceCommManager.setResponseErrorHandler((error -> {
                            }));
                            ThreadUtils.postOnMainThread(() -> {
                                getInstance().onConnected();
                                //防止activity已经销毁导致获取实时数据失败
                                AppActivity mainTabActivity = null;
                                // The observers need a lifecycle owner. MainTabActivity is
                                // preferred, and the top activity is used when it is absent;
                                // LiveData removes the observers once that owner is destroyed.
                                for (Activity activity : ActivityUtils.getActivityList()) {
                                    if (activity instanceof MainTabActivity) {
                                        mainTabActivity = (MainTabActivity) activity;
                                        break;
                                    }
                                }
                                if (mainTabActivity == null) {
                                    mainTabActivity = (AppActivity) ActivityUtils.getTopActivity();
                                }
                                //耳机电量变化实时回调
                                mDeviceCommManager.getDevicePower().observe(mainTabActivity, devicePower -> {
                                    if (devicePower != null && mDeviceBean != null) {
                                        try {
                                            LogUtils.d(TAG, "devicePower", devicePower);
                                            mDeviceBean.setLeftBattery(devicePower.getLeftSidePower().getPowerLevel());
                                            mDeviceBean.setIsLeftCharging(devicePower.getLeftSidePower().isCharging());
                                            mDeviceBean.setRightBattery(devicePower.getRightSidePower().getPowerLevel());
                                            mDeviceBean.setIsRightCharging(devicePower.getRightSidePower().isCharging());
                                            if (devicePower.getCasePower() != null) {
                                                mDeviceBean.setCaseBattery(devicePower.getCasePower().getPowerLevel());
                                                mDeviceBean.setIsCaseCharging(devicePower.getCasePower().isCharging());
                                            }
                                            EventUtils.post(1001, mDeviceBean);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                //根据需求在连接上设备后获取蓝牙名称
                                mDeviceCommManager.getDeviceName().observe(mainTabActivity, name -> {
                                    LogUtils.d("蓝牙名称", name);
                                    if (!TextUtils.isEmpty(name) && mDeviceBean.isSupportEditName()) {
                                        mDeviceBean.setBleName(name);
                                        EventUtils.post(1001, mDeviceBean);
                                    }

                                });
                            });
                            //注册最大包请求的回调
                            registerMaxPacketSizeCallable();
                            //请求设备信息
                            DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest((byte) 0xFF);
                            // The callback registered just before must already be in place when
                            // this request's reply arrives, so the two calls keep this order.
                            mDeviceCommManager.sendRequest(deviceInfoRequest);
                        }

                        @Override
                        public void onReceiveAuthResult(ABDevice abDevice, boolean isSuccess) {
                            LogUtils.d("scan_log", "onReceiveAuthResult", isSuccess);
                            if (isSuccess) {
                                ThreadUtils.postOnMainThread(() -> {
                                    // Starts from the default info request and adds fields for
                                    // some device types. For example, type 3300 adds only space
                                    // audio, while an unlisted type such as 105 sends the default
                                    // request unchanged.
                                    DeviceInfoRequest deviceInfoRequest = DeviceInfoRequest.defaultInfoRequest();
                                    //按设备类型定制设备信息请求
                                    if (deviceBean.getDeviceType() == 930) {
                                        deviceInfoRequest.requireAreaTap().requireChatMode().requireSpaceAudio().requireEnvAdaptive()
                                                .requireDualDevice();
                                    } else if (deviceBean.getDeviceType() == 3300 || deviceBean.getDeviceType() == 3301) {
                                        deviceInfoRequest.requireSpaceAudio();
                                    } else if (deviceBean.getDeviceType() == 620 || deviceBean.getDeviceType() == 6201
                                            || deviceBean.getDeviceType() == 626) {
                                        deviceInfoRequest.requireSpaceAudio().requireDualDevice();
                                    } else if (deviceBean.getDeviceType() == 666 || deviceBean.getDeviceType() == 675) {
                                        deviceInfoRequest.requireDualDevice().requireLedInfo();
                                    } else if (deviceBean.getDeviceType() == 682 || deviceBean.getDeviceType() == 982) {
                                        deviceInfoRequest.requireLedInfo().requireKaraokeEffect().requireLongEnduranceMode()
                                                .requireTwsPairing().requireVoicePrompt().requireBaseEqSwitch();
                                    } else if (deviceBean.getDeviceType() == 372 || deviceBean.getDeviceType() == 373) {
                                        deviceInfoRequest.requireDualDevice();
                                    } else if (deviceBean.getDeviceType() == 324 || deviceBean.getDeviceType() == 3240) {
                                        deviceInfoRequest.requireSpaceAudio().requireBluetoothName().requireToneVolume();
                                    } else if (deviceBean.getDeviceType() == 662) {
                                        deviceInfoRequest.requireStepCountSwitch().requireSpaceAudio().requireDualDevice();
                                        // Type 662 also gets a time sync 300 ms after its info
                                        // request is built.
                                        postDelayed(() -> {
                                            SyncTimeRequest syncTimeRequest = new SyncTimeRequest(TimeUtils.getNowMills());
                                            mDeviceCommManager.sendRequest(syncTimeRequest);
                                        }, 300);
                                    } else if (deviceBean.getDeviceType() == 915) {
                                        deviceInfoRequest.requireSpaceAudio().requireDualDevice().requireToneVolume().requireHearingCare();
                                    }
                                    // If the device does not answer the info request in time,
                                    // disconnect(true) tears the link down and sets
                                    // isDisconnectExitHome.
                                    mDeviceCommManager.sendRequest(deviceInfoRequest, new DeviceCommManager.RequestCallback() {
                                        @Override
                                        public void onComplete(Request request, Object response) {
                                            LogUtils.d("deviceInfoRequest onComplete！");
                                        }

                                        @Override
                                        public void onTimeout(Request request) {
                                            disconnect(true);
                                            LogUtils.e("deviceInfoRequest onTimeout disconnect！");
                                        }
                                    });
                                });
                            } else {
                                // A rejected authentication releases the device and reports the
                                // failure, on the main thread, to the stored listener.
                                abDevice.release();
                                ThreadUtils.postOnMainThread(() -> {
                                    onConnectFailed();
                                });
                            }
                        }

                        @Override
                        public void onDisconnected() {
                            LogUtils.e("ABMate", "onDisconnected!!!");
                            // A lost link reports the classic address, so onDisconnect matches it
                            // against mDeviceBean.
                            onDisconnect(address);
                        }
                    });
                    deviceBean.abDevice.setDataDelegate(new ABDevice.DataDelegate() {
                        @Override
                        public void onReceiveData(byte[] bytes) {
                            // Every received packet is handed to the comm manager before the extra
                            // time-sync check below.
                            mDeviceCommManager.handleData(bytes);
                            LogUtils.d("ABMate", "onReceiveData", bytes, ConvertUtils.bytes2HexString(bytes));
                            if (bytes[1] == 0x28 && ConvertUtils.bytes2HexString(bytes).endsWith("2A0101")) {//计步数据同步时间
                                LogUtils.d("Step count", "getDeviceSyncTime", TimeUtils.getNowString());
                                SyncTimeRequest syncTimeRequest = new SyncTimeRequest(TimeUtils.getNowMills());
                                getInstance().getDeviceCommManager().sendRequest(syncTimeRequest);
                            }
                        }

                        @Override
                        public void onWriteData(byte[] bytes) {
                            LogUtils.d("ABMate", "onWriteData", bytes, ConvertUtils.bytes2HexString(bytes));
                        }
                    });
                    // The connect runs on a background thread. Its outcome comes back through the
                    // callbacks set just above, which is why they are set before this call.
                    ThreadUtils.postOnBackgroundThread(deviceBean.abDevice::connect);
                } else {
                    LogUtils.d("未配对，先配对");
                    // The flag is cleared and no failure is reported here. onBondStatus calls
                    // connectDevice again once the bond reaches BOND_BONDED, and that call takes
                    // the bonded branch.
                    mIsConnecting = false;
                    ThreadUtils.postOnBackgroundThread(deviceBean.abDevice::createBond);
                }
            }
        }, 500);
    }

    /**
     * Negotiated packet size for observers; null means there is none yet. The MTU callback sets
     * it, and disconnect resets it to null for isLanXun devices.
     */
    private final MutableLiveData<Short> deviceMaxPacketSize = new MutableLiveData<>(null);

    /**
     * 注册最大包请求的Callback
     */
    final void registerMaxPacketSizeCallable() {
        // Listens for the 0xFF device-info reply parsed by MtuPayloadHandler. The first non-null
        // size unregisters this callback, stores the size in both the LiveData and the comm
        // manager, and then starts authentication, whose result arrives in onReceiveAuthResult. A
        // null value leaves the callback registered.
        mDeviceCommManager.registerDeviceInfoCallback((byte) 0xFF, MtuPayloadHandler.class, mtu -> {
            LogUtils.d("Max Packet Size", mtu);
            if (mtu != null) {
                mDeviceCommManager.unregisterDeviceInfoCallback((byte) 0xFF);
                deviceMaxPacketSize.setValue(mtu.shortValue());
                mDeviceCommManager.setMaxPacketSize(mtu);
                if (mDeviceBean != null && mDeviceBean.abDevice != null) {
                    mDeviceBean.abDevice.startAuth();//开始鉴权
                }
            }
        });
    }

    /**
     * 蓝牙设备是否已配对
     */
    public boolean isBondedDevice(String BDAddress) {
        // Scans the adapter's bonded set with exact string comparison, so the stored address must
        // match the system's letter case. For example, a bonded "AA:BB" does not match "aa:bb".
        BluetoothManager bluetoothManager = (BluetoothManager) AppApplication.getInstance().getSystemService(AppApplication.getInstance().BLUETOOTH_SERVICE);
        Set<BluetoothDevice> pairedDevices = bluetoothManager.getAdapter().getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            String address = device.getAddress();
            if (address.equals(BDAddress)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取配对设备信息
     */
    public List<String> getBondedDeviceList() {
        List<String> list = new ArrayList<>();
        // Collects the bonded addresses. A null or empty set gives an empty list, and an exception
        // is only printed and returns what was collected so far.
        try {
            BluetoothManager bluetoothManager = (BluetoothManager) AppApplication.getInstance().getSystemService(AppApplication.getInstance().BLUETOOTH_SERVICE);
            Set<BluetoothDevice> pairedDevices = bluetoothManager.getAdapter().getBondedDevices();
            if (pairedDevices == null || pairedDevices.isEmpty()) {
                return list;
            }
            for (BluetoothDevice device : pairedDevices) {
                String address = device.getAddress();
                list.add(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    private boolean checkConnect() {
        // Returns true when connected. Otherwise it shows the not-connected error on the top
        // activity and returns false.
        if (isConnect()) return true;
        DialogUtils.showError(ActivityUtils.getTopActivity(), R.string.device_no_connect);
        return false;
    }

    public interface SettingListener {
        void onSuccess();

        void onError(String message);
    }

    public void JL_modifyDeviceSettingsInfo(int flag, byte[] value, SettingListener listener) {
        // Targets the RCSP controller's in-use device. Success requires a reply code of 0; any
        // other code, or null, is turned into an error and routed through this callback's own
        // onError, so the listener sees a single failure path.
        mRCSPController.modifyDeviceSettingsInfo(mRCSPController.getUsingDevice(), flag, value, new OnRcspActionCallback<Integer>() {
            @Override
            public void onSuccess(BluetoothDevice device, Integer message) {
                LogUtils.d("ys_log", "JL_modifyDeviceSettingsInfo  onSuccess type=" + flag + " params=" + ConvertUtils.bytes2HexString(value) + " message=" + message);
                if (message != null && message == 0) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    // Example: a reply of 5 becomes BaseError code 5 with the settings-failed text
                    // and op code 192, while a null reply uses code -1.
                    BaseError error = new BaseError(message == null ? -1 : message, StringUtils.getString(R.string.settings_failed));
                    error.setOpCode(192);
                    onError(device, error);
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                LogUtils.d("ys_log", "JL_modifyDeviceSettingsInfo onError=" + error.toString());
                if (listener != null) {
                    listener.onError(error.getMessage());
                }
            }
        });
    }

    public interface DataListener<T> {
        void onSuccess(T data);

        void onError(String message);
    }

    public void JL_getDeviceInfo(DataListener listener) {
        // A DeviceInfo the controller already holds is returned synchronously. Otherwise it is
        // requested from the in-use device and the listener is called later.
        DeviceInfo deviceInfo = mRCSPController.getDeviceInfo();
        if (deviceInfo == null) {
            mRCSPController.requestDeviceInfo(mRCSPController.getUsingDevice(), -1, new OnRcspActionCallback<DeviceInfo>() {
                @Override
                public void onSuccess(BluetoothDevice bluetoothDevice, DeviceInfo data) {
                    listener.onSuccess(data);
                }

                @Override
                public void onError(BluetoothDevice bluetoothDevice, BaseError error) {
                    // A failed request is reported as onSuccess(null), so listeners must handle
                    // null; this method never calls onError.
                    listener.onSuccess(null);
                }
            });
        } else {
            listener.onSuccess(deviceInfo);
        }
    }

    public void JL_updateDeviceSettingInfo(DataListener listener) {
        // Reads the settings of the in-use device with -1 as the flag and passes the response, or
        // the error message, straight through. The listener must not be null.
        mRCSPController.getDeviceSettingsInfo(mRCSPController.getUsingDevice(), -1, new OnRcspActionCallback<ADVInfoResponse>() {
            @Override
            public void onSuccess(BluetoothDevice bluetoothDevice, ADVInfoResponse advInfoResponse) {
                LogUtils.d("ys_log", "JL_updateDeviceSettingInfo onSuccess=" + advInfoResponse.toString());
                listener.onSuccess(advInfoResponse);
            }

            @Override
            public void onError(BluetoothDevice bluetoothDevice, BaseError error) {
                LogUtils.d("ys_log", "JL_updateDeviceSettingInfo onError=" + error.toString());
                listener.onError(error.getMessage());
            }
        });
    }


    /**
     * Clears the connecting flag and notifies the listener but keeps it, so the retry in
     * onBondStatus can still report to it. mDeviceBean is left unchanged.
     */
    final void onConnectFailed() {
        LogUtils.d("onConnectFailed", mDeviceBean);
        mIsConnecting = false;
        if (mConnectListener != null) {
            mConnectListener.onConnectFailed();
        }
    }

    /**
     * Common finish for both stacks: it marks the bean connected, restores and saves its settings,
     * notifies the listener once, and stops scanning.
     */
    final void onConnected() {
        LogUtils.d("onConnected", mIsConnecting);

        mIsConnecting = false;
        try {
            isDisconnectExitHome = true;
            if (mDeviceBean != null) {
                mDeviceBean.setConnect(true);
                mDeviceBean.setLastConnectTime(TimeUtils.getNowMills());
                //获取上一次最新的设置保存
                CYDeviceBean tempDeviceBean = DBUtils.getDevice(mDeviceBean.getClassicsAddress());
                if (tempDeviceBean != null) {
                    mDeviceBean.setLastEqMode(tempDeviceBean.getLastEqMode());
                    mDeviceBean.setLastEqPosition(tempDeviceBean.getLastEqPosition());
                    mDeviceBean.setLastEqValue(tempDeviceBean.getLastEqValue());
                    mDeviceBean.setLastTonePosition(tempDeviceBean.getLastTonePosition());
                    mDeviceBean.setLastLedMode(tempDeviceBean.getLastLedMode());
                    // The system name replaces the stored one only for editable-name devices, and
                    // only with BLUETOOTH_CONNECT granted, which reading a remote device's name
                    // requires on newer Android.
                    if (mDeviceBean.isSupportEditName() && ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        mDeviceBean.setBleName(BluetoothUtil.getRemoteDevice(mDeviceBean.getClassicsAddress()).getName());
                    }
                }
                DBUtils.saveDevice(mDeviceBean);
                //开启定位
                LocationUtils.getInstance().startLocation(mDeviceBean.getClassicsAddress());
            }
            // Called once and then cleared, so a later onConnected from another callback finds no
            // listener.
            if (mConnectListener != null) {
                mConnectListener.onConnected();
                mConnectListener = null;
            }
            EventUtils.post(1005);
            // For isJieLi devices, controlAdvBroadcast is called with false on the in-use device
            // once connected.
            if (isJieLi() && mRCSPController != null && mRCSPController.getUsingDevice() != null) {
                mRCSPController.controlAdvBroadcast(mRCSPController.getUsingDevice(), false, null);
            }
        } catch (Exception e) {

        }

        // Runs even when a step above threw, because the catch swallows the exception.
        stopScan();//连接的时候就会自动停止扫描
    }

    /**
     * 断开
     */
    final void onDisconnect(String address) {
        LogUtils.e("ys_log", "onDisconnect!!! " + address, mDeviceBean == null ? "mDeviceBean=null" : mDeviceBean.toString());
        // the old device that connectDevice dropped leaves the new one's connecting flag
        if (mDeviceBean == null || TextUtils.isEmpty(address) || address.equals(mDeviceBean.getClassicsAddress()) || address.equals(mDeviceBean.getBleAddress())) {
            mIsConnecting = false;
        }
        // Only a drop of the connected device, or the empty address used as a wildcard, marks the
        // bean disconnected and drops the pending listener without calling it. An unrelated
        // address skips this block.
        if (mDeviceBean != null && (isConnect(address) || TextUtils.isEmpty(address))) {
            mDeviceBean.setConnect(false);
            LocationUtils.getInstance().startLocation(mDeviceBean.getClassicsAddress());
            if (mConnectListener != null) {
                mConnectListener = null;
            }
        }
        //重置蓝讯的设备状态
        if (mDeviceCommManager != null) {
            // The comm manager reset and the 1004 event happen on every call, whether or not the
            // address matched.
            mDeviceCommManager.resetDeviceStatus();
        }
        EventUtils.post(1004);

        // Screens are closed back to MainTabActivity only when isDisconnectExitHome is set and the
        // top screen is not SearchActivity.
        if (isDisconnectExitHome && !(ActivityUtils.getTopActivity() instanceof SearchActivity)) {
            ActivityUtils.finishOtherActivities(MainTabActivity.class);
        }
        mScanAndConnectDeviceAddress = "";
    }

    /**
     * 断开蓝牙
     */
    public void disconnect(boolean exitHome) {
        // exitHome is stored for onDisconnect, which may run now or later from the SDK callback.
        this.isDisconnectExitHome = exitHome;
        LogUtils.d("disconnect", exitHome);
        if (mDeviceBean != null) {
            // The bean is marked disconnected before the SDK is asked, so isConnect() is already
            // false from here on.
            mDeviceBean.setConnect(false);
            if (isJieLi()) {
                if (mRCSPController != null) {
                    // With a live RCSP link, the SDK is asked to disconnect and onConnection
                    // delivers the result. Without one, onDisconnect is called directly with the
                    // empty wildcard address.
                    if (mRCSPController.isDeviceConnected() && mRCSPController.getUsingDevice() != null) {
                        mRCSPController.disconnectDevice(mRCSPController.getUsingDevice());
                    } else {
                        LogUtils.d("mRCSPController no connect");
                        onDisconnect("");
                    }
                } else {
                    LogUtils.d("mRCSPController null");
                    onDisconnect("");
                }
            } else if (isLanXun()) {
                // The device's callbacks are detached before release. The comm manager is then
                // unbound and cleared, and the packet size is reset; this branch does not call
                // onDisconnect.
                if (mDeviceBean.abDevice != null) {
                    mDeviceBean.abDevice.setConnectionStateCallback(null);
                    mDeviceBean.abDevice.setDataDelegate(null);
                    mDeviceBean.abDevice.release();
                }
                mDeviceCommManager.setCommDelegate(null);
                mDeviceCommManager.setResponseErrorHandler(null);
                mDeviceCommManager.reset();//清除缓存相关数据
                mDeviceCommManager.resetDeviceStatus();
                deviceMaxPacketSize.postValue(null);
            }
        } else {
            // With no device at all, onDisconnect still runs with the wildcard address, so the
            // 1004 event and the screen handling happen anyway.
            onDisconnect("");
        }
    }
}
