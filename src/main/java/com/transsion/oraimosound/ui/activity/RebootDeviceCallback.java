/*
 * Receives the outcome of the reboot requested after a JieLi rename. Success and failure are both
 * only logged under "updateDeviceName", so a failed reboot leaves no visible sign for the user.
 */
package com.transsion.oraimosound.ui.activity;

import android.bluetooth.BluetoothDevice;

import com.blankj.utilcode.util.LogUtils;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;

class RebootDeviceCallback implements OnRcspActionCallback<Boolean> {

    /**
     * The rename listener that started the reboot, kept as a back-reference.
     */
    final NameSettingListener nameSettingListener;

    RebootDeviceCallback(NameSettingListener nameSettingListener) {
        this.nameSettingListener = nameSettingListener;
    }

    @Override
    public void onSuccess(BluetoothDevice device, Boolean data) {
        LogUtils.d("updateDeviceName", "rebootDevice onSuccess");
    }

    @Override
    public void onError(BluetoothDevice device, BaseError error) {
        LogUtils.e("updateDeviceName", "rebootDevice", error);
    }
}
