/*
 * Receives the outcome of an area-tap request sent through the device command manager. Completion
 * only writes the request and its reply to the debug log, and a timeout does nothing.
 */
package com.transsion.oraimosound.ui.activity;

import com.blankj.utilcode.util.LogUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;

/**
 * desc   : AreaTapRequest 的回调
 */
class AreaTapCallback implements DeviceCommManager.RequestCallback {

    final DeviceActivity activity;

    AreaTapCallback(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Request request, Object data) {
        LogUtils.d("AreaTapRequest", request, data);
    }

    @Override
    public void onTimeout(Request request) {

    }
}
