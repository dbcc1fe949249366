/*
 * Handles the reply to the Bluetooth rename request that NameInputListener sends when the JieLi
 * SDK is not active. On completion it logs the new name and shows a success tip. The listener
 * passed to that tip sends a clear-pair-record request, whose reply goes to
 * ClearPairRecordCallback. A timeout is only logged, with no message to the user.
 */
package com.transsion.oraimosound.ui.activity;

import com.blankj.utilcode.util.LogUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.ClearPairRecordRequest;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;

class BluetoothNameCallback implements DeviceCommManager.RequestCallback {

    final NameInputListener nameInputListener;
    final String name;

    BluetoothNameCallback(NameInputListener nameInputListener, String name) {
        this.nameInputListener = nameInputListener;
        this.name = name;
    }

    @Override
    public void onComplete(Request request, Object data) {
        LogUtils.e("修改名称 onComplete", name);
        // Completion alone counts as success here: the reply data is not inspected before the tip
        // is shown.
        DialogUtils.showTipDialog(nameInputListener.activity, R.string.edit_success, R.string.edit_success, dialog -> SDKUtils.getInstance().getDeviceCommManager().sendRequest(new ClearPairRecordRequest(), new ClearPairRecordCallback(this)));
    }

    @Override
    public void onTimeout(Request request) {
        LogUtils.e("修改名称 onTimeout", request);
    }
}
