// Stand-in for the JieLi RCSP SDK (not served): reads the low-latency link settings.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.GetLowLatencySettingsResponse;

public class GetLowLatencySettingsCmd extends CommandBase<BaseParameter, GetLowLatencySettingsResponse> {
    public GetLowLatencySettingsCmd() {
        super(213, "GetLowLatencySettingsCmd");
    }
}
