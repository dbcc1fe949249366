// Stand-in for the JieLi RCSP SDK (not served): pairing events.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;

public interface OnBtDevicePairListener {
    void onAdapterStatus(boolean adapterStatus, boolean pairing);

    void onBtDeviceBond(BluetoothDevice device, int status);

    void onPairError(BluetoothDevice device, BaseError error);
}
