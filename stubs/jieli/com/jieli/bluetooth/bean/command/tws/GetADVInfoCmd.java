// Stand-in for the JieLi RCSP SDK (not served): reads the device settings (opcode 193).
package com.jieli.bluetooth.bean.command.tws;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;

public class GetADVInfoCmd extends CommandBase<GetADVInfoCmd.Param, ADVInfoResponse> {
    public GetADVInfoCmd(Param param) {
        super(193, "GetADVInfoCmd");
        setParam(param);
    }

    public static class Param extends BaseParameter {
        private final int mask;

        /** @param mask bit n asks for setting n; -1 asks for all */
        public Param(int mask) {
            this.mask = mask;
        }

        public int getMask() {
            return mask;
        }

        @Override
        public String toString() {
            return "Param{mask=0x" + Integer.toHexString(mask) + '}';
        }
    }
}
