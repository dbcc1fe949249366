// Stand-in for the JieLi RCSP SDK (not served): writes system attributes of one function.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;

import java.util.List;

public class SetSysInfoCmd extends CommandBase<SetSysInfoCmd.Param, BaseResponse> {
    public SetSysInfoCmd(Param param) {
        super(8, "SetSysInfoCmd");
        setParam(param);
    }

    public static class Param extends BaseParameter {
        private final int function;
        private final List<AttrBean> attrs;

        public Param(int function, List<AttrBean> attrs) {
            this.function = function;
            this.attrs = attrs;
        }

        public List<AttrBean> getAttrs() {
            return attrs;
        }

        @Override
        public String toString() {
            return "Param{function=" + function + ", attrs=" + attrs + '}';
        }
    }
}
