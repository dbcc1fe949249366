/*
 * Shows step progress toward a daily goal for the connected device and lets the user change the
 * goal or reset the day's data. The goal is read from MyUtils storage each time it is needed. Step
 * counts arrive through the device comm manager's live data, only when isLanXun is true, and are
 * kept in stepCount. Every change to either value goes through updateCount, which redraws the
 * count, percentage and arc. Reset sends a ResetSportRequest after confirmation and only logs the
 * outcome, and the right toolbar button opens the history screen.
 */
package com.transsion.oraimosound.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.ResetSportRequest;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.event.MessageEvent;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.ui.dialog.Select1Dialog;
import com.transsion.oraimosound.widget.ArcSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *    desc   : SPORT
 */
public final class SportActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.sport_activity;
    }

    TextView tv_goal_cnt, tv_sport_count, tv_reach;
    ArcSeekBar arc_seek_bar;
    
    @Override
    protected void initView() {
        tv_goal_cnt = findViewById(R.id.tv_goal_cnt);
        tv_sport_count = findViewById(R.id.tv_sport_count);
        tv_reach = findViewById(R.id.tv_reach);
        arc_seek_bar = findViewById(R.id.arc_seek_bar);
        
        setOnClickListener(R.id.btn_goal, R.id.btn_reset);
    }

    @Override
    protected void initData() {
        // Without a connection the screen closes before reading any data.
        if (! SDKUtils.getInstance().isConnect()) {
            finish();
            return;
        }
        // Goal text and a zero progress are drawn first, because stepCount starts at zero, before
        // any live data arrives.
        setGoalCnt();
        getSportData();
    }

    private void getSportData() {
        if (SDKUtils.getInstance().isLanXun()) {
            SDKUtils.getInstance().getDeviceCommManager().getDeviceStepCountLiveData().observe(this, sportInfo -> {
                // update step count
                if (sportInfo != null) {
                    // Kept in a field so a later goal change can recompute progress without new
                    // device data.
                    stepCount = sportInfo.getCountData();
                    LogUtils.d("Step count", "getDeviceStepCountLiveData", sportInfo.getCountData());
                    updateCount();
                }
            });
        }
    }
    private void setGoalCnt() {
        tv_goal_cnt.setText(getString(R.string.sport_goal_d_cnt, MyUtils.readGoalStepCount("")));
        updateCount();
    }

    int stepCount;
    private void updateCount() {
        tv_sport_count.setText(String.valueOf(stepCount));
        int goalCnt = MyUtils.readGoalStepCount("");
        // Percentage of goal: 3500 steps with a 5000 goal gives 70.0, which is shown as "70.00"
        // and sets the arc to 70. The value passes 100 once the goal is exceeded.
        float v = stepCount * 100f / goalCnt;
        // String.format uses the default locale, so the decimal separator follows it.
        tv_reach.setText(getString(R.string.sport_reach_d, String.format("%.2f", v)));
        arc_seek_bar.setProgress(Math.round(v));
    }

    @Override
    public void onRightClick(View view) {
        startActivity(SportHistoryActivity.class);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msg) {
        int type = msg.type;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_goal:
                showGoalSelect();
                break;
            case R.id.btn_reset:
                reset();
                break;
        }
    }

    private void showGoalSelect() {
        List<String> data = new ArrayList<>();
        int selectedIndex = 0;
        int goalCnt = MyUtils.readGoalStepCount("");
        // Offers goals from 1000 to 50000 in steps of 1000, 50 entries in all. Index i-1 holds
        // i*1000, so a goal of 8000 preselects index 7; a stored goal off this grid leaves the
        // first entry selected.
        for (int i = 1; i < 51; i++) {
            int v = i * 1000;
            data.add(String.valueOf(v));
            if (goalCnt == v) {
                selectedIndex = i - 1;
            }
        }
        new Select1Dialog.Builder(getContext())
                .setTitle(R.string.sport_set_goal)
                .setData(data, selectedIndex)
                .setListener((dialog, position, value) -> {
                    // The chosen string is parsed back to a number and saved, then the label and
                    // progress are refreshed.
                    MyUtils.saveGoalStepCount("", Integer.valueOf(value));
                    setGoalCnt();
                }).show();
    }

    private void reset() {
        // A request is sent only after the user confirms; the view is not changed here, so any new
        // count must come through the observed live data.
        DialogUtils.showConfirm(this, R.string.reset_sport_data_day, dialog -> {
            if (SDKUtils.getInstance().isLanXun()) {
                // Passes 0 and the current time in milliseconds to the request.
                ResetSportRequest request = new ResetSportRequest(0, TimeUtils.getNowMills());
                SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, new DeviceCommManager.RequestCallback() {
                    @Override
                    public void onComplete(Request request, Object result) {
                        LogUtils.d("reset Sport onComplete", result);
                    }

                    @Override
                    public void onTimeout(Request request) {
                        LogUtils.d("reset Sport onTimeout", request);
                    }
                });
            }
        });
    }
}
