// Stand-in for the JieLi RCSP SDK (not served): the base of the RCSP operations. Sends commands
// through the Bluetooth manager, reads and writes system attributes, turns the attributes the
// device reports (answers and pushes) into RCSP events and DeviceInfo state, and holds the app's
// event callbacks, registered with the manager before any other listener of the operations.
package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.command.SetSysInfoCmd;
import com.jieli.bluetooth.bean.command.UpdateSysInfoCmd;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.device.double_connect.DoubleConnectionState;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.status.BatteryInfo;
import com.jieli.bluetooth.bean.device.voice.AdaptiveData;
import com.jieli.bluetooth.bean.device.voice.SceneDenoising;
import com.jieli.bluetooth.bean.device.voice.SmartNoPick;
import com.jieli.bluetooth.bean.device.voice.VocalBooster;
import com.jieli.bluetooth.bean.device.voice.VoiceFunc;
import com.jieli.bluetooth.bean.device.voice.VolumeInfo;
import com.jieli.bluetooth.bean.device.voice.WindNoiseDetection;
import com.jieli.bluetooth.bean.response.SysInfoResponse;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackImpl;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallbackManager;
import com.jieli.bluetooth.interfaces.rcsp.callback.BooleanRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspEventListener;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.tool.callback.RcspEventListenerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LightControlImpl {
    protected final IBluetoothManager mBluetoothManager;
    protected final RcspEventListenerManager mRcspEventListenerManager = new RcspEventListenerManager();
    /** The app's callbacks: Bluetooth events from the manager, RCSP events from here. */
    protected final BTRcspEventCallbackManager mBTRcspEventCallbackManager = new BTRcspEventCallbackManager();

    private final BluetoothCallbackImpl mAttrListener = new BluetoothCallbackImpl() {
        @Override
        public void onDeviceResponse(BluetoothDevice device, CommandBase response) {
            if (response instanceof GetSysInfoCmd) {
                SysInfoResponse info = ((GetSysInfoCmd) response).getResponse();
                if (info != null) handleAttrs(device, info.getAttrs());
            }
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            if (command instanceof UpdateSysInfoCmd && ((UpdateSysInfoCmd) command).getParam() != null) {
                handleAttrs(device, ((UpdateSysInfoCmd) command).getParam().getAttrBeanList());
            }
        }
    };

    public LightControlImpl(IBluetoothManager manager, BluetoothOption option) {
        mBluetoothManager = manager;
        manager.addEventListener(mBTRcspEventCallbackManager);
        mRcspEventListenerManager.registerRcspEventListener(mBTRcspEventCallbackManager);
        manager.addEventListener(mAttrListener);
    }

    public IBluetoothManager getBluetoothManager() {
        return mBluetoothManager;
    }

    public DeviceStatusManager getStatusManager() {
        return DeviceStatusManager.getInstance();
    }

    public DeviceAddrManager getAddrManager() {
        return DeviceAddrManager.getInstance();
    }

    public DeviceInfo getDeviceInfo(BluetoothDevice device) {
        return mBluetoothManager.getDeviceInfo(device);
    }

    public void sendRcspCommand(BluetoothDevice device, CommandBase command, RcspCommandCallback callback) {
        mBluetoothManager.sendCommandAsync(device, command, mBluetoothManager.getBluetoothOption().getTimeoutMs(), callback);
    }

    public void sendRcspResponse(BluetoothDevice device, CommandBase command) {
        mBluetoothManager.sendCommandResponse(device, command);
    }

    public void registerOnRcspEventListener(OnRcspEventListener listener) {
        mRcspEventListenerManager.registerRcspEventListener(listener);
    }

    public void unregisterOnRcspEventListener(OnRcspEventListener listener) {
        mRcspEventListenerManager.unregisterRcspEventListener(listener);
    }

    /** Reads the attributes of a function (-1 = public); the values arrive as RCSP events. */
    public void getDevSysInfo(BluetoothDevice device, int function, int mask, OnRcspActionCallback<Boolean> callback) {
        sendRcspCommand(device, new GetSysInfoCmd(new GetSysInfoCmd.Param(function & 0xFF, mask)),
                new BooleanRcspActionCallback("getDevSysInfo", callback));
    }

    public void setDevSysInfo(BluetoothDevice device, int function, List<AttrBean> attrs, OnRcspActionCallback<Boolean> callback) {
        sendRcspCommand(device, new SetSysInfoCmd(new SetSysInfoCmd.Param(function & 0xFF, attrs)),
                new BooleanRcspActionCallback("setDevSysInfo", callback));
    }

    public void destroy() {
        mBluetoothManager.removeEventListener(mAttrListener);
        mBluetoothManager.removeEventListener(mBTRcspEventCallbackManager);
        mRcspEventListenerManager.release();
        mBTRcspEventCallbackManager.release();
    }

    private void handleAttrs(BluetoothDevice device, List<AttrBean> attrs) {
        if (attrs == null) return;
        DeviceInfo info = getDeviceInfo(device);
        for (AttrBean attr : attrs) {
            byte[] data = attr.getAttrData();
            int type = attr.getType() & 0xFF;
            if (data == null || data.length == 0) continue;
            switch (type) {
                case AttrBean.ATTR_BATTERY:
                    mRcspEventListenerManager.onBatteryChange(device, new BatteryInfo(data[0] & 0xFF));
                    break;
                case AttrBean.ATTR_VOLUME:
                    mRcspEventListenerManager.onVolumeChange(device, new VolumeInfo(data[0] & 0xFF));
                    break;
                case AttrBean.ATTR_EQ:
                    mRcspEventListenerManager.onEqChange(device, new EqInfo(data[0] & 0xFF, Arrays.copyOfRange(data, 1, data.length)));
                    break;
                case AttrBean.ATTR_VOICE_MODE: {
                    VoiceMode mode = new VoiceMode(data[0] & 0xFF);
                    if (info != null) info.setCurrentVoiceMode(mode);
                    mRcspEventListenerManager.onCurrentVoiceMode(device, mode);
                    break;
                }
                case AttrBean.ATTR_VOICE_MODE_LIST: {
                    List<VoiceMode> modes = new ArrayList<>();
                    for (byte b : data) modes.add(new VoiceMode(b & 0xFF));
                    if (info != null) info.setVoiceModeList(modes);
                    mRcspEventListenerManager.onVoiceModeList(device, modes);
                    break;
                }
                case AttrBean.ATTR_DOUBLE_CONNECTION:
                    mRcspEventListenerManager.onDoubleConnectionChange(device, new DoubleConnectionState(data[0] == 1));
                    break;
                default:
                    VoiceFunc func = voiceFunc(type - AttrBean.ATTR_VOICE_FUNC_BASE);
                    if (func != null) {
                        func.parseRawData(data);
                        mRcspEventListenerManager.onVoiceFunctionChange(device, func);
                    }
                    break;
            }
        }
    }

    private static VoiceFunc voiceFunc(int type) {
        switch (type) {
            case 1: return new AdaptiveData();
            case 2: return new SmartNoPick();
            case 3: return new SceneDenoising();
            case 4: return new WindNoiseDetection();
            case 5: return new VocalBooster();
            default: return null;
        }
    }
}
