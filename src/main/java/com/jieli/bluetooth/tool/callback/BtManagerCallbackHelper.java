/*
 * Relays IBluetoothEventListener events to every registered listener through CbBasicHelper, in the
 * same way BluetoothCallbackManager does for its larger interface. Each override builds a lambda
 * that calls the identical method on one listener, and postCbEvent runs it for each listener. It
 * runs inline on the main thread and is posted to the constructor's Handler otherwise. Listeners
 * are added and removed with the inherited addCallback and removeCallback, and release drops them
 * along with anything still queued on that Handler.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;

/**
 * 管理类回调助手
 */
public class BtManagerCallbackHelper extends CbBasicHelper<IBluetoothEventListener> implements IBluetoothEventListener {

    /**
     * The handler receives events raised off the main thread; if it is shared with other users,
     * release on this helper clears their pending messages too.
     */
    public BtManagerCallbackHelper(Handler handler) {
        super(handler);
    }

    @Override
    public void onAdapterStatus(boolean isEnabled, boolean isBleEnabled) {
        postCbEvent(listener -> listener.onAdapterStatus(isEnabled, isBleEnabled));
    }

    @Override
    public void onDiscoveryStatus(boolean isBle, boolean started) {
        postCbEvent(listener -> listener.onDiscoveryStatus(isBle, started));
    }

    @Override
    public void onDiscovery(BluetoothDevice device) {
        // The device-only and scan-message discovery overloads stay separate; neither is routed
        // into the other.
        postCbEvent(listener -> listener.onDiscovery(device));
    }

    @Override
    public void onDiscovery(BluetoothDevice device, BleScanMessage message) {
        postCbEvent(listener -> listener.onDiscovery(device, message));
    }

    @Override
    public void onShowDialog(BluetoothDevice device, BleScanMessage message) {
        postCbEvent(listener -> listener.onShowDialog(device, message));
    }

    @Override
    public void onBondStatus(BluetoothDevice device, int bondStatus) {
        postCbEvent(listener -> listener.onBondStatus(device, bondStatus));
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        postCbEvent(listener -> listener.onConnection(device, status));
    }

    @Override
    public void onSwitchConnectedDevice(BluetoothDevice device) {
        postCbEvent(listener -> listener.onSwitchConnectedDevice(device));
    }

    @Override
    public void onA2dpStatus(BluetoothDevice device, int a2dpStatus) {
        postCbEvent(listener -> listener.onA2dpStatus(device, a2dpStatus));
    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int hfpStatus) {
        postCbEvent(listener -> listener.onHfpStatus(device, hfpStatus));
    }

    @Override
    public void onSppStatus(BluetoothDevice device, int sppStatus) {
        postCbEvent(listener -> listener.onSppStatus(device, sppStatus));
    }

    @Override
    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
        postCbEvent(listener -> listener.onDeviceCommand(device, command));
    }

    @Override
    public void onDeviceData(BluetoothDevice device, byte[] data) {
        postCbEvent(listener -> listener.onDeviceData(device, data));
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
        // Unlike BluetoothCallbackManager, this byte-array voice overload carries no deprecation
        // mark, and it forwards the raw bytes unchanged to each listener's byte-array method.
        postCbEvent(listener -> listener.onDeviceVoiceData(device, data));
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData) {
        postCbEvent(listener -> listener.onDeviceVoiceData(device, voiceData));
    }

    @Override
    public void onDeviceVadEnd(BluetoothDevice device) {
        postCbEvent(listener -> listener.onDeviceVadEnd(device));
    }

    @Override
    public void onDeviceResponse(BluetoothDevice device, CommandBase response) {
        postCbEvent(listener -> listener.onDeviceResponse(device, response));
    }

    @Override
    public void onError(BaseError error) {
        // An error raised from a background thread reaches listeners only when the Handler gets to
        // the posted task, after any events posted before it.
        postCbEvent(listener -> listener.onError(error));
    }

}
