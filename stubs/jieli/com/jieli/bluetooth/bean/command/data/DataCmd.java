// Stand-in for the JieLi RCSP SDK (not served): raw data for the device, tagged with an inner opcode (opcode 1).
package com.jieli.bluetooth.bean.command.data;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.utils.CHexConver;

public class DataCmd extends CommandBase<DataCmd.Param, BaseResponse> {
    public DataCmd(Param param) {
        super(1, "DataCmd");
        setParam(param);
    }

    public static class Param extends BaseParameter {
        private final int xmOpCode;
        private final byte[] data;

        public Param(int xmOpCode, byte[] data) {
            this.xmOpCode = xmOpCode;
            this.data = data;
        }

        public int getXmOpCode() {
            return xmOpCode;
        }

        public byte[] getData() {
            return data;
        }

        @Override
        public String toString() {
            return "Param{xmOpCode=" + xmOpCode + ", data=" + CHexConver.byte2HexStr(data) + '}';
        }
    }
}
