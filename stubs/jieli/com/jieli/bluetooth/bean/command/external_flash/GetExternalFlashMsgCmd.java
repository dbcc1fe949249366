// Stand-in for the JieLi RCSP SDK (not served): reads the device's external flash information (opcode 214).
package com.jieli.bluetooth.bean.command.external_flash;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.ExternalFlashMsgResponse;

public class GetExternalFlashMsgCmd extends CommandBase<BaseParameter, ExternalFlashMsgResponse> {
    public GetExternalFlashMsgCmd() {
        super(214, "GetExternalFlashMsgCmd");
    }
}
