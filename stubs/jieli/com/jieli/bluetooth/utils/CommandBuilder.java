// Stand-in for the JieLi RCSP SDK (not served): builds the RCSP commands.
package com.jieli.bluetooth.utils;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.command.GetTargetInfoCmd;
import com.jieli.bluetooth.bean.command.SetSysInfoCmd;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.command.data.DataCmd;
import com.jieli.bluetooth.bean.command.double_connect.QueryPhoneBtInfoCmd;
import com.jieli.bluetooth.bean.command.tws.GetADVInfoCmd;
import com.jieli.bluetooth.bean.command.tws.SetADVInfoCmd;
import com.jieli.bluetooth.bean.command.tws.SetDeviceNotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.device.double_connect.DeviceBtInfo;
import com.jieli.bluetooth.bean.device.voice.AdaptiveData;
import com.jieli.bluetooth.bean.device.voice.SceneDenoising;
import com.jieli.bluetooth.bean.device.voice.SmartNoPick;
import com.jieli.bluetooth.bean.device.voice.VocalBooster;
import com.jieli.bluetooth.bean.device.voice.VoiceFunc;
import com.jieli.bluetooth.bean.device.voice.WindNoiseDetection;
import com.jieli.bluetooth.bean.parameter.CustomParam;

import java.util.Collections;

public class CommandBuilder {

    public static CommandBase buildCustomCmd(byte[] data) {
        return new CustomCmd(new CustomParam(data), CommandBase.TYPE_WITH_RESPONSE);
    }

    public static CommandBase buildSetDeviceNotifyADVInfoCmd(int op) {
        return new SetDeviceNotifyAdvInfoCmd(new SetDeviceNotifyAdvInfoCmd.Param(op));
    }

    public static CommandBase buildStopDeviceNotifyADVInfoCmd() {
        return new SetDeviceNotifyAdvInfoCmd(new SetDeviceNotifyAdvInfoCmd.Param(0));
    }

    public static CommandBase buildGetADVInfoCmd(int mask) {
        return new GetADVInfoCmd(new GetADVInfoCmd.Param(mask));
    }

    public static CommandBase buildSetADVInfoCmd(byte[] ltvData) {
        return new SetADVInfoCmd(new SetADVInfoCmd.Param(ltvData));
    }

    public static CommandBase buildGetTargetInfoCmd(int mask) {
        // The mask is ignored in this stub, so the command always has no parameter; the RCSP SDK
        // builds it with the mask as its parameter, so that the device reports only the requested
        // target info.
        return new GetTargetInfoCmd();
    }

    public static CommandBase buildGetPublicSysInfoCmd(int mask) {
        return new GetSysInfoCmd(new GetSysInfoCmd.Param(AttrBean.FUNCTION_PUBLIC, mask));
    }

    public static CommandBase buildGetAllVoiceModes() {
        return buildGetPublicSysInfoCmd(1 << AttrBean.ATTR_VOICE_MODE_LIST);
    }

    public static CommandBase buildGetCurrentVoiceMode() {
        return buildGetPublicSysInfoCmd(1 << AttrBean.ATTR_VOICE_MODE);
    }

    public static CommandBase buildSetCurrentVoiceMode(VoiceMode mode) {
        return buildSetPublicSysInfoCmd(AttrBean.ATTR_VOICE_MODE, new byte[]{(byte) mode.getMode()});
    }

    public static CommandBase buildGetAdaptiveDataCmd() {
        return buildGetVoiceFuncCmd(1);
    }

    public static CommandBase buildSetAdaptiveDataCmd(AdaptiveData data) {
        return buildSetVoiceFuncCmd(data);
    }

    public static CommandBase buildGetSmartNoPickCmd() {
        return buildGetVoiceFuncCmd(2);
    }

    public static CommandBase buildSetSmartNoPickCmd(SmartNoPick data) {
        return buildSetVoiceFuncCmd(data);
    }

    public static CommandBase buildGetSceneDenoisingCmd() {
        return buildGetVoiceFuncCmd(3);
    }

    public static CommandBase buildSetSceneDenoisingCmd(SceneDenoising data) {
        return buildSetVoiceFuncCmd(data);
    }

    public static CommandBase buildGetWindNoiseDetectionCmd() {
        return buildGetVoiceFuncCmd(4);
    }

    public static CommandBase buildSetWindNoiseDetectionCmd(WindNoiseDetection data) {
        return buildSetVoiceFuncCmd(data);
    }

    public static CommandBase buildGetVocalBoosterCmd() {
        return buildGetVoiceFuncCmd(5);
    }

    public static CommandBase buildSetVocalBoosterCmd(VocalBooster data) {
        return buildSetVoiceFuncCmd(data);
    }

    public static CommandBase buildQueryConnectedPhoneBtInfoCmd(DeviceBtInfo deviceBtInfo) {
        return new QueryPhoneBtInfoCmd(new QueryPhoneBtInfoCmd.QueryParam(deviceBtInfo));
    }

    public static DataCmd buildDataCmd(CommandBase cmd, byte[] data) {
        if (cmd == null || data == null) return null;
        return new DataCmd(new DataCmd.Param(cmd.getId(), data));
    }

    private static CommandBase buildGetVoiceFuncCmd(int type) {
        return buildGetPublicSysInfoCmd(1 << (AttrBean.ATTR_VOICE_FUNC_BASE + type));
    }

    private static CommandBase buildSetVoiceFuncCmd(VoiceFunc func) {
        return buildSetPublicSysInfoCmd(AttrBean.ATTR_VOICE_FUNC_BASE + func.getType(), func.toRawData());
    }

    private static CommandBase buildSetPublicSysInfoCmd(int attr, byte[] data) {
        return new SetSysInfoCmd(new SetSysInfoCmd.Param(AttrBean.FUNCTION_PUBLIC,
                Collections.singletonList(new AttrBean(attr, data))));
    }
}
