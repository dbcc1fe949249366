/*
 * Screen for shaping a custom equalizer curve. Dragging the sliders redraws the line chart through
 * EqChartsManager on every change. Releasing a slider pushes the curve to the earphones through
 * whichever SDK SDKUtils reports, so the user hears it straight away. The right title-bar button
 * reads the curve back from the chart manager and returns it to the caller as a string list under
 * the "data" extra. When MyUtils.isDeviceType(982) holds, an observer closes the screen once
 * karaoke data reports as enabled.
 */
package com.transsion.oraimosound.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.EqRequest;
import com.github.mikephil.charting.charts.LineChart;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.manager.EqChartsManager;
import com.transsion.oraimosound.other.AppConstant;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.widget.EqSeekBarView;

import java.util.List;

/**
 *    desc   : 创建EQ页面
 */
public final class CreateEqualizerActivity extends AppActivity {

    EqSeekBarView mSeekbarView;
    LineChart mEqChart;

    EqChartsManager mEqChartsManager;

    @Override
    protected int getLayoutId() {
        return R.layout.create_equalizer_activity;
    }

    @Override
    protected void initView() {
        mSeekbarView = findViewById(R.id.seekbar_view);
        mEqChart = findViewById(R.id.line_chart);
        // Created before the slider listener is attached, because onChange and onStop both rely on
        // it.
        mEqChartsManager = new EqChartsManager(mEqChart, true, false);
        mSeekbarView.setOnListener(new EqSeekBarView.OnListener() {

            @Override
            public void onChange(List<Float> dataList) {
                mEqChartsManager.setData(dataList);
            }

            @Override
            public void onStop(List<Float> dataList) {
                // Any slider release marks the result OK, so the caller gets RESULT_OK even
                // without a save; only saveEQ attaches the curve.
                setResult(RESULT_OK);
                setEQ(dataList);
            }
        });
        // Resets the sliders to their centre position once the listener is in place.
        mSeekbarView.center();
    }

    /**
     * Sends the curve to the connected device without storing it. isJieLi is checked first and
     * isLanXun second; if neither is true, nothing is sent. Both branches convert the floats with
     * MyUtils.float2ByteArray and pass the same value, 6, alongside them.
     */
    private void setEQ(List<Float> eqConfig) {
        if (SDKUtils.getInstance().isJieLi()) {
            EqInfo mEqInfo = new EqInfo(6, MyUtils.float2ByteArray(eqConfig));
            LogUtils.d("eq_log", "EqInfo mode", mEqInfo.getMode());
            // The result arrives asynchronously on the RCSP callback, and errors are only logged.
            SDKUtils.getInstance().getRCSPController().configEqInfo(SDKUtils.getInstance().getRCSPController().getUsingDevice(), mEqInfo, new OnRcspActionCallback<Boolean>() {
                @Override
                public void onSuccess(BluetoothDevice device, Boolean message) {
                    LogUtils.d("eq_log", "setEQSetting onSuccess", message);
                }

                @Override
                public void onError(BluetoothDevice device, BaseError error) {
                    LogUtils.e("eq_log", "setEQSetting onError", error);
                }
            });
        } else if (SDKUtils.getInstance().isLanXun()) {
            EqRequest request = EqRequest.PresetEqRequest((byte) 6, MyUtils.float2ByteArray(eqConfig));
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, new DeviceCommManager.RequestCallback() {
                @Override
                public void onComplete(Request request, Object data) {
                    LogUtils.d("eq_log", "设置EQ完成", request);
                }

                // On a timeout the device state stays unknown, and nothing retries the request.
                @Override
                public void onTimeout(Request request) {

                }
            });
        }
    }

    @Override
    protected void initData() {
        // Draws the preset curve from AppConstant before any slider moves, so the chart, and
        // therefore saveEQ, has data from the start.
        mEqChartsManager.setData(AppConstant.PresetEQ.get());
        if (MyUtils.isDeviceType(982)) {
            // Observed with this activity as the lifecycle owner, so updates stop once the screen
            // is destroyed.
            SDKUtils.getInstance().getDeviceCommManager().getDeviceKaraokeData().observe(this, karaokeData -> {
                // The null check covers an emission that carries no karaoke data yet.
                if (karaokeData != null && karaokeData.isEnable()) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onRightClick(View view) {
        saveEQ();
    }

    private void saveEQ() {
        // When MyUtils.checkIsCall returns true, it returns early: the screen stays open and the
        // result is not replaced.
        if (MyUtils.checkIsCall(this)) {
            return;
        }
        // Reads from the chart manager rather than the sliders, so the saved curve is whatever was
        // last drawn: either the preset from initData or the latest onChange list.
        List<Float> dataList = mEqChartsManager.getData();
        LogUtils.d("SaveEQ", dataList);
        setResult(RESULT_OK, new Intent().putExtra("data", MyUtils.float2StringList(dataList)));
        finish();
    }

}
