/*
 * Shows a care switch for the connected device, plus three info icons that each open a tip dialog.
 * The switch state is saved and read back per device, keyed by that device's classic address.
 * initView wires the switch listener and the icon clicks. initData closes the screen when no
 * device is connected; otherwise it loads the saved switch state.
 */
package com.transsion.oraimosound.ui.activity;

import android.view.View;

import com.hjq.widget.view.SwitchButton;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;

public final class CareActivity extends AppActivity {

    SwitchButton switch_care;

    @Override
    protected int getLayoutId() {
        return R.layout.care_activity;
    }

    @Override
    protected void initView() {
        switch_care = findViewById(R.id.switch_care);
        MyUtils.setMirrorView(switch_care);
        switch_care.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Each toggle is saved at once under the current device's classic address, the same
            // key initData reads back.
            MyUtils.saveHealthCaseSwitch(SDKUtils.getInstance().getCurrentDevice().getClassicsAddress(), isChecked);
            return true;
        });
        setOnClickListener(R.id.iv_tips_volume, R.id.iv_tips_long_time_use, R.id.iv_tips_regular_cleaning);
    }

    @Override
    protected void initData() {
        // Returning right after finish keeps the device address from being read when nothing is
        // connected.
        if (!SDKUtils.getInstance().isConnect()) {
            finish();
            return;
        }
        switch_care.setChecked(MyUtils.readHealthCaseSwitch(SDKUtils.getInstance().getCurrentDevice().getClassicsAddress()), false);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // Clicks from any view other than the three tip icons are ignored.
        switch (v.getId()) {
            case R.id.iv_tips_volume:
                DialogUtils.showTipDialog(this, R.string.loud_volume_tips);
                break;
            case R.id.iv_tips_long_time_use:
                DialogUtils.showTipDialog(this, R.string.long_time_use_tips);
                break;
            case R.id.iv_tips_regular_cleaning:
                DialogUtils.showTipDialog(this, R.string.regular_cleaning_tips);
                break;
        }
    }
}
