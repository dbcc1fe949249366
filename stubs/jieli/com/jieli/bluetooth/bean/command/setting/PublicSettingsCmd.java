// Stand-in for the JieLi RCSP SDK (not served): the public settings command (opcode 51), sent by the
// app with a setting function and pushed by the device with its own.
package com.jieli.bluetooth.bean.command.setting;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.settings.SettingData;
import com.jieli.bluetooth.bean.settings.v0.SettingFunction;

public class PublicSettingsCmd extends CommandBase<PublicSettingsCmd.Param, PublicSettingsCmd.Response> {
    public PublicSettingsCmd(Param param) {
        super(51, "PublicSettingsCmd");
        setParam(param);
    }

    public static class Param extends BaseParameter {
        private final SettingFunction function;

        public Param(SettingFunction function) {
            this.function = function;
        }

        public SettingFunction getFunction() {
            return function;
        }

        @Override
        public String toString() {
            return String.valueOf(function);
        }
    }

    public static class Response extends BaseResponse {
        private final int result;
        private final SettingData settingData;

        public Response(int result, SettingData settingData) {
            this.result = result;
            this.settingData = settingData;
        }

        /** 0: done. */
        public int getResult() {
            return result;
        }

        public SettingData getSettingData() {
            return settingData;
        }

        @Override
        public String toString() {
            return "Response{result=" + result + ", settingData=" + settingData + '}';
        }
    }
}
