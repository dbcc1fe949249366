// Stand-in for the JieLi RCSP SDK (not served): an operation the device asks the app to do (2 = sync time).
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class RequestAdvOpParam extends BaseParameter {
    private final int op;

    public RequestAdvOpParam(int op) {
        this.op = op;
    }

    public int getOp() {
        return op;
    }

    @Override
    public String toString() {
        return "RequestAdvOpParam{op=" + op + '}';
    }
}
