/*
 * Handles the result of a JieLi rename. On success it logs the name and shows a success tip; the
 * listener passed to that tip reboots the device in use through the RCSP controller and reports to
 * RebootDeviceCallback. An error is only logged, and by then the input dialog has already closed.
 */
package com.transsion.oraimosound.ui.activity;

import com.blankj.utilcode.util.LogUtils;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;

class NameSettingListener implements SDKUtils.SettingListener {

    final NameInputListener nameInputListener;
    final String name;

    NameSettingListener(NameInputListener nameInputListener, String name) {
        this.nameInputListener = nameInputListener;
        this.name = name;
    }

    @Override
    public void onSuccess() {
        LogUtils.e("修改名称 onSuccess", name);
        DialogUtils.showTipDialog(nameInputListener.activity, R.string.edit_success, R.string.edit_success, dialog -> SDKUtils.getInstance().getRCSPController().rebootDevice(SDKUtils.getInstance().getRCSPController().getUsingDevice(), new RebootDeviceCallback(this)));
    }

    @Override
    public void onError(String errorMsg) {
        LogUtils.e("修改名称 onError", errorMsg);
    }
}
