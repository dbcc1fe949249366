// Stand-in for the JieLi RCSP SDK (not served): system attributes read from the device.
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseResponse;

import java.util.List;

public class SysInfoResponse extends BaseResponse {
    private final int function;
    private final List<AttrBean> attrs;

    public SysInfoResponse(int function, List<AttrBean> attrs) {
        this.function = function;
        this.attrs = attrs;
    }

    public List<AttrBean> getAttrs() {
        return attrs;
    }

    @Override
    public String toString() {
        return "SysInfoResponse{function=" + function + ", attrs=" + attrs + '}';
    }
}
