// Stand-in for the JieLi RCSP SDK (not served): start, result or error of a longer operation.
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

public interface OnFlowStateCallback<T> {
    void onStart(BluetoothDevice device);

    void onStop(BluetoothDevice device, T result);

    void onError(BluetoothDevice device, int code, String message);
}
