/*
 * Last step of the rename flow for the request-based SDK: it logs whether the clear-pair-record
 * request sent after a successful rename completed or timed out. Neither outcome touches the UI,
 * and both log under "updateDeviceName".
 */
package com.transsion.oraimosound.ui.activity;

import com.blankj.utilcode.util.LogUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;

class ClearPairRecordCallback implements DeviceCommManager.RequestCallback {

    /**
     * The rename callback that issued this request, kept as a back-reference.
     */
    final BluetoothNameCallback bluetoothNameCallback;

    ClearPairRecordCallback(BluetoothNameCallback bluetoothNameCallback) {
        this.bluetoothNameCallback = bluetoothNameCallback;
    }

    @Override
    public void onComplete(Request request, Object data) {
        LogUtils.d("updateDeviceName", "ClearPairRecordRequest onComplete");
    }

    @Override
    public void onTimeout(Request request) {
        LogUtils.e("updateDeviceName", "ClearPairRecordRequest", request);
    }
}
