// Stand-in for the JieLi RCSP SDK (not served): TWS earbuds operations (settings, voice modes, voice functions).
package com.jieli.bluetooth.interfaces.rcsp;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.double_connect.ConnectedBtInfo;
import com.jieli.bluetooth.bean.device.double_connect.DeviceBtInfo;
import com.jieli.bluetooth.bean.device.double_connect.DoubleConnectionState;
import com.jieli.bluetooth.bean.device.voice.AdaptiveData;
import com.jieli.bluetooth.bean.device.voice.SceneDenoising;
import com.jieli.bluetooth.bean.device.voice.SmartNoPick;
import com.jieli.bluetooth.bean.device.voice.VocalBooster;
import com.jieli.bluetooth.bean.device.voice.WindNoiseDetection;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnAdaptiveANCListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTwsEventListener;

import java.util.List;

public interface ITwsOp {
    void addOnTwsEventListener(OnTwsEventListener listener);

    void removeOnTwsEventListener(OnTwsEventListener listener);

    ADVInfoResponse getADVInfo(BluetoothDevice device);

    void controlAdvBroadcast(BluetoothDevice device, boolean on, OnRcspActionCallback<Boolean> callback);

    void getDeviceSettingsInfo(BluetoothDevice device, int mask, OnRcspActionCallback<ADVInfoResponse> callback);

    void modifyDeviceSettingsInfo(BluetoothDevice device, int mask, byte[] value, OnRcspActionCallback<Integer> callback);

    void getAllVoiceModes(BluetoothDevice device, OnRcspActionCallback<Boolean> callback);

    void getCurrentVoiceMode(BluetoothDevice device, OnRcspActionCallback<Boolean> callback);

    void setCurrentVoiceMode(BluetoothDevice device, VoiceMode mode, OnRcspActionCallback<Boolean> callback);

    void configDeviceName(BluetoothDevice device, String name, OnRcspActionCallback<Integer> callback);

    void configKeySettings(BluetoothDevice device, List<ADVInfoResponse.KeySettings> list, OnRcspActionCallback<Integer> callback);

    void configLedSettings(BluetoothDevice device, List<ADVInfoResponse.LedSettings> list, OnRcspActionCallback<Integer> callback);

    void updateConnectedTime(BluetoothDevice device, int connectedTime, OnRcspActionCallback<Integer> callback);

    void updateFunctionValue(BluetoothDevice device, int mask, byte value, OnRcspActionCallback<Integer> callback);

    boolean isSupportAdaptiveANC(BluetoothDevice device);

    void getAdaptiveANCData(BluetoothDevice device, OnRcspActionCallback<Boolean> callback);

    void setAdaptiveANCData(BluetoothDevice device, AdaptiveData adaptiveData, OnRcspActionCallback<Boolean> callback);

    void startAdaptiveANC(BluetoothDevice device, OnAdaptiveANCListener listener);

    boolean isSupportSmartNoPick(BluetoothDevice device);

    void getSmartNoPick(BluetoothDevice device, OnRcspActionCallback<Boolean> callback);

    void setSmartNoPickParam(BluetoothDevice device, SmartNoPick smartNoPick, OnRcspActionCallback<Boolean> callback);

    boolean isSupportSceneDenoising(BluetoothDevice device);

    void getSceneDenoising(BluetoothDevice device, OnRcspActionCallback<Boolean> callback);

    void setSceneDenoising(BluetoothDevice device, SceneDenoising sceneDenoising, OnRcspActionCallback<Boolean> callback);

    boolean isSupportWindNoiseDetection(BluetoothDevice device);

    void getWindNoiseDetection(BluetoothDevice device, OnRcspActionCallback<Boolean> callback);

    void setWindNoiseDetection(BluetoothDevice device, WindNoiseDetection windNoiseDetection, OnRcspActionCallback<Boolean> callback);

    boolean isSupportVocalBooster(BluetoothDevice device);

    void getVocalBooster(BluetoothDevice device, OnRcspActionCallback<Boolean> callback);

    void setVocalBooster(BluetoothDevice device, VocalBooster vocalBooster, OnRcspActionCallback<Boolean> callback);

    boolean isSupportDoubleConnection(BluetoothDevice device);

    void queryDoubleConnectionState(BluetoothDevice device, OnRcspActionCallback<Boolean> callback);

    void setDoubleConnectionState(BluetoothDevice device, DoubleConnectionState state, OnRcspActionCallback<Boolean> callback);

    void queryConnectedPhoneBtInfo(BluetoothDevice device, DeviceBtInfo deviceBtInfo, OnRcspActionCallback<ConnectedBtInfo> callback);

    void destroy();
}
