/*
 * Command whose response type is fixed to CommonResponse, with its parameter set when it is
 * constructed.
 */
package com.jieli.bluetooth.bean.base;

public class CommandWithParam<P extends BaseParameter> extends CommandBase<P, CommonResponse> {
    public CommandWithParam(int opCode, String describe, P p) {
        super(opCode, describe, 1);
        setParam(p);
    }
}
