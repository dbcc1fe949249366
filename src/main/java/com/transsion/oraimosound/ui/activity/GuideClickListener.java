/*
 * Advances the feature-guide overlay. A tap records, through MyUtils.saveIsShowGuideView, that the
 * step identified by currentId has been shown, using a key for each step, and then pushes the
 * curtain flow on to the next step. Ids 1 to 4 map to the image, noise, EQ and key guides; any
 * other id saves nothing but still advances.
 */
package com.transsion.oraimosound.ui.activity;

import android.view.View;

import com.qw.curtain.lib.flow.CurtainFlowInterface;
import com.transsion.oraimosound.other.MyUtils;

class GuideClickListener implements View.OnClickListener {

    final GuideCurtainCallback guideCurtainCallback;
    final int currentId;
    final CurtainFlowInterface curtainFlow;

    GuideClickListener(GuideCurtainCallback guideCurtainCallback, int currentId, CurtainFlowInterface curtainFlow) {
        this.guideCurtainCallback = guideCurtainCallback;
        this.currentId = currentId;
        this.curtainFlow = curtainFlow;
    }

    @Override
    public void onClick(View view) {
        switch (currentId) {
            case 1:
                MyUtils.saveIsShowGuideView("guide_device_image");
                break;
            case 2:
                MyUtils.saveIsShowGuideView("guide_device_noise");
                break;
            case 3:
                MyUtils.saveIsShowGuideView("guide_device_eq");
                break;
            case 4:
                MyUtils.saveIsShowGuideView("guide_device_key");
                break;
        }
        curtainFlow.push();
    }
}
