/*
 * Validates a new device name from the input dialog and starts the rename on whichever SDK is
 * active. The name must be non-empty and at most 32 bytes, and at most 20 bytes on the JieLi path.
 * JieLi renames go through JL_modifyDeviceSettingsInfo with NameSettingListener; otherwise a
 * BluetoothNameRequest is sent with BluetoothNameCallback. Both callbacks hold this listener so
 * they can reach the activity.
 */
package com.transsion.oraimosound.ui.activity;

import android.text.TextUtils;

import com.bluetrum.devicemanager.cmd.request.BluetoothNameRequest;
import com.hjq.base.BaseDialog;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.ui.dialog.InputDialog;

import java.nio.charset.StandardCharsets;

class NameInputListener implements InputDialog.OnListener {

    final DeviceActivity activity;

    NameInputListener(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(BaseDialog dialog, String content) {
        // Limits count bytes, not characters: a name of 12 characters that each take 3 bytes
        // encodes to 36 bytes and is rejected.
        if (TextUtils.isEmpty(content) || content.getBytes().length > 32) {
            DialogUtils.showTipDialog(activity.getContext(), R.string.name_error_length);
            return;
        }
        if (SDKUtils.getInstance().isJieLi()) {
            if (content.getBytes().length > 20) {
                DialogUtils.showTipDialog(activity.getContext(), R.string.name_error_length);
                return;
            }
            // On a length error the dialog stays open so the user can edit the name; it closes
            // only once a request is about to be sent.
            dialog.dismiss();
            SDKUtils.getInstance().JL_modifyDeviceSettingsInfo(1, content.getBytes(StandardCharsets.UTF_8), new NameSettingListener(this, content));
        } else {
            dialog.dismiss();
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(new BluetoothNameRequest(content), new BluetoothNameCallback(this, content));
        }
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        dialog.dismiss();
    }
}
