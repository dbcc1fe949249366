/*
 * Implements the TWS-side device operations on top of the light-control layer. It covers broadcast
 * (ADV) info, device settings, voice modes, adaptive ANC and other voice functions,
 * dual-connection state and the info about phones connected to the device. Requests go out through
 * sendRcspCommand, and each reply is turned into a typed result by a callback wrapper.
 * Device-initiated commands arrive through a Bluetooth callback and go to handleTwsCmd, which
 * updates the status cache and notifies TWS listeners. Adaptive ANC runs are tracked per device
 * address in a shared map. An entry is created when a run starts and removed when the device
 * reports adaptive data, the request fails, the link drops or destroy runs.
 */
package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.double_connect.QueryPhoneBtInfoCmd;
import com.jieli.bluetooth.bean.command.tws.GetADVInfoCmd;
import com.jieli.bluetooth.bean.command.tws.NotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.command.tws.RequestAdvOpCmd;
import com.jieli.bluetooth.bean.command.tws.SetADVInfoCmd;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.device.double_connect.ConnectedBtInfo;
import com.jieli.bluetooth.bean.device.double_connect.DeviceBtInfo;
import com.jieli.bluetooth.bean.device.double_connect.DoubleConnectionState;
import com.jieli.bluetooth.bean.device.voice.AdaptiveData;
import com.jieli.bluetooth.bean.device.voice.SceneDenoising;
import com.jieli.bluetooth.bean.device.voice.SmartNoPick;
import com.jieli.bluetooth.bean.device.voice.VocalBooster;
import com.jieli.bluetooth.bean.device.voice.VoiceFunc;
import com.jieli.bluetooth.bean.device.voice.WindNoiseDetection;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.bean.response.SetADVResponse;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackImpl;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothManager;
import com.jieli.bluetooth.interfaces.rcsp.ITwsOp;
import com.jieli.bluetooth.interfaces.rcsp.callback.BooleanRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.CommonResponseParser;
import com.jieli.bluetooth.interfaces.rcsp.callback.CustomRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnAdaptiveANCListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspEventListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTwsEventListener;
import com.jieli.bluetooth.tool.callback.TwsEventListenerHelper;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.bluetooth.utils.ParseDataUtil;
import com.jieli.bluetooth.utils.TwsUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TwsOpImpl extends LightControlImpl implements ITwsOp {
    private final String tag = "TwsOpImpl";
    /**
     * Keyed by device address. An entry exists only between startAdaptiveANC and the end of that
     * run. It is removed by notifyAdaptiveANCFinish or by a connection status other than 1, and
     * destroy clears the whole map.
     */
    private final Map<String, AdaptiveANCState> mANCStateMap = new HashMap<>();
    private final BluetoothCallbackImpl mBluetoothCallback;
    private final OnRcspEventListener mRcspEventListener;
    /**
     * Fans TWS events (settings info, broadcasts, TWS status changes, device op requests) out to
     * the listeners added through addOnTwsEventListener.
     */
    private final TwsEventListenerHelper mTwsEventListenerHelper;

    public TwsOpImpl(IBluetoothManager manager, BluetoothOption option) {
        super(manager, option);
        // Registered with the manager at the end of the constructor, so it receives every device
        // command; handleTwsCmd picks out the ids this class handles.
        this.mBluetoothCallback = new BluetoothCallbackImpl() {
            @Override
            public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
                handleTwsCmd(device, command);
            }

            @Override
            public void onConnection(BluetoothDevice device, int status) {
                // 1: connected; any other state drops the adaptive ANC state
                if (status != 1) {
                    if (device != null) {
                        mANCStateMap.remove(device.getAddress());
                    }
                }
            }
        };
        // Ends a running adaptive ANC pass. When the device reports adaptive data while the stored
        // state is WORKING, the listener gets onFinish with the code from that report, and the
        // entry is removed.
        this.mRcspEventListener = new OnRcspEventListener() {
            @Override
            public void onVoiceFunctionChange(BluetoothDevice device, VoiceFunc voiceFunc) {
                // type 1: adaptive ANC data
                if (voiceFunc != null && voiceFunc.getType() == 1) {
                    AdaptiveANCState adaptiveANCState = getAdaptiveANCState(device);
                    // The cast relies on type 1 always being delivered as AdaptiveData.
                    AdaptiveData adaptiveData = (AdaptiveData) voiceFunc;
                    if (adaptiveANCState != null && adaptiveANCState.getState() == AdaptiveANCState.STATE_WORKING) {
                        notifyAdaptiveANCFinish(device, adaptiveData.getCode());
                    }
                }
            }
        };
        this.mTwsEventListenerHelper = new TwsEventListenerHelper();
        // Both registrations are undone in destroy, which must run to stop this instance from
        // receiving commands and events.
        manager.addEventListener(mBluetoothCallback);
        registerOnRcspEventListener(mRcspEventListener);
    }

    @Override
    public void addOnTwsEventListener(OnTwsEventListener listener) {
        mTwsEventListenerHelper.addCallback(listener);
    }

    @Override
    public void removeOnTwsEventListener(OnTwsEventListener listener) {
        mTwsEventListenerHelper.removeCallback(listener);
    }

    @Override
    public ADVInfoResponse getADVInfo(BluetoothDevice device) {
        // Returns only the cached info held by the status manager; no command is sent, and a null
        // device gives null.
        if (device == null) return null;
        return getStatusManager().getAdvInfo(device);
    }

    @Override
    public void controlAdvBroadcast(BluetoothDevice device, boolean on, OnRcspActionCallback<Boolean> callback) {
        BooleanRcspActionCallback action = new BooleanRcspActionCallback("controlAdvBroadcast", callback);
        // Both branches resolve the caller's callback as a Boolean. On sends the notify command
        // with argument 1; off sends the stop command.
        if (on) {
            sendRcspCommand(device, CommandBuilder.buildSetDeviceNotifyADVInfoCmd(1), action);
        } else {
            sendRcspCommand(device, CommandBuilder.buildStopDeviceNotifyADVInfoCmd(), action);
        }
    }

    @Override
    public void getDeviceSettingsInfo(BluetoothDevice device, int mask, OnRcspActionCallback<ADVInfoResponse> callback) {
        // The mask chooses which settings are returned; -1 asks for all of them, as
        // getAllDeviceSettingsInfo does.
        sendRcspCommand(device, CommandBuilder.buildGetADVInfoCmd(mask),
                new CustomRcspActionCallback<>("getDeviceSettingsInfo", callback, new CommonResponseParser<ADVInfoResponse>() {
                    @Override
                    public ADVInfoResponse obtainResult(BluetoothDevice device, CommandBase command) {
                        GetADVInfoCmd cmd = (GetADVInfoCmd) command;
                        ADVInfoResponse response = cmd.getResponse();
                        // The mask is read back from the command that was sent. A missing param
                        // counts as 0, so it is never treated as a full request. Listeners are
                        // told about every reply, whatever the mask, before any cache update.
                        int sentMask = cmd.getParam() == null ? 0 : cmd.getParam().getMask();
                        mTwsEventListenerHelper.onDeviceSettingsInfo(device, sentMask, response);
                        // mask -1: the full settings were requested
                        if (sentMask == -1) {
                            getStatusManager().updateDeviceAdvInfo(device, response);
                            DeviceInfo deviceInfo = getBluetoothManager().getDeviceInfo(device);
                            if (deviceInfo != null) {
                                deviceInfo.setVid(response.getVid());
                                deviceInfo.setPid(response.getPid());
                                deviceInfo.setUid(response.getUid());
                                getStatusManager().updateDeviceTargetInfo(device, deviceInfo);
                            }
                        }
                        return response;
                    }
                }));
    }

    @Override
    public void modifyDeviceSettingsInfo(BluetoothDevice device, int mask, byte[] value, OnRcspActionCallback<Integer> callback) {
        // The mask and value are packed together by packLTVPacket into one LTV packet, which forms
        // the whole payload of the set command.
        byte[] ltvData = ParseDataUtil.packLTVPacket(mask, value);
        sendRcspCommand(device, CommandBuilder.buildSetADVInfoCmd(ltvData), new CustomRcspActionCallback<>("modifyDeviceSettingsInfo", callback, new CommonResponseParser<Integer>() {
            @Override
            public Integer obtainResult(BluetoothDevice device, CommandBase command) {
                SetADVResponse response = ((SetADVInfoCmd) command).getResponse();
                // A missing response gives a null result. ModifySettingsCallback turns that into
                // 0, but updateConnectedTime passes it straight to its caller.
                return response == null ? null : response.getResult();
            }
        }));
    }

    @Override
    public void getAllVoiceModes(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        sendRcspCommand(device, CommandBuilder.buildGetAllVoiceModes(), new BooleanRcspActionCallback("getAllVoiceModes", callback));
    }

    @Override
    public void getCurrentVoiceMode(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        sendRcspCommand(device, CommandBuilder.buildGetCurrentVoiceMode(), new BooleanRcspActionCallback("getCurrentVoiceMode", callback));
    }

    @Override
    public void setCurrentVoiceMode(BluetoothDevice device, VoiceMode mode, OnRcspActionCallback<Boolean> callback) {
        sendRcspCommand(device, CommandBuilder.buildSetCurrentVoiceMode(mode), new BooleanRcspActionCallback("setCurrentVoiceMode", callback));
    }

    @Override
    public void configDeviceName(BluetoothDevice device, String name, OnRcspActionCallback<Integer> callback) {
        // A null or empty name fails with 4097 and nothing is sent. Otherwise the name goes out as
        // mask 1, encoded by String.getBytes with the platform default charset.
        if (TextUtils.isEmpty(name)) {
            if (callback != null) {
                callback.onError(device, new BaseError(4097, "Device name cannot be empty."));
            }
            return;
        }
        modifyDeviceSettingsInfo(device, 1, name.getBytes(), new ModifySettingsCallback(callback));
    }

    @Override
    public void configKeySettings(BluetoothDevice device, List<ADVInfoResponse.KeySettings> list, OnRcspActionCallback<Integer> callback) {
        if (list == null || list.isEmpty()) {
            if (callback != null) {
                callback.onError(device, new BaseError(4097, "List of key settings cannot be empty."));
            }
            return;
        }
        // Concatenates each entry's toData bytes in list order. If a write throws IOException, it
        // is only printed, and the rest of the entries are still appended.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (ADVInfoResponse.KeySettings settings : list) {
            try {
                baos.write(settings.toData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Key settings go out as mask 2, the LED settings below as mask 3.
        modifyDeviceSettingsInfo(device, 2, baos.toByteArray(), new ModifySettingsCallback(callback));
    }

    @Override
    public void configLedSettings(BluetoothDevice device, List<ADVInfoResponse.LedSettings> list, OnRcspActionCallback<Integer> callback) {
        if (list == null || list.isEmpty()) {
            if (callback != null) {
                callback.onError(device, new BaseError(4097, "List of led settings cannot be empty."));
            }
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (ADVInfoResponse.LedSettings settings : list) {
            try {
                baos.write(settings.toData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        modifyDeviceSettingsInfo(device, 3, baos.toByteArray(), new ModifySettingsCallback(callback));
    }

    @Override
    public void updateConnectedTime(BluetoothDevice device, int connectedTime, OnRcspActionCallback<Integer> callback) {
        // Sent as mask 7 with the int converted by intToBigBytes. The caller's callback is passed
        // unwrapped, so success does not trigger the full settings refresh and a null result is
        // not turned into 0.
        modifyDeviceSettingsInfo(device, 7, CHexConver.intToBigBytes(connectedTime), callback);
    }

    @Override
    public void updateFunctionValue(BluetoothDevice device, int mask, byte value, OnRcspActionCallback<Integer> callback) {
        // Any mask is accepted here, and the value is sent as a single byte.
        modifyDeviceSettingsInfo(device, mask, new byte[]{value}, new ModifySettingsCallback(callback));
    }

    @Override
    public boolean isSupportAdaptiveANC(BluetoothDevice device) {
        DeviceInfo deviceInfo = getDeviceInfo(device);
        // Like the other isSupport checks, this reads the cached DeviceInfo and returns false when
        // there is none.
        return deviceInfo != null && deviceInfo.isSupportAdaptiveANC();
    }

    @Override
    public void getAdaptiveANCData(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        if (!isSupportAdaptiveANC(device)) {
            if (callback != null) {
                callback.onError(device, new BaseError(4118, "Unsupported function."));
            }
            return;
        }
        sendRcspCommand(device, CommandBuilder.buildGetAdaptiveDataCmd(), new BooleanRcspActionCallback("getAdaptiveANCData", callback));
    }

    @Override
    public void setAdaptiveANCData(BluetoothDevice device, AdaptiveData adaptiveData, OnRcspActionCallback<Boolean> callback) {
        // The null check runs before the support check, so null data reports 4097 even on a device
        // without adaptive ANC.
        if (adaptiveData == null) {
            if (callback != null) {
                callback.onError(device, new BaseError(4097, "AdaptiveData is null."));
            }
            return;
        }
        if (!isSupportAdaptiveANC(device)) {
            if (callback != null) {
                callback.onError(device, new BaseError(4118, "Unsupported function."));
            }
            return;
        }
        sendRcspCommand(device, CommandBuilder.buildSetAdaptiveDataCmd(adaptiveData), new BooleanRcspActionCallback("setAdaptiveANCData", callback));
    }

    @Override
    public void startAdaptiveANC(BluetoothDevice device, OnAdaptiveANCListener listener) {
        // Failures are reported through listener.onFinish codes rather than onError: 4097 for a
        // null device, 4118 when unsupported, 4113 when a run is already active.
        if (device == null) {
            if (listener != null) {
                listener.onFinish(4097);
            }
            return;
        }
        if (!isSupportAdaptiveANC(device)) {
            if (listener != null) {
                listener.onFinish(4118);
            }
            return;
        }
        AdaptiveANCState adaptiveANCState = getAdaptiveANCState(device);
        // A stored state other than idle blocks a second start on the same address.
        if (adaptiveANCState != null && adaptiveANCState.getState() != AdaptiveANCState.STATE_IDLE) {
            JL_Log.i(tag, "startAdaptiveANC : Adaptive ANC is in progress.");
            if (listener != null) {
                listener.onFinish(4113);
            }
            return;
        }
        // The start request is adaptive data with on set to true and state set to 1.
        AdaptiveData data = new AdaptiveData();
        data.setOn(true);
        data.setState(1);
        // A new state object, which holds the listener, is created only when none is stored for
        // this address.
        if (adaptiveANCState == null) {
            adaptiveANCState = new AdaptiveANCState(listener);
        }
        // The state is marked WORKING and stored before the request is sent. This means a
        // voice-function report that arrives before the reply already ends the run through the
        // RCSP listener.
        adaptiveANCState.setState(AdaptiveANCState.STATE_WORKING);
        mANCStateMap.put(device.getAddress(), adaptiveANCState);
        // The device's acknowledgement only triggers onStart. The run ends later, when the device
        // reports adaptive data or when this request fails.
        setAdaptiveANCData(device, data, new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {
                AdaptiveANCState adaptiveANCState = getAdaptiveANCState(device);
                if (adaptiveANCState != null && adaptiveANCState.getListener() != null) {
                    adaptiveANCState.getListener().onStart();
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                // The error's sub-code becomes the onFinish result, and the entry is removed so
                // another run can start.
                notifyAdaptiveANCFinish(device, error.getSubCode());
            }
        });
    }

    @Override
    public boolean isSupportSmartNoPick(BluetoothDevice device) {
        DeviceInfo deviceInfo = getDeviceInfo(device);
        return deviceInfo != null && deviceInfo.isSupportSmartNoPick();
    }

    @Override
    public void getSmartNoPick(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        sendRcspCommand(device, CommandBuilder.buildGetSmartNoPickCmd(), new BooleanRcspActionCallback("getSmartNoPick", callback));
    }

    @Override
    public void setSmartNoPickParam(BluetoothDevice device, SmartNoPick smartNoPick, OnRcspActionCallback<Boolean> callback) {
        // Only the set path checks for null input. The get commands for smart no-pick, scene
        // denoising, wind noise detection and vocal booster are sent without checking support.
        if (smartNoPick == null) {
            if (callback != null) {
                callback.onError(device, new BaseError(4097, "SmartNoPick is null."));
            }
            return;
        }
        sendRcspCommand(device, CommandBuilder.buildSetSmartNoPickCmd(smartNoPick), new BooleanRcspActionCallback("setSmartNoPickParam", callback));
    }

    @Override
    public boolean isSupportSceneDenoising(BluetoothDevice device) {
        DeviceInfo deviceInfo = getDeviceInfo(device);
        return deviceInfo != null && deviceInfo.isSupportSceneDenoising();
    }

    @Override
    public void getSceneDenoising(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        sendRcspCommand(device, CommandBuilder.buildGetSceneDenoisingCmd(), new BooleanRcspActionCallback("getSceneDenoising", callback));
    }

    @Override
    public void setSceneDenoising(BluetoothDevice device, SceneDenoising sceneDenoising, OnRcspActionCallback<Boolean> callback) {
        if (sceneDenoising == null) {
            if (callback != null) {
                callback.onError(device, new BaseError(4097, "SceneDenoising is null."));
            }
            return;
        }
        sendRcspCommand(device, CommandBuilder.buildSetSceneDenoisingCmd(sceneDenoising), new BooleanRcspActionCallback("setSceneDenoising", callback));
    }

    @Override
    public boolean isSupportWindNoiseDetection(BluetoothDevice device) {
        DeviceInfo deviceInfo = getDeviceInfo(device);
        return deviceInfo != null && deviceInfo.isSupportWindNoiseDetection();
    }

    @Override
    public void getWindNoiseDetection(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        sendRcspCommand(device, CommandBuilder.buildGetWindNoiseDetectionCmd(), new BooleanRcspActionCallback("getWindNoiseDetection", callback));
    }

    @Override
    public void setWindNoiseDetection(BluetoothDevice device, WindNoiseDetection windNoiseDetection, OnRcspActionCallback<Boolean> callback) {
        if (windNoiseDetection == null) {
            if (callback != null) {
                callback.onError(device, new BaseError(4097, "WindNoiseDetection is null."));
            }
            return;
        }
        sendRcspCommand(device, CommandBuilder.buildSetWindNoiseDetectionCmd(windNoiseDetection), new BooleanRcspActionCallback("setWindNoiseDetection", callback));
    }

    @Override
    public boolean isSupportVocalBooster(BluetoothDevice device) {
        DeviceInfo deviceInfo = getDeviceInfo(device);
        return deviceInfo != null && deviceInfo.isSupportVocalBooster();
    }

    @Override
    public void getVocalBooster(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        sendRcspCommand(device, CommandBuilder.buildGetVocalBoosterCmd(), new BooleanRcspActionCallback("getVocalBooster", callback));
    }

    @Override
    public void setVocalBooster(BluetoothDevice device, VocalBooster vocalBooster, OnRcspActionCallback<Boolean> callback) {
        if (vocalBooster == null) {
            if (callback != null) {
                callback.onError(device, new BaseError(4097, "VocalBooster is null."));
            }
            return;
        }
        sendRcspCommand(device, CommandBuilder.buildSetVocalBoosterCmd(vocalBooster), new BooleanRcspActionCallback("setVocalBooster", callback));
    }

    @Override
    public boolean isSupportDoubleConnection(BluetoothDevice device) {
        DeviceInfo deviceInfo = getDeviceInfo(device);
        return deviceInfo != null && deviceInfo.isSupportDoubleConnection();
    }

    @Override
    public void queryDoubleConnectionState(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        // The query result arrives through getDevSysInfo; the two numbers are passed as they
        // stand.
        getDevSysInfo(device, -1, 134217728, callback);
    }

    @Override
    public void setDoubleConnectionState(BluetoothDevice device, DoubleConnectionState state, OnRcspActionCallback<Boolean> callback) {
        // A null state returns without sending anything and without calling the callback.
        if (state == null) return;
        List<AttrBean> list = new ArrayList<>();
        AttrBean bean = new AttrBean();
        // The state is sent as a single system attribute of type 27 holding state.toData().
        bean.setType((byte) 27);
        bean.setAttrData(state.toData());
        list.add(bean);
        setDevSysInfo(device, -1, list, callback);
    }

    @Override
    public void queryConnectedPhoneBtInfo(BluetoothDevice device, DeviceBtInfo deviceBtInfo, OnRcspActionCallback<ConnectedBtInfo> callback) {
        sendRcspCommand(device, CommandBuilder.buildQueryConnectedPhoneBtInfoCmd(deviceBtInfo), new CustomRcspActionCallback<>("queryConnectedPhoneBtInfo", callback, new CommonResponseParser<ConnectedBtInfo>() {
            @Override
            public ConnectedBtInfo obtainResult(BluetoothDevice device, CommandBase command) {
                // Only a reply with status 0 and id 49 is parsed; anything else gives a null
                // result.
                if (command == null || command.getStatus() != 0 || command.getId() != 49) {
                    return null;
                }
                QueryPhoneBtInfoCmd.Response response = ((QueryPhoneBtInfoCmd) command).getResponse();
                if (response == null) return null;
                ConnectedBtInfo connectedBtInfo = response.getConnectedBtInfo();
                // The reply is handled like a device push of id 49 in handleTwsCmd: the info is
                // stored on the device info and RCSP event listeners are notified, and here it is
                // also returned to the caller.
                DeviceInfo deviceInfo = getDeviceInfo(device);
                if (deviceInfo != null) {
                    deviceInfo.setConnectedBtInfo(connectedBtInfo);
                }
                mRcspEventListenerManager.onConnectedBtInfo(device, connectedBtInfo);
                return connectedBtInfo;
            }
        }));
    }

    @Override
    public void destroy() {
        // Pending adaptive ANC runs are dropped without calling their listeners. Both listeners
        // are unregistered and the helper is released before the parent class tears down.
        mANCStateMap.clear();
        unregisterOnRcspEventListener(mRcspEventListener);
        mBluetoothManager.removeEventListener(mBluetoothCallback);
        mTwsEventListenerHelper.release();
        super.destroy();
    }

    /**
     * Asks for the full settings with mask -1. This is also what refreshes the cache and the
     * device ids after a successful modify.
     */
    protected void getAllDeviceSettingsInfo(BluetoothDevice device, OnRcspActionCallback<ADVInfoResponse> callback) {
        getDeviceSettingsInfo(device, -1, callback);
    }

    private void handleTwsCmd(BluetoothDevice device, CommandBase command) {
        // Null input and command ids other than 49, 194 and 196 are ignored.
        if (device == null || command == null) return;
        switch (command.getId()) {
            // connected phone info pushed by the device
            case 49: {
                QueryPhoneBtInfoCmd cmd = (QueryPhoneBtInfoCmd) command;
                if (cmd.getParam() == null) return;
                // Id 49 is shared with the query reply, so only the NotifyParam form, which the
                // device pushes, is handled here. Replies to queryConnectedPhoneBtInfo go through
                // its parser instead.
                if (cmd.getParam() instanceof QueryPhoneBtInfoCmd.NotifyParam) {
                    QueryPhoneBtInfoCmd.NotifyParam param = (QueryPhoneBtInfoCmd.NotifyParam) cmd.getParam();
                    DeviceInfo deviceInfo = getDeviceInfo(device);
                    if (deviceInfo != null) {
                        deviceInfo.setConnectedBtInfo(param.getConnectedBtInfo());
                    }
                    mRcspEventListenerManager.onConnectedBtInfo(device, param.getConnectedBtInfo());
                }
            }
            break;
            // broadcast info notification
            case 194: {
                NotifyAdvInfoParam param = ((NotifyAdvInfoCmd) command).getParam();
                if (param == null) return;
                // Each broadcast goes to listeners as a DevBroadcastMsg. It is also converted to
                // ADVInfoResponse so it can be compared with the cached info.
                DevBroadcastMsg msg = TwsUtil.convertBroadcastFromAdvInfo(param);
                mTwsEventListenerHelper.onDeviceBroadcast(device, msg);
                ADVInfoResponse curInfo = TwsUtil.convertADVInfoFromBroadcast(param);
                ADVInfoResponse cache = getStatusManager().getAdvInfo(device);
                // TWS counts as connected only when both the left and right quantities are above
                // 0. For example, left 80 and right 0 gives false.
                boolean isTwsConnected = curInfo.getLeftDeviceQuantity() > 0 && curInfo.getRightDeviceQuantity() > 0;
                if (cache != null) {
                    boolean cacheTwsConnected = cache.getLeftDeviceQuantity() > 0 && cache.getRightDeviceQuantity() > 0;
                    // The cache is merged and stored only when the new info differs.
                    if (!TwsUtil.equalsADVInfo(cache, curInfo)) {
                        cache = TwsUtil.mergeADVInfo(cache, curInfo);
                        getStatusManager().updateDeviceAdvInfo(device, cache);
                    }
                    JL_Log.d(tag, "-handleTwsCmd- isTwsConnected : " + isTwsConnected + ", cacheTwsConnected : " + cacheTwsConnected);
                    // A status event fires only when the connected flag flips. For example, a
                    // cache with left 80 and right 75 (connected) followed by a broadcast with
                    // right 0 fires onTwsStatusChange(false).
                    if (cacheTwsConnected != isTwsConnected) {
                        mTwsEventListenerHelper.onTwsStatusChange(device, isTwsConnected);
                    }
                } else {
                    // With no cache, the broadcast becomes the cache, and the current status is
                    // always reported once.
                    getStatusManager().updateDeviceAdvInfo(device, curInfo);
                    mTwsEventListenerHelper.onTwsStatusChange(device, isTwsConnected);
                }
                // Every broadcast refreshes the history record with the vid, uid, pid and version
                // it carries.
                getAddrManager().updateHistoryBtDeviceInfo(device, param.getVid(), param.getUid(), param.getPid());
                getAddrManager().updateHistoryBtDeviceInfo(device, param.getVersion());
            }
            break;

            // device requests a broadcast operation; answered with success
            case 196: {
                // After listeners are told the requested op, the same command object is reused as
                // the response, with status 0 and its param cleared. The request is acknowledged
                // whatever the listeners do.
                RequestAdvOpCmd requestAdvOpCmd = (RequestAdvOpCmd) command;
                RequestAdvOpParam param = requestAdvOpCmd.getParam();
                if (param == null) return;
                mTwsEventListenerHelper.onDeviceRequestOp(device, param.getOp());
                requestAdvOpCmd.setStatus(0);
                requestAdvOpCmd.setParam(null);
                sendRcspResponse(device, requestAdvOpCmd);
            }
            break;
        }
    }

    private AdaptiveANCState getAdaptiveANCState(BluetoothDevice device) {
        // A null device gives null, so callers that pass a null device see no state.
        if (device == null) return null;
        return mANCStateMap.get(device.getAddress());
    }

    private void notifyAdaptiveANCFinish(BluetoothDevice device, int resultCode) {
        // Calls onFinish and then removes the entry. Without an entry it does nothing, so a second
        // finish for the same run is ignored.
        AdaptiveANCState adaptiveANCState = getAdaptiveANCState(device);
        if (adaptiveANCState != null) {
            if (adaptiveANCState.getListener() != null) {
                adaptiveANCState.getListener().onFinish(resultCode);
            }
            mANCStateMap.remove(device.getAddress());
        }
    }

    /**
     * Per-device progress of one adaptive ANC run. The listener is fixed at construction, and
     * state starts at 0 (IDLE) until startAdaptiveANC sets WORKING.
     */
    private static class AdaptiveANCState {
        private final OnAdaptiveANCListener listener;
        private int state;

        private static final int STATE_IDLE = 0;
        private static final int STATE_WORKING = 1;

        public AdaptiveANCState(OnAdaptiveANCListener listener) {
            this.listener = listener;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public OnAdaptiveANCListener getListener() {
            return listener;
        }

        @Override
        public String toString() {
            return "AdaptiveANCState{" +
                    "state=" + state +
                    ", listener=" + listener +
                    '}';
        }
    }

    /**
     * Wraps a caller's callback for settings writes. After a successful write it refreshes the
     * full device settings so the cache matches the device.
     */
    private class ModifySettingsCallback implements OnRcspActionCallback<Integer> {
        final OnRcspActionCallback<Integer> callback;

        ModifySettingsCallback(OnRcspActionCallback<Integer> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(BluetoothDevice device, Integer message) {
            // A null result is treated as 0. Result 0 triggers a full settings fetch with no
            // callback, whose reply updates the cache and ids; any other result skips the refresh.
            // For example, a device result of 0 gives the caller onSuccess(0) and then a full
            // fetch.
            if (null == message) message = 0;
            if (callback != null) {
                callback.onSuccess(device, message);
            }
            if (message == 0) {
                getAllDeviceSettingsInfo(device, null);
            }
        }

        @Override
        public void onError(BluetoothDevice device, BaseError error) {
            // Errors are passed through unchanged and never trigger a refresh.
            if (callback != null) {
                callback.onError(device, error);
            }
        }
    }
}
