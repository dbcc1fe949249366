/*
 * Passes every event it receives on to a list of registered BTRcspEventCallback listeners, always
 * delivering on the Android main thread. A producer calls one of the on* methods on this single
 * object. Each method wraps the matching listener call in a small EventHandler lambda and hands it
 * to callbackEvent. callbackEvent runs the lambda at once when already on the main thread, or else
 * posts it to a main-looper Handler. At run time CallbackRunnable copies the live listener list
 * and calls the handler once per listener in registration order, and release drops both the
 * listeners and any posted deliveries that have not yet run.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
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
import com.jieli.bluetooth.bean.parameter.SearchDevParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙状态变化及设备事件的回调接口——管理类
 */
public class BTRcspEventCallbackManager extends BTRcspEventCallback {

    /**
     * Registered listeners in the order they were added, kept free of duplicates by
     * addBTRcspEventCallback; every CallbackRunnable shares this list and reads it only when it
     * runs, not when it is created.
     */
    private final List<BTRcspEventCallback> callbacks = new ArrayList<>();
    /**
     * Bound to the main looper, so anything posted here runs on the main thread; release empties
     * its queue of this manager's pending deliveries.
     */
    private final Handler mUIHandler;

    public BTRcspEventCallbackManager() {
        // Looper.getMainLooper can be called from any thread, so the manager may be built off the
        // main thread and still deliver events there.
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns true when the callback is registered after the call, whether it was just added or
     * was already present; only a null argument gives false. Presence follows the callback's
     * equals, so two distinct objects that compare equal count as one.
     */
    public boolean addBTRcspEventCallback(BTRcspEventCallback callback) {
        if (null == callback) return false;
        boolean contains = callbacks.contains(callback);
        if (!contains) {
            // ArrayList.add always returns true, so contains becomes true here.
            contains = callbacks.add(callback);
        }
        return contains;
    }

    /**
     * Removes the first listener equal to the argument; a null or unknown callback leaves the list
     * unchanged. A delivery already posted but not yet run skips a removed listener, because the
     * runnable copies the list only when it runs.
     */
    public void removeBTRcspEventCallback(BTRcspEventCallback callback) {
        if (null == callback) return;
        if (!callbacks.isEmpty()) {
            callbacks.remove(callback);
        }
    }

    /**
     * Clears every listener and cancels all deliveries posted to mUIHandler that have not yet run;
     * a delivery already running finishes with the copy it took. The manager stays usable
     * afterwards: new listeners can be added and later events are delivered as before.
     */
    public void release() {
        callbacks.clear();
        mUIHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAdapterStatus(boolean bEnabled, boolean bConnected) {
        // Every event method follows this pattern: the lambda captures the arguments and is called
        // once per listener, and the arguments are passed unchanged, so all listeners see the same
        // objects.
        callbackEvent(iBTRcspEventCallback ->
                iBTRcspEventCallback.onAdapterStatus(bEnabled, bConnected));
    }

    @Override
    public void onDiscoveryStatus(boolean isBle, boolean started) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDiscoveryStatus(isBle, started));
    }

    @Override
    public void onDiscovery(BluetoothDevice device) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDiscovery(device));
    }
    @Override
    public void onDiscovery(BluetoothDevice device, BleScanMessage bleScanMessage) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDiscovery(device, bleScanMessage));
    }

    @Override
    public void onShowDialog(BluetoothDevice device, BleScanMessage message) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onShowDialog(device, message));
    }

    @Override
    public void onBondStatus(BluetoothDevice device, int status) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onBondStatus(device, status));
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        // As with every event here, when called off the main thread this returns before any
        // listener has seen the change; on the main thread all listeners have run by the time it
        // returns.
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onConnection(device, status));
    }

    @Override
    public void onSwitchConnectedDevice(BluetoothDevice device) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onSwitchConnectedDevice(device));
    }

    @Override
    public void onA2dpStatus(BluetoothDevice device, int code) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onA2dpStatus(device, code));
    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int code) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onHfpStatus(device, code));
    }

    @Override
    public void onSppStatus(BluetoothDevice device, int code) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onSppStatus(device, code));
    }

    @Override
    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDeviceCommand(device, command));
    }

    @Override
    public void onDeviceData(BluetoothDevice device, byte[] data) {
        // The same byte array reference goes to each listener in turn, so a listener that changes
        // its contents changes what later listeners receive.
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDeviceData(device, data));
    }


    /**
     * Still forwarded even though deprecated, so listeners that override only the byte-array
     * overload keep receiving voice data; the VoiceData overload below is dispatched on its own.
     */
    @Override
    @Deprecated
    public void onDeviceVoiceData(BluetoothDevice device, byte[] bytes) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDeviceVoiceData(device, bytes));
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDeviceVoiceData(device, voiceData));
    }

    @Override
    public void onDeviceVadEnd(BluetoothDevice device) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDeviceVadEnd(device));
    }

    @Override
    public void onDeviceResponse(BluetoothDevice device, CommandBase baseEvent) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDeviceResponse(device, baseEvent));
    }

    @Override
    public void onError(BaseError error) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onError(error));
    }

    @Override
    public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg msg) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDeviceBroadcast(device, msg));
    }

    @Override
    public void onDeviceSettingsInfo(BluetoothDevice device, int infoType, ADVInfoResponse response) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDeviceSettingsInfo(device, infoType, response));
    }

    /**
     * TWS连接状态改变
     *
     * @param device 设备
     * @param status 状态：true 是连接，false 是未连接
     */
    @Override
    public void onTwsStatusChange(BluetoothDevice device, boolean status) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onTwsStatusChange(device, status));
    }

    /**
     * 设备请求任务执行
     *
     * @param device 设备
     * @param op     请求命令
     */
    @Override
    public void onDeviceRequestOp(BluetoothDevice device, int op) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDeviceRequestOp(device, op));
    }

    /**
     * This and most of the events that follow are not declared in BTRcspEventCallback itself but
     * come from its supertypes; they are relayed in the same way.
     */
    @Override
    public void onDeviceModeChange(BluetoothDevice device, int mode) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDeviceModeChange(device, mode));
    }

    @Override
    public void onVolumeChange(BluetoothDevice device, VolumeInfo info) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onVolumeChange(device, info));
    }

    @Override
    public void onEqChange(BluetoothDevice device, EqInfo info) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onEqChange(device, info));
    }

    @Override
    public void onDevStorageInfoChange(BluetoothDevice device, DevStorageInfo info) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDevStorageInfoChange(device, info));
    }

    @Override
    public void onFileFormatChange(BluetoothDevice device, String format) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onFileFormatChange(device, format));
    }

    @Override
    public void onMusicNameChange(BluetoothDevice device, MusicNameInfo info) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onMusicNameChange(device, info));
    }

    @Override
    public void onMusicStatusChange(BluetoothDevice device, MusicStatusInfo info) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onMusicStatusChange(device, info));
    }

    @Override
    public void onPlayModeChange(BluetoothDevice device, PlayModeInfo info) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onPlayModeChange(device, info));
    }

    @Override
    public void onBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onBatteryChange(device, batteryInfo));
    }

    @Override
    public void onAuxStatusChange(BluetoothDevice device, boolean status) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onAuxStatusChange(device, status));
    }

    @Override
    public void onFmChannelsChange(BluetoothDevice device, List<ChannelInfo> channels) {
        // The one channel list object is handed to each listener; no listener gets its own copy.
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onFmChannelsChange(device, channels));
    }

    @Override
    public void onFmStatusChange(BluetoothDevice device, FmStatusInfo info) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onFmStatusChange(device, info));
    }

    @Override
    public void onAlarmListChange(BluetoothDevice device, AlarmListInfo info) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onAlarmListChange(device, info));
    }

    @Override
    public void onAlarmDefaultBellListChange(BluetoothDevice device, List<DefaultAlarmBell> bells) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onAlarmDefaultBellListChange(device, bells));
    }

    @Override
    public void onAlarmNotify(BluetoothDevice device, AlarmBean info) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onAlarmNotify(device, info));
    }

    @Override
    public void onAlarmStop(BluetoothDevice device, AlarmBean info) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onAlarmStop(device, info));
    }

    @Override
    public void onFrequencyTx(BluetoothDevice device, float frequency) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onFrequencyTx(device, frequency));
    }

    @Override
    public void onPeripheralsModeChange(BluetoothDevice device, int mode) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onPeripheralsModeChange(device, mode));
    }

    @Override
    public void onPeripheralsConnectStatusChange(BluetoothDevice device, boolean isConnected, String address) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onPeripheralsConnectStatusChange(device, isConnected, address));
    }

    @Override
    public void onID3MusicInfo(BluetoothDevice device, ID3MusicInfo info) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onID3MusicInfo(device, info));
    }

    @Override
    public void onHighAndBassChange(BluetoothDevice device, int high, int bass) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onHighAndBassChange(device, high, bass));
    }

    @Override
    public void onEqPresetChange(BluetoothDevice device, EqPresetInfo info) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onEqPresetChange(device, info));
    }

    @Override
    public void onPhoneCallStatusChange(BluetoothDevice device, int status) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onPhoneCallStatusChange(device, status));
    }

    @Override
    public void onExpandFunction(BluetoothDevice device, int fun, byte[] value) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onExpandFunction(device, fun, value));
    }

    @Override
    public void onLightControlInfo(BluetoothDevice device, LightControlInfo info) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onLightControlInfo(device, info));
    }

    @Override
    public void onSoundCardEqChange(BluetoothDevice device, EqInfo info) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onSoundCardEqChange(device, info));
    }

    @Override
    public void onSoundCardStatusChange(BluetoothDevice device, long function, byte[] value) {
        // Both the long function value and the byte array reach each listener unchanged, and the
        // array is shared among them as with onDeviceData.
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onSoundCardStatusChange(device, function, value));
    }

    @Override
    public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode mode) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onCurrentVoiceMode(device, mode));
    }

    @Override
    public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> voiceModeList) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onVoiceModeList(device, voiceModeList));
    }

    @Override
    public void onHearingAssistInfo(BluetoothDevice device, HearingAssistInfo hearingAssistInfo) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onHearingAssistInfo(device, hearingAssistInfo));
    }

    @Override
    public void onHearingChannelsStatus(BluetoothDevice device, HearingChannelsStatus hearingChannelsStatus) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onHearingChannelsStatus(device, hearingChannelsStatus));
    }

    @Override
    public void onMandatoryUpgrade(BluetoothDevice device) {
        // As with every event here, a subclass of the manager that overrides this method stops it
        // from reaching the listeners unless it calls super.
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onMandatoryUpgrade(device));
    }

    @Override
    public void onReverberation(BluetoothDevice device, ReverberationParam param) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onReverberation(device, param));
    }

    @Override
    public void onDynamicLimiter(BluetoothDevice device, DynamicLimiterParam param) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDynamicLimiter(device, param));
    }

    /**
     * 设备查找事件
     *
     * @param device 设备
     * @param param  查找参数
     */
    @Override
    public void onSearchDevice(BluetoothDevice device, SearchDevParam param) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onSearchDevice(device, param));
    }

    @Override
    public void onVoiceFunctionChange(BluetoothDevice device, VoiceFunc func) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onVoiceFunctionChange(device, func));
    }

    /**
     * 双连状态发生变化
     *
     * @param device 设备
     * @param info 双连状态
     */
    @Override
    public void onDoubleConnectionChange(BluetoothDevice device, DoubleConnectionState info) {
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onDoubleConnectionChange(device, info));
    }

    /**
     * 已连接设备的信息同步
     * @param device 设备
     * @param info 已连接设备信息
     */
    @Override
    public void onConnectedBtInfo(BluetoothDevice device, ConnectedBtInfo info) {
        // Last forwarded event; any supertype event method not overridden in this class keeps its
        // default body and reaches no listener, since only callbackEvent reaches the list.
        callbackEvent(iBTRcspEventCallback -> iBTRcspEventCallback.onConnectedBtInfo(device, info));
    }

    /**
     * Static, so a queued instance has no implicit reference to the enclosing manager. It keeps
     * the live list rather than a copy, so listeners registered between posting and running still
     * get the event.
     */
    private static class CallbackRunnable implements Runnable {

        /**
         * The manager's own callbacks list, not a snapshot.
         */
        final List<BTRcspEventCallback> mCallbacks;
        final EventHandler mHandler;

        CallbackRunnable(List<BTRcspEventCallback> callbacks, EventHandler handler) {
            mCallbacks = callbacks;
            mHandler = handler;
        }

        @Override
        public void run() {
            // callbackEvent never passes null for either field, so these checks matter only if the
            // runnable is built some other way.
            if (null != mHandler) {
                if (null != mCallbacks && !mCallbacks.isEmpty()) {
                    // Iterating a copy means a listener that adds or removes callbacks from inside
                    // its handler does not disturb this loop. A listener removed mid-dispatch
                    // still gets the current event, and one added mid-dispatch does not.
                    List<BTRcspEventCallback> callbacks = new ArrayList<>(mCallbacks);
                    for (BTRcspEventCallback callback : callbacks) {
                        // Listeners are called one after another in registration order; if one
                        // throws, the exception leaves run and the listeners after it in the copy
                        // are not called for this event.
                        mHandler.onHandle(callback);
                    }
                }
            }
        }
    }

    /**
     * One-method shape for the per-event lambdas above, each calling a single BTRcspEventCallback
     * method with its captured arguments.
     */
    private interface EventHandler {
        void onHandle(BTRcspEventCallback callback);
    }

    /**
     * 确保在主线程分发事件
     * @param handler BTRcspEventCallback 事件
     */
    private void callbackEvent(EventHandler handler) {
        // A null handler means nothing is run or posted.
        if (null == handler) return;
        Runnable callbackRunnable = new CallbackRunnable(callbacks, handler);
        // Compares thread ids to tell whether the caller is on the main thread; if so the event is
        // delivered synchronously, before this method returns.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            callbackRunnable.run();
        } else {
            // Off the main thread the delivery is queued, so events posted from one thread arrive
            // in the order posted, and the caller does not wait for any listener.
            mUIHandler.post(callbackRunnable);
        }
    }

}
