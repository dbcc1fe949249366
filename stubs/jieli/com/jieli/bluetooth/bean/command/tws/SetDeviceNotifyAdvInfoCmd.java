// Stand-in for the JieLi RCSP SDK (not served): starts (1) or stops (0) the device's broadcast pushes.
package com.jieli.bluetooth.bean.command.tws;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;

public class SetDeviceNotifyAdvInfoCmd extends CommandBase<SetDeviceNotifyAdvInfoCmd.Param, BaseResponse> {
    public SetDeviceNotifyAdvInfoCmd(Param param) {
        super(195, "SetDeviceNotifyAdvInfoCmd");
        setParam(param);
    }

    public static class Param extends BaseParameter {
        private final int op;

        public Param(int op) {
            this.op = op;
        }

        public int getOp() {
            return op;
        }

        @Override
        public String toString() {
            return "Param{op=" + op + '}';
        }
    }
}
