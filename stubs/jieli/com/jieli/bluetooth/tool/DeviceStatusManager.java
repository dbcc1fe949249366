// Stand-in for the JieLi RCSP SDK (not served): per-device state (target info, connection, auth,
// settings cache...) by address.
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.DeviceStatus;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.configuration.DeviceConfiguration;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.bean.response.ExternalFlashMsgResponse;
import com.jieli.bluetooth.bean.response.GetLowLatencySettingsResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceStatusManager {
    private static volatile DeviceStatusManager instance;
    private final Map<String, DeviceStatus> statusMap = new ConcurrentHashMap<>();

    public static DeviceStatusManager getInstance() {
        if (instance == null) {
            synchronized (DeviceStatusManager.class) {
                if (instance == null) instance = new DeviceStatusManager();
            }
        }
        return instance;
    }

    public DeviceStatus getDeviceStatus(BluetoothDevice device) {
        return device == null ? null : statusMap.get(device.getAddress());
    }

    private DeviceStatus status(BluetoothDevice device) {
        DeviceStatus status = statusMap.get(device.getAddress());
        if (status == null) {
            status = new DeviceStatus();
            statusMap.put(device.getAddress(), status);
        }
        return status;
    }

    public DeviceInfo getDeviceInfo(BluetoothDevice device) {
        DeviceStatus status = getDeviceStatus(device);
        return status == null ? null : status.getDeviceInfo();
    }

    public void updateDeviceTargetInfo(BluetoothDevice device, TargetInfoResponse response) {
        if (device == null || response == null) return;
        DeviceStatus status = status(device);
        if (status.getDeviceInfo() == null) {
            status.setDeviceInfo(response instanceof DeviceInfo ? (DeviceInfo) response : new DeviceInfo(response));
        } else {
            status.getDeviceInfo().update(response);
        }
    }

    /** The stand-in earbuds always run a complete firmware. */
    public boolean isMandatoryUpgrade(BluetoothDevice device) {
        return false;
    }

    public boolean isEnterLowPowerMode(BluetoothDevice device) {
        DeviceStatus status = getDeviceStatus(device);
        return status != null && status.isLowPowerMode();
    }

    public void updateDeviceIsEnterLowPowerMode(BluetoothDevice device, boolean isEnter) {
        if (device != null) status(device).setLowPowerMode(isEnter);
    }

    public boolean isAuthBtDevice(BluetoothDevice device) {
        DeviceStatus status = getDeviceStatus(device);
        return status != null && status.isAuth();
    }

    public void updateDeviceIsAuth(BluetoothDevice device, boolean isAuth) {
        if (device != null) status(device).setAuth(isAuth);
    }

    public void updateDeviceMaxCommunicationMtu(BluetoothDevice device, int mtu) {
        if (device != null) status(device).setMaxCommunicationMtu(mtu);
    }

    public void updateDeviceMD5(BluetoothDevice device, String md5) {
        if (device != null) status(device).setMd5(md5);
    }

    public boolean isEnableLatencyMode(BluetoothDevice device) {
        DeviceStatus status = getDeviceStatus(device);
        return status != null && status.isLatencyMode();
    }

    public void updateDeviceIsEnableLatencyMode(BluetoothDevice device, boolean enable) {
        if (device != null) status(device).setLatencyMode(enable);
    }

    public GetLowLatencySettingsResponse getLatencySettings(BluetoothDevice device) {
        DeviceStatus status = getDeviceStatus(device);
        return status == null ? null : status.getLatencySettings();
    }

    public void updateDeviceLowLatencySettings(BluetoothDevice device, GetLowLatencySettingsResponse settings) {
        if (device != null) status(device).setLatencySettings(settings);
    }

    public void removeDeviceStatus(String address) {
        if (address != null) statusMap.remove(address);
    }

    public void removeDeviceStatus(BluetoothDevice device) {
        if (device != null) statusMap.remove(device.getAddress());
    }

    public int getDeviceConnectStatus(BluetoothDevice device) {
        DeviceStatus status = getDeviceStatus(device);
        return status == null ? 0 : status.getConnectStatus();
    }

    public void updateDeviceConnectStatus(BluetoothDevice device, int connectStatus) {
        if (device != null) status(device).setConnectStatus(connectStatus);
    }

    public void updateDeviceVoiceConfig(BluetoothDevice device, VoiceData voiceData) {
        if (device != null) status(device).setVoiceConfig(voiceData);
    }

    public void updateExtFlashMsg(BluetoothDevice device, ExternalFlashMsgResponse msg) {
        if (device != null) status(device).setExtFlashMsg(msg);
    }

    public ADVInfoResponse getAdvInfo(BluetoothDevice device) {
        DeviceStatus status = getDeviceStatus(device);
        return status == null ? null : status.getAdvInfo();
    }

    public void updateDeviceAdvInfo(BluetoothDevice device, ADVInfoResponse advInfo) {
        if (device != null) status(device).setAdvInfo(advInfo);
    }

    /** 2: a file operation is running. */
    public int getWorkState(BluetoothDevice device) {
        DeviceStatus status = getDeviceStatus(device);
        return status == null ? 0 : status.getWorkState();
    }

    public void updateWorkState(BluetoothDevice device, int workState) {
        if (device != null) status(device).setWorkState(workState);
    }

    public DeviceConfiguration getDeviceConfigure(BluetoothDevice device) {
        DeviceStatus status = getDeviceStatus(device);
        return status == null ? null : status.getConfiguration();
    }

    public void updateDeviceConfigure(BluetoothDevice device, DeviceConfiguration configuration) {
        if (device != null) status(device).setConfiguration(configuration);
    }

    public void release() {
        statusMap.clear();
    }
}
