// Stand-in for the JieLi RCSP SDK (not served): writes device settings as LTV entries (opcode 192).
package com.jieli.bluetooth.bean.command.tws;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.SetADVResponse;
import com.jieli.bluetooth.utils.CHexConver;

public class SetADVInfoCmd extends CommandBase<SetADVInfoCmd.Param, SetADVResponse> {
    public SetADVInfoCmd(Param param) {
        super(192, "SetADVInfoCmd");
        setParam(param);
    }

    public static class Param extends BaseParameter {
        private final byte[] ltvData;

        public Param(byte[] ltvData) {
            this.ltvData = ltvData;
        }

        public byte[] getLtvData() {
            return ltvData;
        }

        @Override
        public String toString() {
            return "Param{ltv=" + CHexConver.byte2HexStr(ltvData) + '}';
        }
    }
}
