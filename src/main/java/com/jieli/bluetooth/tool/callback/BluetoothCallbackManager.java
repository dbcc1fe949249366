/*
 * Fans each IBluetoothCallback event out to every registered IBluetoothCallback. The manager
 * implements the interface itself, so a producer calls one method on it, and each override wraps
 * the same call in a lambda passed to postCbEvent. CbBasicHelper then runs that lambda once per
 * registered callback. It runs immediately when the caller is on the main thread and otherwise
 * goes through the Handler given to the constructor. A callback must be added with addCallback
 * before an event is raised to receive it, and every callback gets the arguments as the same
 * references, with no copying.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.ParcelUuid;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;

import java.util.List;
import java.util.UUID;

/**
 * 蓝牙回调管理
 */
public class BluetoothCallbackManager extends CbBasicHelper<IBluetoothCallback> implements IBluetoothCallback {

    /**
     * The handler decides where events raised off the main thread are delivered; unlike the
     * no-argument base constructor, this one does not assume the main looper.
     */
    public BluetoothCallbackManager(Handler handler) {
        super(handler);
    }

    @Override
    public void onAdapterStatus(boolean bEnabled, boolean bLeEnable) {
        // The lambda parameter named handler is each registered callback, not the Android Handler;
        // the lambda is invoked once per callback on whichever thread does the dispatch.
        postCbEvent(handler -> handler.onAdapterStatus(bEnabled, bLeEnable));
    }

    @Override
    public void onDiscovery(BluetoothDevice device) {
        postCbEvent(handler -> handler.onDiscovery(device));
    }

    /**
     * Both onDiscovery overloads forward to the matching overload, so listeners see a plain
     * discovery and a scan-message discovery as separate calls, and a producer that raises both
     * reaches each listener twice.
     */
    @Override
    public void onDiscovery(BluetoothDevice device, BleScanMessage bleScanMessage) {
        postCbEvent(handler -> handler.onDiscovery(device, bleScanMessage));
    }

    @Override
    public void onShowDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {
        postCbEvent(handler -> handler.onShowDialog(device, bleScanMessage));
    }

    @Override
    public void onDiscoveryStatus(boolean isBle, boolean started) {
        postCbEvent(handler -> handler.onDiscoveryStatus(isBle, started));
    }

    @Override
    public void onBondStatus(BluetoothDevice device, int bondStatus) {
        postCbEvent(handler -> handler.onBondStatus(device, bondStatus));
    }

    @Override
    public void onA2dpStatus(BluetoothDevice device, int a2dpStatus) {
        postCbEvent(handler -> handler.onA2dpStatus(device, a2dpStatus));
    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int hfpStatus) {
        postCbEvent(handler -> handler.onHfpStatus(device, hfpStatus));
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        postCbEvent(handler -> handler.onConnection(device, status));
    }

    @Override
    public void onSppStatus(BluetoothDevice device, int sppStatus) {
        postCbEvent(handler -> handler.onSppStatus(device, sppStatus));
    }

    @Override
    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
        postCbEvent(handler -> handler.onDeviceCommand(device, command));
    }

    @Override
    public void onDeviceData(BluetoothDevice device, byte[] data) {
        // The data array is captured by reference: when the call comes from a background thread
        // and is posted, listeners read whatever bytes the caller has put there by the time the
        // post runs, and each listener also sees any changes made by the listeners before it.
        postCbEvent(handler -> handler.onDeviceData(device, data));
    }

    @Override
    @Deprecated
    public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
        // The deprecated byte-array form still dispatches to the byte-array overload on each
        // listener; it is not converted to the VoiceData form.
        postCbEvent(handler -> handler.onDeviceVoiceData(device, data));
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData) {
        postCbEvent(handler -> handler.onDeviceVoiceData(device, voiceData));
    }

    @Override
    public void onDeviceVadEnd(BluetoothDevice device) {
        postCbEvent(handler -> handler.onDeviceVadEnd(device));
    }

    @Override
    public void onError(BaseError baseError) {
        postCbEvent(handler -> handler.onError(baseError));
    }

    @Override
    public void onDeviceUuidsDiscovery(BluetoothDevice device, ParcelUuid[] uuids) {
        postCbEvent(handler -> handler.onDeviceUuidsDiscovery(device, uuids));
    }

    @Override
    public void onSppDataNotification(BluetoothDevice device, byte[] data) {
        postCbEvent(handler -> handler.onSppDataNotification(device, data));
    }

    @Override
    public void onBleConnection(BluetoothDevice device, int status) {
        postCbEvent(handler -> handler.onBleConnection(device, status));
    }

    @Override
    public void onBleServiceDiscovery(BluetoothDevice device, int status, List<BluetoothGattService> gattServices) {
        // The service list is shared by reference across listeners in the same way as the byte
        // arrays.
        postCbEvent(handler -> handler.onBleServiceDiscovery(device, status, gattServices));
    }

    @Override
    public void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        postCbEvent(handler -> handler.onBleDataNotification(device, serviceUuid, characteristicUuid, data));
    }

    @Override
    public void onBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int status) {
        postCbEvent(handler -> handler.onBleWriteStatus(device, serviceUuid, characteristicUuid, data, status));
    }

    @Override
    public void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean isEnabled) {
        postCbEvent(handler -> handler.onBleNotificationStatus(device, serviceUuid, characteristicUuid, isEnabled));
    }

    @Override
    public void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {
        postCbEvent(handler -> handler.onBleDataBlockChanged(device, block, status));
    }

    @Override
    public void onBtDeviceConnectStatus(BluetoothDevice device, int status) {
        postCbEvent(handler -> handler.onBtDeviceConnectStatus(device, status));
    }

    @Override
    public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
        // The first argument is the BluetoothGatt, not a BluetoothDevice, so a listener that needs
        // the device must take it from the gatt.
        postCbEvent(handler -> handler.onConnectionUpdated(gatt, interval, latency, timeout, status));
    }

    @Override
    public void onBrEdrConnection(BluetoothDevice device, int code) {
        postCbEvent(handler -> handler.onBrEdrConnection(device, code));
    }

    @Override
    public void onSwitchConnectedDevice(BluetoothDevice device) {
        postCbEvent(handler -> handler.onSwitchConnectedDevice(device));
    }

    @Override
    public void onDeviceResponse(BluetoothDevice device, CommandBase response) {
        postCbEvent(handler -> handler.onDeviceResponse(device, response));
    }
}
