/*
 * Holds an error's code, sub-code, operation code, reason and message as a mutable value object.
 * Constructors set code, sub-code and message, and leave opCode and reason at 0 until their
 * setters run. Each setter returns the same instance, so calls can be chained, and toString prints
 * every field.
 */
package com.jieli.bluetooth.bean.base;

import com.jieli.bluetooth.constant.ErrorCode;

/**
 * 基本错误信息
 *
 */
public class BaseError {
    private int code;
    private int subCode;
    private int opCode;
    private int reason;
    private String message;

    public BaseError() {
    }

    public BaseError(int code, int subCode) {
        // The message is looked up from the sub-code, not from code, so errors that share a
        // sub-code get the same text.
        this(code, subCode, ErrorCode.code2Msg(subCode));
    }

    public BaseError(int subCode, String message) {
        // Code is fixed at 0 here, so only the sub-code and message carry information.
        this.code = 0;
        this.subCode = subCode;
        this.message = message;
    }

    public BaseError(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public BaseError setCode(int code) {
        this.code = code;
        return this;
    }

    public int getSubCode() {
        return subCode;
    }

    public BaseError setSubCode(int subCode) {
        this.subCode = subCode;
        return this;
    }

    public int getOpCode() {
        return opCode;
    }

    public BaseError setOpCode(int opCode) {
        this.opCode = opCode;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public BaseError setMessage(String message) {
        this.message = message;
        return this;
    }

    public int getReason() {
        return reason;
    }

    public BaseError setReason(int reason) {
        this.reason = reason;
        return this;
    }

    @Override
    public String toString() {
        return "BaseError{" +
                "code=" + code +
                ", subCode=" + subCode +
                ", opCode=" + opCode +
                ", message='" + message + '\'' +
                ", reason=" + reason +
                '}';
    }
}
