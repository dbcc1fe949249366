/*
 * Response that carries an extra opcode value beside what BaseResponse holds.
 */
package com.jieli.bluetooth.bean.base;

public class CommonResponse extends BaseResponse {
    private int xmOpCode;

    public CommonResponse() {
        // The value starts at -1, so an instance whose setter never ran can be told apart from
        // opcode 0.
        xmOpCode = -1;
    }

    public int getXmOpCode() {
        return xmOpCode;
    }

    public void setXmOpCode(int xmOpCode) {
        this.xmOpCode = xmOpCode;
    }

    @Override
    public String toString() {
        return "CommonResponse{" +
                "xmOpCode=" + xmOpCode +
                '}';
    }
}
