// Stand-in for the JieLi RCSP SDK (not served): device authentication. The stand-in earbuds need no
// handshake: a device passes while its earbuds are present.
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import standin.earbuds.Earbuds;

public class RcspAuth {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IRcspAuthOp authOp;
    private final OnRcspAuthListener listener;

    public interface IRcspAuthOp {
        boolean sendAuthDataToDevice(BluetoothDevice device, byte[] data);
    }

    public interface OnRcspAuthListener {
        void onInitResult(boolean isSuccess);

        void onAuthSuccess(BluetoothDevice device);

        void onAuthFailed(BluetoothDevice device, int errCode, String error);
    }

    public RcspAuth(IRcspAuthOp authOp, OnRcspAuthListener listener) {
        this.authOp = authOp;
        this.listener = listener;
    }

    public boolean startAuth(BluetoothDevice device) {
        if (device == null) return false;
        handler.post(() -> {
            if (Earbuds.find(device.getAddress()) != null) {
                listener.onAuthSuccess(device);
            } else {
                listener.onAuthFailed(device, 20481, "Device does not answer.");
            }
        });
        return true;
    }

    public void stopAuth(BluetoothDevice device, boolean isCallback) {
    }

    /** The stand-in earbuds send no auth data. */
    public void handleAuthData(BluetoothDevice device, byte[] data) {
    }

    /** @return 0: the key is taken (the stand-in checks no key) */
    public int setDeviceConnectionLinkKey(byte[] key) {
        return key == null ? 4097 : 0;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
