// Stand-in for the JieLi RCSP SDK (not served): RCSP manager: connection, history and command sending.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.interfaces.IActionCallback;

import java.util.ArrayList;
import java.util.List;

public interface IBluetoothManager {
    BluetoothOption getBluetoothOption();
    boolean addEventListener(IBluetoothEventListener listener);
    boolean removeEventListener(IBluetoothEventListener listener);
    void configure(BluetoothOption option);
    boolean isBluetoothEnabled();
    boolean openOrCloseBluetooth(boolean enable);
    int scan(int timeoutMs);
    int scan(int type, int timeoutMs);
    int stopScan();
    boolean isConnectedByProfile(BluetoothDevice device);
    void startConnectByBreProfiles(BluetoothDevice device);
    boolean disconnectByProfiles(BluetoothDevice device);
    boolean fastConnect();
    void disconnect();
    ArrayList<BluetoothDevice> getFoundedBluetoothDevices();
    void connect(BluetoothDevice device);
    void disconnect(BluetoothDevice device);
    List<HistoryBluetoothDevice> getHistoryBluetoothDeviceList();
    void clearHistoryDeviceRecord();
    void removeHistoryDevice(HistoryBluetoothDevice historyBtDevice, IActionCallback<HistoryBluetoothDevice> callback);
    String getMappedDeviceAddress(String address);
    boolean isMatchDevice(String deviceAddress1, String deviceAddress2);
    void synchronizationBtDeviceStatus();
    int unPair(BluetoothDevice device);
    BluetoothDevice getConnectedDevice();
    boolean sendDataToDevice(BluetoothDevice device, byte[] data);
    void receiveDataFromDevice(BluetoothDevice device, byte[] data);
    void errorEventCallback(BaseError error);
    void sendCommandAsync(CommandBase cmd, int timeoutMs, CommandCallback callback);
    void sendCommandAsync(BluetoothDevice device, CommandBase cmd, int timeoutMs, RcspCommandCallback callback);
    void sendData(CommandBase cmd, byte[] data);
    void sendData(BluetoothDevice device, CommandBase cmd, byte[] data);
    void sendCommandResponse(CommandBase cmd);
    void sendCommandResponse(BluetoothDevice device, CommandBase command);
    List<BluetoothDevice> getConnectedDeviceList();
    boolean isConnectedBtDevice(BluetoothDevice device);
    boolean isUseBtDevice(BluetoothDevice device);
    void switchConnectedDevice(BluetoothDevice device);
    void destroy();
    DeviceInfo getDeviceInfo(BluetoothDevice device);
}
