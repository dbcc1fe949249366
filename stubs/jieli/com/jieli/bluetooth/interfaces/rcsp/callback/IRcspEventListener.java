// Stand-in for the JieLi RCSP SDK (not served): device state events (modes, volume, EQ, battery, voice modes...).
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

public interface IRcspEventListener {
    void onDeviceModeChange(BluetoothDevice device, int workMode);

    void onVolumeChange(BluetoothDevice device, VolumeInfo volumeInfo);

    void onEqChange(BluetoothDevice device, EqInfo eqInfo);

    void onDevStorageInfoChange(BluetoothDevice device, DevStorageInfo devStorageInfo);

    void onFileFormatChange(BluetoothDevice device, String format);

    void onMusicNameChange(BluetoothDevice device, MusicNameInfo musicNameInfo);

    void onMusicStatusChange(BluetoothDevice device, MusicStatusInfo musicStatusInfo);

    void onPlayModeChange(BluetoothDevice device, PlayModeInfo playModeInfo);

    void onBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo);

    void onAuxStatusChange(BluetoothDevice device, boolean isConnected);

    void onFmChannelsChange(BluetoothDevice device, List<ChannelInfo> channelInfoList);

    void onFmStatusChange(BluetoothDevice device, FmStatusInfo fmStatusInfo);

    void onAlarmListChange(BluetoothDevice device, AlarmListInfo alarmListInfo);

    void onAlarmDefaultBellListChange(BluetoothDevice device, List<DefaultAlarmBell> defaultAlarmBellList);

    void onAlarmNotify(BluetoothDevice device, AlarmBean alarmBean);

    void onAlarmStop(BluetoothDevice device, AlarmBean alarmBean);

    void onFrequencyTx(BluetoothDevice device, float frequencyTx);

    void onPeripheralsModeChange(BluetoothDevice device, int mode);

    void onPeripheralsConnectStatusChange(BluetoothDevice device, boolean isConnected, String name);

    void onID3MusicInfo(BluetoothDevice device, ID3MusicInfo id3MusicInfo);

    void onHighAndBassChange(BluetoothDevice device, int high, int bass);

    void onEqPresetChange(BluetoothDevice device, EqPresetInfo eqPresetInfo);

    void onPhoneCallStatusChange(BluetoothDevice device, int callStatus);

    void onExpandFunction(BluetoothDevice device, int cmdType, byte[] data);

    void onLightControlInfo(BluetoothDevice device, LightControlInfo controlInfo);

    void onSoundCardEqChange(BluetoothDevice device, EqInfo eqInfo);

    void onSoundCardStatusChange(BluetoothDevice device, long status, byte[] data);

    void onCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode);

    void onVoiceModeList(BluetoothDevice device, List<VoiceMode> voiceModes);

    void onHearingAssistInfo(BluetoothDevice device, HearingAssistInfo assistInfo);

    void onHearingChannelsStatus(BluetoothDevice device, HearingChannelsStatus statusInfo);

    void onReverberation(BluetoothDevice device, ReverberationParam reverberationParam);

    void onDynamicLimiter(BluetoothDevice device, DynamicLimiterParam limiterParam);

    void onVoiceFunctionChange(BluetoothDevice device, VoiceFunc voiceFunc);

    void onDoubleConnectionChange(BluetoothDevice device, DoubleConnectionState connectionState);

    void onConnectedBtInfo(BluetoothDevice device, ConnectedBtInfo connectedBtInfo);
}
