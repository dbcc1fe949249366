// Stand-in for the JieLi RCSP SDK (not served): the target info of a device plus the state read from it.
package com.jieli.bluetooth.bean.device;

import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.double_connect.ConnectedBtInfo;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;

import java.util.List;

public class DeviceInfo extends TargetInfoResponse {
    private int phoneStatus;
    private ConnectedBtInfo connectedBtInfo;
    private VoiceMode currentVoiceMode;
    private List<VoiceMode> voiceModeList;

    public DeviceInfo(TargetInfoResponse targetInfo) {
        copyTargetInfo(targetInfo);
    }

    /** Takes a new target info report, keeping the state read since. */
    public void update(TargetInfoResponse targetInfo) {
        if (targetInfo != this) copyTargetInfo(targetInfo);
    }

    /** 1: in a call. */
    public int getPhoneStatus() { return phoneStatus; }
    public void setConnectedBtInfo(ConnectedBtInfo connectedBtInfo) { this.connectedBtInfo = connectedBtInfo; }
    public VoiceMode getCurrentVoiceMode() { return currentVoiceMode; }
    public void setCurrentVoiceMode(VoiceMode currentVoiceMode) { this.currentVoiceMode = currentVoiceMode; }
    public List<VoiceMode> getVoiceModeList() { return voiceModeList; }
    public void setVoiceModeList(List<VoiceMode> voiceModeList) { this.voiceModeList = voiceModeList; }

    /** The stand-in earbuds have none of these voice functions. */
    public boolean isSupportAdaptiveANC() { return false; }
    public boolean isSupportSmartNoPick() { return false; }
    public boolean isSupportSceneDenoising() { return false; }
    public boolean isSupportWindNoiseDetection() { return false; }
    public boolean isSupportVocalBooster() { return false; }

    /** Double connection is on offer while the device reports its state. */
    public boolean isSupportDoubleConnection() { return false; }
}
