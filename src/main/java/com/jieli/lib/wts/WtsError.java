/*
 * Defines the integer codes the WTS encoder returns, zero for success and negative values for
 * failures, and maps each code to a short English text.
 */
package com.jieli.lib.wts;

/**
 * 错误码定义
 */
public class WtsError {
    /**
     * Success; No Error
     */
    public static final int ERR_NONE = 0;
    /**
     * Invalid parameter; Illegal argument
     */
    public static final int ERR_INVALID_PARAM = -1;
    /**
     * IO Exception
     */
    public static final int ERR_IO_EXCEPTION = -2;

    /**
     * Encoder initialization failed
     */
    public static final int ERR_ENC_INIT = -3;

    /**
     * Insufficient space
     */
    public static final int ERR_MEMORY_OP = -4;

    /**
     * Previous task not finished
     */
    public static final int ERR_BUSY = -120;

    /**
     * @param errorCode 错误码
     * @return 错误码对应的错误说明
     */
    public static String getErrorDesc(int errorCode) {
        // Codes outside the defined set fall to the default text with the number appended, so -5
        // gives "Unknown Error: -5".
        switch (errorCode) {
            case ERR_NONE:
                return "Success.";
            case ERR_INVALID_PARAM:
                return "Invalid Parameter.";
            case ERR_IO_EXCEPTION:
                return "IO Exception.";
            case ERR_ENC_INIT:
                return "Encoder initialization failed.";
            case ERR_MEMORY_OP:
                return "Insufficient Space.";
            case ERR_BUSY:
                return "Encoding in progress.";
            default:
                return "Unknown Error: " + errorCode;
        }
    }
}
