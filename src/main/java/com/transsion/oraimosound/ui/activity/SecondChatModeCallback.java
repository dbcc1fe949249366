/*
 * Logs the reply to a chat-mode request under the same "ChatModeRequest" tag as ChatModeCallback,
 * so the two cannot be told apart in the log. A timeout is ignored.
 */
package com.transsion.oraimosound.ui.activity;

import com.blankj.utilcode.util.LogUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;

class SecondChatModeCallback implements DeviceCommManager.RequestCallback {

    final DeviceActivity activity;

    SecondChatModeCallback(DeviceActivity activity) {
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
