// Stand-in for the JieLi RCSP SDK (not served): what the stack knows about one device.
package com.jieli.bluetooth.bean;

import com.jieli.bluetooth.bean.configuration.DeviceConfiguration;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.bean.response.ExternalFlashMsgResponse;
import com.jieli.bluetooth.bean.response.GetLowLatencySettingsResponse;

public class DeviceStatus {
    private DeviceInfo deviceInfo;
    private int connectStatus;
    private boolean auth;
    private boolean lowPowerMode;
    private boolean latencyMode;
    private GetLowLatencySettingsResponse latencySettings;
    private int maxCommunicationMtu;
    private String md5;
    private VoiceData voiceConfig;
    private ExternalFlashMsgResponse extFlashMsg;
    private ADVInfoResponse advInfo;
    private int workState;
    private DeviceConfiguration configuration;

    public DeviceInfo getDeviceInfo() { return deviceInfo; }
    public void setDeviceInfo(DeviceInfo deviceInfo) { this.deviceInfo = deviceInfo; }
    public int getConnectStatus() { return connectStatus; }
    public void setConnectStatus(int connectStatus) { this.connectStatus = connectStatus; }
    public boolean isAuth() { return auth; }
    public void setAuth(boolean auth) { this.auth = auth; }
    public boolean isLowPowerMode() { return lowPowerMode; }
    public void setLowPowerMode(boolean lowPowerMode) { this.lowPowerMode = lowPowerMode; }
    public boolean isLatencyMode() { return latencyMode; }
    public void setLatencyMode(boolean latencyMode) { this.latencyMode = latencyMode; }
    public GetLowLatencySettingsResponse getLatencySettings() { return latencySettings; }
    public void setLatencySettings(GetLowLatencySettingsResponse latencySettings) { this.latencySettings = latencySettings; }
    public void setMaxCommunicationMtu(int maxCommunicationMtu) { this.maxCommunicationMtu = maxCommunicationMtu; }
    public void setMd5(String md5) { this.md5 = md5; }
    public void setVoiceConfig(VoiceData voiceConfig) { this.voiceConfig = voiceConfig; }
    public void setExtFlashMsg(ExternalFlashMsgResponse extFlashMsg) { this.extFlashMsg = extFlashMsg; }
    public ADVInfoResponse getAdvInfo() { return advInfo; }
    public void setAdvInfo(ADVInfoResponse advInfo) { this.advInfo = advInfo; }
    public int getWorkState() { return workState; }
    public void setWorkState(int workState) { this.workState = workState; }
    public DeviceConfiguration getConfiguration() { return configuration; }
    public void setConfiguration(DeviceConfiguration configuration) { this.configuration = configuration; }

    @Override
    public String toString() {
        return "DeviceStatus{connectStatus=" + connectStatus + ", auth=" + auth + ", lowPowerMode=" + lowPowerMode
                + ", mtu=" + maxCommunicationMtu + ", md5=" + md5 + ", workState=" + workState
                + ", deviceInfo=" + deviceInfo + '}';
    }
}
