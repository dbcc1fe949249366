// Stand-in for the JieLi RCSP SDK (not served): the device stops sending a file list (opcode 13).
package com.jieli.bluetooth.bean.command.file_op;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;

public class StopFileBrowseCmd extends CommandBase<StopFileBrowseCmd.Param, BaseResponse> {
    public StopFileBrowseCmd(Param param) {
        super(13, "StopFileBrowseCmd");
        setParam(param);
    }

    public static class Param extends BaseParameter {
        private final byte reason;

        /** @param reason 0/1 stop (1 = end of list), 2 play switch, other = failure */
        public Param(byte reason) {
            this.reason = reason;
        }

        public byte getReason() {
            return reason;
        }
    }
}
