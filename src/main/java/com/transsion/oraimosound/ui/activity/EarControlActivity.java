/*
 * Shows and changes the tap controls of the connected earbuds for one selected tab at a time:
 * left, right, or the case when isShowCase is true. initData leaves at once if no device is
 * connected, sets the device-type flags and selects the left tab. The selected tab then decides
 * which key number is read and written. Key settings come from the JieLi SDK as a list of
 * action/key/function entries, or from the LanXun SDK as a map of key code to device code, and
 * both end as the function numbers passed to MyUtils.getFunctionDes. Choosing a mode in the dialog
 * sends three codes, one per tap count, and type 1001 events toggle between the content and the
 * disconnected view.
 */
package com.transsion.oraimosound.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bluetrum.devicemanager.cmd.request.KeyRequest;
import com.hjq.shape.view.ShapeTextView;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.event.EventUtils;
import com.transsion.oraimosound.other.event.MessageEvent;
import com.transsion.oraimosound.other.sdk.SDKUtils;
import com.transsion.oraimosound.ui.dialog.Select1Dialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen with two views that replace each other: layout_content while the selected side is
 * reported connected, and view_disconnected otherwise.
 */
public final class EarControlActivity extends AppActivity {

    ImageView iv_ear_image;
    View layout_content;
    View view_disconnected;
    ShapeTextView tv_left;
    ShapeTextView tv_right;
    ShapeTextView tv_case;

    TextView tv_function;
    ImageView iv_ear_tap_1;
    ImageView iv_ear_tap_2;
    ImageView iv_ear_tap_3;
    TextView tv_ear_tap_1_title;
    TextView tv_ear_tap_2_title;
    TextView tv_ear_tap_3_title;
    TextView tv_ear_tap_1_function;
    TextView tv_ear_tap_2_function;
    TextView tv_ear_tap_3_function;
    View layout_function;

    /**
     * Connection flags come from battery levels in updateDeviceInfo: a side counts as connected
     * only when its battery is above zero.
     */
    boolean isLeftConnect;
    boolean isRightConnect;
    boolean isCaseConnect;

    int mKeyNum;
    /**
     * Last JieLi key list, holding entries for every key number (1 left, 2 right, 3 case). The
     * dialog edits it in place and sends it back to the device as a whole.
     */
    List<ADVInfoResponse.KeySettings> mKeySettingsList;

    /**
     * Kept so that updateDeviceInfo can dismiss an open function dialog when the selected side
     * disconnects.
     */
    Select1Dialog.Builder functionBuilder;

    /**
     * Device-type flags, set once in initData. They choose which function codes each mode maps to;
     * several flags match more than one type number, for example is630 matches 630, 6301, 6302 and
     * 6303.
     */
    boolean is630;
    boolean is340;
    boolean is631;
    boolean is666;
    boolean is330;
    boolean is330S;
    boolean is372;
    boolean is373;
    boolean is675;
    boolean is324;
    boolean is108;

    @Override
    protected int getLayoutId() {
        return R.layout.ear_control_activity;
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        iv_ear_image = findViewById(R.id.iv_ear_image);
        layout_content = findViewById(R.id.layout_content);
        view_disconnected = findViewById(R.id.view_disconnected);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        tv_case = findViewById(R.id.tv_case);

        tv_function = findViewById(R.id.tv_function);
        iv_ear_tap_1 = findViewById(R.id.iv_ear_tap_1);
        iv_ear_tap_2 = findViewById(R.id.iv_ear_tap_2);
        iv_ear_tap_3 = findViewById(R.id.iv_ear_tap_3);
        tv_ear_tap_1_title = findViewById(R.id.tv_ear_tap_1_title);
        tv_ear_tap_2_title = findViewById(R.id.tv_ear_tap_2_title);
        tv_ear_tap_3_title = findViewById(R.id.tv_ear_tap_3_title);
        tv_ear_tap_1_function = findViewById(R.id.tv_ear_tap_1_function);
        tv_ear_tap_2_function = findViewById(R.id.tv_ear_tap_2_function);
        tv_ear_tap_3_function = findViewById(R.id.tv_ear_tap_3_function);
        layout_function = findViewById(R.id.layout_function);
        setOnClickListener(R.id.tv_left, R.id.tv_right, R.id.tv_case, R.id.layout_function);
    }

    @Override
    protected void initData() {
        // Every later step reads the current device from SDKUtils, so the screen closes instead of
        // running without a connection.
        if (!SDKUtils.getInstance().isConnect()) {
            finish();
            return;
        }
        is330 = MyUtils.isDeviceType(330);
        is666 = MyUtils.isDeviceType(666);
        is675 = MyUtils.isDeviceType(675);
        is330S = MyUtils.isDeviceType(3300) || MyUtils.isDeviceType(3301);
        is340 = MyUtils.isDeviceType(340);
        is108 = MyUtils.isDeviceType(108);
        is372 = MyUtils.isDeviceType(372);
        is373 = MyUtils.isDeviceType(373);
        is630 = MyUtils.isDeviceType(630) || MyUtils.isDeviceType(6302) || MyUtils.isDeviceType(6301) || MyUtils.isDeviceType(6303);
        is324 = MyUtils.isDeviceType(324) || MyUtils.isDeviceType(3240);
        is631 = MyUtils.isDeviceType(631);
        // isShowCase only returns is631, so only that type gets the case tab.
        if (isShowCase()) {
            tv_case.setVisibility(View.VISIBLE);
        }
        // With the case tab shown, the right tab sits between the others and loses all rounding.
        // In RTL layouts the left tab and the outer end tab get their 20dp radii on swapped
        // corners so the rounding follows the mirrored order.
        if (isShowCase()) {
            if (MyUtils.isRtl()) {
                tv_left.getShapeDrawableBuilder().setRadius(0f,
                        getResources().getDimensionPixelOffset(R.dimen.dp_20),
                        0f,
                        getResources().getDimensionPixelOffset(R.dimen.dp_20)).intoBackground();
                tv_case.getShapeDrawableBuilder().setRadius(
                        getResources().getDimensionPixelOffset(R.dimen.dp_20), 0f,
                        getResources().getDimensionPixelOffset(R.dimen.dp_20), 0f
                ).intoBackground();
            }
            tv_right.getShapeDrawableBuilder().setRadius(0f, 0f, 0f, 0f).intoBackground();
        } else {
            if (MyUtils.isRtl()) {
                tv_left.getShapeDrawableBuilder().setRadius(0f,
                        getResources().getDimensionPixelOffset(R.dimen.dp_20),
                        0f,
                        getResources().getDimensionPixelOffset(R.dimen.dp_20)).intoBackground();
                tv_right.getShapeDrawableBuilder().setRadius(
                        getResources().getDimensionPixelOffset(R.dimen.dp_20), 0f,
                        getResources().getDimensionPixelOffset(R.dimen.dp_20), 0f
                ).intoBackground();
            }
        }
        // Selecting the left tab also loads its key settings and refreshes the connected view, so
        // it must run after the flags and tabs above are set.
        switchEarbud(1);
        // On the LanXun SDK, each power update is copied into the current device bean and posted
        // as event 1001. onMessageEvent then refreshes the connected view from the new battery
        // levels. Case power may be absent, and then the case fields keep their old values.
        if (SDKUtils.getInstance().isLanXun()) {
            SDKUtils.getInstance().getDeviceCommManager().getDevicePower().observe(this, devicePower -> {
                if (devicePower != null) {
                    if (SDKUtils.getInstance().getCurrentDevice() != null) {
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
                }
            });
        }
    }

    /**
     * Loads the key settings for the SDK in use. JieLi answers once through a callback; its errors
     * are ignored and the labels keep their old text. LanXun pushes the map through an observed
     * LiveData, so updateKeyUILanXun runs again on every change.
     */
    private void getKeySettings() {
        if (SDKUtils.getInstance().isJieLi()) {
            SDKUtils.getInstance().JL_updateDeviceSettingInfo(new SDKUtils.DataListener<ADVInfoResponse>() {
                @Override
                public void onSuccess(ADVInfoResponse advInfoResponse) {
                    updateKeyUIJieLi(advInfoResponse.getKeySettingsList());
                }

                @Override
                public void onError(String message) {

                }
            });
        } else if (SDKUtils.getInstance().isLanXun()) {
            SDKUtils.getInstance().getDeviceCommManager().getDeviceKeySettings().observe(this, map -> updateKeyUILanXun(map));
        }
    }

    /**
     * Fills the three tap labels for the selected tab. keyNum is 1 for left, 2 for right and 3
     * otherwise. A null list is treated as empty. For each action, the first entry matching both
     * action and keyNum wins.
     */
    final void updateKeyUIJieLi(List<ADVInfoResponse.KeySettings> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        mKeySettingsList = list;
        int keyNum = 1;
        if (tv_left.isSelected()) {
            keyNum = 1;
        } else if (tv_right.isSelected()) {
            keyNum = 2;
        } else {
            keyNum = 3;
        }

        // Action 1 is a single tap. If no entry matches, the label keeps its previous text.
        for (ADVInfoResponse.KeySettings settings : mKeySettingsList) {
            if (settings.getAction() == 1 && settings.getKeyNum() == keyNum) {
                tv_ear_tap_1_function.setText(MyUtils.getFunctionDes(settings.getFunction()));
                break;
            }
        }

        // The double-tap function also sets the mode label: 3, 4 or 5 give music control, 9 or 10
        // give volume control, anything else gives none. For example, mode 2 on is631 writes 9 for
        // the double tap, which is read back here as volume control.
        for (ADVInfoResponse.KeySettings settings : mKeySettingsList) {
            if (settings.getAction() == 2 && settings.getKeyNum() == keyNum) {
                tv_ear_tap_2_function.setText(MyUtils.getFunctionDes(settings.getFunction()));
                if (settings.getFunction() == 3 || settings.getFunction() == 4 || settings.getFunction() == 5) {
                    tv_function.setText(R.string.music_control_mode);
                } else if (settings.getFunction() == 9 || settings.getFunction() == 10) {
                    tv_function.setText(R.string.volume_control_mode);
                } else {
                    tv_function.setText(R.string.none);
                }
                break;
            }
        }

        // Unlike the other two taps, a missing triple-tap entry is shown as function 0.
        boolean isFind = false;
        for (ADVInfoResponse.KeySettings settings : mKeySettingsList) {
            if (settings.getAction() == 3 && settings.getKeyNum() == keyNum) {
                tv_ear_tap_3_function.setText(MyUtils.getFunctionDes(settings.getFunction()));
                isFind = true;
                break;
            }
        }
        if (!isFind) {
            tv_ear_tap_3_function.setText(MyUtils.getFunctionDes(0));
        }
    }

    /**
     * Turns LanXun device codes into the shared function numbers. For example, code 7 becomes 5, 5
     * becomes 9, 6 becomes 10 and 8 becomes 11; unknown codes become 0. With left selected, keys
     * 1, 3 and 5 fill the single, double and triple labels; in any other selection, keys 2, 4 and
     * 6 do. The mode label is rewritten per key, so the key processed last in the map's iteration
     * order sets its final text.
     */
    private void updateKeyUILanXun(Map<Integer, Integer> map) {
        LogUtils.d("key_log", "updateKeyUILanXun", map);
        if (map != null) {
            for (Integer key : map.keySet()) {
                int value = 0;
                Integer code = map.get(key);
                if (code == 3) {
                    value = 3;
                } else if (code == 4) {
                    value = 4;
                } else if (code == 5) {
                    value = 9;
                } else if (code == 6) {
                    value = 10;
                } else if (code == 7) {
                    value = 5;
                } else if (code == 1) {
                    value = 8;
                } else if (code == 2) {
                    value = 2;
                } else if (code == 8) {
                    value = 11;
                } else if (code == 9) {
                    value = 12;
                }
                // Left triple tap code 8 (value 11) is the triple tap that the default mode writes
                // for the left side, so it marks the mode label as default.
                if (tv_left.isSelected()) {
                    if (key == 1) {
                        tv_ear_tap_1_function.setText(MyUtils.getFunctionDes(value));
                        if (value == 3 || value == 4 || value == 5) {
                            tv_function.setText(R.string.music_control_mode);
                        } else if (value == 9 || value == 10) {
                            tv_function.setText(R.string.volume_control_mode);
                        } else {
                            tv_function.setText(R.string.none);
                        }
                    } else if (key == 3) {
                        tv_ear_tap_2_function.setText(MyUtils.getFunctionDes(value));
                        if (value == 3 || value == 4 || value == 5) {
                            tv_function.setText(R.string.music_control_mode);
                        } else if (value == 9 || value == 10) {
                            tv_function.setText(R.string.volume_control_mode);
                        }
                    } else if (key == 5) {
                        tv_ear_tap_3_function.setText(MyUtils.getFunctionDes(value));
                        if (value == 11) {
                            tv_function.setText(R.string.default_);
                        }
                    }
                } else {
                    if (key == 2) {
                        tv_ear_tap_1_function.setText(MyUtils.getFunctionDes(value));
                        if (value == 3 || value == 4 || value == 5) {
                            tv_function.setText(R.string.music_control_mode);
                        } else if (value == 9 || value == 10) {
                            tv_function.setText(R.string.volume_control_mode);
                        } else {
                            tv_function.setText(R.string.none);
                        }
                    } else if (key == 4) {
                        tv_ear_tap_2_function.setText(MyUtils.getFunctionDes(value));
                        if (value == 3 || value == 4 || value == 5) {
                            tv_function.setText(R.string.music_control_mode);
                        } else if (value == 9 || value == 10) {
                            tv_function.setText(R.string.volume_control_mode);
                        }
                    } else if (key == 6) {
                        tv_ear_tap_3_function.setText(MyUtils.getFunctionDes(value));
                        // Right triple tap code 2 (value 2) is the triple tap that the default
                        // mode writes for the right side, hence the default label here.
                        if (value == 2) {
                            tv_function.setText(R.string.default_);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_left) {
            switchEarbud(1);
        } else if (id == R.id.tv_right) {
            switchEarbud(2);
        } else if (id == R.id.tv_case) {
            switchEarbud(3);
        } else if (id == R.id.layout_function) {
            showFunctionSelectDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only type 1001, carrying a CYDeviceBean, is handled; other event types are ignored.
        switch (event.type) {
            case 1001: {
                updateDeviceInfo((CYDeviceBean) event.data);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Reads per-side connection from battery levels. A disconnected bean clears all three flags.
     * Content is shown only if the selected tab's side is connected. For example, with left
     * selected and a left battery of 0, the disconnected view is shown and any open function
     * dialog is closed.
     */
    private void updateDeviceInfo(CYDeviceBean bean) {
        if (bean.isConnect()) {
            isLeftConnect = bean.getLeftBattery() > 0;
            isRightConnect = bean.getRightBattery() > 0;
            isCaseConnect = bean.getCaseBattery() > 0;
        } else {
            isLeftConnect = false;
            isRightConnect = false;
            isCaseConnect = false;
        }

        layout_content.setVisibility(
                ((isLeftConnect && tv_left.isSelected())
                        || (isRightConnect && tv_right.isSelected())
                        || (isCaseConnect && tv_case.isSelected()))
                        ? View.VISIBLE : View.GONE
        );
        view_disconnected.setVisibility(layout_content.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (view_disconnected.getVisibility() == View.VISIBLE) {
            if (functionBuilder != null) {
                functionBuilder.dismiss();
            }
        }
    }

    // 1 左 2 右 3 盒
    private void switchEarbud(int i) {
        // The selection state set here is the only record of the current tab: the key readers and
        // the dialog's write path all test isSelected.
        tv_left.setSelected(i == 1);
        tv_right.setSelected(i == 2);
        tv_case.setSelected(i == 3);
        // The case tab shows the whole device image. Both earbud tabs show the ear image, flagged
        // left only for tab 1. The tap icons use the right-ear set for the case tab as well.
        iv_ear_image.setImageResource(isShowCase() && i == 3 ? MyUtils.getDeviceImage(SDKUtils.getInstance().getCurrentDevice()) : MyUtils.getEarImage(SDKUtils.getInstance().getCurrentDevice(), i == 1));
        iv_ear_tap_1.setImageResource(i == 1 ? R.mipmap.ic_ear_control_left_1 : R.mipmap.ic_ear_control_right_1);
        iv_ear_tap_2.setImageResource(i == 1 ? R.mipmap.ic_ear_control_left_2 : R.mipmap.ic_ear_control_right_2);
        iv_ear_tap_3.setImageResource(i == 1 ? R.mipmap.ic_ear_control_left_3 : R.mipmap.ic_ear_control_right_3);
        tv_ear_tap_1_title.setText(i == 1 ? R.string.tap_left_ear : i == 2 ? R.string.tap_right_ear : R.string.tap_case);
        tv_ear_tap_2_title.setText(i == 1 ? R.string.double_tap_left_ear : i == 2 ? R.string.double_tap_right_ear : R.string.double_tap_case);
        tv_ear_tap_3_title.setText(i == 1 ? R.string.triple_tap_left_ear : i == 2 ? R.string.triple_tap_right_ear : R.string.triple_tap_case);
        // Runs after the selection change so the key readers pick the new side, then updates
        // visibility for that side from the current device.
        getKeySettings();
        updateDeviceInfo(SDKUtils.getInstance().getCurrentDevice());
    }

    private void showFunctionSelectDialog() {
        List<String> list;
        // is330 adds a leading default entry. The preselected index comes from matching the
        // current mode label against these strings.
        if (is330) {
            list = Arrays.asList(StringUtils.getString(R.string.default_),
                    StringUtils.getString(R.string.none),
                    StringUtils.getString(R.string.music_control_mode),
                    StringUtils.getString(R.string.volume_control_mode));
        } else {
            list = Arrays.asList(StringUtils.getString(R.string.none),
                    StringUtils.getString(R.string.music_control_mode),
                    StringUtils.getString(R.string.volume_control_mode));
        }
        int index = list.indexOf(tv_function.getText().toString());
        functionBuilder = new Select1Dialog.Builder(getContext());
        functionBuilder.setTitle(R.string.function)
                .setData(list, index)
                .setListener((dialog1, position1, str1) -> {
                    // Turns the list position into a mode from -1 to 2. The default entry only
                    // exists on is330, so its position 0 becomes -1. For example, music control is
                    // position 2 with is330 and 1 without it, and both give mode 1.
                    int mode = position1 - (is330 ? 1 : 0);
                    if (SDKUtils.getInstance().isJieLi()) {
                        if (mKeySettingsList == null) {
                            mKeySettingsList = new ArrayList<>();
                        }
                        int keyNum = 1;
                        if (tv_left.isSelected()) {
                            keyNum = 1;
                        } else if (tv_right.isSelected()) {
                            keyNum = 2;
                        } else {
                            keyNum = 3;
                        }
                        // All entries for this key number are removed before three fresh ones, for
                        // actions 1 to 3, are added. This keeps the list at one entry per action
                        // per key when the full list is sent.
                        List<ADVInfoResponse.KeySettings> removeList = new ArrayList<>();
                        for (ADVInfoResponse.KeySettings settings : mKeySettingsList) {
                            if (settings.getKeyNum() == keyNum) {
                                removeList.add(settings);
                            }
                        }
                        for (ADVInfoResponse.KeySettings settings : removeList) {
                            mKeySettingsList.remove(settings);
                        }
                        ADVInfoResponse.KeySettings keySettings1 = new ADVInfoResponse.KeySettings();
                        keySettings1.setAction(1);
                        keySettings1.setKeyNum(keyNum);
                        keySettings1.setFunction(getFunctionByModeJieLi(1, mode));
                        mKeySettingsList.add(keySettings1);
                        ADVInfoResponse.KeySettings keySettings2 = new ADVInfoResponse.KeySettings();
                        keySettings2.setAction(2);
                        keySettings2.setKeyNum(keyNum);
                        keySettings2.setFunction(getFunctionByModeJieLi(2, mode));
                        mKeySettingsList.add(keySettings2);
                        ADVInfoResponse.KeySettings keySettings3 = new ADVInfoResponse.KeySettings();
                        keySettings3.setAction(3);
                        keySettings3.setKeyNum(keyNum);
                        keySettings3.setFunction(getFunctionByModeJieLi(3, mode));
                        mKeySettingsList.add(keySettings3);
                        // The device gets the whole list, including the other sides' entries. Only
                        // after it reports success are the labels redrawn from the local list; on
                        // failure the SDK error message is shown.
                        SDKUtils.getInstance().getRCSPController().configKeySettings(SDKUtils.getInstance().getRCSPController().getUsingDevice(), mKeySettingsList, new OnRcspActionCallback<Integer>() {
                            @Override
                            public void onSuccess(BluetoothDevice device, Integer message) {
                                updateKeyUIJieLi(mKeySettingsList);
                            }

                            @Override
                            public void onError(BluetoothDevice device, BaseError error) {
                                DialogUtils.showError(EarControlActivity.this, error.getMessage(), null);
                            }
                        });
                    } else if (SDKUtils.getInstance().isLanXun()) {
                        // LanXun writes one request per tap count and side. Any selection other
                        // than left is written to the right-side keys.
                        if (tv_left.isSelected()) {
                            SDKUtils.getInstance().getDeviceCommManager().sendRequest(KeyRequest.LeftSingleTapKeyRequest(getFunctionByModeLanXun(1, mode)));
                            SDKUtils.getInstance().getDeviceCommManager().sendRequest(KeyRequest.LeftDoubleTapKeyRequest(getFunctionByModeLanXun(2, mode)));
                            SDKUtils.getInstance().getDeviceCommManager().sendRequest(KeyRequest.LeftTripleTapKeyRequest(getFunctionByModeLanXun(3, mode)));
                        } else {
                            SDKUtils.getInstance().getDeviceCommManager().sendRequest(KeyRequest.RightSingleTapKeyRequest(getFunctionByModeLanXun(1, mode)));
                            SDKUtils.getInstance().getDeviceCommManager().sendRequest(KeyRequest.RightDoubleTapKeyRequest(getFunctionByModeLanXun(2, mode)));
                            SDKUtils.getInstance().getDeviceCommManager().sendRequest(KeyRequest.RightTripleTapKeyRequest(getFunctionByModeLanXun(3, mode)));
                        }
                    }
                })
                .show();
    }

    // mode-1：预设 0
    // mode 0：无
    // mode 1：音乐控制
    // mode 2：音量控制
    private int getFunctionByModeJieLi(int count, int mode) {
        switch (mode) {
            case -1:
                if (count == 1) {
                    return 0;
                } else if (count == 2) {
                    return 5;
                } else {
                    if (tv_left.isSelected()) {
                        return 3;
                    } else {
                        return 4;
                    }
                }
            case 0:
                return 0;
            case 1:
                // The is630 and is631 types put music control on all three taps; other types leave
                // the single tap at 0.
                if (is108 || is630 || is631) {
                    if (count == 1) {
                        return 5;
                    } else if (count == 2) {
                        return 4;
                    }
                    return 3;
                } else {
                    if (count == 1) {
                        return 0;
                    } else if (count == 2) {
                        return 5;
                    } else {
                        if (tv_left.isSelected()) {
                            return 3;
                        } else {
                            return 4;
                        }
                    }
                }
            case 2:
                // Volume codes 9 and 10 are placed differently by type. is340 and is630 use them
                // for single and double taps. is631 uses them for double and triple taps with 9
                // first. Other types use them for double and triple taps with 10 first. is630 is
                // tested first, so it never reaches the is631 branch.
                if (is340 || is630) {
                    if (count == 1) {
                        return 10;
                    } else if (count == 2) {
                        return 9;
                    }
                    return 0;
                } else if (is631) {
                    if (count == 1) {
                        return 0;
                    } else if (count == 2) {
                        return 9;
                    }
                    return 10;
                } else {
                    if (count == 1) {
                        return 0;
                    } else if (count == 2) {
                        return 10;
                    }
                    return 9;
                }
        }
        return 0;
    }

    // mode-1：预设 0
    // mode 0：无
    // mode 1：音乐控制
    // mode 2：音量控制
    private byte getFunctionByModeLanXun(int count, int mode) {
        switch (mode) {
            case -1:
                if (count == 1) {
                    return 0;
                } else if (count == 2) {
                    return 7;
                } else {
                    if (tv_left.isSelected()) {
                        return 8;
                    } else {
                        return 2;
                    }
                }
            case 0:
                return 0;
            case 1:
                // The listed types keep the single tap at 0 and split the triple tap by side.
                // Other types use 7, 4, 3, which read back as 5, 4, 3, all music functions.
                if (is330 || is330S || is666 || is675 || is372 || is373 || is324) {
                    if (count == 1) {
                        return 0;
                    } else if (count == 2) {
                        return 7;
                    } else {
                        if (tv_left.isSelected()) {
                            return 3;
                        } else {
                            return 4;
                        }
                    }
                } else {
                    if (count == 1) {
                        return 7;
                    } else if (count == 2) {
                        return 4;
                    }
                    return 3;
                }
            case 2:
                // Codes 6 and 5 read back as 10 and 9, the volume functions. The listed types put
                // them on double and triple taps; others put them on single and double taps.
                if (is372 || is373 || is324) {
                    if (count == 1) {
                        return 0;
                    } else if (count == 2) {
                        return 6;
                    }
                    return 5;
                } else {
                    if (count == 1) {
                        return 6;
                    } else if (count == 2) {
                        return 5;
                    }
                    return 0;
                }
        }
        return 0;
    }

    /**
     * The case tab and its image are shown only when the device is of type 631.
     */
    private boolean isShowCase() {
        return is631;
    }
}
