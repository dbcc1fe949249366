/*
 * Receives the reply to a chat-mode request and only logs the request and reply under the
 * "ChatModeRequest" tag. A timeout is ignored, so nothing on the screen is changed or rolled back.
 */
package com.transsion.oraimosound.ui.activity;

import com.blankj.utilcode.util.LogUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;

class ChatModeCallback implements DeviceCommManager.RequestCallback {

    final DeviceActivity activity;

    ChatModeCallback(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Request request, Object data) {
        LogUtils.d("ChatModeRequest", request, data);
    }

    @Override
    public void onTimeout(Request request) {

    }
}
