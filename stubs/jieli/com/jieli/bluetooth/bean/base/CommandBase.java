// Stand-in for the JieLi RCSP SDK (not served): an RCSP command with its parameter and response.
package com.jieli.bluetooth.bean.base;

public class CommandBase<P extends BaseParameter, R extends BaseResponse> {
    /** Type of a command that wants no response. */
    public static final int TYPE_NO_RESPONSE = 1;
    /** Type of a command that wants a response. */
    public static final int TYPE_WITH_RESPONSE = 2;

    private final int id;
    private final String name;
    private int type;
    private int status;
    private int opCodeSn;
    private P param;
    private R response;

    public CommandBase(int opCode, String name) {
        this(opCode, name, TYPE_WITH_RESPONSE);
    }

    public CommandBase(int opCode, String name, int type) {
        this.id = opCode;
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOpCodeSn() {
        return opCodeSn;
    }

    public void setOpCodeSn(int opCodeSn) {
        this.opCodeSn = opCodeSn;
    }

    public P getParam() {
        return param;
    }

    public void setParam(P param) {
        this.param = param;
    }

    public R getResponse() {
        return response;
    }

    public void setResponse(R response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return name + "{id=" + id + ", type=" + type + ", sn=" + opCodeSn + ", status=" + status
                + ", param=" + param + ", response=" + response + '}';
    }
}
