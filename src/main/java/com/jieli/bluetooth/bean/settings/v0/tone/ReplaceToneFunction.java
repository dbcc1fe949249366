/*
 * Wraps a key-tone replacement setting. A received frame is turned into a typed parameter chosen
 * by its op code, or a setting to send is built from an op and a parameter.
 */
package com.jieli.bluetooth.bean.settings.v0.tone;

import android.os.Parcel;

import com.jieli.bluetooth.bean.settings.v0.SettingFunction;

/**
 * 替换键音功能
 */
public class ReplaceToneFunction extends SettingFunction {

    private Param param;

    public ReplaceToneFunction(byte[] datas) {
        super(datas);
    }

    public ReplaceToneFunction(int op, Param param) {
        // A null param gives an empty payload. The op is passed separately, so it is not forced to
        // match param.getOp().
        super(0x06, 0, op,
                param == null ? new byte[0] : param.getPayload());
        this.param = param;
    }

    protected ReplaceToneFunction(Parcel in) {
        super(in);
    }

    public Param getParam() {
        return param;
    }

    @Override
    public int parseData(byte[] datas) {
        // A 0 result from the base parse means nothing was read, and param is left as it was.
        int offset = super.parseData(datas);
        if (offset == 0) return offset;
        byte[] payload = getPayload();
        if (payload.length == 0) return offset;
        int op = getOp();
        // For example, op 1 with a non-empty payload yields a StartParam. Any op other than 0 or 1
        // keeps a plain Param holding the raw bytes.
        switch (op) {
            case Param.OP_END:
                param = new EndParam(payload);
                break;
            case Param.OP_START:
                param = new StartParam(payload);
                break;
            default:
                param = new Param(op, payload);
                break;
        }
        return offset;
    }

    @Override
    public String toString() {
        return "ReplaceToneFunction{" +
                "param=" + param +
                '}';
    }
}
