/*
 * Shows and changes the connected device's 3D space audio setting as two selectable options, off
 * and on. It closes at once when SDKUtils reports no connection. Otherwise, and only when isLanXun
 * is true, it observes the device comm manager's space audio live data and selects the matching
 * option. A tap sends a SpaceAudioRequest, but the selection changes only when the observed value
 * updates, not on the tap itself.
 */
package com.transsion.oraimosound.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.SpaceAudioRequest;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.sdk.SDKUtils;

/**
 *    desc   : 3D Space Audio
 */
public final class SpaceAudioActivity extends AppActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.space_audio_activity;
    }

    TextView tv_space_audio_off, tv_space_audio_on;
    @Override
    protected void initView() {
        tv_space_audio_off = findViewById(R.id.tv_space_audio_off);
        tv_space_audio_on = findViewById(R.id.tv_space_audio_on);

        setOnClickListener(R.id.tv_space_audio_off, R.id.tv_space_audio_on);
    }

    @Override
    protected void initData() {
        // Leaves before any observing or request when no device is connected.
        if (! SDKUtils.getInstance().isConnect()) {
            finish();
            return;
        }
        getSpaceAudio();
    }

    private void getSpaceAudio() {
        if (SDKUtils.getInstance().isLanXun()) {
            // Observing with this activity as owner ties updates to its lifecycle; null values are
            // skipped, so the options keep their last state.
            SDKUtils.getInstance().getDeviceCommManager().getDeviceSpaceAudio().observe(this, aBoolean -> {
                if (aBoolean != null) {
                    showSpaceAudio(aBoolean);
                }
            });
        }
    }

    /**
     * Exactly one option is selected: true selects on and clears off, false does the reverse.
     */
    private void showSpaceAudio(boolean b) {
        tv_space_audio_on.setSelected(b);
        tv_space_audio_off.setSelected(!b);
    }

    private void setSpaceAudio(boolean b) {
        if (SDKUtils.getInstance().isLanXun()) {
            SpaceAudioRequest request = new SpaceAudioRequest(b);
            // The callback only logs completion; the result never updates the view.
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, new DeviceCommManager.RequestCallback() {
                @Override
                public void onComplete(Request request, Object result) {
                    LogUtils.d("setSpaceAudio", request);
                }

                @Override
                public void onTimeout(Request request) {
                }
            });
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_space_audio_off:
                setSpaceAudio(false);
                break;
            case R.id.tv_space_audio_on:
                setSpaceAudio(true);
                break;
            default:
                break;
        }
    }
}
