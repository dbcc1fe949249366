/*
 * Drives a "find my earbuds" screen: two checkboxes pick the left and right earbud, and a beep
 * sound plays for the chosen side. The button's label is itself the play state: "start" means idle
 * and "end" means playing. Tapping an ear image toggles its checkbox. Each checkbox change
 * restarts or stops the sound through the shared MediaPlayUtils player. The ear images come from
 * the current device in SDKUtils.
 */
package com.transsion.oraimosound.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MediaPlayUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.sdk.SDKUtils;

@SuppressLint("NonConstantResourceId")
public final class FindActivity extends AppActivity {

    AppCompatButton btn_find;
    CheckBox cb_left;
    CheckBox cb_right;
    ImageView iv_ear_left;
    ImageView iv_ear_right;

    @Override
    protected int getLayoutId() {
        return R.layout.find_activity;
    }

    @Override
    protected void initView() {
        btn_find = findViewById(R.id.btn_find);
        setOnClickListener(btn_find);
        cb_left = findViewById(R.id.cb_left);
        cb_right = findViewById(R.id.cb_right);
        iv_ear_left = findViewById(R.id.iv_ear_left);
        iv_ear_right = findViewById(R.id.iv_ear_right);
        setOnClickListener(iv_ear_left, iv_ear_right);

        cb_left.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // While at least one side is checked, the beep for the current selection plays: stereo
            // for both, otherwise the checked side. Example: unchecking left while right stays
            // checked switches to the right beep. This path plays without checking the connection.
            if (isChecked || cb_right.isChecked()) {
                btn_find.setText(R.string.end_find);
                MediaPlayUtils.getInstance().play(cb_left.isChecked() && cb_right.isChecked() ? R.raw.beep_stereo
                        : cb_left.isChecked() ? R.raw.beep_left : R.raw.beep_right);
            } else {
                btn_find.setText(R.string.start_find);
                MediaPlayUtils.getInstance().stop();
            }
        });

        cb_right.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked || cb_left.isChecked()) {
                btn_find.setText(R.string.end_find);
                MediaPlayUtils.getInstance().play(cb_left.isChecked() && cb_right.isChecked() ? R.raw.beep_stereo
                        : cb_left.isChecked() ? R.raw.beep_left : R.raw.beep_right);
            } else {
                btn_find.setText(R.string.start_find);
                MediaPlayUtils.getInstance().stop();
            }
        });
    }

    /**
     * Device whose model picks the left and right ear images.
     */
    CYDeviceBean currentDevice;

    @Override
    protected void initData() {
        currentDevice = SDKUtils.getInstance().getCurrentDevice();
        iv_ear_left.setImageResource(MyUtils.getEarImage(currentDevice, true));
        iv_ear_right.setImageResource(MyUtils.getEarImage(currentDevice, false));
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_find) {
            // Compares the label with the start string to decide whether to start or stop.
            // Starting needs a connected device and at least one checked side. Otherwise the label
            // stays as it is.
            if (getString(R.string.start_find).equals(btn_find.getText().toString())) {
                if (!SDKUtils.getInstance().isConnect()) {
                    DialogUtils.showError(getContext(), R.string.device_no_connect);
                    return;
                }
                if (!cb_left.isChecked() && !cb_right.isChecked()) {
                  return;
                }
                btn_find.setText(R.string.end_find);
                MediaPlayUtils.getInstance().play(cb_left.isChecked() && cb_right.isChecked() ? R.raw.beep_stereo
                        : cb_left.isChecked() ? R.raw.beep_left : R.raw.beep_right);
            } else {
                btn_find.setText(R.string.start_find);
                MediaPlayUtils.getInstance().stop();
            }
        } else if (v.getId() == R.id.iv_ear_left) {
            // Toggling the box fires its change listener, which starts or stops the sound.
            cb_left.setChecked(!cb_left.isChecked());
        } else if (v.getId() == R.id.iv_ear_right) {
            cb_right.setChecked(!cb_right.isChecked());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is shared, so the sound is stopped here to keep it from playing after the
        // screen closes.
        MediaPlayUtils.getInstance().stop();
    }

}
