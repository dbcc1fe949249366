/*
 * Logs the reply to a dual-device switch request, with the request and its data, under
 * "switch_dual_device". Timeouts are ignored, and nothing in the activity is updated either way.
 */
package com.transsion.oraimosound.ui.activity;

import com.blankj.utilcode.util.LogUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;

class SwitchDualDeviceCallback implements DeviceCommManager.RequestCallback {

    final DeviceActivity activity;

    SwitchDualDeviceCallback(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Request request, Object data) {
        LogUtils.d("switch_dual_device", request, data);
    }

    @Override
    public void onTimeout(Request request) {

    }
}
