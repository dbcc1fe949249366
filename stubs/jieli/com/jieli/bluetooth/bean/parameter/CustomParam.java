// Stand-in for the JieLi RCSP SDK (not served): payload of a custom command (the app's own bytes).
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.utils.CHexConver;

public class CustomParam extends BaseParameter {
    private final byte[] data;

    public CustomParam(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CustomParam{data=" + CHexConver.byte2HexStr(data) + '}';
    }
}
