// Stand-in for the JieLi RCSP SDK (not served): one system attribute (type + data).
package com.jieli.bluetooth.bean.base;

import com.jieli.bluetooth.utils.CHexConver;

public class AttrBean {
    /** Function of the public system attributes. */
    public static final int FUNCTION_PUBLIC = 0xFF;
    /** Public attribute types (this stand-in's numbering, storage = 2 as the manager reads it). */
    public static final int ATTR_BATTERY = 0;
    public static final int ATTR_VOLUME = 1;
    public static final int ATTR_STORAGE = 2;
    public static final int ATTR_EQ = 4;
    public static final int ATTR_VOICE_MODE = 18;
    public static final int ATTR_VOICE_MODE_LIST = 19;
    /** Voice function of type n (1 adaptive ANC .. 5 vocal booster) is attribute 20 + n. */
    public static final int ATTR_VOICE_FUNC_BASE = 20;
    public static final int ATTR_DOUBLE_CONNECTION = 27;

    public AttrBean() {
    }

    public AttrBean(int type, byte[] attrData) {
        this.type = (byte) type;
        this.attrData = attrData;
    }

    private byte type;
    private byte[] attrData;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte[] getAttrData() {
        return attrData;
    }

    public void setAttrData(byte[] attrData) {
        this.attrData = attrData;
    }

    @Override
    public String toString() {
        return "AttrBean{type=" + (type & 0xFF) + ", attrData=" + CHexConver.byte2HexStr(attrData) + '}';
    }
}
