/*
 * Shows the settings screen for the currently connected audio device and drives its controls over
 * one of two vendor SDK paths. Which sections are visible is chosen from the device type number.
 * JieLi devices get RCSP custom commands and SDKUtils callbacks. LanXun devices get
 * DeviceCommManager requests, and their state comes back through LiveData observers. Many device
 * reports arrive as EventBus MessageEvent codes, and onMessageEvent turns them into switch states,
 * battery views and noise-mode selection. The firmware version read from the device is compared
 * with server OTA data to decide whether an update badge and text are shown.
 */
package com.transsion.oraimosound.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.AncModeRequest;
import com.bluetrum.devicemanager.cmd.request.ClearPairRecordRequest;
import com.bluetrum.devicemanager.cmd.request.DeviceInfoRequest;
import com.bluetrum.devicemanager.cmd.request.SpaceAudioRequest;
import com.bluetrum.devicemanager.cmd.request.WorkModeRequest;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.SwitchButton;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.qw.curtain.lib.Curtain;
import com.qw.curtain.lib.CurtainFlow;
import com.qw.curtain.lib.shape.RoundShape;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.api.OtaInfoApi;
import com.transsion.oraimosound.http.api.OtaInfoNewApi;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.other.AppConfig;
import com.transsion.oraimosound.other.AppConstant;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.bean.NoiseAdjust;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.other.event.EventUtils;
import com.transsion.oraimosound.other.event.MessageEvent;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.ui.dialog.MessageDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.libpag.PAGImageView;

/**
 * Every handler reads the device through SDKUtils.getInstance().getCurrentDevice() rather than a
 * cached copy, so each one sees whatever device the SDK singleton currently holds.
 */
public final class DeviceActivity extends AppActivity {

    ImageView iv_equalizer, iv_ear_left, iv_left_ble, iv_left_battery;
    TextView tv_device_name, tv_left_battery, tv_right_battery, tv_case_battery;
    ImageView iv_ear_right, iv_right_ble, iv_right_battery;
    ImageView iv_ear_case, iv_case_battery;
    View layout_noise, layout_noise_adjust, layout_case;
    PAGImageView pag_headset;
    View layout_equalizer, layout_ear_control, layout_firmware_upgrade, layout_gesture_firmware_upgrade, layout_headset;
    ImageView iv_noise_on, iv_noise_off, iv_noise_transparency;
    TextView tv_noise_text;
    View layout_right;
    SwitchButton switch_gesture, switch_game_mode;
    TextView tv_firmware_version;
    View view_update_red_dot;
    TextView tv_noise_adjust_text;
    RangeSeekBar seekbar_noise;
    /**
     * Filled only inside the game-mode switch listener from the TelephonyManager call state; it is
     * not read anywhere else.
     */
    boolean isCallIng;
    /**
     * True when the device is connected and either both sides report a battery above 0 or the
     * device counts as a wear headset; recomputed on each updateDeviceInfo call and used to refuse
     * game-mode changes on devices other than type 108.
     */
    boolean isTwsStatus;
    /**
     * Time in milliseconds of the last accepted noise-mode change; setNoiseMode and onBackPressed
     * both ignore input within 3000 ms of it.
     */
    long noiseDelayTime;
    /**
     * OTA data handed to the firmware upgrade screen; it starts as a placeholder holding only the
     * current version and is replaced when the server responds.
     */
    OtaInfoApi.Bean otaInfo;
    OtaInfoApi.Bean gestureOtaInfo;
    /**
     * Firmware version text of the device, either taken from JieLi DeviceInfo or built from the
     * packed LanXun integer; it stays null until one of those answers arrives.
     */
    String currentVersionName;
    String currentGestureVersionName;
    TextView tv_gesture_firmware_version;
    View view_gesture_update_red_dot;
    View layout_area_tap, layout_dual_device_2, layout_gesture;
    SwitchButton switch_area_tap, switch_dual_device_2;
    View layout_content;
    /**
     * Computed once in initView from the device type; when true the right-side column is hidden
     * and the left side uses headset images.
     */
    boolean isWearHeadset;
    View layout_noise_adjust_root, layout_chat_mode_dual_device;
    SwitchButton switch_chat_mode, switch_dual_device;
    ImageView mIvGuideImage;
    View layout_wind_check_ear_auto;
    /**
     * Set just before a dual-device command is sent so that the next event 1015 is treated as the
     * reply to that command rather than as an unprompted report.
     */
    boolean isSwitchDualDevice;
    SwitchButton switch_wind_check, switch_ear_auto;
    View layout_space_audio;
    SwitchButton switch_space_audio;
    View layout_firmware_version2;
    TextView tv_firmware_version2;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        if (SDKUtils.getInstance().getCurrentDevice()==null||!SDKUtils.getInstance().isConnect()){
            return;
        }
        isWearHeadset = MyUtils.isWearHeadset(SDKUtils.getInstance().getCurrentDevice().getDeviceType());
        mIvGuideImage = findViewById(R.id.iv_guide_image);
        layout_content = findViewById(R.id.layout_content);
        tv_device_name = findViewById(R.id.tv_device_name);
        iv_ear_left = findViewById(R.id.iv_ear_left);
        iv_left_ble = findViewById(R.id.iv_left_ble);
        iv_left_battery = findViewById(R.id.iv_left_battery);
        tv_left_battery = findViewById(R.id.tv_left_battery);
        iv_ear_right = findViewById(R.id.iv_ear_right);
        iv_right_ble = findViewById(R.id.iv_right_ble);
        iv_right_battery = findViewById(R.id.iv_right_battery);
        tv_right_battery = findViewById(R.id.tv_right_battery);
        layout_right = findViewById(R.id.layout_right);
        layout_case = findViewById(R.id.layout_case);
        iv_ear_case = findViewById(R.id.iv_ear_case);
        iv_case_battery = findViewById(R.id.iv_case_battery);
        tv_case_battery = findViewById(R.id.tv_case_battery);
        layout_noise = findViewById(R.id.layout_noise);
        layout_firmware_upgrade = findViewById(R.id.layout_firmware_upgrade);
        layout_gesture_firmware_upgrade = findViewById(R.id.layout_gesture_firmware_upgrade);
        layout_firmware_version2 = findViewById(R.id.layout_firmware_version2);
        tv_firmware_version2 = findViewById(R.id.tv_firmware_version2);
        iv_noise_on = findViewById(R.id.iv_noise_on);
        iv_noise_off = findViewById(R.id.iv_noise_off);
        iv_noise_transparency = findViewById(R.id.iv_noise_transparency);
        tv_noise_text = findViewById(R.id.tv_noise_text);
        layout_gesture = findViewById(R.id.layout_gesture);
        switch_gesture = findViewById(R.id.switch_gesture);
        switch_game_mode = findViewById(R.id.switch_game_mode);
        MyUtils.setMirrorView(switch_game_mode);
        MyUtils.setMirrorView(switch_gesture);
        tv_firmware_version = findViewById(R.id.tv_firmware_version);
        view_update_red_dot = findViewById(R.id.view_update_red_dot);
        tv_gesture_firmware_version = findViewById(R.id.tv_gesture_firmware_version);
        view_gesture_update_red_dot = findViewById(R.id.view_gesture_update_red_dot);
        pag_headset = findViewById(R.id.pag_headset);
        layout_headset = findViewById(R.id.layout_headset);
        layout_equalizer = findViewById(R.id.layout_equalizer);
        layout_ear_control = findViewById(R.id.layout_ear_control);
        iv_equalizer = findViewById(R.id.iv_equalizer);
        layout_noise_adjust_root = findViewById(R.id.layout_noise_adjust_root);
        layout_noise_adjust = findViewById(R.id.layout_noise_adjust);
        tv_noise_adjust_text = findViewById(R.id.tv_noise_adjust_text);
        seekbar_noise = findViewById(R.id.seekbar_noise);
        layout_chat_mode_dual_device = findViewById(R.id.layout_chat_mode_dual_device);
        layout_wind_check_ear_auto = findViewById(R.id.layout_wind_check_ear_auto);
        layout_space_audio = findViewById(R.id.layout_space_audio);
        switch_area_tap = findViewById(R.id.switch_area_tap);
        switch_chat_mode = findViewById(R.id.switch_chat_mode);
        switch_dual_device = findViewById(R.id.switch_dual_device);
        switch_dual_device_2 = findViewById(R.id.switch_dual_device_2);
        switch_wind_check = findViewById(R.id.switch_wind_check);
        switch_ear_auto = findViewById(R.id.switch_ear_auto);
        switch_space_audio = findViewById(R.id.switch_space_audio);
        MyUtils.setMirrorView(switch_area_tap);
        MyUtils.setMirrorView(switch_chat_mode);
        MyUtils.setMirrorView(switch_dual_device);
        MyUtils.setMirrorView(switch_dual_device_2);
        MyUtils.setMirrorView(switch_wind_check);
        MyUtils.setMirrorView(switch_ear_auto);
        MyUtils.setMirrorView(switch_space_audio);
        MyUtils.setMirrorView(seekbar_noise);
        layout_area_tap = findViewById(R.id.layout_area_tap);
        layout_dual_device_2 = findViewById(R.id.layout_dual_device_2);
        loadDeviceImage();
        // Types 610, 6100 and 311 share the larger equalizer icon, hide ear control and reset the
        // animation scale to 1; 6100 also shows the gesture row and 311 also shows the second
        // dual-device row.
        if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 610
                || SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 6100
                || SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 311) {
            iv_equalizer.setImageResource(R.mipmap.ic_equalizer_max);
            layout_ear_control.setVisibility(View.GONE);
            if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 6100) {
                layout_gesture.setVisibility(View.VISIBLE);
            }
            if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 311) {
                layout_dual_device_2.setVisibility(View.VISIBLE);
            }
            pag_headset.setScaleY(1f);
            pag_headset.setScaleX(1f);
        }
        // This chain is separate from the one above, so a type can be matched by both; the last
        // matching branch decides the noise section and the animation scale.
        if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 105||SDKUtils.getInstance().getCurrentDevice().getDeviceType()== 1059||SDKUtils.getInstance().getCurrentDevice().getDeviceType()== 10510) {
            pag_headset.setScaleY(1.8f);
            pag_headset.setScaleX(1.8f);
            layout_noise.setVisibility(View.VISIBLE);
        } else if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 108) {
            layout_noise.setVisibility(View.VISIBLE);
            layout_noise_adjust_root.setVisibility(View.VISIBLE);
            layout_area_tap.setVisibility(View.VISIBLE);
            layout_chat_mode_dual_device.setVisibility(View.VISIBLE);
            // Only onStopTrackingTouch sends a value, so dragging the slider produces one command
            // when the finger lifts instead of one per movement.
            seekbar_noise.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {

                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    setNoiseAdjust(view.getLeftSeekBar().getProgress());
                }
            });
        } else {
            layout_noise.setVisibility(View.GONE);
            if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 3300||SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 3301){
                layout_space_audio.setVisibility(View.VISIBLE);
            }
        }

        // Pushes the content below the status bar, and below the notch when there is one; for
        // example a 24 px bar plus a 30 px notch gives a top margin of 54 px.
        getStatusBarConfig().setOnBarListener((config) -> {
            FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) layout_content.getLayoutParams());
            params.topMargin = config.getStatusBarHeight()+(config.isNotchScreen()?config.getNotchHeight():0);
            layout_content.setLayoutParams(params);
        });

        setOnClickListener(R.id.pag_headset,R.id.iv_noise_on, R.id.iv_noise_off, R.id.iv_noise_transparency, R.id.layout_equalizer,
                R.id.layout_ear_control
                , R.id.layout_firmware_upgrade
                , R.id.layout_gesture_firmware_upgrade
                , R.id.layout_quick_operation_guide, R.id.layout_help_and_feedback, R.id.btn_unbind_device, R.id.layout_area_tap, R.id.iv_tips_noise_adjust,R.id.iv_tips_chat_mode,R.id.iv_tips_dual_device,R.id.iv_tips_dual_device_2,R.id.iv_tips_wind_check,R.id.iv_tips_ear_auto,R.id.layout_space_audio,R.id.layout_map);

        // Refuses the change while a call is active or, except on type 108, while both sides are
        // not both reported as present (isTwsStatus false); refusing returns false and sends
        // nothing.
        switch_game_mode.setOnCheckedChangeListener((button, isChecked) -> {
            isCallIng = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getCallState() != TelephonyManager.CALL_STATE_IDLE;
            LogUtils.d("function_log", isCallIng + "", isTwsStatus + "");
            if (MyUtils.checkIsCall(DeviceActivity.this) || isCallIng ||
                    (!isTwsStatus && SDKUtils.getInstance().getCurrentDevice().getDeviceType() != 108)
            ) {
                return false;
            }
            // The two SDKs encode the same on state differently: JieLi setting 5 gets 2 for on and
            // 1 for off, LanXun WorkModeRequest gets 1 for on and 0 for off. getGameMode reads the
            // state back with the same values.
            if (SDKUtils.getInstance().isJieLi()) {
                SDKUtils.getInstance().JL_modifyDeviceSettingsInfo(5, new byte[]{(byte) (isChecked ? 2 : 1)}, null);
            } else if (SDKUtils.getInstance().isLanXun()) {
                WorkModeRequest request = new WorkModeRequest(isChecked ? (byte) 1 : (byte) 0);
                SDKUtils.getInstance().getDeviceCommManager().sendRequest(request);
            }
            // Disables the switch for 2500 ms after a send so that repeated taps cannot queue
            // several mode commands; the other switches below use 1000 ms.
            switch_game_mode.setEnabled(false);
            postDelayed(() -> {
                switch_game_mode.setEnabled(true);
            }, 2500);
            return true;
        });

        switch_gesture.setOnCheckedChangeListener((button, isChecked) -> {
            if (SDKUtils.getInstance().isJieLi()) {
                // Custom command with leading byte 0x02 and a second byte of 2 for on or 1 for
                // off; only JieLi devices get a command, while the switch is disabled for 1000 ms
                // on every SDK.
                CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{0x02, (byte) (isChecked ? 2 : 1)});
                SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
            }
            switch_gesture.setEnabled(false);
            postDelayed(() -> {
                switch_gesture.setEnabled(true);
            }, 1000);
            return true;
        });
        switch_area_tap.setOnCheckedChangeListener((button, isChecked) -> {
            if (SDKUtils.getInstance().isJieLi()) {
                CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{0x09, (byte) (isChecked ? 2 : 1)});
                SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
            }
            switch_area_tap.setEnabled(false);
            postDelayed(() -> {
                switch_area_tap.setEnabled(true);
            }, 1000);
            return true;
        });
        // Chat mode can only be turned on while the noise-on button is selected; otherwise a tip
        // is shown, false is returned and no command is sent. Turning it off is always passed
        // through.
        switch_chat_mode.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked && !iv_noise_on.isSelected()) {
                DialogUtils.showTipDialog(DeviceActivity.this, R.string.chat_mode_open_tip);
                return false;
            }
            if (SDKUtils.getInstance().isJieLi()) {
                CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{0x07, (byte) (isChecked ? 2 : 1)});
                SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
            }
            switch_chat_mode.setEnabled(false);
            postDelayed(() -> {
                switch_chat_mode.setEnabled(true);
            }, 1000);
            return true;
        });
        // On type 311 with a known version that MyUtils.checkVersionName accepts, turning dual
        // device on first asks for confirmation and sends only if confirmed. Every other case
        // sends at once, and the listener returns false either way, while event 1015 later sets
        // the switch from the device report.
        switch_dual_device_2.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked &&
                    SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 311
                    && !TextUtils.isEmpty(currentVersionName)
                    && MyUtils.checkVersionName(currentVersionName, "")) {
                DialogUtils.showConfirm(getContext(), R.string.switch_dual_device_tips_disconnect, dialog -> {
                    setSwitch_dual_device(switch_dual_device_2, isChecked);
                });
            } else {
                setSwitch_dual_device(switch_dual_device_2, isChecked);
            }
            return false;
        });
        // Same as the second dual-device switch without the confirmation; the shown state follows
        // event 1015.
        switch_dual_device.setOnCheckedChangeListener((button, isChecked) -> {
            setSwitch_dual_device(switch_dual_device, isChecked);
            return false;
        });
        switch_wind_check.setOnCheckedChangeListener((button, isChecked) -> {
            if (SDKUtils.getInstance().isJieLi()) {
                CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{});
                SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
            }
            switch_wind_check.setEnabled(false);
            postDelayed(() -> {
                switch_wind_check.setEnabled(true);
            }, 1000);
            return true;
        });
        switch_ear_auto.setOnCheckedChangeListener((button, isChecked) -> {
            if (SDKUtils.getInstance().isJieLi()) {
                CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{0x05, (byte) (isChecked ? 2 : 1)});
                SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
            }
            switch_ear_auto.setEnabled(false);
            postDelayed(() -> {
                switch_ear_auto.setEnabled(true);
            }, 1000);
            return true;
        });
        // Space audio is sent only through the LanXun SpaceAudioRequest; the row is visible only
        // for types 3300 and 3301, and requestData observes the device value to set the switch.
        switch_space_audio.setOnCheckedChangeListener((button, isChecked) -> {
            if (SDKUtils.getInstance().isLanXun()) {
                SpaceAudioRequest request = new SpaceAudioRequest(isChecked);
                SDKUtils.getInstance().getDeviceCommManager().sendRequest(request);
            }
            switch_space_audio.setEnabled(false);
            postDelayed(() -> {
                switch_space_audio.setEnabled(true);
            }, 1000);
            return true;
        });

        // The find-earbuds entry is visible only when the device bean asks for it; its click is
        // registered with the rest above.
        if (SDKUtils.getInstance().getCurrentDevice().isShowFindEar()){
            findViewById(R.id.layout_map).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by both dual-device switches: it raises isSwitchDualDevice, sends custom command 0x0A
     * with 2 for on or 1 for off on JieLi, and blocks the given switch for 1000 ms. The flag lets
     * onMessageEvent case 1015 tell that a reply matches the state the switch already shows.
     */
    private void setSwitch_dual_device(SwitchButton button, boolean isChecked) {
        isSwitchDualDevice = true;
        if (SDKUtils.getInstance().isJieLi()) {
            CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{0x0A, (byte) (isChecked ? 2 : 1)});
            SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
        }
        button.setEnabled(false);
        postDelayed(() -> {
            button.setEnabled(true);
        }, 1000);
    }

    /**
     * Loads the device's PAG animation from the path chosen by MyUtils for the current device and
     * plays it once; it is called again after a colour is picked so the new image is shown.
     */
    private void loadDeviceImage() {
        pag_headset.setPath(MyUtils.getDeviceImagePath(SDKUtils.getInstance().getCurrentDevice()));
        pag_headset.setRepeatCount(1);
        pag_headset.play();
    }

    @Override
    protected void initData() {
        // Guards the same condition as initView; since initView then skipped the view lookups,
        // continuing here would touch null views, so the activity is closed instead.
        if (SDKUtils.getInstance().getCurrentDevice()==null||!SDKUtils.getInstance().isConnect()){
            ActivityUtils.finishActivity(this);
            return;
        }
        tv_device_name.setText(SDKUtils.getInstance().getCurrentDevice().getBleName());
        // These start asynchronous reads whose answers update the views later through callbacks,
        // observers or EventBus events; updateDeviceInfo fills the battery views right away from
        // the stored device bean.
        getNoiseMode();
        getGameMode();
        getGestureSwitch();
        getOtaInfo();
        getGestureOtaInfo();
        updateDeviceInfo(SDKUtils.getInstance().getCurrentDevice());
        if (SDKUtils.getInstance().isLanXun()) {
            // Each LanXun power report is copied into the current device bean (left, right and,
            // when present, case level and charging flag) and then posted as event 1001, which
            // onMessageEvent routes back into updateDeviceInfo. A report without case power leaves
            // the previous case values in place.
            SDKUtils.getInstance().getDeviceCommManager().getDevicePower().observe(this, devicePower -> {
                if (devicePower != null && SDKUtils.getInstance().getCurrentDevice() != null) {
                    LogUtils.d("devicePower", devicePower.toString());
                    SDKUtils.getInstance().getCurrentDevice().setLeftBattery(devicePower.getLeftSidePower().getPowerLevel());
                    SDKUtils.getInstance().getCurrentDevice().setIsLeftCharging(devicePower.getLeftSidePower().isCharging());
                    SDKUtils.getInstance().getCurrentDevice().setRightBattery(devicePower.getRightSidePower().getPowerLevel());
                    SDKUtils.getInstance().getCurrentDevice().setIsRightCharging(devicePower.getRightSidePower().isCharging());
                    if (devicePower.getCasePower() != null) {
                        SDKUtils.getInstance().getCurrentDevice().setCaseBattery(devicePower.getCasePower().getPowerLevel());
                        SDKUtils.getInstance().getCurrentDevice().setIsCaseCharging(devicePower.getCasePower().isCharging());
                    }
                    EventUtils.post(1001, SDKUtils.getInstance().getCurrentDevice());
                }
            });
        }
        showGuideView();
        addCallStateListener();
        requestData();
    }

    /**
     * Sends the initial state requests. LanXun gets a DeviceInfoRequest and, only when the
     * space-audio row is visible, an observer on the space-audio value. JieLi type 108 gets custom
     * commands led by 0x07, 0x09 and 0x0A, and type 311 only the 0x0A one, each with 0x00 as its
     * second byte.
     */
    private void requestData() {
        if (SDKUtils.getInstance().isLanXun()) {
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(new DeviceInfoRequest((byte) 12));
            if (layout_space_audio.getVisibility()==View.VISIBLE){
                SDKUtils.getInstance().getDeviceCommManager().getDeviceSpaceAudio().observe(this, aBoolean -> {
                    if (aBoolean!=null)
                        switch_space_audio.setChecked(aBoolean, false);
                });
            }
        } else if (SDKUtils.getInstance().isJieLi()) {
            if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 108) {

                CommandBase chatModeCommand = CommandBuilder.buildCustomCmd(new byte[]{0x07, 0x00});
                SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), chatModeCommand, null);
                CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{0x09, 0x00});
                SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
                CommandBase commandBase1 = CommandBuilder.buildCustomCmd(new byte[]{0x0A, 0x00});
                SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase1, null);

            }else if (SDKUtils.getInstance().getCurrentDevice().getDeviceType()==311){
                CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{0x0A, 0x00});
                SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
            }
        }
    }

    /**
     * JieLi reads the current voice mode from DeviceInfo and falls back to mode 0 when either part
     * is null, or to the mode stored on the device bean when the read fails. LanXun observes the
     * ANC mode only while the noise section is visible; its Integer is narrowed with byteValue
     * before updateNoiseMode.
     */
    private void getNoiseMode() {
        if (SDKUtils.getInstance().isJieLi()) {
            SDKUtils.getInstance().JL_getDeviceInfo(new SDKUtils.DataListener<DeviceInfo>() {
                @Override
                public void onSuccess(DeviceInfo deviceInfo) {
                    int mode = 0;
                    if (deviceInfo != null && deviceInfo.getCurrentVoiceMode() != null) {
                        mode = deviceInfo.getCurrentVoiceMode().getMode();
                    }
                    updateNoiseMode(mode);
                }

                @Override
                public void onError(String error) {
                    updateNoiseMode(SDKUtils.getInstance().getCurrentDevice().getNoiseMode());
                }
            });

        } else if (SDKUtils.getInstance().isLanXun()) {
            if (layout_noise.getVisibility() == View.VISIBLE){
                SDKUtils.getInstance().getDeviceCommManager().getDeviceAncMode().observe(this, integer -> {
                    if (integer != null) {
                        LogUtils.d("function_log", "AncMode Change", integer);
                        updateNoiseMode(integer.byteValue());
                    }
                });
            }
        }
    }

    /**
     * Type 105 takes its own path: it always shows the upgrade row, builds the version from the
     * LanXun firmware integer and asks the OtaInfoApi endpoint, then returns so the OtaInfoNewApi
     * request below is not made.
     */
    private void getOtaInfo() {
        if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 105) {
            layout_firmware_upgrade.setVisibility(View.VISIBLE);
            SDKUtils.getInstance().getDeviceCommManager().getDeviceFirmwareVersion().observe(this, integer -> {
                if (integer != null) {
                    // The packed integer holds three version bytes, highest first; for example
                    // 0x010203 (66051) gives "1" from bits 16–23, "2" from bits 8–15 and "3" from
                    // bits 0–7, so the text is "1.2.3".
                    currentVersionName = "" + (integer >> 16 & 0xff) + "." + (integer >> 8 & 0xff) + "." + (integer & 0xff);
                    LogUtils.d("", "versionName=" + currentVersionName);
                    if (layout_firmware_upgrade.getVisibility()==View.VISIBLE) {
                        tv_firmware_version.setText(currentVersionName);
                        otaInfo = new OtaInfoApi.Bean(currentVersionName, "", "");
                    }
                }
            });
            EasyHttp.post(this)
                    .api(new OtaInfoApi())
                    .request(new HttpCallback<HttpData<OtaInfoApi.Bean>>(null) {

                        @Override
                        public void onSucceed(HttpData<OtaInfoApi.Bean> data) {
                            otaInfo = data.getData();
                            // The badge and "new version" text are shown only when the server
                            // returns a non-empty OTA version and MyUtils.checkVersionName accepts
                            // the pair of current and server versions.
                            if (otaInfo != null && !TextUtils.isEmpty(otaInfo.getOta_version()) && MyUtils.checkVersionName(currentVersionName, otaInfo.getOta_version())) {
                                tv_firmware_version.setText(StringUtils.getString(R.string.s_found_new_version_s, currentVersionName, otaInfo.getOta_version()));
                                view_update_red_dot.setVisibility(View.VISIBLE);
                            }
                        }
                    });
            return;
        }
        if (SDKUtils.getInstance().isJieLi()) {
            layout_firmware_upgrade.setVisibility(View.VISIBLE);
            // On success the version text is shown and a placeholder OTA bean holding only that
            // version is stored; a null DeviceInfo closes the activity, and an error changes
            // nothing.
            SDKUtils.getInstance().JL_getDeviceInfo(new SDKUtils.DataListener<DeviceInfo>() {
                @Override
                public void onSuccess(DeviceInfo deviceInfo) {
                    if (deviceInfo != null) {
                        currentVersionName = deviceInfo.getVersionName();
                        if (!TextUtils.isEmpty(currentVersionName)) {
                            currentVersionName = currentVersionName.replace("", "");
                        }
                        tv_firmware_version.setText(currentVersionName);
                        LogUtils.d("versionName=" + currentVersionName);
                        otaInfo = new OtaInfoApi.Bean(currentVersionName, "", "");
                    } else {
                        finish();
                    }
                }

                @Override
                public void onError(String error) {

                }
            });

        } else if (SDKUtils.getInstance().isLanXun()) {
            // For LanXun, type 105 also gets an empty placeholder OTA bean, types 1059 and 10510
            // show the upgrade row, and all others hide it. When the row is hidden the version is
            // shown read-only in the second version row.
            switch (SDKUtils.getInstance().getCurrentDevice().getDeviceType()) {
                case 105:
                    otaInfo = new OtaInfoApi.Bean("", "", "");
                    layout_firmware_upgrade.setVisibility(View.VISIBLE);
                    break;
                case 1059:
                case 10510:
                    layout_firmware_upgrade.setVisibility(View.VISIBLE);
                    break;
                default:
                    layout_firmware_upgrade.setVisibility(View.GONE);
                    break;
            }
            SDKUtils.getInstance().getDeviceCommManager().getDeviceFirmwareVersion().observe(this, integer -> {
                if (integer!=null){
                    currentVersionName = "" + (integer >> 16 & 0xff) + "." + (integer >> 8 & 0xff) + "." + (integer & 0xff);
                    LogUtils.d("", "versionName=" + currentVersionName);
                    if (layout_firmware_upgrade.getVisibility()==View.VISIBLE){
                        tv_firmware_version.setText(currentVersionName);
                        otaInfo = new OtaInfoApi.Bean(currentVersionName, "", "");
                    }else {
                        tv_firmware_version2.setText(currentVersionName);
                        layout_firmware_version2.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // Asks the server for the newest OTA entry of this device's number type. The try block
        // catches a null bean or an empty or missing ota_param list; then otaInfo keeps its
        // earlier placeholder, and since the placeholder's version is the current one, the badge
        // depends on how checkVersionName compares that pair.
        EasyHttp.post(this)
                .api(new OtaInfoNewApi(MyUtils.getDeviceNumberType(SDKUtils.getInstance().getCurrentDevice().getDeviceType())))
                .request(new HttpCallback<HttpData<OtaInfoNewApi.Bean>>(null) {

                    @Override
                    public void onSucceed(HttpData<OtaInfoNewApi.Bean> data) {
                        OtaInfoNewApi.Bean bean = data.getData();
                        try {
                            OtaInfoNewApi.Bean.OtaInfo otaInfo1 = bean.getOta_param().get(0);
                            otaInfo = new OtaInfoApi.Bean(otaInfo1.getVersion(), otaInfo1.getContent(), otaInfo1.getFile_link());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (otaInfo != null && !TextUtils.isEmpty(otaInfo.getOta_version()) && MyUtils.checkVersionName(currentVersionName, otaInfo.getOta_version())) {
                            // Type 108 running a version containing 1.3.4 or 1.3.5 never gets the
                            // new-version text or badge, even when the server offers a newer
                            // build.
                            if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 108 && (currentVersionName.contains("1.3.4") || currentVersionName.contains("1.3.5"))) {
                                return;
                            }
                            tv_firmware_version.setText(StringUtils.getString(R.string.s_found_new_version_s, currentVersionName, otaInfo.getOta_version()));
                            view_update_red_dot.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    /**
     * Only type 6100 asks for the gesture firmware version, with custom command 0x04 and 0x00. In
     * debug builds event 1008 is also posted with an empty string, so getGestureOtaInfoService
     * runs and the gesture upgrade row appears with an empty version.
     */
    private void getGestureOtaInfo() {
        if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 6100) {
            CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{0x04, 0x00});
            SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
            if (AppConfig.isDebug()) {
                EventUtils.post(1008, "");
            }
        }
    }

    /**
     * Called from event 1008 with the gesture module's version. It shows the row at once with a
     * placeholder bean, then queries the server under the "610S_Gesture" number type; a missing or
     * empty answer keeps the placeholder, as in getOtaInfo.
     */
    private void getGestureOtaInfoService(String versionName) {
        currentGestureVersionName = versionName;
        tv_gesture_firmware_version.setText(versionName);
        layout_gesture_firmware_upgrade.setVisibility(View.VISIBLE);
        gestureOtaInfo = new OtaInfoApi.Bean(versionName, "", "");
        EasyHttp.post(this)
                .api(new OtaInfoNewApi("610S_Gesture"))
                .request(new HttpCallback<HttpData<OtaInfoNewApi.Bean>>(null) {

                    @Override
                    public void onSucceed(HttpData<OtaInfoNewApi.Bean> data) {
                        OtaInfoNewApi.Bean bean = data.getData();
                        try {
                            OtaInfoNewApi.Bean.OtaInfo otaInfo1 = bean.getOta_param().get(0);
                            gestureOtaInfo = new OtaInfoApi.Bean(otaInfo1.getVersion(), otaInfo1.getContent(), otaInfo1.getFile_link());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (gestureOtaInfo != null && !TextUtils.isEmpty(gestureOtaInfo.getOta_version()) && MyUtils.checkVersionName(versionName, gestureOtaInfo.getOta_version())) {
                            tv_gesture_firmware_version.setText(StringUtils.getString(R.string.s_found_new_version_s, versionName, gestureOtaInfo.getOta_version()));
                            view_gesture_update_red_dot.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Reads the game-mode state and sets the switch without sending anything. JieLi reports it as
     * work model 2, and LanXun as work mode byte 1, matching the values the game-mode listener
     * sends for on. Event 1006 calls this again to refresh.
     */
    void getGameMode() {
        if (SDKUtils.getInstance().isJieLi()) {
            SDKUtils.getInstance().JL_updateDeviceSettingInfo(new SDKUtils.DataListener<ADVInfoResponse>() {
                @Override
                public void onSuccess(ADVInfoResponse advInfoResponse) {
                    boolean isGameMode = advInfoResponse.getWorkModel() == 2;
                    LogUtils.d("function_log", " isGameMode", isGameMode);
                    switch_game_mode.setChecked(isGameMode, false);
                }

                @Override
                public void onError(String error) {

                }
            });
        } else if (SDKUtils.getInstance().isLanXun()) {
            SDKUtils.getInstance().getDeviceCommManager().getDeviceWorkMode().observe(this, aByte -> {
                if (aByte != null) {
                    LogUtils.d("function_log", " isGameMode", aByte == 1, aByte);
                    switch_game_mode.setChecked(aByte == 1, false);
                }
            });
        }
    }

    /**
     * Only type 6100 sends the gesture custom command 0x02 with 0x00; the device's answer reaches
     * the switch through event 1007.
     */
    private void getGestureSwitch() {
        if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 6100) {
            CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{0x02, 0x00});
            SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
        }
    }

    /**
     * Runs on the main thread because every branch touches views. Each case casts data to a fixed
     * type (Integer, CYDeviceBean, Boolean, String or NoiseAdjust), so a poster that sends another
     * type for the same code raises a ClassCastException here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.type) {
            case 1002://模式更新
                updateNoiseMode((int) messageEvent.data);
                break;
            case 1001://更新电量
                updateDeviceInfo((CYDeviceBean) messageEvent.data);
                break;
            case 1007:
                switch_gesture.setChecked((Boolean) messageEvent.data, false);
                break;
            case 1006:
                getGameMode();
                break;
            case 1008:
                getGestureOtaInfoService((String) messageEvent.data);
                break;
            case 1014:
                switch_chat_mode.setChecked((Boolean) messageEvent.data, false);
                break;
            // Type 108 uses the first dual-device switch and every other type the second. When
            // this event answers a command sent by setSwitch_dual_device and the reported state
            // equals what the switch already shows, a tip dialog is shown and the switch is not
            // touched; the flag is cleared either way so only the first reply is checked.
            case 1015:
                Boolean isChecked = (Boolean) messageEvent.data;
                SwitchButton switchButton = SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 108 ? switch_dual_device : switch_dual_device_2;
                if (isSwitchDualDevice) {
                    isSwitchDualDevice = false;
                    if (isChecked == switchButton.isChecked()) {
                        DialogUtils.showTipDialog(DeviceActivity.this, R.string.switch_dual_device_tips);
                        return;
                    }
                }
                switchButton.setChecked(isChecked, false);
                break;
            case 1017:
                switch_wind_check.setChecked((Boolean) messageEvent.data, false);
                break;
            case 1016:
                switch_ear_auto.setChecked((Boolean) messageEvent.data, false);
                break;
            case 1018:
                switch_area_tap.setChecked((Boolean) messageEvent.data, false);
                break;
            case 1012:
                updateNoiseAdjust((NoiseAdjust) messageEvent.data);
                break;

        }
    }

    /**
     * Each side is shown as present only when the device is connected and its level is above 0; a
     * level of 0 or less shows "-" in dimmed text with the off images and hides the battery icon.
     * For example, left 80 and right 0 give "80%" on the left and "-" on the right, and
     * isTwsStatus becomes false unless the device is a wear headset.
     */
    private void updateDeviceInfo(CYDeviceBean deviceBean) {
        isTwsStatus = deviceBean.isConnect() && ((deviceBean.getLeftBattery() > 0 && deviceBean.getRightBattery() > 0) || isWearHeadset);
        if (deviceBean.isConnect() && deviceBean.getLeftBattery() > 0) {
            tv_left_battery.setText(deviceBean.getLeftBattery() + "%");
            tv_left_battery.setTextColor(ColorUtils.getColor(R.color.white));
            iv_ear_left.setImageResource(isWearHeadset ? R.mipmap.ic_ear_headset_max_on : R.mipmap.ic_ear_left_max_on);
            iv_left_ble.setImageResource(R.mipmap.ic_ble_min_on);
            iv_left_battery.setImageResource(MyUtils.getBatteryImageId(false, deviceBean.getIsLeftCharging(), deviceBean.getLeftBattery()));
            iv_left_battery.setVisibility(View.VISIBLE);
        } else {
            tv_left_battery.setText("-");
            tv_left_battery.setTextColor(ColorUtils.getColor(R.color.white30));
            iv_ear_left.setImageResource(isWearHeadset ? R.mipmap.ic_ear_headset_max_off : R.mipmap.ic_ear_left_max_off);
            iv_left_ble.setImageResource(R.mipmap.ic_ble_min_off);
            iv_left_battery.setVisibility(View.GONE);
        }

        if (deviceBean.isConnect() && deviceBean.getRightBattery() > 0) {
            tv_right_battery.setText(deviceBean.getRightBattery() + "%");
            tv_right_battery.setTextColor(ColorUtils.getColor(R.color.white));
            iv_ear_right.setImageResource(R.mipmap.ic_ear_right_max_on);
            iv_right_ble.setImageResource(R.mipmap.ic_ble_min_on);
            iv_right_battery.setImageResource(MyUtils.getBatteryImageId(false, deviceBean.getIsRightCharging(), deviceBean.getRightBattery()));
            iv_right_battery.setVisibility(View.VISIBLE);
        } else {
            tv_right_battery.setText("-");
            tv_right_battery.setTextColor(ColorUtils.getColor(R.color.white30));
            iv_ear_right.setImageResource(R.mipmap.ic_ear_right_max_off);
            iv_right_ble.setImageResource(R.mipmap.ic_ble_min_off);
            iv_right_battery.setVisibility(View.GONE);
        }
        // The right column is only ever hidden here, never shown again, so a wear headset keeps a
        // single left column.
        if (isWearHeadset) {
            layout_right.setVisibility(View.GONE);
        }

        // The whole case section is hidden when the case level is 0 or the device is disconnected,
        // unlike the two sides, which stay visible with placeholder text.
        if (deviceBean.isConnect() && deviceBean.getCaseBattery() > 0) {
            layout_case.setVisibility(View.VISIBLE);
            tv_case_battery.setText(deviceBean.getCaseBattery() + "%");
            tv_case_battery.setTextColor(ColorUtils.getColor(R.color.white));
            iv_ear_case.setImageResource(R.mipmap.ic_ear_case_max_on);
            iv_case_battery.setImageResource(MyUtils.getBatteryImageId(true, deviceBean.getIsCaseCharging(), deviceBean.getCaseBattery()));
            iv_case_battery.setVisibility(View.VISIBLE);
        } else {
            layout_case.setVisibility(View.GONE);
            tv_case_battery.setText("-");
            tv_case_battery.setTextColor(ColorUtils.getColor(R.color.white30));
            iv_ear_case.setImageResource(R.mipmap.ic_ear_case_max_off);
            iv_case_battery.setVisibility(View.GONE);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_tips_ear_auto:
                DialogUtils.showTipDialog(this, R.string.ear_auto);
                break;
            case R.id.iv_tips_dual_device_2:
            case R.id.iv_tips_dual_device:
                DialogUtils.showTipDialog(this, R.string.dual_device_text);
                break;
            case R.id.iv_tips_chat_mode:
                DialogUtils.showTipDialog(this, R.string.chat_mode_text);
                break;
            // Opens the colour picker; its callback reloads the device animation so the chosen
            // colour is shown when the user returns.
            case R.id.pag_headset:
                DeviceColorSelectActivity.start(this, position -> {
                    loadDeviceImage();
                });
                break;
            case R.id.layout_map:
                startActivity(FindActivity.class);
                break;
            case R.id.iv_tips_wind_check:
                DialogUtils.showTipDialog(this, R.string.wind_check);
                break;
            case R.id.iv_tips_noise_adjust:
                // The tip text follows the selected noise button: noise on shows the on text, and
                // anything else shows the transparency text.
                DialogUtils.showTipDialog(this, iv_noise_on.isSelected() ? R.string.noise_adjust_on : R.string.noise_adjust_transparent);
                break;
            case R.id.iv_noise_off:
                setNoiseMode(AppConstant.NoiseMode.OFF);
                break;
            case R.id.iv_noise_on:
                setNoiseMode(AppConstant.NoiseMode.ON);
                break;
            case R.id.iv_noise_transparency:
                setNoiseMode(AppConstant.NoiseMode.TRANSPARENCY);
                break;
            // Passes the current version and the stored OTA bean to the upgrade screen of the
            // matching SDK; either can still be null or a placeholder if the reads above have not
            // finished.
            case R.id.layout_firmware_upgrade:
                if (SDKUtils.getInstance().isJieLi()) {
                    OtaJieLiActivity.start(getContext(), currentVersionName, otaInfo);

                } else if (SDKUtils.getInstance().isLanXun()) {

                    OtaABMateActivity.start(getContext(), currentVersionName, otaInfo);
                }
                break;
            case R.id.layout_gesture_firmware_upgrade:
                if (SDKUtils.getInstance().isJieLi()) {
                    OtaJieLiGestureActivity.start(getContext(), currentGestureVersionName, gestureOtaInfo);
                }
                break;
            case R.id.layout_equalizer:
                startActivity(EqualizerActivity.class);
                break;
            case R.id.layout_ear_control:
                startActivity(EarControlActivity.class);
                break;
            case R.id.layout_area_tap:
                startActivity(AreaTapActivity.class);
                break;
            case R.id.layout_quick_operation_guide:
                // Opens the quick start guide as a PDF from the URL chosen for the device type.
                MyUtils.downloadShareFile(this, AppConstant.Config.DocUrl.getQuickStartGuide(SDKUtils.getInstance().getCurrentDevice().getDeviceType()), "application/pdf");
                break;
            case R.id.layout_help_and_feedback:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.btn_unbind_device:
                unbindDevice();
                break;
        }

    }

    /**
     * A new mode is accepted at most once per 3000 ms; for example a tap at 10 000 ms blocks taps
     * until 13 000 ms. The timestamp is stored before the JieLi lookup, so even a mode missing
     * from the device's voice-mode list starts a new 3-second window.
     */
    private void setNoiseMode(int mode) {
        if (TimeUtils.getNowMills() - noiseDelayTime < 3000) return;
        noiseDelayTime = TimeUtils.getNowMills();
        if (SDKUtils.getInstance().isJieLi()) {
            // JieLi needs one of the VoiceMode objects the device reported rather than a bare
            // number, so the list is searched for a matching mode; if there is no list or no
            // match, nothing is sent.
            List<VoiceMode> voiceModeList = SDKUtils.getInstance().getRCSPController().getDeviceInfo().getVoiceModeList();
            VoiceMode voiceMode = null;
            if (voiceModeList != null) {
                for (VoiceMode mode1 : voiceModeList) {
                    if (mode1.getMode() == mode) {
                        voiceMode = mode1;
                        break;
                    }
                }
            }
            if (voiceMode == null) return;
            SDKUtils.getInstance().getRCSPController().setCurrentVoiceMode(SDKUtils.getInstance().getRCSPController().getUsingDevice(), voiceMode, null);
        } else if (SDKUtils.getInstance().isLanXun()) {
            // LanXun takes the mode number directly, narrowed to a byte; the callback only logs
            // the payload and a timeout is ignored, so the view is updated only when the device
            // reports the new ANC mode.
            AncModeRequest request = new AncModeRequest((byte) mode);
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(request, new DeviceCommManager.RequestCallback() {
                @Override
                public void onComplete(Request request, Object o) {
                    LogUtils.d("function_log", "", request.getPayload());
                }

                @Override
                public void onTimeout(Request request) {

                }
            });
        }
    }

    /**
     * Clears all three buttons first so at most one stays selected; an unknown mode leaves all
     * three off and the label unchanged. Text alignment and padding mirror in right-to-left
     * layouts, for example on mode uses right gravity with 22 dp end padding when RTL.
     */
    private void updateNoiseMode(int mode) {
        iv_noise_off.setSelected(false);
        iv_noise_on.setSelected(false);
        iv_noise_transparency.setSelected(false);
        switch (mode) {
            case AppConstant.NoiseMode.OFF:
                iv_noise_off.setSelected(true);
                tv_noise_text.setGravity(Gravity.CENTER);
                tv_noise_text.setText(R.string.noise_off);
                tv_noise_text.setPadding(0, 0, 0, 0);
                break;
            case AppConstant.NoiseMode.ON:
                iv_noise_on.setSelected(true);
                tv_noise_text.setGravity(MyUtils.isRtl() ? Gravity.RIGHT : Gravity.LEFT);
                tv_noise_text.setPadding(0, 0, SizeUtils.dp2px(MyUtils.isRtl() ? 22 : 0), 0);
                tv_noise_text.setText(R.string.noise_on);
                break;
            case AppConstant.NoiseMode.TRANSPARENCY:
                iv_noise_transparency.setSelected(true);
                tv_noise_text.setGravity(MyUtils.isRtl() ? Gravity.LEFT : Gravity.RIGHT);
                tv_noise_text.setPadding(SizeUtils.dp2px(MyUtils.isRtl() ? 35 : 0), 0, 0, 0);
                tv_noise_text.setText(R.string.noise_transparency);
                break;
        }
        // Type 108 only: any mode other than on forces chat mode off in the view, while on asks
        // the device about chat mode with 0x07 0x00. The adjust section is then switched for the
        // new mode, with level -1 so the slider stays put, and custom command 0x03 with the mode
        // is sent.
        if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 108) {
            if (mode != AppConstant.NoiseMode.ON) {
                switch_chat_mode.setChecked(false,false);
            } else {
                CommandBase chatModeCommand = CommandBuilder.buildCustomCmd(new byte[]{0x07, 0x00});
                SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), chatModeCommand, null);
            }
            LogUtils.d("function_log", "queryNoiseLevel");
            // This must follow the selection above, because updateNoiseAdjust acts only when the
            // reported mode matches the selected button.
            updateNoiseAdjust(new NoiseAdjust((byte) mode, -1));
            CommandBase ancCommand = CommandBuilder.buildCustomCmd(new byte[]{0x03,(byte) mode});
            SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), ancCommand, null);
        }
    }

    /**
     * The slider value is rounded, for example 7.6 becomes 8, converted by MyUtils.int2Bytes, and
     * the first two bytes of the result are sent after 0x03 and the mode. The mode is on when the
     * on button is selected and transparency in every other case, including when noise is off.
     */
    private void setNoiseAdjust(float progress) {
        int value = Math.round(progress);
        byte[] valueByte = MyUtils.int2Bytes(value);
        LogUtils.d("setNoiseAdjust", progress, value);
        CommandBase ancCommand = CommandBuilder.buildCustomCmd(new byte[]{0x03,(byte) (iv_noise_on.isSelected()?AppConstant.NoiseMode.ON:AppConstant.NoiseMode.TRANSPARENCY),valueByte[0],valueByte[1]});
        SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), ancCommand, null);
    }

    /**
     * A report changes the view only when its mode matches the selected button, so a late report
     * for a previous mode is ignored. A negative level shows the slider section without moving the
     * slider; off hides the slider and shows the off text.
     */
    private void updateNoiseAdjust(NoiseAdjust noiseAdjust) {
        if (noiseAdjust.noiseMode == AppConstant.NoiseMode.ON && iv_noise_on.isSelected()) {
            tv_noise_adjust_text.setText(R.string.noise_adjust_on);
            if (noiseAdjust.level >= 0) {
                seekbar_noise.setProgress(noiseAdjust.level);
            }
            tv_noise_adjust_text.setVisibility(View.GONE);
            layout_noise_adjust.setVisibility(View.VISIBLE);
        } else if (noiseAdjust.noiseMode == AppConstant.NoiseMode.TRANSPARENCY && iv_noise_transparency.isSelected()) {
            tv_noise_adjust_text.setText(R.string.noise_adjust_transparent);
            if (noiseAdjust.level >= 0) {
                seekbar_noise.setProgress(noiseAdjust.level);
            }
            tv_noise_adjust_text.setVisibility(View.GONE);
            layout_noise_adjust.setVisibility(View.VISIBLE);
        } else if (noiseAdjust.noiseMode == AppConstant.NoiseMode.OFF && iv_noise_off.isSelected()) {
            tv_noise_adjust_text.setText(R.string.noise_adjust_off);
            tv_noise_adjust_text.setVisibility(View.VISIBLE);
            layout_noise_adjust.setVisibility(View.GONE);
        }
    }

    /**
     * After the user confirms, LanXun devices other than types 330, 3300 and 3301 get a
     * ClearPairRecordRequest, and the record removal waits 200 ms; other devices wait 0 ms. The
     * database record is deleted before disconnect, while the current device is still available to
     * give its address.
     */
    private void unbindDevice() {
        new MessageDialog.Builder(getContext())
                .setTitle(R.string.unbind_device_tip_title)
                .setMessage(R.string.continue_)
                .setMessageGravity(Gravity.CENTER)
                .setConfirm(R.string.common_confirm)
                .setGravity(Gravity.BOTTOM)
                .setListener(dialog -> {
                    boolean isClear = false;
                    if (SDKUtils.getInstance().isLanXun() && (SDKUtils.getInstance().getCurrentDevice().getDeviceType() != 330 && SDKUtils.getInstance().getCurrentDevice().getDeviceType() != 3300&&SDKUtils.getInstance().getCurrentDevice().getDeviceType() != 3301 )) {
                        isClear = true;
                        SDKUtils.getInstance().getDeviceCommManager().sendRequest(new ClearPairRecordRequest());
                    }
                    postDelayed(() -> {
                        DBUtils.deleteDevice(SDKUtils.getInstance().getCurrentDevice().getClassicsAddress());
                        SDKUtils.getInstance().disconnect(false);
                        finish();
                    }, isClear ? 200 : 0);

                }).show();
    }

    /**
     * Runs 300 ms after layout so the highlighted views have their final positions. The headset
     * image step is added whenever its key allows it; type 108 and wear headsets get no other
     * steps. Other devices can also get the noise step, only while the noise section is visible,
     * and the equalizer and key steps, each gated by its own key.
     */
    private void showGuideView() {
        layout_headset.postDelayed(() -> {
            CurtainFlow.Builder builder = new CurtainFlow.Builder();
            boolean isAdd = false;
            if (MyUtils.isShowGuideView("guide_device_image")) {
                isAdd = true;
                builder.with(1, getImageGuide());
            }
            if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 108||MyUtils.isWearHeadset(SDKUtils.getInstance().getCurrentDevice().getDeviceType())) {

            } else {
                if (MyUtils.isShowGuideView("guide_device_noise") && layout_noise.getVisibility() == View.VISIBLE) {
                    isAdd = true;
                    builder.with(2, getNoiseGuide());
                }
                if (MyUtils.isShowGuideView("guide_device_eq")) {
                    isAdd = true;
                    builder.with(3, getEqGuide());
                }
                if (MyUtils.isShowGuideView("guide_device_key")) {
                    isAdd = true;
                    builder.with(4, getKeyGuide());
                }
            }

            // Starts the flow only when at least one step was added, so a user who has seen every
            // step gets no overlay.
            if (isAdd) {
                builder.create().start(new GuideCurtainCallback(this));
            }

        }, 300);
    }

    /**
     * Highlights the ear-control row with 15 dp corners; the text layout depends on whether the
     * noise section is visible.
     */
    private Curtain getKeyGuide() {
        return new Curtain(this)
                .withShape(layout_ear_control, new RoundShape(getResources().getDimensionPixelSize(R.dimen.dp_15)))
                .setNoCurtainAnimation(true)
                .setTopView(layout_noise.getVisibility() == View.VISIBLE ? R.layout.layout_guide_key : R.layout.layout_guide_key2);
    }

    /**
     * Highlights the equalizer row; like the key guide, it picks its text layout from the noise
     * section's visibility.
     */
    private Curtain getEqGuide() {
        return new Curtain(this)
                .withShape(layout_equalizer, new RoundShape(getResources().getDimensionPixelSize(R.dimen.dp_15)))
                .setNoCurtainAnimation(true)
                .setTopView(layout_noise.getVisibility() == View.VISIBLE ? R.layout.layout_guide_eq : R.layout.layout_guide_eq2);
    }

    private Curtain getNoiseGuide() {
        return new Curtain(this)
                .withShape(layout_noise, new RoundShape(getResources().getDimensionPixelSize(R.dimen.dp_15)))
                .setNoCurtainAnimation(true)
                .setTopView(R.layout.layout_guide_noise);
    }

    /**
     * Highlights the headset area with 50 dp corners, the wider rounding used for the image.
     */
    private Curtain getImageGuide() {
        return new Curtain(this)
                .withShape(layout_headset, new RoundShape(getResources().getDimensionPixelSize(R.dimen.dp_50)))
                .setNoCurtainAnimation(true)
                .setTopView(R.layout.layout_guide_head_img);
    }

    /**
     * Back is ignored for 3000 ms after an accepted noise-mode change, the same window
     * setNoiseMode uses for its own taps.
     */
    @Override
    public void onBackPressed() {
        if (TimeUtils.getNowMills() - noiseDelayTime < 3000) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void addCallStateListener() {
    }

}
