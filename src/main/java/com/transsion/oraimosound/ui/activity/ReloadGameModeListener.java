/*
 * After a device setting changes successfully, asks DeviceActivity to read the game mode again so
 * its switch matches the device; errors are ignored.
 */
package com.transsion.oraimosound.ui.activity;

import com.transsion.oraimosound.other.sdk.SDKUtils;

class ReloadGameModeListener implements SDKUtils.SettingListener {

    final DeviceActivity activity;

    ReloadGameModeListener(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.getGameMode();
    }

    @Override
    public void onError(String errMsg) {

    }
}
