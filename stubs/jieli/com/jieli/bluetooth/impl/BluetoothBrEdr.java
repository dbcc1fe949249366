// Stand-in for the JieLi RCSP SDK (not served): classic profiles (A2DP, HFP). A device counts as
// connected while it is bonded and its earbuds are present, or after this module connected it;
// connecting succeeds only while the earbuds are present.
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.interfaces.bluetooth.OnBrEdrListener;
import com.jieli.bluetooth.utils.BluetoothUtil;

import java.util.HashSet;
import java.util.Set;

import standin.earbuds.Earbuds;

public class BluetoothBrEdr {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> connected = new HashSet<>();
    private OnBrEdrListener listener;
    private BluetoothOption option;
    private BluetoothDevice connectingDevice;
    private BluetoothDevice activityDevice;

    public BluetoothBrEdr(Context context, BluetoothPair pair, OnBrEdrListener listener) {
        this.listener = listener;
    }

    public void setBluetoothOption(BluetoothOption option) {
        this.option = option;
    }

    public int isConnectedByProfile(BluetoothDevice device) {
        if (device == null) return BluetoothProfile.STATE_DISCONNECTED;
        boolean linked = (connected.contains(device.getAddress()) && Earbuds.find(device.getAddress()) != null)
                || BluetoothUtil.isBTConnected(device);
        return linked ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }

    public int isConnectedByHfp(BluetoothDevice device) {
        return isConnectedByProfile(device);
    }

    public int isConnectedByA2dp(BluetoothDevice device) {
        return isConnectedByProfile(device);
    }

    public boolean isBrEdrConnecting() {
        return connectingDevice != null;
    }

    public BluetoothDevice getConnectingBrEdrDevice() {
        return connectingDevice;
    }

    /** @return 0 when the connection started */
    public int connectBrEdrDevice(BluetoothDevice device) {
        if (device == null) return 4097;
        if (connectingDevice != null) return 12302;
        if (Earbuds.find(device.getAddress()) == null) return 4104;
        connectingDevice = device;
        // This stub opens no A2DP or HFP profile connection. It only records the address as
        // connected and reports both profiles and the link as connected on the next main-looper
        // turn.
        handler.post(() -> {
            connectingDevice = null;
            connected.add(device.getAddress());
            if (listener == null) return;
            listener.onA2dpStatus(device, BluetoothProfile.STATE_CONNECTED);
            listener.onHfpStatus(device, BluetoothProfile.STATE_CONNECTED);
            listener.onBrEdrConnection(device, BluetoothProfile.STATE_CONNECTED);
        });
        return 0;
    }

    public boolean connectByProfiles(BluetoothDevice device) {
        return connectBrEdrDevice(device) == 0;
    }

    public boolean disconnectByProfiles(BluetoothDevice device) {
        if (device == null || !connected.remove(device.getAddress())) return false;
        handler.post(() -> {
            if (listener == null) return;
            listener.onA2dpStatus(device, BluetoothProfile.STATE_DISCONNECTED);
            listener.onHfpStatus(device, BluetoothProfile.STATE_DISCONNECTED);
            listener.onBrEdrConnection(device, BluetoothProfile.STATE_DISCONNECTED);
        });
        return true;
    }

    public boolean setActivityBluetoothDevice(BluetoothDevice device) {
        if (isConnectedByProfile(device) != BluetoothProfile.STATE_CONNECTED) return false;
        activityDevice = device;
        return true;
    }

    public BluetoothDevice getActivityBluetoothDevice() {
        return activityDevice;
    }

    public void removeListener(OnBrEdrListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        connected.clear();
        connectingDevice = null;
    }
}
