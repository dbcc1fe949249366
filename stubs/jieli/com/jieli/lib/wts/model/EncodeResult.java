// Stand-in for the JieLi WTS encoder library (not served): result of an encoding.
package com.jieli.lib.wts.model;

public class EncodeResult {
    private final int code;
    private final String message;
    private final String outFilePath;

    public EncodeResult(int code, String message, String outFilePath) {
        this.code = code;
        this.message = message;
        this.outFilePath = outFilePath;
    }

    @Override
    public String toString() {
        return "EncodeResult{code=" + code + ", message=" + message + ", outFilePath=" + outFilePath + '}';
    }
}
