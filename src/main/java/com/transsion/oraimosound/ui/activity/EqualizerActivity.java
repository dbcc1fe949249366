/*
 * Shows and edits the equalizer of the current Bluetooth device: a list of preset and custom EQ
 * curves, a chart of the active curve, an on/off switch, a bass switch and, for some device types,
 * a fixed custom-EQ tile. initView wires the list, the switches and the tile to switchEQ, setEQ,
 * openEQ, closeEQ and deleteEQ. initData fills the list from the database and starts reading the
 * device state. setEQ saves the chosen mode, curve and list position on the current device record
 * and sends them through whichever SDK branch (isJieLi or isLanXun) is active. Device state that
 * comes back through LiveData observers or the EventBus handler is drawn by updateEQUI.
 */
package com.transsion.oraimosound.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.BassEqSwitchRequest;
import com.bluetrum.devicemanager.cmd.request.EqRequest;
import com.github.mikephil.charting.charts.LineChart;
import com.hjq.widget.view.SwitchButton;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.manager.EqChartsManager;
import com.transsion.oraimosound.other.AppConstant;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.bean.CYEqBean;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.other.event.MessageEvent;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.ui.adapter.EqualizerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 均衡器管理
 */
public final class EqualizerActivity extends AppActivity {
    /**
     * Draws the active curve; getData and setData read and replace the shown gains, which also
     * serve as the saved value before the create screen opens.
     */
    EqChartsManager mEqChartsManager;
    LineChart mEqChart;
    SwitchButton mEqSwitch;
    SwitchButton switch_bass_eq;
    RecyclerView mRecyclerView;
    ImageView iv_eq_image;
    EqualizerAdapter mEqualizerAdapter;
    /**
     * Time of the last accepted switchEQ call from TimeUtils, in milliseconds; it is zero until
     * the first switch, so the 300 ms gate lets the first call through.
     */
    long lastSwitchEQTime;
    /**
     * Tile for a fixed custom curve, made visible by getEQSetting only for some device types; its
     * selected state is set by updateEQUI for modes 7 and 0.
     */
    View layout_custom_eq;
    /**
     * True between onResume and onPause; the EqInfo event handler ignores device updates while
     * this is false.
     */
    boolean isResume;

    @Override
    protected int getLayoutId() {
        return R.layout.equalizer_activity;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        mEqChart = findViewById(R.id.line_chart);
        mEqSwitch = findViewById(R.id.switch_eq);
        switch_bass_eq = findViewById(R.id.switch_bass_eq);
        layout_custom_eq = findViewById(R.id.layout_custom_eq);
        iv_eq_image = findViewById(R.id.iv_eq_image);
        MyUtils.setMirrorView(mEqSwitch);
        MyUtils.setMirrorView(switch_bass_eq);

        mEqChartsManager = new EqChartsManager(mEqChart, true, true);

        mRecyclerView = findViewById(R.id.recycler_view);
        mEqualizerAdapter = new EqualizerAdapter();
        mEqualizerAdapter.addChildClickViewIds(R.id.iv_delete);
        // Sets isLongClick on the tapped item and redraws only that row; the flag is read by the
        // adapter.
        mEqualizerAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            CYEqBean data = mEqualizerAdapter.getItem(position);
            data.isLongClick = true;
            mEqualizerAdapter.notifyItemChanged(position);
            return true;
        });
        mEqualizerAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The last row with an empty name is the create entry kept by checkCreateItem; tapping
            // it opens the create screen, and any other row switches to that item.
            if (position == mEqualizerAdapter.getItemCount() - 1 && TextUtils.isEmpty(mEqualizerAdapter.getItem(position).getName())) {
                //创建EQ
                currentSelectIndex = mEqualizerAdapter.getSelectIndex();
                // Saves the list selection and the chart curve before leaving, so the cancel
                // branch below can restore them.
                currentValue = mEqChartsManager.getData();
                startActivityForResult(CreateEqualizerActivity.class, (resultCode, data) -> {
                    if (data != null) {
                        // The result extra "data" is a string list turned into floats and then
                        // into a custom bean, which is saved to the database before it is
                        // inserted.
                        CYEqBean eqBean = MyUtils.generateCustomEqBean(MyUtils.string2FloatList(data.getStringArrayListExtra("data")));
                        DBUtils.saveEq(eqBean);
                        // Custom items follow the preset rows, so the position is customIndex plus
                        // the preset count minus 1; for example customIndex 1 with 5 presets gives
                        // 1 + 5 - 1 = 5.
                        int selectPosition = eqBean.getCustomIndex() + AppConstant.PresetEQ.getList(SDKUtils.getInstance().getCurrentDevice().getDeviceType()).size() - 1;
                        mEqualizerAdapter.addData(selectPosition, eqBean);
                        mEqualizerAdapter.checkCreateItem();
                        // Forced, so the same-index check in switchEQ does not skip the new row;
                        // the 300 ms gate still applies.
                        switchEQ(true, selectPosition);
                    } else {
                        // A null result means the screen was left without a curve: restore the
                        // saved list row, else re-click the tile if it was selected, else resend
                        // the saved curve.
                        if (currentSelectIndex >= 0) {//之前选中列表中的EQ
                            switchEQ(true, currentSelectIndex);
                        } else if (layout_custom_eq.isSelected()) {//正在选中定制EQ
                            layout_custom_eq.callOnClick();
                        } else {//自定义EQ
                            // Mode 0 is not stored on the device record by setEQ, so this resend
                            // leaves the saved last mode untouched.
                            setEQ(0, currentValue, -1);
                        }
                    }
                });
            } else {
                switchEQ(false, position);
            }
        });
        // The delete icon acts only on custom items; taps on it for presets do nothing.
        mEqualizerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CYEqBean data = mEqualizerAdapter.getItem(position);
            switch (view.getId()) {
                case R.id.iv_delete:
                    if (data.isCustom()) {
                        deleteEQ(position, data);
                    }
                    break;
            }
        });
        mRecyclerView.setAdapter(mEqualizerAdapter);

        // Checking restores the last saved EQ through openEQ; unchecking clears the chart and
        // sends mode 0 through closeEQ.
        mEqSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                openEQ();
            } else {
                closeEQ();
            }
            return true;
        });
        switch_bass_eq.setOnCheckedChangeListener((button, isChecked) -> {
            openCloseBassEQ(isChecked);
            return false;
        });
        layout_custom_eq.setOnClickListener(v -> {
            // Both branches send mode 7 with ten fixed gains and no list position; mode 7 is one
            // of the two modes for which updateEQUI marks the tile selected.
            if (MyUtils.isDeviceType(3301) || MyUtils.isDeviceType(3001) || MyUtils.isDeviceType(6201) || MyUtils.isDeviceType(6111)) {
                setEQ(7, Arrays.asList(8f, 5f, 2f, -1f, -2f, 6f, 1f, 0f, 0f, 0f), -1);
            } else {
                setEQ(7, Arrays.asList(-3f, 3f, -6f, 0f, 5f, 6f, -5f, 0f, 0f, 0f), -1);
            }
        });
    }

    /**
     * Acts only for the isLanXun branch; the switch and chart are updated before the request is
     * sent and again when it completes, and a timeout leaves the earlier update in place.
     */
    private void openCloseBassEQ(boolean isOpen) {
        if (SDKUtils.getInstance().isLanXun()) {
            LogUtils.d("eq_log", "openBassEQ");
            updateBassEQ(isOpen);
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(new BassEqSwitchRequest(isOpen), new DeviceCommManager.RequestCallback() {
                @Override
                public void onComplete(Request request, Object response) {
                    LogUtils.d("eq_log", "openBassEQ", request.getPayload(), response);
                    updateBassEQ(isOpen);
                }

                @Override
                public void onTimeout(Request request) {

                }
            });
        }
    }

    /**
     * Band-1 gain of the last curve drawn by updateEQUI, put back on the chart when bass is off;
     * it starts at 255 until updateEQUI sets it.
     */
    float bassEQGain = 255;

    /**
     * For types 682 and 982 only the switch is synced, and only when AppConstant.isOpenBass is
     * set. Other types sync it only while it is visible, and also overwrite band 1 on the chart.
     * For example, curve [2, -3, …] with bass on shows [2, 10, …], and with bass off it shows
     * bassEQGain, which is -3 if that curve came through updateEQUI.
     */
    private void updateBassEQ(boolean isOpen) {
        if (MyUtils.isDeviceType(682) || MyUtils.isDeviceType(982)) {
            if (AppConstant.isOpenBass) {
                switch_bass_eq.setChecked(isOpen, false);
            }
        } else {
            if (switch_bass_eq.getVisibility() == View.VISIBLE) {
                switch_bass_eq.setChecked(isOpen, false);
                //低音开启时在曲线上显示第二段的增益
                List<Float> data = mEqChartsManager.getData();
                if (data != null && data.size() > 1)
                    data.set(1, isOpen ? 10f : bassEQGain);
                // A null or one-element list is passed through to the chart unchanged.
                mEqChartsManager.setData(data);
            }
        }
    }

    /**
     * List row selected when the create screen opened; a negative value means no row, so
     * cancelling falls back to the tile or the saved curve.
     */
    int currentSelectIndex;
    /**
     * Chart gains captured at the same moment, resent with mode 0 when neither a row nor the tile
     * was selected.
     */
    List<Float> currentValue;

    @Override
    protected void initData() {
        // The list is filled before the device state is read, because the observers and updateEQUI
        // select positions in it.
        CYDeviceBean currentDevice = SDKUtils.getInstance().getCurrentDevice();
        mEqualizerAdapter.setList(DBUtils.getAllEqList(currentDevice.getDeviceType(), currentDevice.getTag()));
        mEqualizerAdapter.checkCreateItem();
        //查询当前EQ
        getEQSetting();
        getBassEqSwitch();

        // For type 982 the screen closes as soon as karaoke data reports enabled.
        if (MyUtils.isDeviceType(982)) {
            SDKUtils.getInstance().getDeviceCommManager().getDeviceKaraokeData().observe(this, karaokeData -> {
                if (karaokeData != null && karaokeData.isEnable()) {
                    finish();
                }
            });
        }
    }

    /**
     * Both branches observe the same bass LiveData and differ only in their gate: a global flag
     * for 682 and 982, and a visible switch for the others; each also requires the isLanXun
     * branch.
     */
    private void getBassEqSwitch() {
        if (MyUtils.isDeviceType(682) || MyUtils.isDeviceType(982)) {
            if (AppConstant.isOpenBass && SDKUtils.getInstance().isLanXun()) {
                SDKUtils.getInstance().getDeviceCommManager().getDeviceBassEqSwitch().observe(this, aBoolean -> {
                    if (aBoolean != null) {
                        updateBassEQ(aBoolean);
                    }
                });
            }
        } else {
            if (switch_bass_eq.getVisibility() == View.VISIBLE && SDKUtils.getInstance().isLanXun()) {
                SDKUtils.getInstance().getDeviceCommManager().getDeviceBassEqSwitch().observe(this, aBoolean -> {
                    if (aBoolean != null) {
                        updateBassEQ(aBoolean);
                    }
                });
            }
        }
    }

    /**
     * Ignores a tap on the already selected row unless forced, and any call within 300 ms of the
     * last accepted one. Presets send mode index + 1 (row 0 gives mode 1), and custom items always
     * send mode 6 with their own curve and row. The device-type branches leave the preset mode
     * unchanged.
     */
    @SingleClick
    private void switchEQ(boolean isForceUpdate, int index) {
        if (!isForceUpdate && mEqualizerAdapter.getSelectIndex() == index) return;
        if (lastSwitchEQTime > 0 && TimeUtils.getNowMills() - lastSwitchEQTime <= 300) return;
        // The timestamp moves only when a call passes both checks, so rejected taps do not extend
        // the gate.
        lastSwitchEQTime = TimeUtils.getNowMills();
        CYEqBean item = mEqualizerAdapter.getItem(index);
        int mode = index + 1;
        if (item.getIsCustom()) {
            mode = 6;
        } else if (MyUtils.isDeviceType(330) || MyUtils.isDeviceType(3300) || MyUtils.isDeviceType(3301)) {
            //模式保持 index + 1
        } else if (MyUtils.isDeviceType(57421)) {
            //模式保持 index + 1
        }
        setEQ(mode, item.getValue(), index);
    }

    /**
     * For types 300, 3002, 3003 and 3001 the list, chart and controls are updated at once. For
     * other types they wait for the device report through the observer or the 1003 event. Saving
     * happens only when the mode is positive, so closeEQ and the cancel resend keep the last real
     * mode that openEQ restores. The SDK callbacks only log.
     */
    private void setEQ(int mode, List<Float> value, int selectPosition) {
        if (MyUtils.isDeviceType(300) || MyUtils.isDeviceType(3002) || MyUtils.isDeviceType(3003) || MyUtils.isDeviceType(3001)) {
            mEqualizerAdapter.setSelectIndex(selectPosition);
            mEqChartsManager.setData(value);
            updateEQUI(mode, selectPosition, value);
        }
        if (mode > 0) {
            LogUtils.d("eq_log", "setEQ", value, mode, selectPosition);
            SDKUtils.getInstance().getCurrentDevice().setLastEqMode(mode);
            SDKUtils.getInstance().getCurrentDevice().setLastEqValue(value);
            SDKUtils.getInstance().getCurrentDevice().setLastEqPosition(selectPosition);
            DBUtils.saveDevice(SDKUtils.getInstance().getCurrentDevice());
        }
        if (SDKUtils.getInstance().isJieLi()) {
            // Gains are packed with float2ByteArray; closeEQ passes an empty list here.
            EqInfo eqInfo = new EqInfo(mode, MyUtils.float2ByteArray(value));
            LogUtils.d("eq_log", "EqInfo mode", eqInfo.getMode());
            SDKUtils.getInstance().getRCSPController().configEqInfo(SDKUtils.getInstance().getRCSPController().getUsingDevice(), eqInfo, new OnRcspActionCallback<Boolean>() {
                @Override
                public void onSuccess(BluetoothDevice bluetoothDevice, Boolean aBoolean) {
                    LogUtils.d("eq_log", "setEQSetting onSuccess", aBoolean);
                }

                @Override
                public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {
                    LogUtils.e("eq_log", "setEQSetting onError", baseError);
                }
            });
        } else if (SDKUtils.getInstance().isLanXun()) {
            LogUtils.d("eq_log", "eqMode", mode, value);
            // The mode is cast to a byte for the preset EQ request.
            EqRequest request = EqRequest.PresetEqRequest((byte) mode, MyUtils.float2ByteArray(value));
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, new DeviceCommManager.RequestCallback() {
                @Override
                public void onComplete(Request request, Object response) {
                    LogUtils.d("eq_log", "设置EQ完成", request.getPayload());
                }

                @Override
                public void onTimeout(Request request) {

                }
            });
        }
    }

    /**
     * First sets which controls each device type shows, then asks the device for its current EQ.
     * The isJieLi callback only logs; within this class that branch's curve is drawn from the 1003
     * event in onMessageEvent.
     */
    private void getEQSetting() {
        if (MyUtils.isDeviceType(1059) || MyUtils.isDeviceType(3301) || MyUtils.isDeviceType(6201) || MyUtils.isDeviceType(3001)
                || MyUtils.isDeviceType(675) || MyUtils.isDeviceType(3232) || MyUtils.isDeviceType(6111)) {
            layout_custom_eq.setVisibility(View.VISIBLE);
            mEqSwitch.setVisibility(View.GONE);
            // Type 3232 also appears in the else branch's list, but this branch matches it first.
            if (MyUtils.isDeviceType(3301) || MyUtils.isDeviceType(6201) || MyUtils.isDeviceType(3001) || MyUtils.isDeviceType(3232) || MyUtils.isDeviceType(6111)) {
                ((TextView) findViewById(R.id.tv_premium_by)).setText(R.string.premium_hint_330s_mjl);
                iv_eq_image.setImageResource(R.drawable.ic_330s_tashan_premium_eq);
            } else if (MyUtils.isDeviceType(1059) || MyUtils.isDeviceType(675)) {
                iv_eq_image.setImageResource(R.drawable.ic_105d_premium_eq);
            }
        } else {
            layout_custom_eq.setVisibility(View.GONE);
            // Listed types hide the on/off switch, and every other type shows it.
            if (MyUtils.isDeviceType(57421) || MyUtils.isDeviceType(610) || MyUtils.isDeviceType(6100) || MyUtils.isDeviceType(108) || MyUtils.isDeviceType(340) || MyUtils.isDeviceType(630)
                    || MyUtils.isDeviceType(6302) || MyUtils.isDeviceType(6301) || MyUtils.isDeviceType(6303) || MyUtils.isDeviceType(323) || MyUtils.isDeviceType(3231) || MyUtils.isDeviceType(3233)
                    || MyUtils.isDeviceType(3232) || MyUtils.isDeviceType(930) || MyUtils.isDeviceType(620) || MyUtils.isDeviceType(626) || MyUtils.isDeviceType(666)
                    || MyUtils.isDeviceType(675) || MyUtils.isDeviceType(6201) || MyUtils.isDeviceType(300) || MyUtils.isDeviceType(3002) || MyUtils.isDeviceType(3003) || MyUtils.isDeviceType(3001) ||
                    MyUtils.isDeviceType(680) || MyUtils.isDeviceType(317) || MyUtils.isDeviceType(917) || MyUtils.isDeviceType(682) || MyUtils.isDeviceType(982) || MyUtils.isDeviceType(662) || MyUtils.isDeviceType(372) || MyUtils.isDeviceType(373) || MyUtils.isDeviceType(324) || MyUtils.isDeviceType(3240) || MyUtils.isDeviceType(611)//不要开关
            ) {
                mEqSwitch.setVisibility(View.GONE);
            } else {
                mEqSwitch.setVisibility(View.VISIBLE);
            }
        }
        if (SDKUtils.getInstance().isJieLi()) {
            SDKUtils.getInstance().getRCSPController().getEqInfo(SDKUtils.getInstance().getRCSPController().getUsingDevice(), new OnRcspActionCallback<Boolean>() {
                @Override
                public void onSuccess(BluetoothDevice bluetoothDevice, Boolean aBoolean) {
                    LogUtils.d("eq_log", "getEQSetting", aBoolean);
                }

                @Override
                public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {
                    LogUtils.d("eq_log", "getEQSetting", baseError);
                }
            });
        } else if (SDKUtils.getInstance().isLanXun()) {
            // Maps the device mode to a list row: modes below 6 are presets at row mode - 1 (mode
            // 3 gives row 2). Higher modes reuse the saved last position only when the saved last
            // mode equals the reported one; otherwise no row is selected.
            SDKUtils.getInstance().getDeviceCommManager().getDeviceEqSetting().observe(this, eqSetting -> {
                if (eqSetting != null) {
                    LogUtils.d("eq_log", "getDeviceEqSetting", "getMode=" + eqSetting.getMode(), "getCustomIndex=" + eqSetting.getCustomIndex(), eqSetting.getGains());
                    int index = -1;
                    int mode = -1;
                    // Mode 0 gives index -1 and mode 0, which updateEQUI shows as tile selected or
                    // as EQ off.
                    if ((eqSetting.getMode() - 1) < 5) {
                        index = eqSetting.getMode() - 1;
                        mode = eqSetting.getMode();
                    } else {
                        mode = SDKUtils.getInstance().getCurrentDevice().getLastEqMode();
                        if (mode == eqSetting.getMode()) {
                            index = SDKUtils.getInstance().getCurrentDevice().getLastEqPosition();
                        } else {
                            mode = eqSetting.getMode();
                        }
                    }
                    // Mode 2 on types 372 and 373 draws a fixed curve instead of the reported
                    // gains.
                    if ((MyUtils.isDeviceType(372) || MyUtils.isDeviceType(373)) && eqSetting.getMode() == 2) {//372/373设备的模式2使用固定曲线
                        updateEQUI(mode, index, Arrays.asList(4.0f, 3.0f, 4.0f, -2.0f, -3.0f, -4.0f, -4.0f, 0.0f, 0.0f, 0.0f));
                    } else {
                        updateEQUI(mode, index, MyUtils.byte2FloatList(eqSetting.getGains()));
                    }
                }
            });
        }
    }

    /**
     * Marks the tile selected for modes 7 and 0, and clears the list selection when the tile is
     * both visible and selected. The image and the chart's custom flag follow the same condition.
     */
    private void updateEQUI(int mode, int selectPosition, List<Float> value) {
        LogUtils.d("updateEQUI", mode, selectPosition, value);
        layout_custom_eq.setSelected(mode == 7 || mode == 0);
        if (layout_custom_eq.isSelected() && layout_custom_eq.getVisibility() == View.VISIBLE) {
            selectPosition = -1;
        }
        mEqualizerAdapter.setSelectIndex(selectPosition);

        iv_eq_image.setVisibility(layout_custom_eq.getVisibility() == View.VISIBLE && layout_custom_eq.isSelected() ? View.VISIBLE : View.GONE);
        mEqChartsManager.setIsCustomEQ(layout_custom_eq.getVisibility() == View.VISIBLE && layout_custom_eq.isSelected());

        //判断全0
        if (selectPosition < 0 && MyUtils.checkEqValue0(value)) {
            // With no row selected and all gains zero, EQ is treated as off: the chart is cleared
            // and the switch unchecked.
            mEqChartsManager.setData(null);
            mEqSwitch.setChecked(false, false);
        } else {
            mEqChartsManager.setData(value);
            // Keeps the band-1 gain so updateBassEQ can restore it when bass is off, then
            // reapplies the bass overlay from the switch's current state.
            bassEQGain = value.get(1);
            updateBassEQ(switch_bass_eq.isChecked());
            mEqSwitch.setChecked(true, false);
        }

    }

    /**
     * Clears the chart and the selection, then sends mode 0 with no gains. Because setEQ does not
     * save mode 0, the saved last mode survives for openEQ.
     */
    private void closeEQ() {
        mEqChartsManager.setData(new ArrayList<>());
        mEqualizerAdapter.setSelectIndex(-1);
        if (SDKUtils.getInstance().isJieLi()) {
            setEQ(0, new ArrayList<>(), -1);
        } else if (SDKUtils.getInstance().isLanXun()) {
            setEQ(0, new ArrayList<>(), -1);
        }
    }

    /**
     * Restores the saved state: a mode of 0 or below becomes 1, and modes 1 to 5 force row mode -
     * 1. Mode 1 sends the "standard" preset instead of the saved gains. For example, saved mode 0
     * becomes mode 1 at row 0 with the standard curve, while saved mode 6 at row 7 keeps row 7 and
     * its saved gains.
     */
    private void openEQ() {
        int currentEqMode = SDKUtils.getInstance().getCurrentDevice().getLastEqMode();
        int currentEqPosition = SDKUtils.getInstance().getCurrentDevice().getLastEqPosition();
        List<Float> lastEqValue = SDKUtils.getInstance().getCurrentDevice().getLastEqValue();
        if (currentEqMode <= 0) currentEqMode = 1;
        if (currentEqMode <= 5) {
            currentEqPosition = currentEqMode - 1;
        }
        mEqualizerAdapter.setSelectIndex(currentEqPosition);
        setEQ(currentEqMode, currentEqMode == 1 ? AppConstant.PresetEQ.get("standard", SDKUtils.getInstance().getCurrentDevice().getDeviceType()) : lastEqValue, currentEqPosition);
    }

    /**
     * After confirmation the item is deleted from the database, then the selection is fixed up
     * before the row leaves the adapter.
     */
    private void deleteEQ(int position, CYEqBean cyEqBean) {
        DialogUtils.showConfirm(getContext(), R.string.delete_eq_confirm_msg, R.string.continue_, baseDialog -> {
            DBUtils.deleteEq(cyEqBean);
            // If the deleted row was selected, fall back to the tile for some types, or else to a
            // tap on row 0 or row 1 depending on the device type.
            if (position == mEqualizerAdapter.getSelectIndex()) {
                int i = 0;
                if (MyUtils.isDeviceType(108) || MyUtils.isDeviceType(340) || MyUtils.isDeviceType(630) || MyUtils.isDeviceType(6302) || MyUtils.isDeviceType(6301) || MyUtils.isDeviceType(6303) || MyUtils.isDeviceType(323) || MyUtils.isDeviceType(3231) || MyUtils.isDeviceType(3233) || MyUtils.isDeviceType(3232)
                        || MyUtils.isDeviceType(930) || MyUtils.isDeviceType(620) || MyUtils.isDeviceType(626) || MyUtils.isDeviceType(666) || MyUtils.isDeviceType(675) || MyUtils.isDeviceType(300) || MyUtils.isDeviceType(3002)
                        || MyUtils.isDeviceType(3003) || MyUtils.isDeviceType(317) || MyUtils.isDeviceType(917) || MyUtils.isDeviceType(662) || MyUtils.isDeviceType(682) || MyUtils.isDeviceType(982)
                        || MyUtils.isDeviceType(372) || MyUtils.isDeviceType(373) || MyUtils.isDeviceType(324) || MyUtils.isDeviceType(3240) || MyUtils.isDeviceType(611) || MyUtils.isDeviceType(680)) {
                    i = 1;
                }
                if ((MyUtils.isDeviceType(6201) || MyUtils.isDeviceType(3001) || MyUtils.isDeviceType(6111) || MyUtils.isDeviceType(1059))) {
                    layout_custom_eq.callOnClick();
                } else {
                    // The item click listener uses only the position, so the null view is never
                    // read.
                    mEqualizerAdapter.getOnItemClickListener().onItemClick(mEqualizerAdapter, null, i);
                }
            } else if (position < mEqualizerAdapter.getSelectIndex()) {
                // A deleted row above the selection shifts it up by one (selected 7, delete 5,
                // giving 6), and the new position is saved.
                mEqualizerAdapter.setSelectIndex(mEqualizerAdapter.getSelectIndex() - 1);
                SDKUtils.getInstance().getCurrentDevice().setLastEqPosition(mEqualizerAdapter.getSelectIndex());
                DBUtils.saveDevice(SDKUtils.getInstance().getCurrentDevice());
            } else if (!mEqSwitch.isChecked() && position == SDKUtils.getInstance().getCurrentDevice().getLastEqPosition()) {
                SDKUtils.getInstance().getCurrentDevice().setLastEqMode(1);
                SDKUtils.getInstance().getCurrentDevice().setLastEqValue(AppConstant.PresetEQ.get("standard", SDKUtils.getInstance().getCurrentDevice().getDeviceType()));
                SDKUtils.getInstance().getCurrentDevice().setLastEqPosition(0);
                DBUtils.saveDevice(SDKUtils.getInstance().getCurrentDevice());
            }
            // Removal comes after the index fix-up, so every position above refers to the list
            // before removal; checkCreateItem then keeps the create entry.
            mEqualizerAdapter.remove(cyEqBean);
            mEqualizerAdapter.checkCreateItem();
        });
    }

    /**
     * Runs on the main thread through EventBus. Event 1003 carries an EqInfo from the device, and
     * event 1006 triggers a game-mode check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.type) {
            case 1003:
                //更新均衡器配置信息；
                EqInfo eqInfo = (EqInfo) event.data;
                if (eqInfo != null) {
                    LogUtils.d("eq_log", "JL_EQ_UPDATE", eqInfo);
                }
                // Updates are applied only while the screen is resumed; a non-preset mode reuses
                // the saved position only when it matches the saved last mode, as in getEQSetting.
                if (eqInfo != null && isResume) {
                    int index = -1;
                    int mode = -1;
                    if ((eqInfo.getMode() - 1) < 5) {
                        index = eqInfo.getMode() - 1;
                    } else {
                        mode = SDKUtils.getInstance().getCurrentDevice().getLastEqMode();
                        if (mode == eqInfo.getMode()) {
                            index = SDKUtils.getInstance().getCurrentDevice().getLastEqPosition();
                        } else {
                            mode = eqInfo.getMode();
                        }
                    }
                    updateEQUI(mode, index, MyUtils.byte2FloatList(eqInfo.getValue()));
                }
                break;
            case 1006:
                getGameMode();
                break;
            default:
                break;
        }
    }

    /**
     * Only for the isJieLi branch: work model 2 counts as game mode, and for types 917, 3231, 3233
     * and 3232 the screen closes; errors are ignored.
     */
    private void getGameMode() {
        if (SDKUtils.getInstance().isJieLi()) {
            SDKUtils.getInstance().JL_updateDeviceSettingInfo(new SDKUtils.DataListener<ADVInfoResponse>() {
                @Override
                public void onSuccess(ADVInfoResponse data) {
                    boolean isGameMode = data.getWorkModel() == 2;
                    if ((MyUtils.isDeviceType(917) || MyUtils.isDeviceType(3231) || MyUtils.isDeviceType(3233) || MyUtils.isDeviceType(3232)) && isGameMode) {
                        finish();
                    }
                }

                @Override
                public void onError(String msg) {
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared after super.onPause so EqInfo events arriving while paused are dropped.
        isResume = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume so device EqInfo events are drawn again.
        isResume = true;
    }
}
