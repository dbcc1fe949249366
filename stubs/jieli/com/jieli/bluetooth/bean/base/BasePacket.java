// Stand-in for the JieLi RCSP SDK (not served): one RCSP frame (header fields and data).
package com.jieli.bluetooth.bean.base;

import com.jieli.bluetooth.utils.CHexConver;

public class BasePacket {
    /** 1: command, 0: response. */
    private int type;
    /** 1: the sender wants a response. */
    private int hasResponse;
    private int opCode;
    private int opCodeSn;
    private int status;
    private int xmOpCode;
    private byte[] paramData = new byte[0];

    public int getType() { return type; }
    public BasePacket setType(int type) { this.type = type; return this; }
    public int getHasResponse() { return hasResponse; }
    public BasePacket setHasResponse(int hasResponse) { this.hasResponse = hasResponse; return this; }
    public int getOpCode() { return opCode; }
    public BasePacket setOpCode(int opCode) { this.opCode = opCode; return this; }
    public int getOpCodeSn() { return opCodeSn; }
    public BasePacket setOpCodeSn(int opCodeSn) { this.opCodeSn = opCodeSn; return this; }
    public int getStatus() { return status; }
    public BasePacket setStatus(int status) { this.status = status; return this; }
    public int getXmOpCode() { return xmOpCode; }
    public BasePacket setXmOpCode(int xmOpCode) { this.xmOpCode = xmOpCode; return this; }
    public byte[] getParamData() { return paramData; }
    public BasePacket setParamData(byte[] paramData) { this.paramData = paramData == null ? new byte[0] : paramData; return this; }

    @Override
    public String toString() {
        return "BasePacket{type=" + type + ", opCode=" + opCode + ", sn=" + opCodeSn + ", status=" + status
                + ", hasResponse=" + hasResponse + ", xmOpCode=" + xmOpCode + ", data=" + CHexConver.byte2HexStr(paramData) + '}';
    }
}
