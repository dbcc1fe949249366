/*
 * Uses the same rollback pattern as GameModeCallback, applied to the hearing-care switch on
 * DeviceNewActivity. If the device replies false, or the request times out, the switch is set back
 * to the opposite of the requested state.
 */
package com.transsion.oraimosound.ui.activity;

import com.blankj.utilcode.util.LogUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;

class HearingCareModeCallback implements DeviceCommManager.RequestCallback {

    final DeviceNewActivity activity;
    final boolean checked;

    HearingCareModeCallback(DeviceNewActivity activity, boolean checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onComplete(Request request, Object data) {
        // Logged under the "setGameMode" tag, so hearing-care replies show up in the log alongside
        // game-mode replies.
        LogUtils.d("setGameMode", checked, data);
        if (!(Boolean) data) {
            activity.switch_hearing_care_mode.setChecked(!checked, false);
        }
    }

    @Override
    public void onTimeout(Request request) {
        activity.switch_hearing_care_mode.setChecked(!checked, false);
    }
}
