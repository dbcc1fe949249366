// Stand-in for the JieLi HTTP library (not served): the server's envelope {code, msg, type, data}.
package com.jieli.jl_http.bean;

public class JL_Response<T> {
    private int code;
    private String msg;
    private int type;
    private T data;

    public void setCode(int code) { this.code = code; }
    public void setMessage(String message) { this.msg = message; }
    public void setType(int type) { this.type = type; }
    public void setData(T data) { this.data = data; }

    @Override
    public String toString() {
        return "JL_Response{code=" + code + ", msg=" + msg + ", type=" + type + ", data=" + data + '}';
    }
}
