/*
 * Supplies empty bodies for every Bluetooth and device event callback shown here, so a listener
 * subclass overrides only the events it needs and silently ignores the rest. It extends
 * OnRcspEventListener and also implements IBluetoothEventListener. One object can therefore be
 * registered both for adapter, discovery, bond, connection and profile changes and for device
 * command, data, voice and broadcast events. BTRcspEventCallbackManager extends this class to pass
 * each event on to many registered callbacks.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.parameter.SearchDevParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;

/**
 * 蓝牙状态变化及设备事件的回调接口
 */
public abstract class BTRcspEventCallback extends OnRcspEventListener implements IBluetoothEventListener {

    /**
     * Empty on purpose: a subclass that leaves this unchanged still receives the event but does
     * nothing with it.
     */
    @Override
    public void onAdapterStatus(boolean bEnabled, boolean bConnected) {

    }

    @Override
    public void onDiscoveryStatus(boolean isBle, boolean started) {

    }

    @Override
    public void onDiscovery(BluetoothDevice device) {

    }
    @Override
    public void onDiscovery(BluetoothDevice device, BleScanMessage bleScanMessage) {

    }

    @Override
    public void onShowDialog(BluetoothDevice device, BleScanMessage message) {

    }

    @Override
    public void onBondStatus(BluetoothDevice device, int status) {
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {

    }

    @Override
    public void onSwitchConnectedDevice(BluetoothDevice device) {

    }

    @Override
    public void onA2dpStatus(BluetoothDevice device, int status) {

    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int status) {

    }

    @Override
    public void onSppStatus(BluetoothDevice device, int status) {

    }

    @Override
    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {

    }

    @Override
    public void onDeviceData(BluetoothDevice device, byte[] data) {

    }

    /**
     * Raw-byte overload of the voice data event; the manager marks this form deprecated and
     * forwards each overload separately, so a subclass that overrides both gets exactly the calls
     * made to each.
     */
    @Override
    public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {

    }


    @Override
    public void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData) {

    }

    @Override
    public void onDeviceVadEnd(BluetoothDevice device) {

    }

    @Override
    public void onDeviceResponse(BluetoothDevice device, CommandBase baseEvent) {

    }

    @Override
    public void onError(BaseError error) {

    }

    public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg msg) {

    }

    public void onDeviceSettingsInfo(BluetoothDevice device, int infoType, ADVInfoResponse response) {

    }
    /**
     * TWS连接状态改变
     *
     * @param device 设备
     * @param status 状态：true 是连接，false 是未连接
     */
    public void onTwsStatusChange(BluetoothDevice device, boolean status) {

    }

    /**
     * 设备请求任务执行
     *
     * @param device 设备
     * @param op     请求命令
     */
    public void onDeviceRequestOp(BluetoothDevice device, int op) {

    }

    /**
     * 设备需要强制升级
     *
     * @param device 设备
     */
    public void onMandatoryUpgrade(BluetoothDevice device) {

    }

    /**
     * 设备查找事件
     *
     * @param device 设备
     * @param param  查找参数
     */
    public void onSearchDevice(BluetoothDevice device, SearchDevParam param) {

    }
}
