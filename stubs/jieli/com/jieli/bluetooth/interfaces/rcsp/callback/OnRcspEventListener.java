// Stand-in for the JieLi RCSP SDK (not served): IRcspEventListener with empty bodies.
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.alarm.AlarmBean;
import com.jieli.bluetooth.bean.device.alarm.AlarmListInfo;
import com.jieli.bluetooth.bean.device.alarm.DefaultAlarmBell;
import com.jieli.bluetooth.bean.device.double_connect.ConnectedBtInfo;
import com.jieli.bluetooth.bean.device.double_connect.DoubleConnectionState;
import com.jieli.bluetooth.bean.device.eq.DynamicLimiterParam;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.device.eq.ReverberationParam;
import com.jieli.bluetooth.bean.device.fm.ChannelInfo;
import com.jieli.bluetooth.bean.device.fm.FmStatusInfo;
import com.jieli.bluetooth.bean.device.hearing.HearingAssistInfo;
import com.jieli.bluetooth.bean.device.hearing.HearingChannelsStatus;
import com.jieli.bluetooth.bean.device.light.LightControlInfo;
import com.jieli.bluetooth.bean.device.music.ID3MusicInfo;
import com.jieli.bluetooth.bean.device.music.MusicNameInfo;
import com.jieli.bluetooth.bean.device.music.MusicStatusInfo;
import com.jieli.bluetooth.bean.device.music.PlayModeInfo;
import com.jieli.bluetooth.bean.device.status.BatteryInfo;
import com.jieli.bluetooth.bean.device.status.DevStorageInfo;
import com.jieli.bluetooth.bean.device.voice.VoiceFunc;
import com.jieli.bluetooth.bean.device.voice.VolumeInfo;

import java.util.List;

public abstract class OnRcspEventListener implements IRcspEventListener {
    public void onDeviceModeChange(BluetoothDevice device, int workMode) {
    }

    public void onVolumeChange(BluetoothDevice device, VolumeInfo volumeInfo) {
    }

    public void onEqChange(BluetoothDevice device, EqInfo eqInfo) {
    }

    public void onDevStorageInfoChange(BluetoothDevice device, DevStorageInfo devStorageInfo) {
    }

    public void onFileFormatChange(BluetoothDevice device, String format) {
    }

    public void onMusicNameChange(BluetoothDevice device, MusicNameInfo musicNameInfo) {
    }

    public void onMusicStatusChange(BluetoothDevice device, MusicStatusInfo musicStatusInfo) {
    }

    public void onPlayModeChange(BluetoothDevice device, PlayModeInfo playModeInfo) {
    }

    public void onBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo) {
    }

    public void onAuxStatusChange(BluetoothDevice device, boolean isConnected) {
    }

    public void onFmChannelsChange(BluetoothDevice device, List<ChannelInfo> channelInfoList) {
    }

    public void onFmStatusChange(BluetoothDevice device, FmStatusInfo fmStatusInfo) {
    }

    public void onAlarmListChange(BluetoothDevice device, AlarmListInfo alarmListInfo) {
    }

    public void onAlarmDefaultBellListChange(BluetoothDevice device, List<DefaultAlarmBell> defaultAlarmBellList) {
    }

    public void onAlarmNotify(BluetoothDevice device, AlarmBean alarmBean) {
    }

    public void onAlarmStop(BluetoothDevice device, AlarmBean alarmBean) {
    }

    public void onFrequencyTx(BluetoothDevice device, float frequencyTx) {
    }

    public void onPeripheralsModeChange(BluetoothDevice device, int mode) {
    }

    public void onPeripheralsConnectStatusChange(BluetoothDevice device, boolean isConnected, String name) {
    }

    public void onID3MusicInfo(BluetoothDevice device, ID3MusicInfo id3MusicInfo) {
    }

    public void onHighAndBassChange(BluetoothDevice device, int high, int bass) {
    }

    public void onEqPresetChange(BluetoothDevice device, EqPresetInfo eqPresetInfo) {
    }

    public void onPhoneCallStatusChange(BluetoothDevice device, int callStatus) {
    }

    public void onExpandFunction(BluetoothDevice device, int cmdType, byte[] data) {
    }

    public void onLightControlInfo(BluetoothDevice device, LightControlInfo controlInfo) {
    }

    public void onSoundCardEqChange(BluetoothDevice device, EqInfo eqInfo) {
    }

    public void onSoundCardStatusChange(BluetoothDevice device, long status, byte[] data) {
    }

    public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode) {
    }

    public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> voiceModes) {
    }

    public void onHearingAssistInfo(BluetoothDevice device, HearingAssistInfo assistInfo) {
    }

    public void onHearingChannelsStatus(BluetoothDevice device, HearingChannelsStatus statusInfo) {
    }

    public void onReverberation(BluetoothDevice device, ReverberationParam reverberationParam) {
    }

    public void onDynamicLimiter(BluetoothDevice device, DynamicLimiterParam limiterParam) {
    }

    public void onVoiceFunctionChange(BluetoothDevice device, VoiceFunc voiceFunc) {
    }

    public void onDoubleConnectionChange(BluetoothDevice device, DoubleConnectionState connectionState) {
    }

    public void onConnectedBtInfo(BluetoothDevice device, ConnectedBtInfo connectedBtInfo) {
    }
}
