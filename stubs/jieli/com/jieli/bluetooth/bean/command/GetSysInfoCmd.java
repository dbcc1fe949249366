// Stand-in for the JieLi RCSP SDK (not served): reads system attributes of one function
// (0xFF public: 0 battery, 1 volume, 2 storage, 4 EQ, 18 voice mode, 19 voice modes, 27 dual connection).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.SysInfoResponse;

public class GetSysInfoCmd extends CommandBase<GetSysInfoCmd.Param, SysInfoResponse> {
    public GetSysInfoCmd(Param param) {
        super(7, "GetSysInfoCmd");
        setParam(param);
    }

    public static class Param extends BaseParameter {
        private final int function;
        private final int mask;

        public Param(int function, int mask) {
            this.function = function;
            this.mask = mask;
        }

        public int getFunction() {
            return function;
        }

        /** Bit n asks for attribute n. */
        public int getMask() {
            return mask;
        }

        @Override
        public String toString() {
            return "Param{function=" + function + ", mask=0x" + Integer.toHexString(mask) + '}';
        }
    }
}
