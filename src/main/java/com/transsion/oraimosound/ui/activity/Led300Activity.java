/*
 * Lets the user switch a connected device's LED on or off, pick one of four light modes, choose a
 * static colour or turn on a colour cycle. The current settings live in the byte array mLedInfo,
 * which is filled from the device, shown in the UI, edited in place by user actions and then sent
 * back whole. The isJieLi branch sends custom RCSP commands, and the isLanXun branch uses the
 * DeviceCommManager requests and LiveData. initData must find a connection and read the settings
 * first, because setMode and setColor do nothing until mLedInfo holds a reply.
 */
package com.transsion.oraimosound.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.CheckBox;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.DeviceInfoRequest;
import com.bluetrum.devicemanager.cmd.request.LedRequest;
import com.bluetrum.devicemanager.models.LedData;
import com.hjq.widget.view.SwitchButton;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.colorpicker.ColorPickerView;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.PickColorUtils;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.other.event.MessageEvent;
import com.transsion.oraimosound.other.sdk.SDKUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user can only edit settings the device has reported: every outgoing write copies the whole
 * mLedInfo, so no partial command exists.
 */
public final class Led300Activity extends AppActivity {

    /*协议 & 指令*/
    //1) get / setData: 控制的数据源
    //2) get 灯模式 mLedInfo[1] (0 : 关灯; >0 : 亮灯)
    //3) get 色环模式 mLedInfo[2] (0 : 静态模式; 1 : 彩环模式)
    //4) get 颜色 mLedInfo[3] mLedInfo[4] mLedInfo[5] (RGB)
    byte[] mLedInfo;

    CheckBox cb_color_cycle;
    ColorPickerView colorPickerView;
    SwitchButton switch_led;

    /**
     * These rows are the click targets handled in onClick, one per light mode.
     */
    View layout_mode_1, layout_mode_2, layout_mode_3, layout_mode_4;

    /**
     * Only the icon of the active mode is selected, and updateMode sets it from the device's mode
     * byte.
     */
    View iv_mode_1, iv_mode_2, iv_mode_3, iv_mode_4;

    @Override
    protected int getLayoutId() {
        return R.layout.led_300_activity;
    }

    @Override
    protected void initView() {
        cb_color_cycle = findViewById(R.id.cb_color_cycle);
        colorPickerView = findViewById(R.id.colorPickerView);

        layout_mode_1 = findViewById(R.id.layout_mode_1);
        layout_mode_2 = findViewById(R.id.layout_mode_2);
        layout_mode_3 = findViewById(R.id.layout_mode_3);
        layout_mode_4 = findViewById(R.id.layout_mode_4);

        iv_mode_1 = findViewById(R.id.iv_mode_1);
        iv_mode_2 = findViewById(R.id.iv_mode_2);
        iv_mode_3 = findViewById(R.id.iv_mode_3);
        iv_mode_4 = findViewById(R.id.iv_mode_4);

        switch_led = findViewById(R.id.switch_led);

        MyUtils.setMirrorView(switch_led);

        // Clicks on the four rows go to onClick, which maps each row to a mode from 1 to 4.
        setOnClickListener(new int[]{R.id.layout_mode_1, R.id.layout_mode_2, R.id.layout_mode_3, R.id.layout_mode_4});

        // A drag is only acted on when it finishes and the LED is on. The new colour switches off
        // the colour cycle and is sent 200 ms later as a static colour. The lambda reads the
        // runnable field when it runs, so assigning it below is enough.
        colorPickerView.subscribe((selectColor, fromUser, finished) -> {
            if (finished) {
                // This logs both the new colour and the one held before it.
                LogUtils.d("selectColor", PickColorUtils.intToHexString(selectColor), this.selectColor);
                if (switch_led.isChecked()) {
                    this.selectColor = selectColor;
                    cb_color_cycle.setChecked(false);

                    postDelayed(runnable, 200);
                }
            }
        });

        // Sends static mode 0, using selectColor as read when the runnable runs, not when it was
        // created.
        runnable = () -> setColor((byte) 0, selectColor);

        cb_color_cycle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The isPressed check lets only real taps send a command, so setChecked calls made
            // from updateColor do not echo a write back to the device.
            if (buttonView.isPressed()) {
                setColor((byte) (isChecked ? 1 : 0), selectColor);
            }
        });

        // Switching on restores the last saved positive mode, or 1 if none was saved. For example,
        // with a saved mode of 3 it sends 3. Switching off sends 0.
        switch_led.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int value;
            int lastMode = SDKUtils.getInstance().getCurrentDevice().getLastLedMode();
            if (isChecked) {
                if (lastMode <= 0) {
                    value = 1;
                } else {
                    value = lastMode;
                }
            }else {
                value = 0;
            }
            setMode((byte) value);

            // The switch is locked for 2000 ms after each toggle, so rapid taps cannot queue
            // conflicting writes.
            switch_led.setEnabled(false);
            postDelayed(()-> {switch_led.setEnabled(true);}, 2000);
            return true;
        });
    }

    Runnable runnable;

    /**
     * Holds the colour last reported by the device or picked by the user, and every setColor call
     * sends it.
     */
    int selectColor = -1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only events of type 1022 are taken, and their data is cast to the raw LED byte array.
        if (event.type == 1022) {
            updateLedSettings((byte[]) event.data);
        }
    }

    @Override
    protected void initData() {
        // Without a connection no settings can be read or written, so the screen closes at once.
        if (!SDKUtils.getInstance().isConnect()) {
            finish();
            return;
        }

        getLedSettings();
    }

    private void getLedSettings() {
        // The query has no callback, so nothing is handled here.
        if (SDKUtils.getInstance().isJieLi()) {
            CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{14, 0});
            SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
        }else if (SDKUtils.getInstance().isLanXun()) {
            // The observer is tied to this activity's lifecycle. A null value sends a
            // DeviceInfoRequest, and its result and timeout are only logged.
            SDKUtils.getInstance().getDeviceCommManager().getDeviceLedData().observe(this, ledApiData -> {
                LogUtils.d("ledData", ledApiData == null ? null : ConvertUtils.bytes2HexString(ledApiData.getData()));
                if (ledApiData != null) {
                    updateLedSettings(ledApiData.getData());
                }else {
                    if (SDKUtils.getInstance().isConnect()) {
                        SDKUtils.getInstance().getDeviceCommManager().sendRequest(new DeviceInfoRequest((byte) 37), new DeviceCommManager.RequestCallback() {
                            @Override
                            public void onComplete(Request request, Object result) {
                                LogUtils.d("INFO_LED_INFO onComplete", result);
                            }

                            @Override
                            public void onTimeout(Request request) {
                                LogUtils.e("INFO_LED_INFO onTimeout", request);
                            }
                        });
                    }
                }

            });
        }
    }

    private void updateLedSettings(byte[] data) {
        LogUtils.d("updateLedSettings", data);
        // Indices 1 to 5 are read below, so replies that are null or shorter than 6 bytes are
        // ignored and mLedInfo stays as it was.
        if (data == null || data.length < 6) return;

        // The array reference is stored, not copied, so later edits in setColor change this same
        // array.
        mLedInfo = data;

        byte mode = mLedInfo[1];
        updateMode(mode);
        updateColor(mLedInfo[2], MyUtils.byte2Color(new byte[]{mLedInfo[3], mLedInfo[4], mLedInfo[5]}));
    }

    private void updateMode(byte mode) {
        switch_led.setChecked(mode != 0, false);

        iv_mode_1.setSelected(false);
        iv_mode_2.setSelected(false);
        iv_mode_3.setSelected(false);
        iv_mode_4.setSelected(false);
        cb_color_cycle.setEnabled(mode != 0);
        // Mode values outside 1 to 4 leave every mode icon unselected.
        switch (mode) {
            case 1:
                iv_mode_1.setSelected(true);
                break;
            case 2:
                iv_mode_2.setSelected(true);
                break;
            case 3:
                iv_mode_3.setSelected(true);
                break;
            case 4:
                iv_mode_4.setSelected(true);
                break;
        }

        // Only positive modes are saved as the last mode, so an "off" report never overwrites the
        // mode that the switch restores.
        if (mode > 0) {
            SDKUtils.getInstance().getCurrentDevice().setLastLedMode(mode);
            DBUtils.saveDevice(SDKUtils.getInstance().getCurrentDevice());
        }
    }

    private void updateColor(byte ledCycle, int selectColor) {
        // A pure white report shows the stored last white colour in the picker instead, with true
        // as the flag. Any other colour is shown as it is, with false.
        if (PickColorUtils.intToHexString(selectColor).equals("#FFFFFF") ) {
            colorPickerView.setInitialColor(PickColorUtils.colorStr2Int(MyUtils.readLastWhiteColor()), true);
        }else {
            colorPickerView.setInitialColor(selectColor, false);
        }
        // A ledCycle of exactly 1 ticks the box, and any other value leaves it clear.
        cb_color_cycle.setChecked(ledCycle == 1);

        // The reported colour is kept even when white was shown as the stored white.
        this.selectColor = selectColor;
    }

    private void setColor(byte ledCycle, int color) {
        LogUtils.d("setColor", ledCycle, color);
        // Before the first device reply there is nothing to edit, so the call is dropped.
        if (mLedInfo != null) {
            mLedInfo[2] = ledCycle;// 色环模式
            mLedInfo[3] = MyUtils.color2Byte(color)[0];
            mLedInfo[4] = MyUtils.color2Byte(color)[1];
            mLedInfo[5] = MyUtils.color2Byte(color)[2];

            setData();
        }
    }

    private void setMode(byte mode) {
        LogUtils.d("setMode", mode);
        if (mLedInfo != null) {
            // Negative modes become 1. For example, (byte) -1 is sent as mode 1.
            mLedInfo[1] = mode <= -1 ? 1 : mode;// 灯的模式
            // setColor is reused with the current cycle state and colour, so the mode change goes
            // out as one full write.
            setColor((byte) (cb_color_cycle.isChecked() ? 1 : 0), selectColor);
        }
    }

    private void setData(){
        LogUtils.d("setData", mLedInfo);
        if (SDKUtils.getInstance().isJieLi()) {
            if (mLedInfo != null) {
                // The entire mLedInfo array is used as the custom command payload.
                CommandBase commandBase = CommandBuilder.buildCustomCmd(mLedInfo);
                SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase,
                        new RcspCommandCallback() {
                            @Override
                            public void onCommandResponse(BluetoothDevice device, CommandBase commandBase) {
                                LogUtils.d("led setData onCommandResponse", commandBase);
                            }

                            @Override
                            public void onErrCode(BluetoothDevice device, BaseError error) {
                                LogUtils.d("led setData onErrCode", error);
                            }
                        });
            }
        }else if (SDKUtils.getInstance().isLanXun()) {
            // The same array is wrapped in LedData and sent as an LedRequest. A timeout is
            // ignored.
            LedData ledData = new LedData(mLedInfo);
            LedRequest request = new LedRequest(ledData);
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, new DeviceCommManager.RequestCallback() {
                @Override
                public void onComplete(Request request, Object result) {
                    LogUtils.d("Led setData", result);
                }

                @Override
                public void onTimeout(Request request) {

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Mode taps do nothing while the LED is off.
        if (!switch_led.isChecked()) return;

        switch (v.getId()) {
            case R.id.layout_mode_1 :
                setMode((byte) 1);
                break;
            case R.id.layout_mode_2 :
                setMode((byte) 2);
                break;
            case R.id.layout_mode_3 :
                setMode((byte) 3);
                break;
            case R.id.layout_mode_4 :
                setMode((byte) 4);
                break;
        }
    }

    @Override
    protected boolean isUseEventBus() {
        // Returning true opts this screen into the event bus, which onMessageEvent needs in order
        // to receive MessageEvent posts.
        return true;
    }

}
