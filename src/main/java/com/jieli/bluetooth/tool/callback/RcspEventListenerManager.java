/*
 * Broadcasts device status changes reported over RCSP to every registered IRcspEventListener. It
 * has no constructor of its own, so the inherited no-argument one applies. Events raised off the
 * main thread are therefore posted to a main-looper Handler, and events raised on the main thread
 * run inline. Public code registers through the OnRcspEventListener-typed methods, which store the
 * listener in the shared IRcspEventListener list. Every other override wraps the same-named call
 * in a lambda for postCbEvent, so listeners get the arguments exactly as passed, in registration
 * order.
 */
package com.jieli.bluetooth.tool.callback;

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
import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspEventListener;

import java.util.List;

/**
 * RCSP事件回调管理
 */
public class RcspEventListenerManager extends CbBasicHelper<IRcspEventListener> implements IRcspEventListener {
    /**
     * The boolean from addCallback is dropped, so a null or already registered listener is ignored
     * silently; an OnRcspEventListener fits the list because it is a kind of IRcspEventListener.
     */
    public void registerRcspEventListener(OnRcspEventListener eventListener) {
        addCallback(eventListener);
    }

    /**
     * Removal matches by equals; a listener that was never registered, or null, leaves the list
     * unchanged without any signal.
     */
    public void unregisterRcspEventListener(OnRcspEventListener eventListener) {
        removeCallback(eventListener);
    }

    @Override
    public void onDeviceModeChange(BluetoothDevice device, int workMode) {
        // workMode is passed as the raw int the caller supplied; nothing checks its range before
        // listeners see it.
        postCbEvent(listener -> listener.onDeviceModeChange(device, workMode));
    }

    @Override
    public void onVolumeChange(BluetoothDevice device, VolumeInfo volumeInfo) {
        // Every listener sees the same VolumeInfo instance, so one listener changing it affects
        // what later listeners read.
        postCbEvent(listener -> listener.onVolumeChange(device, volumeInfo));
    }

    @Override
    public void onEqChange(BluetoothDevice device, EqInfo eqInfo) {
        postCbEvent(listener -> listener.onEqChange(device, eqInfo));
    }

    @Override
    public void onDevStorageInfoChange(BluetoothDevice device, DevStorageInfo devStorageInfo) {
        postCbEvent(listener -> listener.onDevStorageInfoChange(device, devStorageInfo));
    }

    @Override
    public void onFileFormatChange(BluetoothDevice device, String format) {
        // format is forwarded as given, including null.
        postCbEvent(listener -> listener.onFileFormatChange(device, format));
    }

    @Override
    public void onMusicNameChange(BluetoothDevice device, MusicNameInfo musicNameInfo) {
        postCbEvent(listener -> listener.onMusicNameChange(device, musicNameInfo));
    }

    @Override
    public void onMusicStatusChange(BluetoothDevice device, MusicStatusInfo musicStatusInfo) {
        postCbEvent(listener -> listener.onMusicStatusChange(device, musicStatusInfo));
    }

    @Override
    public void onPlayModeChange(BluetoothDevice device, PlayModeInfo playModeInfo) {
        postCbEvent(listener -> listener.onPlayModeChange(device, playModeInfo));
    }

    @Override
    public void onBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo) {
        postCbEvent(listener -> listener.onBatteryChange(device, batteryInfo));
    }

    @Override
    public void onAuxStatusChange(BluetoothDevice device, boolean isConnected) {
        postCbEvent(listener -> listener.onAuxStatusChange(device, isConnected));
    }

    @Override
    public void onFmChannelsChange(BluetoothDevice device, List<ChannelInfo> channelInfoList) {
        // The channel list is handed over by reference, not copied, so a caller that modifies it
        // after a background-thread call may change what listeners see when the posted task runs.
        postCbEvent(listener -> listener.onFmChannelsChange(device, channelInfoList));
    }

    @Override
    public void onFmStatusChange(BluetoothDevice device, FmStatusInfo fmStatusInfo) {
        postCbEvent(listener -> listener.onFmStatusChange(device, fmStatusInfo));
    }

    @Override
    public void onAlarmListChange(BluetoothDevice device, AlarmListInfo alarmListInfo) {
        postCbEvent(listener -> listener.onAlarmListChange(device, alarmListInfo));
    }

    @Override
    public void onAlarmDefaultBellListChange(BluetoothDevice device, List<DefaultAlarmBell> defaultAlarmBellList) {
        postCbEvent(listener -> listener.onAlarmDefaultBellListChange(device, defaultAlarmBellList));
    }

    @Override
    public void onAlarmNotify(BluetoothDevice device, AlarmBean alarmBean) {
        // Notify and stop are separate dispatches with no pairing; a stop raised on the main
        // thread runs inline and can reach listeners before a notify that is still waiting in the
        // Handler queue.
        postCbEvent(listener -> listener.onAlarmNotify(device, alarmBean));
    }

    @Override
    public void onAlarmStop(BluetoothDevice device, AlarmBean alarmBean) {
        postCbEvent(listener -> listener.onAlarmStop(device, alarmBean));
    }

    @Override
    public void onFrequencyTx(BluetoothDevice device, float frequencyTx) {
        // The float frequency is captured by value when the lambda is built, so later changes by
        // the caller do not affect it.
        postCbEvent(listener -> listener.onFrequencyTx(device, frequencyTx));
    }

    @Override
    public void onPeripheralsModeChange(BluetoothDevice device, int mode) {
        postCbEvent(listener -> listener.onPeripheralsModeChange(device, mode));
    }

    @Override
    public void onPeripheralsConnectStatusChange(BluetoothDevice device, boolean isConnected, String name) {
        // The peripheral name string is passed alongside the connection flag with no null check.
        postCbEvent(listener -> listener.onPeripheralsConnectStatusChange(device, isConnected, name));
    }

    @Override
    public void onID3MusicInfo(BluetoothDevice device, ID3MusicInfo id3MusicInfo) {
        postCbEvent(listener -> listener.onID3MusicInfo(device, id3MusicInfo));
    }

    @Override
    public void onHighAndBassChange(BluetoothDevice device, int high, int bass) {
        // high and bass are two separate ints forwarded in that order; swapping the arguments here
        // would swap them for every listener.
        postCbEvent(listener -> listener.onHighAndBassChange(device, high, bass));
    }

    @Override
    public void onEqPresetChange(BluetoothDevice device, EqPresetInfo eqPresetInfo) {
        postCbEvent(listener -> listener.onEqPresetChange(device, eqPresetInfo));
    }

    @Override
    public void onPhoneCallStatusChange(BluetoothDevice device, int callStatus) {
        postCbEvent(listener -> listener.onPhoneCallStatusChange(device, callStatus));
    }

    @Override
    public void onExpandFunction(BluetoothDevice device, int cmdType, byte[] data) {
        // cmdType and data are relayed uninterpreted, and the byte array is shared by reference
        // like the other array arguments.
        postCbEvent(listener -> listener.onExpandFunction(device, cmdType, data));
    }

    @Override
    public void onLightControlInfo(BluetoothDevice device, LightControlInfo controlInfo) {
        postCbEvent(listener -> listener.onLightControlInfo(device, controlInfo));
    }

    @Override
    public void onSoundCardEqChange(BluetoothDevice device, EqInfo eqInfo) {
        // Sound card EQ has its own method even though it carries the same EqInfo type as
        // onEqChange, so listeners tell the two apart only by which method is called.
        postCbEvent(listener -> listener.onSoundCardEqChange(device, eqInfo));
    }

    @Override
    public void onSoundCardStatusChange(BluetoothDevice device, long status, byte[] data) {
        // status is a long, wider than the int statuses elsewhere, and arrives with a raw byte
        // array; both pass through untouched.
        postCbEvent(listener -> listener.onSoundCardStatusChange(device, status, data));
    }

    @Override
    public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode) {
        postCbEvent(listener -> listener.onCurrentVoiceMode(device, voiceMode));
    }

    @Override
    public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> voiceModes) {
        // The voice mode list reaches all listeners as one shared reference.
        postCbEvent(listener -> listener.onVoiceModeList(device, voiceModes));
    }

    @Override
    public void onHearingAssistInfo(BluetoothDevice device, HearingAssistInfo assistInfo) {
        postCbEvent(listener -> listener.onHearingAssistInfo(device, assistInfo));
    }

    @Override
    public void onHearingChannelsStatus(BluetoothDevice device, HearingChannelsStatus statusInfo) {
        postCbEvent(listener -> listener.onHearingChannelsStatus(device, statusInfo));
    }

    @Override
    public void onReverberation(BluetoothDevice device, ReverberationParam reverberationParam) {
        postCbEvent(listener -> listener.onReverberation(device, reverberationParam));
    }

    @Override
    public void onDynamicLimiter(BluetoothDevice device, DynamicLimiterParam limiterParam) {
        postCbEvent(listener -> listener.onDynamicLimiter(device, limiterParam));
    }

    @Override
    public void onVoiceFunctionChange(BluetoothDevice device, VoiceFunc voiceFunc) {
        postCbEvent(listener -> listener.onVoiceFunctionChange(device, voiceFunc));
    }

    @Override
    public void onDoubleConnectionChange(BluetoothDevice device, DoubleConnectionState connectionState) {
        // Connection state changes and connected-device info arrive through separate calls, each
        // posted or run on its own.
        postCbEvent(listener -> listener.onDoubleConnectionChange(device, connectionState));
    }

    @Override
    public void onConnectedBtInfo(BluetoothDevice device, ConnectedBtInfo connectedBtInfo) {
        postCbEvent(listener -> listener.onConnectedBtInfo(device, connectedBtInfo));
    }
}
