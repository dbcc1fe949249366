/*
 * Reconciles the game-mode switch on DeviceActivity with the device's reply. If the reply data is
 * false, or the request times out, the switch is set back to the opposite of the requested state.
 */
package com.transsion.oraimosound.ui.activity;

import com.blankj.utilcode.util.LogUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;

class GameModeCallback implements DeviceCommManager.RequestCallback {

    final DeviceActivity activity;
    /**
     * The state the user asked for; a rollback applies its inverse.
     */
    final boolean checked;

    GameModeCallback(DeviceActivity activity, boolean checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onComplete(Request request, Object data) {
        LogUtils.d("setGameMode", checked, data);
        // The reply must be a non-null Boolean; anything else fails the cast or the unboxing.
        if (!(Boolean) data) {
            activity.switch_game_mode.setChecked(!checked, false);
        }
    }

    @Override
    public void onTimeout(Request request) {
        activity.switch_game_mode.setChecked(!checked, false);
    }
}
