/*
 * Wires up each step of the guide curtain flow as it appears. The OK button, and the root view
 * when the step's layout has one, both get a GuideClickListener bound to that step's id. Finishing
 * the flow does nothing.
 */
package com.transsion.oraimosound.ui.activity;

import android.view.View;

import com.qw.curtain.lib.CurtainFlow;
import com.qw.curtain.lib.flow.CurtainFlowInterface;
import com.transsion.oraimosound.R;

class GuideCurtainCallback implements CurtainFlow.CallBack {

    final DeviceActivity activity;

    GuideCurtainCallback(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProcess(int currentId, CurtainFlowInterface curtainFlow) {
        GuideClickListener listener = new GuideClickListener(this, currentId, curtainFlow);
        // Unlike the root view, the OK button must exist in every step layout, because the lookup
        // result is used without a null check.
        curtainFlow.findViewInCurrentCurtain(R.id.tv_ok).setOnClickListener(listener);
        View rootView = curtainFlow.findViewInCurrentCurtain(R.id.root_view);
        if (rootView != null) {
            rootView.setOnClickListener(listener);
        }
    }

    @Override
    public void onFinish() {

    }
}
