// Stand-in for the JieLi RCSP SDK (not served): system attributes the device pushes for one function.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseParameter;

import java.util.List;

public class UpdateSysInfoParam extends BaseParameter {
    private final byte function;
    private final List<AttrBean> attrBeanList;

    public UpdateSysInfoParam(byte function, List<AttrBean> attrBeanList) {
        this.function = function;
        this.attrBeanList = attrBeanList;
    }

    public byte getFunction() {
        return function;
    }

    public List<AttrBean> getAttrBeanList() {
        return attrBeanList;
    }

    @Override
    public String toString() {
        return "UpdateSysInfoParam{function=" + (function & 0xFF) + ", attrs=" + attrBeanList + '}';
    }
}
