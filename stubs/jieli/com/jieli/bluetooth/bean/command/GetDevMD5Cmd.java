// Stand-in for the JieLi RCSP SDK (not served): reads the MD5 of the device firmware.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.GetDevMD5Response;

public class GetDevMD5Cmd extends CommandBase<BaseParameter, GetDevMD5Response> {
    public GetDevMD5Cmd() {
        super(212, "GetDevMD5Cmd");
    }
}
