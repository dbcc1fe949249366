// Stand-in for the JieLi RCSP SDK (not served): reads the device's function configuration.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.configuration.DeviceConfiguration;

public class GetDeviceConfigCmd extends CommandBase<BaseParameter, GetDeviceConfigCmd.Response> {
    public GetDeviceConfigCmd() {
        super(203, "GetDeviceConfigCmd");
    }

    public static class Response extends BaseResponse {
        private final DeviceConfiguration configuration;

        public Response(DeviceConfiguration configuration) {
            this.configuration = configuration;
        }

        public DeviceConfiguration getConfiguration() {
            return configuration;
        }

        @Override
        public String toString() {
            return "Response{configuration=" + configuration + '}';
        }
    }
}
