/*
 * Shows and edits the LED color and lighting mode of the connected earbuds over one of two device
 * protocols that SDKUtils reports, isJieLi or isLanXun. initData asks for the current settings,
 * which arrive either as a MessageEvent of type 1019 or through an observed LED data source, and
 * updateLedSettings keeps that array in mLedInfo and marks the matching color and mode icons. A
 * tap on a color or mode row patches one byte of mLedInfo and setData sends the whole array back,
 * so nothing is sent before a first reply has filled mLedInfo. The two protocols keep color and
 * mode at swapped indices 1 and 2.
 */
package com.transsion.oraimosound.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.LedRequest;
import com.bluetrum.devicemanager.models.LedData;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.colorpicker.ColorInfo;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.event.EventUtils;
import com.transsion.oraimosound.other.event.MessageEvent;
import com.transsion.oraimosound.other.sdk.SDKUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class LedActivity extends AppActivity {
    /**
     * The eight color icons and the four mode rows, each with an icon and a label, are looked up
     * once in initView; the selected state of an icon marks the current choice.
     */
    View layout_color_more;
    ImageView iv_color_1;
    ImageView iv_color_2;
    ImageView iv_color_3;
    ImageView iv_color_4;
    ImageView iv_color_5;
    ImageView iv_color_6;
    ImageView iv_color_7;
    ImageView iv_color_8;
    View layout_mode_1;
    View layout_mode_2;
    View layout_mode_3;
    View layout_mode_4;
    ImageView iv_mode_1;
    ImageView iv_mode_2;
    ImageView iv_mode_3;
    ImageView iv_mode_4;
    View tv_mode_1;
    View tv_mode_2;
    View tv_mode_3;
    View tv_mode_4;
    ShapeLinearLayout layout_content;

    /**
     * Last settings array read from the device, null until the first reply, and setColor, setMode
     * and the custom color path do nothing while it is null. JieLi keeps the color at index 1 and
     * the mode at 2, LanXun the reverse, and for JieLi bytes 3 to 5 hold a packed color when the
     * array is long enough.
     */
    byte[] mLedInfo = null;

    @Override
    protected int getLayoutId() {
        return R.layout.led_activity;
    }

    @Override
    protected void initView() {
        layout_content = findViewById(R.id.layout_content);

        iv_color_1 = findViewById(R.id.iv_color_1);
        iv_color_2 = findViewById(R.id.iv_color_2);
        iv_color_3 = findViewById(R.id.iv_color_3);
        iv_color_4 = findViewById(R.id.iv_color_4);
        iv_color_5 = findViewById(R.id.iv_color_5);
        iv_color_6 = findViewById(R.id.iv_color_6);
        iv_color_7 = findViewById(R.id.iv_color_7);
        iv_color_8 = findViewById(R.id.iv_color_8);

        iv_mode_1 = findViewById(R.id.iv_mode_1);
        iv_mode_2 = findViewById(R.id.iv_mode_2);
        iv_mode_3 = findViewById(R.id.iv_mode_3);
        iv_mode_4 = findViewById(R.id.iv_mode_4);

        layout_mode_1 = findViewById(R.id.layout_mode_1);
        layout_mode_2 = findViewById(R.id.layout_mode_2);
        layout_mode_3 = findViewById(R.id.layout_mode_3);
        layout_mode_4 = findViewById(R.id.layout_mode_4);
        tv_mode_1 = findViewById(R.id.tv_mode_1);
        tv_mode_2 = findViewById(R.id.tv_mode_2);
        tv_mode_3 = findViewById(R.id.tv_mode_3);
        tv_mode_4 = findViewById(R.id.tv_mode_4);
        layout_color_more = findViewById(R.id.layout_color_more);

        // Clicks are registered on the layout_color_* rows rather than on the icons, so onClick
        // matches those layout ids while the icons only show the selection.
        setOnClickListener(R.id.layout_color_more, R.id.layout_color_1, R.id.layout_color_2, R.id.layout_color_3, R.id.layout_color_4, R.id.layout_color_5, R.id.layout_color_6, R.id.layout_color_7, R.id.layout_color_8, R.id.layout_mode_1, R.id.layout_mode_2, R.id.layout_mode_3, R.id.layout_mode_4);
    }

    /**
     * An event of type 1019 carries a settings array for updateLedSettings, and every other type
     * is ignored here; the MAIN thread mode lets the handler touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.type == 1019) {
            updateLedSettings((byte[]) event.data);
        }
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        // Without a connection there is nothing to read or write, so the screen closes before any
        // view is changed.
        if (!SDKUtils.getInstance().isConnect()) {
            finish();
            return;
        }
        // The reply comes back later, so mLedInfo stays null until then, even after the visibility
        // changes below.
        getLedSettings();
        // Device type 675 hides the whole content block, and only type 631 shows the entry that
        // opens LedColorSelectActivity.
        layout_content.setVisibility(SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 675 ?
                View.GONE : View.VISIBLE);
        layout_color_more.setVisibility(SDKUtils.getInstance().isDeviceType(631) ? View.VISIBLE : View.GONE);

        //监听电量变化
        if (SDKUtils.getInstance().isLanXun()) {
            // For LanXun, each non-null power update is copied onto the current device and
            // re-posted as an event of type 1001. The case values change only when case power is
            // present, and setMode later reads that stored case level.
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
    }

    /**
     * JieLi devices get a two-byte custom RCSP command sent with no callback, so the reply is not
     * handled here. LanXun devices expose LED data that is observed for this activity's lifecycle,
     * and each non-null value is applied.
     */
    private void getLedSettings() {
        if (SDKUtils.getInstance().isJieLi()) {
            CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{0x0B, 0x00});
            SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
        } else if (SDKUtils.getInstance().isLanXun()) {
            SDKUtils.getInstance().getDeviceCommManager().getDeviceLedData().observe(this, ledData -> {
                if (ledData != null) {
                    updateLedSettings(ledData.getData());
                }
            });
        }
    }

    /**
     * Angle and saturation of the color picked in LedColorSelectActivity, set only after a pick;
     * for type 631, setData returns without sending while byte 1 is 0xfe and this is still null.
     */
    ColorInfo colorInfo;
    /**
     * Color handed to the picker, starting as white and replaced by the device's packed color or
     * by a pick.
     */
    int customColor = Color.WHITE;

    /**
     * The array itself is kept, not a copy, so later edits by setColor and setMode change the same
     * bytes. JieLi devices other than type 631 take the preset from byte 1 and the packed color
     * from bytes 3 to 5, while type 631 derives the preset from hue and saturation.
     */
    private void updateLedSettings(byte[] data) {
        if (data == null) return;
        LogUtils.d("updateLedSettings", ConvertUtils.bytes2HexString(data));
        mLedInfo = data;
        if (SDKUtils.instance.isJieLi()) {
            if (SDKUtils.getInstance().isDeviceType(631)) {
                if (mLedInfo.length >= 6) {
                   // For device type 631 bytes 3 and 4 form a 16-bit big-endian value and byte 5 a
                   // separate one, for example 0x01, 0x2C, 0x64 gives hue 300 and saturation 100.
                   int hue = (mLedInfo[3] & 0xFF) << 8 | (mLedInfo[4] & 0xFF);
                   int saturation = mLedInfo[5] & 0xFF;
                    // getColorMode turns hue and saturation into a preset number for updateColor.
                    // A result of -1 matches no preset, so no icon is selected and the color is
                    // kept in customColor instead.
                    int mode = MyUtils.getColorMode(new int[]{hue, saturation});
                    updateColor((byte) mode);
                    if(mode == -1){
                        customColor = MyUtils.getColorFromHS(hue,saturation);
                    }
                }
            } else {
                updateColor(mLedInfo[1]);
                if (mLedInfo.length >= 6) {
                    customColor = MyUtils.byte2Color(new byte[]{mLedInfo[3], mLedInfo[4], mLedInfo[5]});
                }
            }
            // The mode byte sits at index 2 for JieLi and at index 1 for LanXun.
            updateMode(mLedInfo[2]);
        } else if (SDKUtils.getInstance().isLanXun()) {
            updateColor(mLedInfo[2]);
            updateMode(mLedInfo[1]);
        }
    }

    /**
     * Every mode row is enabled and fully opaque again and every icon is cleared, then one icon is
     * selected. The icon order differs from the byte values: 0 selects the third icon and 3 the
     * fourth, and a value outside 0 to 3 leaves none selected.
     */
    private void updateMode(byte value) {
        layout_mode_1.setEnabled(true);
        layout_mode_2.setEnabled(true);
        layout_mode_3.setEnabled(true);
        layout_mode_4.setEnabled(true);
        iv_mode_1.setAlpha(1.0f);
        iv_mode_2.setAlpha(1.0f);
        iv_mode_3.setAlpha(1.0f);
        iv_mode_4.setAlpha(1.0f);
        tv_mode_1.setAlpha(1.0f);
        tv_mode_2.setAlpha(1.0f);
        tv_mode_3.setAlpha(1.0f);
        tv_mode_4.setAlpha(1.0f);
        iv_mode_1.setSelected(false);
        iv_mode_2.setSelected(false);
        iv_mode_3.setSelected(false);
        iv_mode_4.setSelected(false);

        switch (value) {
            case 0:
                iv_mode_3.setSelected(true); //关
                break;
            case 1:
                iv_mode_1.setSelected(true); //1 2 3

                break;
            case 2:
                iv_mode_2.setSelected(true); //没电
                break;
            case 3:
                iv_mode_4.setSelected(true); //色环 全开
                break;
        }
    }

    /**
     * All eight icons are cleared first, so a value that matches no case, such as -1 from type
     * 631, leaves none selected.
     */
    private void updateColor(byte value) {
        iv_color_1.setSelected(false);
        iv_color_2.setSelected(false);
        iv_color_3.setSelected(false);
        iv_color_4.setSelected(false);
        iv_color_5.setSelected(false);
        iv_color_6.setSelected(false);
        iv_color_7.setSelected(false);
        iv_color_8.setSelected(false);

        switch (value) {
            case 1:
                iv_color_1.setSelected(true);
                break;
            case 2:
                iv_color_2.setSelected(true);
                break;
            case 3:
                iv_color_3.setSelected(true);

                break;
            case 4:
                iv_color_4.setSelected(true);

                break;
            case 5:
                iv_color_5.setSelected(true);

                break;
            case 6:
                // On types 666, 675 and 631 the sixth icon is skipped: value 6 lights the seventh
                // icon and value 7 the eighth, the same shift onClick applies when sending.
                if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 666
                        || SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 675
                        || SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 631) {
                    iv_color_7.setSelected(true);
                } else {
                    iv_color_6.setSelected(true);
                }
                break;
            case 7:
                if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 666
                        || SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 675
                        || SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 631) {
                    iv_color_8.setSelected(true);
                } else {
                    iv_color_7.setSelected(true);
                }

                break;
            case 8:
                iv_color_8.setSelected(true);
                break;
        }
    }

    /**
     * The preset goes into the color slot of the protocol in use and the whole array is resent;
     * clicks before the first reply are dropped.
     */
    private void setColor(byte value) {
        if (mLedInfo != null) {
            if (SDKUtils.instance.isJieLi()) {
                mLedInfo[1] = value;
            } else if (SDKUtils.getInstance().isLanXun()) {
                mLedInfo[2] = value;
            }
            setData();
        }
    }

    /**
     * The stored case level must be above 0, or the no-connection tip is shown, and at least 20
     * for any mode but 2, or the low-battery tip is shown. For example, a level of 15 allows only
     * mode 2. Both checks run before mLedInfo is examined.
     */
    private void setMode(byte value) {
        if (SDKUtils.getInstance().getCurrentDevice().getCaseBattery() <= 0) {
            DialogUtils.showTipDialog(this, R.string.led_case_no_connect_tip);
            return;
        }
        if (value != 2 && SDKUtils.getInstance().getCurrentDevice().getCaseBattery() < 20) {
            DialogUtils.showTipDialog(this, R.string.led_case_low_bat_tip);
            return;
        }
        if (mLedInfo != null) {
            if (SDKUtils.instance.isJieLi()) {
                mLedInfo[2] = value;
            } else if (SDKUtils.getInstance().isLanXun()) {
                mLedInfo[1] = value;
            }
            setData();
        }
    }

    /**
     * For JieLi, bytes 3 to 5 are refreshed from customColor only while byte 1, read as a signed
     * byte, is above 7. So 8 qualifies, but 0xfe and 0xff, which read as negative, do not.
     */
    private void setData() {
        if (SDKUtils.getInstance().isJieLi()) {
            if (mLedInfo != null) {
                if(mLedInfo.length >=6 && mLedInfo[1] > 7) {
                    mLedInfo[3] = MyUtils.color2Byte(customColor)[0];
                    mLedInfo[4] = MyUtils.color2Byte(customColor)[1];
                    mLedInfo[5] = MyUtils.color2Byte(customColor)[2];
                }
                if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 631) {
                    // A short type 631 array grows by three zero bytes with its first bytes kept,
                    // for example 3 bytes become 6, so the packed color has room at indices 3 to
                    // 5.
                    if(mLedInfo.length < 6){
                        byte[] data = new byte[mLedInfo.length + 3];
                        System.arraycopy(mLedInfo, 0, data, 0, mLedInfo.length);
                        mLedInfo = data;
                    }
                    // 0xfe is the marker that a pick in onClick sets. It becomes 0xff, and the
                    // picked angle and saturation are encoded into bytes 3 to 5, with saturation
                    // scaled by 100, so 0.5 becomes 50.
                    if(mLedInfo[1] == (byte)0xfe){
                        if(null == colorInfo) return;
                        byte[] customColor = MyUtils.encodeColor(new int[]{(int)colorInfo.getAngle(),(int)(colorInfo.getSaturation() * 100)});
                        LogUtils.d("setCustomColor",ConvertUtils.bytes2HexString(customColor));
                        mLedInfo[1] = (byte)0xff;
                        mLedInfo[3] = customColor[0];
                        mLedInfo[4] = customColor[1];
                        mLedInfo[5] = customColor[2];
                        LogUtils.d("setCustomColor",ConvertUtils.bytes2HexString(mLedInfo));
                    }else if(mLedInfo[1] != (byte)0xff){
                        // Any other byte 1 value but 0xff, which the earbuds' own packed color
                        // keeps, is taken as a preset index and swapped for its packed color.
                        byte[] colorInfo = MyUtils.getColorInfo(mLedInfo[1]);
                        LogUtils.d("setColor",ConvertUtils.bytes2HexString(colorInfo));
                        mLedInfo[1] = (byte)0xff;
                        mLedInfo[3] = colorInfo[0];
                        mLedInfo[4] = colorInfo[1];
                        mLedInfo[5] = colorInfo[2];
                        LogUtils.d("setColor",ConvertUtils.bytes2HexString(mLedInfo));
                    }
                }
                // The whole array, with these edits, goes out as a custom RCSP command to the
                // device in use, again with no callback.
                CommandBase commandBase = CommandBuilder.buildCustomCmd(mLedInfo);
                SDKUtils.getInstance().getRCSPController().sendRcspCommand(SDKUtils.getInstance().getRCSPController().getUsingDevice(), commandBase, null);
            }
        } else if (SDKUtils.getInstance().isLanXun()) {
            // LanXun wraps the array in LedData and a LedRequest. Completion is only logged and a
            // timeout does nothing, so the icons are not refreshed from this reply.
            LedData data = new LedData(mLedInfo);
            LedRequest ledRequest = new LedRequest(data);
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(ledRequest, new DeviceCommManager.RequestCallback() {
                @Override
                public void onComplete(Request request, Object o) {
                    LogUtils.d("Led setData",o);
                }

                @Override
                public void onTimeout(Request request) {

                }
            });
        }
    }

    /**
     * Color rows send presets 1 to 8, except on types 666, 675 and 631, where rows 7 and 8 send 6
     * and 7 to match the shift in updateColor. Mode rows send 1, 2, 0 and 3, so the third row
     * stands for value 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_color_1:
                setColor((byte) 1);
                break;
            case R.id.layout_color_2:
                setColor((byte) 2);
                break;
            case R.id.layout_color_3:
                setColor((byte) 3);
                break;
            case R.id.layout_color_4:
                setColor((byte) 4);
                break;
            case R.id.layout_color_5:
                setColor((byte) 5);
                break;
            case R.id.layout_color_6:
                setColor((byte) 6);
                break;
            case R.id.layout_color_7:
                if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 666
                        || SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 675
                        || SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 631) {
                    setColor((byte) 6);
                } else {
                    setColor((byte) 7);
                }
                break;
            case R.id.layout_color_8:
                if (SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 666
                        || SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 675
                        || SDKUtils.getInstance().getCurrentDevice().getDeviceType() == 631) {
                    setColor((byte) 7);
                } else {
                    setColor((byte) 8);
                }
                break;
            case R.id.layout_color_more:
                // The picker gets customColor and returns its choice in the "data" extra.
                // colorInfo is derived from that choice, and byte 1 becomes 0xfe, which setData on
                // type 631 replaces with the encoded pick before sending.
                LedColorSelectActivity.start(this,customColor, (resultCode, data) -> {
                    if (resultCode == RESULT_OK && data != null) {
                        customColor = data.getIntExtra("data", customColor);
                        colorInfo = MyUtils.getColorAngleAndRadius(customColor, 10.0f);
                        if (mLedInfo != null) {
                            mLedInfo[1] = (byte)0xfe;
                            setData();
                        }
                    }
                });
                break;
            case R.id.layout_mode_1:
                setMode((byte) 1);
                break;
            case R.id.layout_mode_2:
                setMode((byte) 2);
                break;
            case R.id.layout_mode_3:
                setMode((byte) 0);
                break;
            case R.id.layout_mode_4:
                setMode((byte) 3);
                break;
        }
    }
}
